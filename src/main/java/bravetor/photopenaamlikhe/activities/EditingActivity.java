/*
 * Builds an image from a background (gradient resource, solid colour, preset background or cropped
 * gallery photo), image stickers and movable text layers, then saves it as a JPEG and opens
 * ShareActivity. Text layers are created in doneTextEdit when TextActivity returns. Each one goes
 * into textLayers, and its view id equals its list index, so selectedViewId serves both
 * canvasFrame.findViewById and textLayers.get. Public static fields, and statics read from
 * TextActivity, GradientActivity and AppConfig, pass data between screens. onCreate must look up
 * the views in initUi and setTextToolsUi before any listener can fire.
 */
package bravetor.photopenaamlikhe.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.activities.adapters.ColorAdapter;
import bravetor.photopenaamlikhe.activities.adapters.FontAdapter;
import bravetor.photopenaamlikhe.activities.adapters.FontGridAdapter;
import bravetor.photopenaamlikhe.activities.editor.items.ColorItem;
import bravetor.photopenaamlikhe.activities.items.TextItem;
import bravetor.photopenaamlikhe.activities.stickers.StickerView;
import bravetor.photopenaamlikhe.activities.stickers.TextSticker;
import bravetor.photopenaamlikhe.adapter.SelectableFrameAdapter;
import bravetor.photopenaamlikhe.adapter.StickerAdapter;
import bravetor.photopenaamlikhe.appdata.AppConfig;
import bravetor.photopenaamlikhe.utils.CreationStore;
import bravetor.photopenaamlikhe.listener.ActionListener;
import bravetor.photopenaamlikhe.model.FrameItem;
import bravetor.photopenaamlikhe.sticker_text.StickerImageView;
import bravetor.photopenaamlikhe.view.HorizontalListView;

import com.c.a.d;
import com.c.a.e;
import com.facebook.ads.g;
import com.google.android.gms.ads.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handles the main toolbar buttons itself through onClick. Sticker, font, colour and text-layer
 * controls get their own listeners, and most of them first call editCallback to close any open
 * text-editing panels.
 */
public class EditingActivity extends Activity implements View.OnClickListener {
    /**
     * Id of the selected text layer, and also its index in textLayers. For example, the third
     * layer added gets id 2 and is stored at textLayers.get(2). It is set when a layer is created
     * or clicked, and it is read by every text tool.
     */
    public static int selectedViewId;
    /**
     * Label of the selected text layer. It is cleared to "" before TextActivity is started for a
     * brand-new layer, and it is refreshed from textLayers whenever a layer is created, edited,
     * clicked or dragged.
     */
    public static CharSequence currentText ;
    /**
     * Filesystem path built by saveImageInGallery for the most recent JPEG. It is public static so
     * other screens can read it after shareImage runs.
     */
    public static String urlForShareImage;
    /**
     * Snapshot of canvasFrame taken by shareImage just before it saves the file and starts
     * ShareActivity.
     */
    public static Bitmap shareBitmap;
    /**
     * Done tag last passed to showLabel. doneTextEdit compares it with fixed strings to decide
     * whether a text layer is created or updated; any other value only resets the label.
     */
    public static String stringForDone="";
    /**
     * Because this field is static, its value outlives the instance. Canvas taps, layer deletion
     * and the save button in edit mode are the places that set it back to false.
     */
    private static boolean editMode = false; // true while a text layer is being edited, false when the save button is shown
    /**
     * Rebuilt from scratch each time the sticker button is tapped; see initStickerDialog.
     */
    private Dialog stickerDialog;
    /**
     * Gradient choices shown in toolbarList. Each item's getImageId() supplies the resource that
     * is drawn on finalImage when that item is tapped.
     */
    ArrayList<FrameItem> textureItems = new ArrayList<>();
    private ImageView backButton, saveButton, finalImage;
    private LinearLayout quotesButton, backgroundButton, bgColorButton, gradientButton, stickerButton, galleryButton;
    private FrameLayout canvasFrame;
    private HorizontalListView toolbarList;
    private HorizontalListView fontList;
    private HorizontalListView textPicker;
    private FontAdapter fontListAdapter;
    private FontGridAdapter fontGridAdapter;
    private GridView fontGrid;
    private Typeface currentTypeface;
    private LinearLayout fontDrawer;
    private TextView  labelText;
    private LinearLayout bottomLayout2;
    private SelectableFrameAdapter gridAdapter;
    private GridView stickerGrid;
    private ColorAdapter textPickerAdapter;
    private ImageView stickerSetButton1, stickerSetButton2, stickerSetButton3;
    private StickerAdapter stickerAdapter;
    /**
     * Drawable id of the sticker tapped most recently in the sticker grid.
     */
    private Integer selectedStickerId;
    /**
     * Drawable ids for the sticker set being shown. Each loadStickerSet method replaces this list
     * with a new object, so the adapter must be rebuilt afterwards.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    private LinearLayout bottomLayout;
    /**
     * Current solid background colour. It starts as white and is also the starting value handed to
     * the background colour dialog.
     */
    private int backgroundColor = Color.WHITE;
    /**
     * The one sticker whose edit state is on. setActiveSticker switches the previous one off
     * before switching the new one on.
     */
    private StickerImageView activeSticker;
    /**
     * Image stickers in the order they were added; onTop moves an entry to the end of this list.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * TextSticker that receives font and text colour changes. It is refreshed from
     * textLayers.get(selectedViewId) whenever a layer is created, clicked, dragged or opened for
     * colour.
     */
    private TextSticker currentTextView;
    /**
     * selectedViewId at the moment the bottom panels were last opened. textCallback and
     * editCallback compare against it to decide whether to show or hide those panels.
     */
    private int lastSelectedIndex;
    /**
     * Created and first loaded in onCreate, then shown when the quotes button is tapped.
     */
    private com.google.android.gms.ads.h admobInterstitialAd;
    /**
     * Replaced by a fresh instance on every onResume through loadFbAd.
     */
    private g facebookInterstitialAd;


    /**
     * Draws the view into a new ARGB_8888 bitmap of the same size. Bitmap.createBitmap throws if
     * the width or height is zero, so this only works after canvasFrame has been laid out.
     */
    private Bitmap getViewBitmap(FrameLayout view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Builds a new ad object from the fb_interstitial string resource and attaches a listener
     * whose callbacks are all empty. It then calls a() on the object. Because this runs from
     * onResume, each return to the screen replaces the previous object.
     */
    private void loadFbAd() {
        facebookInterstitialAd = new g(this, getResources().getString(R.string.fb_interstitial));
        facebookInterstitialAd.a(new com.facebook.ads.i() {
                                      @Override
                                      public void a(com.facebook.ads.a_2 ad) {

                                      }

                                      @Override
                                      public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {

                                      }

                                      @Override
                                      public void b(com.facebook.ads.a_2 ad) {

                                      }

                                      @Override
                                      public void c(com.facebook.ads.a_2 ad) {

                                      }

                                      @Override
                                      public void d(com.facebook.ads.a_2 ad) {

                                      }

                                      @Override
                                      public void e(com.facebook.ads.a_2 ad) {

                                      }
                                  }
        );
        facebookInterstitialAd.a();
    }

    /**
     * Clears both the image resource and the bitmap before setting the background colour. An
     * ImageView draws its background behind its drawable, so the colour would stay hidden if the
     * old image remained.
     */
    private void setBgColor(int color) {
        backgroundColor = color;
        finalImage.setImageResource(0);
        finalImage.setImageBitmap(null);
        finalImage.setBackgroundColor(backgroundColor);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into CreationStore.Edit_Folder_name under
     * external storage. It records the path in urlForShareImage, asks the media scanner to
     * index the file and returns whether the file was written.
     */
    private boolean saveImageInGallery(Bitmap share) {
        File dir = Environment.getExternalStorageDirectory();
        File subdir = new File(dir.getAbsolutePath() + "/" + CreationStore.Edit_Folder_name);
        // The boolean returned by mkdirs is ignored, so a folder that already exists does not stop
        // the save.
        subdir.mkdirs();
        // The file name is the current local time in yyyyMMdd_HHmmss form plus ".jpeg". Two saves
        // within the same second would therefore use the same name.
        String datetime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = datetime + ".jpeg";
        File newfile = new File(subdir, fileName);
        File from = new File(subdir, fileName);
        File to = new File(subdir, fileName);
        from.renameTo(to);
        String url = "file://" + dir.getAbsolutePath() + "/" + CreationStore.Edit_Folder_name + "/" + fileName;
        urlForShareImage = dir.getAbsolutePath() + "/" + CreationStore.Edit_Folder_name + "/" + fileName;
        Log.d("cache uri=", url);
        // Any failure to open, write or close the stream is printed and returns false, so
        // shareImage does not go on to ShareActivity.
        try {
            OutputStream fOut = new FileOutputStream(newfile);
            share.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newfile)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps at most one sticker in edit mode. The old active sticker, if any, is switched off, and
     * then the given one is switched on; the given sticker must not be null.
     */
    private void setActiveSticker(StickerImageView sticker) {

        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Close tag last passed to showLabel. The close button's handler compares it with
     * "textDialogclose" and "fontclose".
     */
    String closeTag="";

    String labelValue = "";

    /**
     * Records the close and done tags, shows labelName in the header with an animation, and shows
     * the close and done icons only when closeTag is non-empty. Passing "", "" and "Text" returns
     * the header to its idle state.
     */
    private void showLabel(String closeTag, String doneTag, String labelName) {

        this.closeTag = closeTag;
        stringForDone= doneTag;
        labelValue = labelName;
        labelText.setText(labelValue);
        labelText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
        // String.matches treats its argument as a regex. An empty pattern matches only the empty
        // string, so this branch runs exactly when closeTag is "".
        if (this.closeTag.matches("")) {
            findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.INVISIBLE);
        }
        else {
            findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_done).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls c() on the ad object only when the object exists and b() returns true; otherwise it
     * does nothing.
     */
    private void showFbAd() {
        if (facebookInterstitialAd != null && facebookInterstitialAd.b()) {
            facebookInterstitialAd.c();
        }
    }

    /**
     * Creates the ad object, gives it the admob_inter id string and attaches a listener. The
     * listener's a() callback starts another load, so each time that callback fires a fresh
     * request is made.
     */
    private com.google.android.gms.ads.h createAdmobInterstitialAd() {
        com.google.android.gms.ads.h interstitialAd = new com.google.android.gms.ads.h(this);
        interstitialAd.a(getString(R.string.admob_inter));
        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                loadAdmobInterstitialAd();
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        });
        return interstitialAd;
    }

    /**
     * Issues a load with a newly built request object. This requires admobInterstitialAd to exist
     * already, which is why onCreate creates it first.
     */
    private void loadAdmobInterstitialAd() {

        admobInterstitialAd.a(new c_2.a_2().a());
    }


    /**
     * Calls b() on the ad object only when the object exists and a() returns true.
     */
    private void showAdmobInterstitialAd() {
        if (admobInterstitialAd != null && admobInterstitialAd.a()) {
            admobInterstitialAd.b();
        }
    }

    /**
     * Appends twenty gradient pairs. It runs after initUi has handed this same list object to
     * SelectableFrameAdapter.
     */
    private void loadGradientItems() {
        textureItems.add(new FrameItem(R.drawable.gt1,R.drawable.g1));
        textureItems.add(new FrameItem(R.drawable.gt2,R.drawable.g2));
        textureItems.add(new FrameItem(R.drawable.gt3,R.drawable.g3));
        textureItems.add(new FrameItem(R.drawable.gt4,R.drawable.g4));
        textureItems.add(new FrameItem(R.drawable.gt5,R.drawable.g5));
        textureItems.add(new FrameItem(R.drawable.gt6,R.drawable.g6));
        textureItems.add(new FrameItem(R.drawable.gt7,R.drawable.g7));
        textureItems.add(new FrameItem(R.drawable.gt8,R.drawable.g8));
        textureItems.add(new FrameItem(R.drawable.gt9,R.drawable.g9));
        textureItems.add(new FrameItem(R.drawable.gt10,R.drawable.g10));
        textureItems.add(new FrameItem(R.drawable.gt11,R.drawable.g11));
        textureItems.add(new FrameItem(R.drawable.gt12,R.drawable.g12));
        textureItems.add(new FrameItem(R.drawable.gt13,R.drawable.g13));
        textureItems.add(new FrameItem(R.drawable.gt14,R.drawable.g14));
        textureItems.add(new FrameItem(R.drawable.gt15,R.drawable.g15));
        textureItems.add(new FrameItem(R.drawable.gt16,R.drawable.g16));
        textureItems.add(new FrameItem(R.drawable.gt17,R.drawable.g17));
        textureItems.add(new FrameItem(R.drawable.gt18,R.drawable.g18));
        textureItems.add(new FrameItem(R.drawable.gt19,R.drawable.g19));
        textureItems.add(new FrameItem(R.drawable.gt20,R.drawable.g20));

    }

    /**
     * Looks up the gradient strip, the save and back buttons, the canvas frame, the final image
     * and the six toolbar buttons, and wires their listeners. It must run before setTextToolsUi
     * and before any click, because many handlers read these fields.
     */
    private void initUi() {
        toolbarList = findViewById(R.id.gridView);
        gridAdapter = new SelectableFrameAdapter(this, textureItems);
        toolbarList.setAdapter(gridAdapter);
        // Marks the tapped gradient as selected, redraws the strip and puts that gradient's image
        // on finalImage. This replaces any colour or photo that was shown before.
        toolbarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridAdapter.setSelectedPosition(position);
                gridAdapter.notifyDataSetChanged();
                finalImage.setImageResource(textureItems.get(position).getImageId());
            }
        });
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.iv_save);
        canvasFrame = findViewById(R.id.main_frm);
        // Tapping empty canvas leaves text-edit mode. It closes editing panels through
        // editCallback, brings back the main bottom bar, hides every layer's controls and sets the
        // save icon back.
        canvasFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCallback.onAction();
                LinearLayout ll = findViewById(R.id.ll_bottom_main);
                ll.setVisibility(View.VISIBLE);
                hideControlItems();
                editMode=false;
                saveButton.setImageResource(R.mipmap.ic_save);
                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                // This check runs after editCallback may already have set bottomFlag back to true.
                // It only hides the panels again when the same layer is still recorded in
                // lastSelectedIndex.
                if (!bottomFlag || selectedViewId == lastSelectedIndex) {
                    bottomFlag=true;
                    bottomLayout.setVisibility(View.GONE);
                    textPicker.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                }
            }
        });
        // Assigned after the canvas listener above is installed. That is fine because the listener
        // reads finalImage only when it is clicked, not when it is created.
        finalImage = findViewById(R.id.iv_finalimg);
        saveButton.setOnClickListener(this);
        quotesButton = findViewById(R.id.LL_Quotes);
        quotesButton.setOnClickListener(this);
        backgroundButton = findViewById(R.id.LL_Background);
        backgroundButton.setOnClickListener(this);
        bgColorButton = findViewById(R.id.LL_BgColor);
        bgColorButton.setOnClickListener(this);
        gradientButton = findViewById(R.id.LL_Gradient);
        gradientButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.LL_Sticker);
        stickerButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.LL_Gallery);
        galleryButton.setOnClickListener(this);
    }

    /**
     * Builds a new full-screen sticker picker dialog with a transparent background, starting on
     * the second sticker set. Picking a sticker adds it to canvasFrame, makes it the active
     * sticker and closes the dialog.
     */
    private void initStickerDialog() {
        stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.sticker_layout);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        stickerGrid = stickerDialog.findViewById(R.id.gridSticker);
        loadStickerSet2();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerGrid.setAdapter(stickerAdapter);
        // Each tap creates a new StickerImageView from the tapped drawable id. It is added to
        // canvasFrame and stickerViews, so several copies of the same sticker can sit on the
        // canvas.
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final StickerImageView sticker1 = new StickerImageView(EditingActivity.this);
                selectedStickerId = stickerIds.get(position);
                sticker1.setImageResource(selectedStickerId);

                // sticker1 is captured by these callbacks, so the delete callback removes exactly
                // the sticker it was created with, from both the list and the frame.
                sticker1.setOperationListener(new StickerImageView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(sticker1);
                        canvasFrame.removeView(sticker1);
                    }

                    // Switches edit mode from the current active sticker to the touched one.
                    // activeSticker is never null here, because setActiveSticker ran when this
                    // sticker was added.
                    @Override
                    public void onEdit(StickerImageView sticker) {
                        activeSticker.setInEdit(false);
                        activeSticker = sticker;
                        activeSticker.setInEdit(true);
                    }

                    // Moves the sticker to the end of stickerViews. It returns early when it is
                    // already last; for example, with three stickers, index 2 returns at once and
                    // index 0 becomes index 2.
                    @Override
                    public void onTop(StickerImageView sticker) {
                        int currentIndex = stickerViews.indexOf(sticker);
                        if (currentIndex == stickerViews.size() - 1) {
                            return;
                        }
                        stickerViews.add(stickerViews.remove(currentIndex));
                    }
                });

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

                sticker1.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                canvasFrame.addView(sticker1, layoutParams);
                stickerViews.add(sticker1);
                setActiveSticker(sticker1);
                stickerDialog.dismiss();
            }
        });
        stickerSetButton1 = stickerDialog.findViewById(R.id.img1);
        // Each set button replaces stickerIds with a new list, so a new StickerAdapter is built
        // over it; an adapter built earlier would keep pointing at the old list.
        stickerSetButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStickerSet1();
                stickerAdapter = new StickerAdapter(EditingActivity.this, stickerIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        stickerSetButton2 = stickerDialog.findViewById(R.id.img2);
        stickerSetButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStickerSet2();
                stickerAdapter = new StickerAdapter(EditingActivity.this, stickerIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });
        stickerSetButton3 = stickerDialog.findViewById(R.id.img3);
        stickerSetButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStickerSet3();
                stickerAdapter = new StickerAdapter(EditingActivity.this, stickerIds);
                stickerGrid.setAdapter(stickerAdapter);
            }
        });

        // The window size is set after show() so that the MATCH_PARENT width and height apply to
        // the dialog window that is now displayed.
        stickerDialog.show();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = stickerDialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);
    }

    /**
     * Replaces stickerIds with the 29 drawables s1 to s29.
     */
    private void loadStickerSet1() {
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
        stickerIds.add(R.drawable.s22);
        stickerIds.add(R.drawable.s23);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.s25);
        stickerIds.add(R.drawable.s26);
        stickerIds.add(R.drawable.s27);
        stickerIds.add(R.drawable.s28);
        stickerIds.add(R.drawable.s29);
    }

    /**
     * Replaces stickerIds with the b drawables: b1 to b16, then b21 to b24, which is 20 ids in
     * all. This set is loaded when the dialog first opens.
     */
    private void loadStickerSet2() {
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.b1);
        stickerIds.add(R.drawable.b2);
        stickerIds.add(R.drawable.b3);
        stickerIds.add(R.drawable.b4);
        stickerIds.add(R.drawable.b5);
        stickerIds.add(R.drawable.b6);
        stickerIds.add(R.drawable.b7);
        stickerIds.add(R.drawable.b8);
        stickerIds.add(R.drawable.b9);
        stickerIds.add(R.drawable.b10);
        stickerIds.add(R.drawable.b11);
        stickerIds.add(R.drawable.b12);
        stickerIds.add(R.drawable.b13);
        stickerIds.add(R.drawable.b14);

        stickerIds.add(R.drawable.b15);
        stickerIds.add(R.drawable.b16);

        stickerIds.add(R.drawable.b21);
        stickerIds.add(R.drawable.b22);
        stickerIds.add(R.drawable.b23);
        stickerIds.add(R.drawable.b24);
    }

    /**
     * Replaces stickerIds with the 25 drawables c1 to c25.
     */
    private void loadStickerSet3() {
        stickerIds = new ArrayList<>();

        stickerIds.add(R.drawable.c1);
        stickerIds.add(R.drawable.c2);
        stickerIds.add(R.drawable.c3);
        stickerIds.add(R.drawable.c4);
        stickerIds.add(R.drawable.c5);
        stickerIds.add(R.drawable.c6);
        stickerIds.add(R.drawable.c7);
        stickerIds.add(R.drawable.c8);
        stickerIds.add(R.drawable.c9);
        stickerIds.add(R.drawable.c10);
        stickerIds.add(R.drawable.c11);
        stickerIds.add(R.drawable.c12);
        stickerIds.add(R.drawable.c13);
        stickerIds.add(R.drawable.c14);
        stickerIds.add(R.drawable.c15);
        stickerIds.add(R.drawable.c16);
        stickerIds.add(R.drawable.c17);
        stickerIds.add(R.drawable.c18);
        stickerIds.add(R.drawable.c19);
        stickerIds.add(R.drawable.c20);
        stickerIds.add(R.drawable.c21);
        stickerIds.add(R.drawable.c22);
        stickerIds.add(R.drawable.c23);
        stickerIds.add(R.drawable.c24);
        stickerIds.add(R.drawable.c25);

    }

    /**
     * Opens the background colour dialog, starting from backgroundColor. Only the "ok" listener
     * changes state, by passing the chosen colour to setBgColor; the cancel listener does nothing.
     */
    private void showColourPicker() {
        com.c.a.a.b
                .a(this)
                .a(R.string.color_dialog_title)
                .b(backgroundColor)
                .a(com.c.a.c_2.a_2.FLOWER)
                .c(12)
                .a(new d() {
                    @Override
                    public void a(int selectedColor) {
                        Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(selectedColor));
                    }
                })
                .a(new e() {
                    @Override
                    public void a(int selectedColor) {
                    }
                })
                .a("ok", new com.c.a.a.a_2() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        setBgColor(selectedColor);
                        // Loops over the colours passed to the ok callback and builds a text list
                        // of their uppercase hex values. The string is only kept in a local
                        // variable.
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (sb == null) {
                                        sb = new StringBuilder("Color List:");
                                    }
                                    sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }
                    }
                })
                .a("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .a(true)
                .d(android.support.v4.content.ContextCompat.getColor(this, android.R.color.holo_blue_bright))
                .a()
                .show();
    }

    /**
     * Opens the system image picker for external images. The result comes back to onActivityResult
     * under SELECT_PHOTOS.
     */
    private void pickImageFromGallery() {
        Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPicker.setType("image/*");
        startActivityForResult(photoPicker, SELECT_PHOTOS);
    }


    /**
     * The snapshot must be taken before ShareActivity starts, because it captures canvasFrame as
     * it looks on screen. ShareActivity's result comes back under request code 12, which finishes
     * this screen.
     */
    private void shareImage() {
        shareBitmap = getViewBitmap(canvasFrame);
        if (!saveImageInGallery(shareBitmap)) {
            Toast.makeText(this, "Image Not Saved..", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        startActivityForResult(intent, 12);
        showFbAd();
    }


    /**
     * Sets up the text-layer tools: icons, a 17-entry colour palette, font names, the colour and
     * font pickers, and the click handlers for add, edit, delete, flip, bring-to-front, colour,
     * font, done and close. Every tool that acts on a layer looks it up through selectedViewId.
     */
    private void setTextToolsUi(){
        RelativeLayout bottomIcons = findViewById(R.id.hello);
        bottomIcons.setVisibility(View.VISIBLE);
        ImageView addTextIcon = findViewById(R.id.iv_add_text);
        addTextIcon.setImageResource(R.drawable.ic_add_text2);
        ImageView editIcon = findViewById(R.id.iv_edit);
        editIcon.setImageResource(R.drawable.ic_edit);
        ImageView flipVertIcon = findViewById(R.id.iv_flip_vert);
        flipVertIcon.setImageResource(R.drawable.ic_flip_vert);
        ImageView flipHoriIcon = findViewById(R.id.iv_flip_hori);
        flipHoriIcon.setImageResource(R.drawable.ic_flip_hori);
        ImageView frontIcon = findViewById(R.id.iv_front);
        frontIcon.setImageResource(R.drawable.ic_flip_to_front);
        ImageView deleteIcon = findViewById(R.id.btndelete);
        deleteIcon.setImageResource(R.drawable.ic_delete);
        ImageView fontIcon = findViewById(R.id.iv_font);
        fontIcon.setImageResource(R.drawable.ic_font_new);
        ImageView textColorIcon = findViewById(R.id.iv_text_color);
        textColorIcon.setImageResource(R.drawable.format_color_fill);
        // Index 0 is built from a drawable plus the trans integer resource; indexes 1 to 16 each
        // pass the same colour resource twice. Swatch taps read getColor() by position from this
        // list.
        colorPaletteItems = new ArrayList<ColorItem>();
        colorPaletteItems.add(new ColorItem(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_add_text2),getResources().getInteger(R.integer.trans)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c3),getResources().getInteger(R.integer.c3)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c1),getResources().getInteger(R.integer.c1)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c2),getResources().getInteger(R.integer.c2)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c4),getResources().getInteger(R.integer.c4)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c5),getResources().getInteger(R.integer.c5)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c6),getResources().getInteger(R.integer.c6)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c7),getResources().getInteger(R.integer.c7)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c8),getResources().getInteger(R.integer.c8)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c9),getResources().getInteger(R.integer.c9)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c10),getResources().getInteger(R.integer.c10)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c11),getResources().getInteger(R.integer.c11)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c12),getResources().getInteger(R.integer.c12)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c13),getResources().getInteger(R.integer.c13)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c14),getResources().getInteger(R.integer.c14)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c15),getResources().getInteger(R.integer.c15)));
        colorPaletteItems.add(new ColorItem(getResources().getInteger(R.integer.c16),getResources().getInteger(R.integer.c16)));

        // Display names in the same order as fontFiles, 32 entries each. A position chosen in
        // either font adapter is used to index fontFiles directly, so the two lists must stay
        // aligned.
        fontNames = new ArrayList<String>();
        fontNames.add("Arya-Regular");
        fontNames.add("Asar-Regular");
        fontNames.add("Biryani-Regular");
        fontNames.add("Eczar-Regular");
        fontNames.add("gargi.tt");
        fontNames.add("GIST-DGROTDhruv.tt");
        fontNames.add("GIST-DVOTKishor.TT");
        fontNames.add("GIST-DVOTMohini.tt");
        fontNames.add("Hind-Regular.tt");
        fontNames.add("Kalam-Regular.tt");
        fontNames.add("kalimati.tt");

        fontNames.add("Karma-Regular.ttf");
        fontNames.add("Khand-Regular.ttf");
        fontNames.add("Kurale-Regular.ttf");
        fontNames.add("Laila-Regular.ttf");
        fontNames.add("lohit_kok.ttf");
        fontNames.add("Lohit-Devanagari.ttf");
        fontNames.add("Modak-Regular");
        fontNames.add("nakula");


        fontNames.add("Poppins-Regular");
        fontNames.add("PragatiNarrow-Regular");

        fontNames.add("Rajdhani-Regular");
        fontNames.add("RhodiumLibre-Regular");
        fontNames.add("RozhaOne-Regular");
        fontNames.add("sahadeva");
        fontNames.add("Samyak-Devanagari");
        fontNames.add("Sarala-Regular");
        fontNames.add("Sarpanch-Regular");
        fontNames.add("Sura-Regular");
        fontNames.add("Teko-Regular");
        fontNames.add("Tillana-Regular");
        fontNames.add("YatraOne-Regular");

        bottomLayout = findViewById(R.id.ll_bottom);
        bottomLayout2 = findViewById(R.id.ll_bottom2);

        textPicker = findViewById(R.id.text_picker);
        fontList = findViewById(R.id.hlv_font);
        fontGrid = findViewById(R.id.gv_font2);
        fontDrawer =findViewById(R.id.ll_drwr);
        labelText =findViewById(R.id.tv_text);
        textPickerAdapter = new ColorAdapter(this, colorPaletteItems);

        textPicker.setAdapter(textPickerAdapter);
        // One handler serves both text colour and background colour, chosen by picksTextColor and
        // picksBgColor. A first tap on a swatch applies it; a second tap on the same swatch opens
        // a custom colour dialog instead.
        textPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textPickerAdapter.setSelectedPosition(position);
                textPickerAdapter.notifyDataSetChanged();
                // Example: tapping swatch 3 in text mode sets textColorPicked and lastColorIndex
                // to 3. Tapping 3 again opens the dialog and clears the flag, so a third tap on 3
                // applies the swatch again. Tapping 5 instead just applies swatch 5.
                if((textColorPicked||bgColorPicked)&&position==lastColorIndex ) {
                    if(picksTextColor&&position==lastColorIndex)
                    {

                        com.c.a.a.b
                                .a(EditingActivity.this)
                                .a("Choose color")
                                .b(paletteColor)
                                .a(com.c.a.c_2.a_2.FLOWER)
                                .c(12)
                                .a(new e() {
                                    @Override
                                    public void a(int selectedColor) {}
                                })
                                .a("ok", new com.c.a.a.a_2() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        currentTextView.setTextColor(selectedColor);
                                    }
                                })
                                .a("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .a()
                                .show();
                        // Clearing the flag right after show() means the next tap on this swatch
                        // applies it directly; it does not wait for the dialog to close.
                        textColorPicked=false;
                    }
                    else if(picksBgColor&&position==lastColorIndex)
                    {
                        com.c.a.a.b
                                .a(EditingActivity.this)
                                .a("Choose color")
                                .b(paletteColor)
                                .a(com.c.a.c_2.a_2.FLOWER)
                                .c(12)
                                .a(new e() {
                                    @Override
                                    public void a(int selectedColor) {}
                                })
                                .a("ok", new com.c.a.a.a_2() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        // Looks the layer up by selectedViewId when ok is pressed,
                                        // so the colour goes to whichever layer is selected at
                                        // that moment.
                                        canvasFrame.findViewById(selectedViewId).setBackgroundColor(selectedColor);
                                    }
                                })
                                .a("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .a()
                                .show();
                        bgColorPicked = false;
                    }
                }
                else {
                    // paletteColor keeps the applied colour and is passed to the custom colour dialog
                    // builder, so the dialog starts from the last swatch used.
                    if( picksTextColor) {
                        paletteColor = colorPaletteItems.get(position).getColor();
                        currentTextView.setTextColor(paletteColor);
                        textColorPicked=true;
                        lastColorIndex=position;
                    }
                    else if ( picksBgColor) {
                        paletteColor = colorPaletteItems.get(position).getColor();
                        canvasFrame.findViewById(selectedViewId).setBackgroundColor(paletteColor);
                        bgColorPicked = true;
                        lastColorIndex=position;
                    }
                }
            }
        });

        fontListAdapter = new FontAdapter(this, fontFiles,fontNames);

        fontList.setAdapter(fontListAdapter);
        // Loads the typeface for the tapped position from the app assets and applies it to
        // currentTextView. A new Typeface is created on every tap.
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontListAdapter.setSelectedPosition(position);
                fontListAdapter.notifyDataSetChanged();
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                currentTextView.setTypeface(currentTypeface);
            }
        });

        fontGridAdapter = new FontGridAdapter(this, fontFiles,fontNames);

        fontGrid.setAdapter(fontGridAdapter);
        // Same as the strip above, but it also collapses the grid. It plays the push_up_in
        // animation and hides the grid 300 ms later so the animation can finish first.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontGridAdapter.setSelectedPosition(position);
                fontGridAdapter.notifyDataSetChanged();
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                currentTextView.setTypeface(currentTypeface);

                // Setting fontDrawerFlag to false keeps the drawer toggle in step: the next drawer
                // tap takes the expand branch.
                fontDrawerFlag = false;
                fontGrid.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                fontDrawer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        fontGrid.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(r, 300);
            }
        });
        // Toggles the font grid. When fontDrawerFlag is true it collapses the grid with push_up_in
        // and hides it after 300 ms; otherwise it shows the grid with push_up_out. Each tap flips
        // the flag.
        fontDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.VISIBLE);


                if (fontDrawerFlag) {
                    fontDrawerFlag = false;
                      fontGrid.setVisibility(View.VISIBLE);
                    fontGrid.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    fontDrawer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            fontGrid.setVisibility(View.GONE);
                        }
                    };
                    handler.postDelayed(r, 300);
                } else {
                    fontDrawerFlag = true;
                    fontGrid.setVisibility(View.VISIBLE);
                    fontGrid.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    fontDrawer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }


            }
        });
        // Opens the font tools for the selected layer. It redraws both font adapters so they show
        // the current selection, records the layer's label, and animates the strip, grid and
        // drawer into view.
        findViewById(R.id.iv_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textPicker.setVisibility(View.GONE);
                showLabel("fontclose", "fontdone", "Font");
                fontListAdapter.notifyDataSetChanged(); // to show selected text font
                fontGridAdapter.notifyDataSetChanged(); // to show selected textview font

                currentText = textLayers.get(selectedViewId).getLabel();
                fontList.setVisibility(View.VISIBLE);
                fontGrid.setVisibility(View.VISIBLE);
                fontDrawer.setVisibility(View.VISIBLE);
                fontList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                fontGrid.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                fontDrawer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
            }
        });
        // Removes the selected layer's view from canvasFrame and leaves text-edit mode. The
        // TextItem stays in textLayers, so the ids of the remaining layers still equal their list
        // indexes.
        findViewById(R.id.btndelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        currentViewText = canvasFrame.findViewById(selectedViewId);

                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                canvasFrame.removeView(currentViewText);
                hideControlItems();
                // This button sits on the open panels, which must close with the layer.
                bottomFlag=false;
                if (!bottomFlag || selectedViewId == lastSelectedIndex) {
                    bottomFlag=true;
                    bottomLayout.setVisibility(View.GONE);
                    textPicker.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                }
                editMode=false;
                saveButton.setImageResource(R.mipmap.ic_save);
                LinearLayout ll = findViewById(R.id.ll_bottom_main);
                ll.setVisibility(View.VISIBLE);
            }
        });
        // Starts TextActivity for a new layer. changeText false and an empty currentText tell
        // doneTextEdit to create a TextSticker rather than update one.
        findViewById(R.id.iv_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        currentViewText = canvasFrame.findViewById(selectedViewId);
                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                changeText=false;

                currentText ="";
                Intent intent = new Intent(EditingActivity.this, TextActivity.class);
                startActivityForResult(intent, TEXT_DIALOG);
            }
        });
        // Switches the swatch handler to text colour mode and targets the selected layer's
        // sticker, then shows the palette.
        findViewById(R.id.iv_text_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        currentViewText = canvasFrame.findViewById(selectedViewId);

                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                textPickerAdapter.notifyDataSetChanged();
                showLabel("Colorclose", "Colordone", "Color");
                picksTextColor = true;
                picksBgColor = false;
                currentTextView = textLayers.get(selectedViewId).getSticker();
                textPicker.setVisibility(View.VISIBLE);


                textPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
            }
        });
        // Switches the swatch handler to background mode. Colours then go to
        // canvasFrame.findViewById(selectedViewId), which is read at tap time.
        findViewById(R.id.iv_text_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        currentViewText = canvasFrame.findViewById(selectedViewId);

                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                textPickerAdapter.notifyDataSetChanged();
                showLabel("BgColorclose", "BgColordone", "Bg Color");
                picksBgColor = true;
                picksTextColor = false;

                textPicker.setVisibility(View.VISIBLE);


                textPicker.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
            }
        });
        // Raises the selected layer above its siblings in canvasFrame, so it draws over stickers
        // and the other text layers.
        findViewById(R.id.iv_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        sticker = canvasFrame.findViewById(selectedViewId);

                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                sticker.bringToFront();
            }
        });
        findViewById(R.id.iv_flip_hori).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        sticker = canvasFrame.findViewById(selectedViewId);

                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                sticker.setScaleY(-sticker.getScaleY());
            }
        });
        // Flips horizontally with setScaleX. mirrored starts true, so the first tap sets scale -1
        // and the next sets 1. One flag is shared by all layers, so alternate taps alternate the
        // result even across different layers.
        findViewById(R.id.iv_flip_vert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        sticker = canvasFrame.findViewById(selectedViewId);

                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                if (mirrored) {
                    mirrored = false;
                    sticker.setScaleX(-1);
                } else {
                    mirrored = true;
                    sticker.setScaleX(1);
                }
            }
        });
        // Starts TextActivity with changeText true, so the result updates the existing layer
        // instead of adding one.
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        currentViewText = canvasFrame.findViewById(selectedViewId);
                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                changeText =true;
                Intent intent = new Intent(EditingActivity.this, TextActivity.class);
                startActivityForResult(intent, TEXT_DIALOG);
            }
        });

        // Hides the pickers, then lets doneTextEdit act on the current stringForDone.
        findViewById(R.id.ll_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        currentViewText = canvasFrame.findViewById(selectedViewId);

                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                doneTextEdit();
            }
        });
        // Every branch resets the header to its idle "Text" state. Only the "textDialogclose"
        // branch also cancels a pending text change.
        findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View
                        currentViewText = canvasFrame.findViewById(selectedViewId);

                textPicker.setVisibility(View.GONE);
                fontList.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                fontDrawer.setVisibility(View.GONE);
                if ( closeTag.matches("textDialogclose")) {
                    changeText =false;
                    showLabel("", "", "Text");
                } else if ( closeTag.matches("fontclose")) {
                    showLabel("", "", "Text");
                } else {
                    showLabel("", "", "Text");
                }
            }
        });
    }

    /**
     * Applies the text from TextActivity's static views to the canvas. It either updates the layer
     * in currentTextLayer or creates a new TextSticker with the next id, then enters edit mode and
     * registers a click listener that selects the layer. It acts only when stringForDone is
     * "textdialogdone"; any other value just resets the header.
     */
    private void doneTextEdit() {
        if ( stringForDone.matches("textdialogdone")) {
            showLabel("", "", "Text");
            // An empty input shows a toast and changes nothing, so no layer with empty text is
            // ever created here.
            if (TextActivity.inputText.getText().toString().equals("")) {
                Toast.makeText(this, "add text first", Toast.LENGTH_SHORT).show();
            } else {
                LinearLayout ll = findViewById(R.id.ll_bottom_main);
                ll.setVisibility(View.GONE);
                editMode=true;
                saveButton.setImageResource(R.mipmap.ic_done_text);
                editCallback.onAction();
                String input = TextActivity.inputText.getText().toString();

                // The edit path updates the same TextSticker object, then stores a fresh TextItem
                // at index selectedViewId. The list size and the id-to-index rule therefore stay
                // as they were.
                if (changeText) {
                    changeText = false;
                    currentTextLayer = textLayers.get(selectedViewId).getSticker();
                    currentTextLayer.setLayoutParams(new FrameLayout.LayoutParams(TextActivity.previewText.getWidth(), TextActivity.previewText.getHeight(), Gravity.CENTER));
                    currentTextLayer.setText(input);
                    currentTextLayer.setGravity(TextActivity.inputText.getGravity());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        currentTextLayer.setTextShadow(TextActivity.inputText.getShadowRadius(),
                                TextActivity.previewText.getShadowDx(), TextActivity.previewText.getShadowDy(),
                                TextActivity.inputText.getShadowColor());
                    }
                    // The seek bar's progress value is passed straight through as the text size.
                    currentTextLayer.setTextSize(TextActivity.textSizeSeek.getProgress());
                    currentTextLayer.setTypeface(TextActivity.inputText.getTypeface());
                    currentTextLayer.setTextColor(TextActivity.inputText.getTextColors());
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    bottomLayout2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    textLayers.set(selectedViewId, new TextItem(selectedViewId, currentTextLayer,input));
                    currentText=textLayers.get(selectedViewId).getLabel();
                    currentTextView=textLayers.get(selectedViewId).getSticker();
                } else {

                    // Hides the controls of every existing layer first, so only the new layer can
                    // show its controls.
                    hideControlItems(); ///// hide controls

                    currentTextLayer = new TextSticker(getApplicationContext(), textCallback);
                    currentTextLayer.setLayoutParams(new FrameLayout.LayoutParams(TextActivity.previewText.getWidth(), TextActivity.previewText.getHeight(), Gravity.CENTER));
                    currentTextLayer.setText(input);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        currentTextLayer.setTextShadow(TextActivity.inputText.getShadowRadius(),
                                TextActivity.previewText.getShadowDx(), TextActivity.previewText.getShadowDy(),
                                TextActivity.previewText.getShadowColor());
                    }
                    currentTextLayer.setTextSize(TextActivity.textSizeSeek.getProgress());
                    currentTextLayer.setGravity(TextActivity.inputText.getGravity());
                    currentTextLayer.setTextColor(TextActivity.inputText.getTextColors());
                    currentTextLayer.setTypeface(TextActivity.inputText.getTypeface());
                    // The new layer's id, selectedViewId and its index in textLayers are all set
                    // to textIds. For example, with two layers already added, textIds is 2, the
                    // new sticker gets id 2, it is stored at index 2, and textIds becomes 3.
                    currentTextLayer.setId(textIds);
                    selectedViewId = textIds;
                    canvasFrame.addView(currentTextLayer);

                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    bottomLayout2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
                    currentTextLayer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
                    textLayers.add(new TextItem(textIds, currentTextLayer,input));
                    currentText=textLayers.get(selectedViewId).getLabel();
                    currentTextView=textLayers.get(selectedViewId).getSticker();
                    textIds=textIds+1;

                }

                // Set on every pass, including edits, and it replaces any earlier listener on that
                // sticker. A tap selects the layer by its id and reloads currentText and
                // currentTextView from textLayers.
                currentTextLayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                        selectedViewId = v.getId();
                        currentText=textLayers.get(v.getId()).getLabel();
                        currentTextView=textLayers.get(selectedViewId).getSticker();
                    }
                });
            }
        } else if ( stringForDone.matches("fontdone")) {
            showLabel("", "", "Text");
        } else {
            showLabel("", "", "Text");
        }

    }
    /**
     * textIds is the next free layer id; it only ever grows, so ids are never reused after a
     * deletion. lastColorIndex is the palette position applied most recently.
     */
    int textIds=0, lastColorIndex=0;
    /**
     * Walks every TextItem, including those whose view was deleted. findViewById returns null for
     * a removed layer, instanceof is false for null, and so removed layers are skipped.
     */
    private void hideControlItems() {
        for (int i = 0; i < textLayers.size(); i++) {
            View
                    sticker1 = canvasFrame.findViewById(textLayers.get(i).getId());
            if (sticker1 instanceof TextSticker)
                ((TextSticker) sticker1).setControlItemsHidden(true);
        }
    }


    /**
     * Handles results only when resultCode is RESULT_OK, so a cancelled child screen changes
     * nothing. Each request code selects one action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTOS:
                    // The picked image is decoded into AppConfig.splashBitmap and CropActivity is
                    // started. If decoding throws IOException, it is only printed and no crop
                    // screen opens.
                    Uri imageUri = imageReturnedIntent.getData();
                    try {
                        AppConfig.splashBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        Intent intent = new Intent(this, CropActivity.class);
                        startActivityForResult(intent, CROP_ACTIVITY_CODE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Shows AppConfig.splashBitmap on finalImage, on the assumption that the crop
                // screen has updated it.
                case CROP_ACTIVITY_CODE:
                    finalImage.setImageBitmap(AppConfig.splashBitmap);
                    break;
                // Result of the share screen started in shareImage: passes RESULT_OK up and closes
                // this screen.
                case 12:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // Shows the background chosen in GradientActivity, read from its static
                // selectedGradient.
                case BACKGROUND_ACTIVITY:
                    finalImage.setImageResource(GradientActivity.selectedGradient);
                    break;
                // A text dialog result goes through the same doneTextEdit path as the done button.
                case TEXT_DIALOG:
                    doneTextEdit();
                    break;

            }
        }
    }


    /**
     * Handles the back button, the save button and the six toolbar buttons. Most branches first
     * hide the gradient strip and call editCallback, so panels from another tool close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                toolbarList.setVisibility(View.GONE);
                // The save button has two roles. Outside edit mode it snapshots and shares the
                // canvas; in edit mode it only leaves editing, restores the main bar and resets
                // the icon.
                if (!editMode) {
                    editCallback.onAction();
                    shareImage();
                } else {
                    LinearLayout ll = findViewById(R.id.ll_bottom_main);
                    ll.setVisibility(View.VISIBLE);
                    hideControlItems();
                    editCallback.onAction();
                    editMode = false;
                    saveButton.setImageResource(R.mipmap.ic_save);
                    textPicker.setVisibility(View.GONE);
                    fontList.setVisibility(View.GONE);
                    fontGrid.setVisibility(View.GONE);
                    fontDrawer.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    textPicker.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                }
                break;
            // Starts a new text layer the same way as the add-text button, without calling
            // editCallback first.
            case R.id.LL_Quotes:
                changeText=false;
                currentText ="";
                toolbarList.setVisibility(View.GONE);
                Intent textIntent = new Intent(EditingActivity.this, TextActivity.class);
                startActivityForResult(textIntent, TEXT_DIALOG);
                showAdmobInterstitialAd();
                break;
            case R.id.LL_Background:
                toolbarList.setVisibility(View.GONE);
                editCallback.onAction();
                Intent backIntent = new Intent(EditingActivity.this, GradientActivity.class);
                startActivityForResult(backIntent, BACKGROUND_ACTIVITY);
                showFbAd();
                break;
            case R.id.LL_BgColor:
                editCallback.onAction();
                showColourPicker();
                toolbarList.setVisibility(View.GONE);
                break;
            // Toggles the gradient strip; it is the only toolbar branch that can show toolbarList.
            case R.id.LL_Gradient:
                editCallback.onAction();
                if (toolbarList.getVisibility() == View.VISIBLE) {
                    toolbarList.setVisibility(View.GONE);
                } else {
                    toolbarList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.LL_Sticker:
                editCallback.onAction();
                initStickerDialog();
                toolbarList.setVisibility(View.GONE);
                break;
            case R.id.LL_Gallery:
                toolbarList.setVisibility(View.GONE);
                editCallback.onAction();
                // From API 23 the storage read permission is checked at run time. If it is
                // missing, the permission is requested under code 1 instead of opening the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)) {
                        pickImageFromGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    pickImageFromGallery();
                }
                break;
        }
    }

    /**
     * The order matters. The ad object must exist before it is loaded; initUi creates finalImage
     * and canvasFrame, and setTextToolsUi creates the pickers that editCallback hides; after
     * these, loadGradientItems fills the list the gradient adapter was given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        admobInterstitialAd = createAdmobInterstitialAd();
        loadAdmobInterstitialAd();
        initUi();
        setTextToolsUi();
        loadGradientItems();
    }

    /**
     * Loads a new ad object each time the screen comes to the foreground, including after a child
     * screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFbAd();
    }

    /**
     * Asset file names passed to Typeface.createFromAsset. Each position must match the same
     * position in fontNames; a missing asset makes createFromAsset throw when that font is tapped.
     */
    String[] fontFiles = {
            "Arya-Regular.ttf",
            "Asar-Regular.ttf",
            "Biryani-Regular.ttf",
            "Eczar-Regular.ttf",
            "gargi.ttf",
            "GIST-DGROTDhruv.ttf",
            "GIST-DVOTKishor.TTF",
            "GIST-DVOTMohini.ttf",
            "Hind-Regular.ttf",
            "Kalam-Regular.ttf",
            "kalimati.ttf",
            "Karma-Regular.ttf",
            "Khand-Regular.ttf",
            "Kurale-Regular.ttf",
            "Laila-Regular.ttf",
            "lohit_kok.ttf",
            "Lohit-Devanagari.ttf",
            "Modak-Regular.ttf",
            "nakula.ttf",
            "Poppins-Regular.ttf",
            "PragatiNarrow-Regular.ttf",
            "Rajdhani-Regular.ttf",
            "RhodiumLibre-Regular.ttf",
            "RozhaOne-Regular.ttf",
            "sahadeva.ttf",
            "Samyak-Devanagari.ttf",
            "Sarala-Regular.ttf",
            "Sarpanch-Regular.ttf",
            "Sura-Regular.ttf",
            "Teko-Regular.ttf",
            "Tillana-Regular.ttf",
            "YatraOne-Regular.ttf",
    };

    /**
     * Filled in setTextToolsUi and handed to both font adapters along with fontFiles.
     */
    ArrayList<String> fontNames;

    /**
     * All text layers ever created, indexed by their view id. Entries are appended on create,
     * replaced on edit and never removed.
     */
    ArrayList<TextItem> textLayers = new ArrayList<TextItem>();
    /**
     * The TextSticker created most recently. The changeText path in doneTextEdit points it at the
     * selected layer and updates that object.
     */
    TextSticker currentTextLayer;

    /**
     * picksTextColor and picksBgColor pick the target of swatch taps and are set by the colour and
     * background buttons. changeText tells doneTextEdit to edit rather than create a layer.
     */
    private boolean picksTextColor=false, picksBgColor=false, changeText=false;
    /**
     * When true, the next drawer tap collapses the font grid; when false, it expands it.
     */
    private boolean fontDrawerFlag =true;
    /**
     * True after a swatch was applied in text mode; the next tap on the same swatch then opens the
     * custom dialog.
     */
    private boolean textColorPicked=false;
    private boolean bgColorPicked=false;
    /**
     * Starts true, so the first flip gives scale -1; shared by every layer.
     */
    private boolean mirrored =true ;
    /**
     * True while the text bottom panels are closed. textCallback sets it false when it opens them,
     * and editCallback sets it back to true when it hides them.
     */
    private boolean bottomFlag=true;
    ArrayList<ColorItem> colorPaletteItems = new ArrayList<ColorItem>();
    /**
     * Runs when a text layer starts being dragged. It enters edit mode, swaps the save icon and
     * reloads the selection from textLayers. It opens the bottom panels when they were closed or a
     * different layer was selected last time.
     */
    StickerView.OnDragStartListener textCallback = new StickerView.OnDragStartListener() {
        @Override
        public void onDragStart() {
            // The drag event does not carry the layer, so selectedViewId from the last create or
            // click is used. Any exception, for example from get on an index not in textLayers, is
            // caught and ignored.
            try {
                editCallback.onAction();
                editMode=true;
                saveButton.setImageResource(R.mipmap.ic_done_text);
                currentText = textLayers.get(selectedViewId).getLabel();
                currentTextView = textLayers.get(selectedViewId).getSticker();
                LinearLayout ll = findViewById(R.id.ll_bottom_main);
                ll.setVisibility(View.GONE);
                // Example: the panels are closed and layer 0 is dragged, so they open, bottomFlag
                // becomes false and lastSelectedIndex becomes 0. Dragging layer 0 again leaves
                // them open; dragging layer 1 opens them again for layer 1.
                if (bottomFlag || selectedViewId != lastSelectedIndex) {
                    bottomFlag=false;
                    lastSelectedIndex = selectedViewId;
                    bottomLayout2.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                    bottomLayout2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
                }
                hideControlItems();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Closes any editing in progress: it switches off the active sticker, hides layer controls and
     * every picker. It also hides the bottom panels when they are open or the same layer is still
     * selected.
     */
    ActionListener editCallback = new ActionListener() {
        @Override
        public void onAction() {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            hideControlItems();
            textPicker.setVisibility(View.GONE);
            fontList.setVisibility(View.GONE);
            fontGrid.setVisibility(View.GONE);
            fontDrawer.setVisibility(View.GONE);
            if (!bottomFlag || selectedViewId == lastSelectedIndex) {
                bottomFlag=true;
                bottomLayout.setVisibility(View.GONE);
                textPicker.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Request codes for startActivityForResult. Together with the literal 12 used for
     * ShareActivity they must stay distinct, because onActivityResult picks the action by code.
     */
    private static final int TEXT_DIALOG = 15;
    private static final int SELECT_PHOTOS = 2;
    private static final int CROP_ACTIVITY_CODE = 11;
    private static final int BACKGROUND_ACTIVITY = 14;

    /**
     * Colour applied most recently from the palette, in either mode. It is also passed to both
     * custom colour dialog builders.
     */
    int paletteColor=0;
}
