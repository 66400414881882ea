/*
 * Runs a text-entry screen whose own 32-key on-screen keyboard fills an EditText, while size, font
 * and color changes are applied both to that field and to a preview TextView. onCreate calls
 * initViews, which finds the views, sizes the key rows from the screen width, loads the first key
 * layer and, when the stored preference allows, wires and shows the custom keyboard. Every key
 * press lands in onClick: it switches layers using the tags held on changeKey and numKey, and
 * otherwise appends the tag of the pressed key. A full-screen dialog edits the shadow offset and
 * color, kept in fields that last between openings. The confirm button sets a static flag on
 * EditingActivity and returns RESULT_OK; the static view references are cleared in onDestroy.
 */
package bravetor.photopenaamlikhe.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.adapter.FontAdapter;
import bravetor.photopenaamlikhe.sticker_text.KeyboardButton;

import com.c.a.c_2;
import com.madrapps.pikolo.HSLColorPicker;

public class TextActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Gate for appendKey and deleteChar: input is ignored until focus reaches inputText or a
     * character key is pressed.
     */
    private boolean keyboardActive = false;
    private boolean unusedFlag = false;
    /**
     * Compared against changeKey's tag in onClick to choose which layer to show next.
     */
    private String upperTag = "upper";
    private String lowerTag = "lower";
    public static String st;
    /**
     * First key layer: each of the 32 entries is both the label and the appended tag of keys at
     * the same index, so all three layer arrays must keep exactly keys.length entries.
     */
    private String[] consonants = {"क", "ख", "ग", "घ", "ङ", "च", "छ", "ज", "झ", "ञ", "ट", "ठ", "ड", "ढ", "ण", "त", "थ",
            "द", "ध", "न", "ा", "ि", "ी", "ु", "ू", "े", "ै", "ो", "\u0901", "\u0902", "अ", "इ"};
    private String[] vowels = {"प", "फ", "ब", "भ", "म", "य", "र", "ल", "व", "श", "ष", "स", "ह", "व", "ह", "ब", "भ", "य", "फ", "इ",
            "आ", "ई", "उ", "ऋ", "ए", "ऐ", "ओ", "औ", "श्र", "क्ष", "ऊ", "ऋ"};
    private String[] symbols = {"१", "२", "३", "४", "५", "६", "७", "८", "९", "०",
            "!", ")", "'", "#", "$", "%", "&", "*", "?", "/", "+", "-", "@", "(", "\"", "_", "=", "]", "[", "<", ">", "|"};
    /**
     * Indexed by the layer arrays; slots are filled from layout ids in bindViews, and the rows lay
     * them out in a different order than their index.
     */
    private KeyboardButton keys[] = new KeyboardButton[32];
    private KeyboardButton spaceKey, doneKey, backKey, changeKey, numKey;
    public static EditText inputText;
    public static TextView previewText;
    private int screenWidth;
    private int keyWidth;
    private static RelativeLayout textLayoutPreview, keyboardLayout;
    /**
     * Read from preferences in initViews; when false, the system keyboard is used and the custom
     * one is hidden.
     */
    boolean customKeyboardFlag = true;
    private boolean toggleState = true;
    private SharedPreferences prefs;
    int textColor = Color.BLUE;

    SeekBar widthSeek;
    SeekBar heightSeek;
    HSLColorPicker colorPicker;
    private TextView dialogText;
    private ImageView closeImage, doneImage;
    /**
     * Shadow settings shared by the dialog and its seek bars; the offsets stay within -20..20 and
     * the radius stays at 3.
     */
    int shadowColor = Color.BLACK;
    int shadowDx = 0;
    int shadowDy = 0;
    int shadowRadius = 3;
    public static SeekBar textSizeSeek;
private GridView fontGrid;
    /**
     * Asset file names shown by FontAdapter; a grid position indexes straight into this array to
     * load the typeface.
     */
    String[] fontFiles={"Arya-Regular.ttf","Asar-Regular.ttf","Biryani-Regular.ttf","Eczar-Regular.ttf","gargi.ttf",
            "GIST-DGROTDhruv.ttf","GIST-DVOTKishor.TTF","GIST-DVOTMohini.ttf","Hind-Regular.ttf","Kalam-Regular.ttf",
            "kalimati.ttf","Karma-Regular.ttf","Khand-Regular.ttf","Kurale-Regular.ttf","Laila-Regular.ttf",
            "lohit_kok.ttf","Lohit-Devanagari.ttf","Modak-Regular.ttf","nakula.ttf",
      "Poppins-Regular.ttf","PragatiNarrow-Regular.ttf","Rajdhani-Regular.ttf",
            "RhodiumLibre-Regular.ttf","RozhaOne-Regular.ttf","sahadeva.ttf",
            "Samyak-Devanagari.ttf","Sarala-Regular.ttf","Sarpanch-Regular.ttf","Sura-Regular.ttf",
            "Teko-Regular.ttf","Tillana-Regular.ttf","YatraOne-Regular.ttf"};

    private FontAdapter fontAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews needs the layout inflated first, since every view is found by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initViews();
    }

    private void initViews() {
        previewText = findViewById(R.id.txtEnteredText);
        textSizeSeek = findViewById(R.id.seek_text_size);
        // Progress and max are set before the listener is attached, so no callback runs while
        // inputText is still unassigned.
        textSizeSeek.setProgress(30);
        textSizeSeek.setMax(70);
        textSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps small values: progress 10 gives text size 16, and any value from 16 to 70
                // is used as is.
                if (progress <= 15)
                    progress = 16;
                inputText.setTextSize(progress);
                previewText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        fontGrid=findViewById(R.id.grid_text_type);
        fontAdapter=new FontAdapter(this,fontFiles);
        fontGrid.setAdapter(fontAdapter);


        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              // Marks the chosen cell and refreshes the grid, then loads that font from assets,
              // e.g. position 0 loads Arya-Regular.ttf, and applies it to both text views.
              fontAdapter.setSelectedPosition(i);
                fontAdapter.notifyDataSetChanged();
                Typeface typeface= Typeface.createFromAsset(getAssets(),fontFiles[i]);
                inputText.setTypeface(typeface);
                previewText.setTypeface(typeface);
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so the custom keyboard is used unless the preference was saved as
        // false.
        customKeyboardFlag = prefs.getBoolean("eng_filipino_flag", true);
        inputText = findViewById(R.id.searchText);
        inputText.requestFocus();
        // Carries over text from EditingActivity when it is not empty; the preview takes
        // inputText's current shadow, whose getters need API 16.
        if (!"".equals(EditingActivity.currentText)) {
            inputText.setText(EditingActivity.currentText);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                previewText.setShadowLayer(inputText.getShadowRadius(), inputText.getShadowDx(), inputText.getShadowDy(), inputText.getShadowColor());
                inputText.setShadowLayer(inputText.getShadowRadius(), inputText.getShadowDx(), inputText.getShadowDy(), inputText.getShadowColor());
            }
        }
        textLayoutPreview = findViewById(R.id.xK1);
        keyboardLayout = findViewById(R.id.xKeyBoard);
        // bindViews must run first: it sets screenWidth and fills keys, which the row layouts and
        // layer methods read.
        bindViews();
        layoutRow1();
        layoutRow2();
        layoutRow3();
        layoutBottomRow();
        // The label pass comes before the tag pass so numKey ends with the tag num, which onClick
        // checks.
        showConsonantKeys();
        setConsonantTags();
        setupTouchListeners();
        resetKeyboard();
        if (customKeyboardFlag) showKeyboard();
    }

    /**
     * Sets only the visible labels; what a key types is set by setConsonantTags.
     */
    private void showConsonantKeys() {
        int i = 0;
        changeKey.setVisibility(View.VISIBLE);
        for (i = 0; i < consonants.length; i++) {
            keys[i].setText(consonants[i]);
        }
        numKey.setTag("12#");
    }

    private void setConsonantTags() {
        int i = 0;
        for (i = 0; i < consonants.length; i++) {
            keys[i].setTag(consonants[i]);
        }
        // lower makes the next changeKey press switch to the vowels layer.
        changeKey.setTag("lower");
        numKey.setTag("num");
    }

    /**
     * Labels the keys with the second layer, shows changeKey and tags it upper so the next press
     * goes back to the consonants layer; numKey is relabelled 12#.
     */
    private void showVowelKeys() {
        int i = 0;
        changeKey.setVisibility(View.VISIBLE);
        for (i = 0; i < vowels.length; i++) {
            keys[i].setText(vowels[i]);
        }
        changeKey.setTag("upper");
        numKey.setText("12#");
    }

    private void setVowelTags() {
        int i = 0;
        for (i = 0; i < vowels.length; i++) {
            keys[i].setTag(vowels[i]);
        }
        numKey.setTag("num");
    }

    /**
     * Relabels the keys with digits and punctuation and numKey with ABC; onClick hides changeKey
     * while this layer is showing.
     */
    private void showSymbolKeys() {
        int i = 0;
        for (i = 0; i < symbols.length; i++) {
            keys[i].setText(symbols[i]);
        }
        numKey.setText("ABC");
    }

    private void setSymbolTags() {
        int i = 0;
        for (i = 0; i < symbols.length; i++) {
            keys[i].setTag(symbols[i]);
        }
        // ABC makes the next numKey press return to the vowels layer.
        numKey.setTag("ABC");
    }

    /**
     * Shows both the preview area and the key area; hideKeyboard reverses this and is static, so
     * it depends on the static layout fields still being set.
     */
    private void showKeyboard() {
        textLayoutPreview.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the pressed view's tag, not its label; a view with no tag adds nothing.
     */
    private void appendKey(View v) {
        String keyString;
        if (keyboardActive) {
            keyString = (String) v.getTag();
            if (keyString != null) {
                inputText.append(keyString);
            }
        }
    }

    /**
     * Rebuilds the text without its last UTF-16 unit, so the cursor ends at the end: abc becomes
     * ab, while a three-unit key such as श्र takes three presses to remove. Empty or null text is
     * left alone.
     */
    private void deleteChar(View v) {
        CharSequence currentText;
        if (keyboardActive) {
            currentText = inputText.getText();
            if ((currentText == null) || (currentText.length() <= 0)) {
                return;
            }
            inputText.setText("");
            inputText.append(currentText.subSequence(0, currentText.length() - 1));
        }
    }

    public static void hideKeyboard() {
        textLayoutPreview.setVisibility(View.INVISIBLE);
        keyboardLayout.setVisibility(View.INVISIBLE);
    }

    private void resetKeyboard() {
    }

    private void layoutRow1() {
        // One tenth of the screen width per key, e.g. 1080 px gives 108 px keys and a 432 px space
        // bar in the bottom row.
        keyWidth = screenWidth / 10;
        keys[16].setupLayout(keyWidth, 50);
        keys[22].setupLayout(keyWidth, 50);
        keys[4].setupLayout(keyWidth, 50);
        keys[17].setupLayout(keyWidth, 50);
        keys[19].setupLayout(keyWidth, 50);
        keys[24].setupLayout(keyWidth, 50);
        keys[20].setupLayout(keyWidth, 50);
        keys[8].setupLayout(keyWidth, 50);
        keys[14].setupLayout(keyWidth, 50);
        keys[15].setupLayout(keyWidth, 50);
    }

    private void layoutRow2() {
        keyWidth = screenWidth / 10;
        keys[0].setupLayout(keyWidth, 50);
        keys[18].setupLayout(keyWidth, 50);
        keys[3].setupLayout(keyWidth, 50);
        keys[5].setupLayout(keyWidth, 50);
        keys[6].setupLayout(keyWidth, 50);
        keys[7].setupLayout(keyWidth, 50);
        keys[26].setupLayout(keyWidth, 50);
        keys[9].setupLayout(keyWidth, 50);
        keys[10].setupLayout(keyWidth, 50);
        keys[11].setupLayout(keyWidth, 50);
        keys[26].setupLayout(keyWidth, 50);
    }

    private void layoutRow3() {
        keyWidth = screenWidth / 10;
        keys[25].setupLayout(keyWidth, 50);
        keys[23].setupLayout(keyWidth, 50);
        keys[2].setupLayout(keyWidth, 50);
        keys[21].setupLayout(keyWidth, 50);
        keys[1].setupLayout(keyWidth, 50);
        keys[13].setupLayout(keyWidth, 50);
        keys[12].setupLayout(keyWidth, 50);
        keys[27].setupLayout(keyWidth, 50);
        keys[28].setupLayout(keyWidth, 50);
        // backKey and the two control keys get fixed sizes rather than the width derived from the
        // screen.
        backKey.setupLayout(40, 30);
        backKey.setBackgroundResource(R.drawable.back_top_layout_hover);
    }

    private void layoutBottomRow() {
        keyWidth = screenWidth / 10;
        spaceKey.setupLayout(keyWidth * 4, 50);
        keys[29].setupLayout(keyWidth, 50);
        keys[30].setupLayout(keyWidth, 50);
        keys[31].setupLayout(keyWidth, 50);
        numKey.setupLayout(keyWidth, 50);
        doneKey.setupLayout(40, 30);
        changeKey.setupLayout(40, 30);
        changeKey.setBackgroundResource(R.drawable.change);
        doneKey.setBackgroundResource(R.drawable.hide_high);
        // Background tint lists need API 21; on older devices the drawables keep their own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            doneKey.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            changeKey.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    private void bindViews() {
        Display display = this.getWindowManager().getDefaultDisplay();
        // Width in pixels of the default display, read before the row layouts divide it.
        screenWidth = display.getWidth();
        keys[0] = findViewById(R.id.xQ);
        keys[1] = findViewById(R.id.xW);
        keys[2] = findViewById(R.id.xE);
        keys[3] = findViewById(R.id.xR);
        keys[4] = findViewById(R.id.xT);
        keys[5] = findViewById(R.id.xY);
        keys[6] = findViewById(R.id.xU);
        keys[7] = findViewById(R.id.xI);
        keys[8] = findViewById(R.id.xO);
        keys[9] = findViewById(R.id.xP);
        keys[10] = findViewById(R.id.xL);
        keys[11] = findViewById(R.id.xA);
        keys[12] = findViewById(R.id.xS);
        keys[13] = findViewById(R.id.xD);
        keys[14] = findViewById(R.id.xF);
        keys[15] = findViewById(R.id.xG);
        keys[16] = findViewById(R.id.xH);
        keys[17] = findViewById(R.id.xJ);
        keys[18] = findViewById(R.id.xK);
        keys[19] = findViewById(R.id.xS1);
        keys[20] = findViewById(R.id.xS2);
        keys[21] = findViewById(R.id.xZ);
        keys[22] = findViewById(R.id.xX);
        keys[23] = findViewById(R.id.xC);
        keys[24] = findViewById(R.id.xV);
        keys[25] = findViewById(R.id.xB);
        keys[26] = findViewById(R.id.xN);
        keys[27] = findViewById(R.id.xM);
        keys[28] = findViewById(R.id.xS3);
        keys[29] = findViewById(R.id.xS4);
        keys[30] = findViewById(R.id.xS5);
        keys[31] = findViewById(R.id.xS6);
        spaceKey = findViewById(R.id.xSpace);
        doneKey = findViewById(R.id.xDone);
        changeKey = findViewById(R.id.xChange);
        backKey = findViewById(R.id.xBack);
        numKey = findViewById(R.id.xNum);
        // Every key and control key reports to this activity's onClick, which tells them apart by
        // identity.
        for (int i = 0; i < keys.length; i++) {
            keys[i].setOnClickListener(this);
        }
        spaceKey.setOnClickListener(this);
        doneKey.setOnClickListener(this);
        backKey.setOnClickListener(this);
        changeKey.setOnClickListener(this);
        numKey.setOnClickListener(this);
    }

    private void showTextDialog() {
        // Opens a full-screen translucent dialog with no title, sized to the display's pixel
        // metrics, in which a preview copy of the text shows shadow changes before they are
        // applied.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

        dialog.setContentView(R.layout.dialog_text_3d);
        dialog.getWindow().setLayout(displayWidth, displayHeight);
        dialog.setCanceledOnTouchOutside(true);

        dialogText = dialog.findViewById(R.id.tv_main);
        closeImage = dialog.findViewById(R.id.close_dialog);
        doneImage = dialog.findViewById(R.id.done_dialog);


        // Closing does not copy the shadow to inputText, but the color and offsets already stored
        // in the fields are kept for the next opening.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Copies the dialog preview's shadow onto inputText only; previewText gets it when the
        // confirm button is pressed.
        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    inputText.setShadowLayer(dialogText.getShadowRadius(), dialogText.getShadowDx(), dialogText.getShadowDy(), dialogText.getShadowColor());
                }
                dialog.dismiss();
            }
        });

        colorPicker = dialog.findViewById(R.id.colorPicker);
        // Each picked color is stored at once as shadowColor and redrawn on the dialog text with
        // the current offsets.
        colorPicker.setColorSelectionListener(new com.madrapps.pikolo.b.b() {
            @Override
            public void a(int color) {
                shadowColor = color;
                dialogText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
        });

        // Uses inputText's plain text at size 30, without its font or color.
        dialogText.setText(inputText.getText().toString());
        widthSeek = dialog.findViewById(R.id.seek_width);
        heightSeek = dialog.findViewById(R.id.seek_height);

        dialogText.setTextSize(30);
        initWidthSeek();
        initHeightSeek();
        dialog.show();
    }

    // Progress 0..40 maps to a shadow offset of -20..20
    private void initWidthSeek() {
        widthSeek.setMax(40);
        widthSeek.setProgress(shadowDx + 20);

        widthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only previews the offset while dragging; shadowDx is saved when the drag stops.
                dialogText.setShadowLayer(shadowRadius, i - 20, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 25 gives shadowDx 5, progress 0 gives -20.
                shadowDx = widthSeek.getProgress() - 20;
            }
        });
    }

    private void initHeightSeek() {
        heightSeek.setMax(40);
        heightSeek.setProgress(shadowDy + 20);
        heightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Uses the stored shadowDx, so a width change saved earlier is kept while this bar
                // is dragged.
                dialogText.setShadowLayer(shadowRadius, shadowDx, i - 20, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 10 gives shadowDy -10, which onProgressChanged later reuses as the
                // stored value.
                shadowDy = heightSeek.getProgress() - 20;
            }
        });
    }

    /**
     * With the custom keyboard on, TYPE_NULL keeps the system keyboard from opening on the field,
     * and touches and focus on inputText are routed to this activity; otherwise the field takes
     * normal text input and the custom keyboard is hidden.
     */
    public void setupTouchListeners() {
        if (customKeyboardFlag == true) {
            inputText.setInputType(InputType.TYPE_NULL);
            int i = 0;
            try {
                for (i = 0; i < keys.length; i++) {
                    keys[i].setOnClickListener(this);
                }
                spaceKey.setOnClickListener(this);
                doneKey.setOnClickListener(this);
                backKey.setOnClickListener(this);
                changeKey.setOnClickListener(this);
                numKey.setOnClickListener(this);
                inputText.setOnTouchListener(this);
                inputText.setOnFocusChangeListener(this);
                onFocusChange(inputText, inputText.hasFocus()); // focus came in onCreate, before the listener
                inputText.setOnClickListener(this);
            } catch (Exception e) {
                // A failure while wiring listeners is only logged, leaving the screen as far as it
                // got.
                Log.w(getClass().getName(), e.toString());
            }
        } else {
            // Click listeners set on the keys in bindViews stay attached in this mode.
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputText.setOnTouchListener(null);
            inputText.setOnFocusChangeListener(null);
            inputText.setOnClickListener(null);
            hideKeyboard();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resetKeyboard();
    }

    @Override
    public void onClick(View v) {
        // Toolbar buttons are handled first; after the switch the same view is also checked
        // against the keyboard keys below.
        switch (v.getId()) {
            case R.id.iv_1:
                // Alternates showing and hiding the custom keyboard, from what is shown now.
                toggleState = keyboardLayout.getVisibility() != View.VISIBLE;
                if (toggleState) {
                    toggleState = false;
                    showKeyboard();
                } else {
                    toggleState = true;
                    hideKeyboard();
                }
                break;
            case R.id.iv_2:
                // The int passed to the ok listener is applied as the text color of both text
                // views.
                com.c.a.a.b.a(this).a("Choose color").b(textColor).
                        a(c_2.a_2.FLOWER).c(12).a(new com.c.a.e() {
                    @Override
                    public void a(int i) {

                    }
                }).a("ok", new com.c.a.a.a_2() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, Integer[] integers) {
                        inputText.setTextColor(i);
                        previewText.setTextColor(i);
                    }
                }).a("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).a().show();
                break;
            case R.id.iv_3:
                showTextDialog();
                break;

            case R.id.iv_4:
                // Empty text is refused with a toast; otherwise the preview takes inputText's
                // shadow, EditingActivity.stringForDone is set and the activity finishes with
                // RESULT_OK.
                previewText.setDrawingCacheEnabled(true);
                inputText.setCursorVisible(false);
                if (!inputText.getText().toString().isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        previewText.setShadowLayer(inputText.getShadowRadius(), inputText.getShadowDx(), inputText.getShadowDy(), inputText.getShadowColor());
                    }
                    EditingActivity.stringForDone = "textdialogdone";
                    this.setResult(RESULT_OK);
                    finish();
                } else
                    Toast.makeText(this, "Please Add Text...", Toast.LENGTH_SHORT)
                            .show();
                break;

            case R.id.iv_5:
                finish();
                break;
        }

        // Tag lower shows the vowels layer and sets upper; tag upper shows the consonants layer
        // and sets lower, so presses alternate between the two.
        if (v == changeKey) {
            if (changeKey.getTag().equals(upperTag)) {
                showConsonantKeys();
                setConsonantTags();
            } else if (changeKey.getTag().equals(lowerTag)) {
                showVowelKeys();
                setVowelTags();
            }
        } else if (v == doneKey || v == backKey || v == changeKey || v == numKey) {
            if (v == doneKey) {
                hideKeyboard();
            } else if (v == backKey) {
                deleteChar(v);
            } else if (v == numKey) {
                // The tag is read once, so when num changes to ABC inside the first branch the
                // second check still sees num and does not switch back in the same press.
                String getTag = (String) numKey.getTag();
                if (getTag.equals("num")) {
                    showSymbolKeys();
                    setSymbolTags();
                    // Hidden on the symbols layer; showVowelKeys makes it visible again when ABC
                    // is pressed.
                    changeKey.setVisibility(View.INVISIBLE);
                }
                if (getTag.equals("ABC")) {
                    showVowelKeys();
                    setVowelTags();
                }
            }
        } else {
            // Any other view, including the space key and the toolbar buttons, reaches appendKey;
            // setting the flag first lets typing work even without a prior focus event.
            keyboardActive = true;
            appendKey(v);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static references so the views are not held after the activity ends.
        inputText = null;
        previewText = null;
        textSizeSeek = null;
        textLayoutPreview = null;
        keyboardLayout = null;
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a gain of focus turns input on; losing focus leaves keyboardActive as it was.
        if (v == inputText) {
            if (hasFocus) {
                keyboardActive = true;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the field shows the custom keyboard; returning true consumes the event, so
        // the field's own touch handling does not run.
        if (v == inputText) {
            resetKeyboard();
            showKeyboard();
        }
        return true;
    }
}
