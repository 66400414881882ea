/*
 * Drives the editor under Robolectric, starting it the way a user would: setUp goes offline, taps
 * Start on MainActivity and builds EditingActivity from the intent that tap started. Child screens
 * (GradientActivity, CropActivity) are built from the intents the editor asked to start, and their
 * results are handed back by hand through returnResult, so each round trip runs in one test with
 * no real navigation. Each test checks what ends up on the canvas ImageView, either as its
 * drawable or as its background colour.
 */
package bravetor.photopenaamlikhe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.ArrayList;
import java.util.List;

import bravetor.photopenaamlikhe.activities.CropActivity;
import bravetor.photopenaamlikhe.activities.EditingActivity;
import bravetor.photopenaamlikhe.activities.GradientActivity;
import bravetor.photopenaamlikhe.activities.MainActivity;
import bravetor.photopenaamlikhe.appdata.AppConfig;

/** Issue 5, jobs 1-4 and 6: the editor's backgrounds, gallery photo with crop, and back. */
@RunWith(RobolectricTestRunner.class)
public class EditorBackgroundTest {
    private EditingActivity editor;
    private ImageView canvas;

    @Before
    public void setUp() {
        // A leftover gradient is set up front, so the later asserts that the canvas has no
        // drawable show the editor does not simply paint whatever selection was last stored.
        GradientActivity.selectedGradient = R.drawable.g3; // as left by an earlier visit
        AppConfig.splashBitmap = null;
        // Offline, MainActivity fetches no app lists and the tests wait on no network.
        AppTestSupport.offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Start).performClick();
        editor = Robolectric.buildActivity(EditingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Only main's record of started screens is dropped; the editor keeps its own, which the
        // tests read.
        shadowOf(main).clearNextStartedActivities();
        canvas = editor.findViewById(R.id.iv_finalimg);
    }

    /**
     * Compares drawables by the resource id they were loaded from, since the drawable objects
     * themselves differ on each load.
     */
    private static int resId(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's own result back to the editor. */
    private void returnResult(IntentForResult start, Activity child) {
        // The child must have finished itself; its own result code and intent are then delivered
        // to the editor as if the platform had returned them.
        assertTrue(child.isFinishing());
        shadowOf(editor).receiveResult(start.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    @Test
    public void gradientStripTogglesAndTappedGradientGoesOnCanvas() {
        ViewGroup strip = editor.findViewById(R.id.gridView);
        assertEquals(View.GONE, strip.getVisibility());
        editor.findViewById(R.id.LL_Gradient).performClick();
        idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip is filled with all 20 gradients. Position 4 shows thumbnail gt5 and puts g5 on
        // the canvas, so position i maps to g(i+1).
        assertEquals(20, strip.getChildCount());
        assertEquals(R.drawable.gt5, resId(((ImageView) strip.getChildAt(4).findViewById(R.id.iv_frame)).getDrawable()));

        strip.getChildAt(4).performClick();
        idle();
        // The tapped item gets border_2 while the others keep border_1, so only one item looks
        // chosen.
        assertEquals(R.drawable.border_2, resId(strip.getChildAt(4).getBackground()));
        assertEquals(R.drawable.border_1, resId(strip.getChildAt(0).getBackground()));
        assertEquals(R.drawable.g5, resId(canvas.getDrawable()));

        editor.findViewById(R.id.LL_Gradient).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void backgroundScreenReturnsTappedGradientAndItsBackChangesNothing() {
        editor.findViewById(R.id.LL_Background).performClick();
        IntentForResult start = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GradientActivity.class.getName(), start.intent.getComponent().getClassName());
        // The editor asks for the background screen with request code 14, and the result is
        // delivered under that code.
        assertEquals(14, start.requestCode);

        GradientActivity screen = Robolectric.buildActivity(GradientActivity.class, start.intent).setup().get();
        screen.findViewById(R.id.iv_back).performClick();
        returnResult(start, screen);
        assertNull(canvas.getDrawable());

        screen = Robolectric.buildActivity(GradientActivity.class, start.intent).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(20, grid.getAdapter().getCount());
        // Position 6 follows the same mapping as the strip, so g7 is expected on the canvas.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        returnResult(start, screen);
        assertEquals(R.drawable.g7, resId(canvas.getDrawable()));
    }

    private static void collectSwatches(View v, List<View> out) {
        // A swatch is any view whose tag is an Integer, its colour. Search stops at it, so nested
        // views inside a swatch are not counted.
        if (v.getTag() instanceof Integer) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectSwatches(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens the colour dialog, checks it starts at expected, taps the swatch at index, presses button. */
    private int pickColour(int expected, int index, int button) {
        editor.findViewById(R.id.LL_BgColor).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<View> swatches = new ArrayList<>();
        collectSwatches(dialog.getWindow().getDecorView(), swatches);
        for (View s : swatches) {
            // Exactly the swatches whose colour equals expected are selected; every other swatch
            // must be unselected.
            assertEquals(s.getTag().equals(expected), s.isSelected());
        }
        View swatch = swatches.get(index);
        swatch.performClick();
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return (Integer) swatch.getTag();
    }

    @Test
    public void colourDialogOkPaintsCanvasAndCancelLeavesIt() {
        // Cancel after tapping swatch 20 leaves the white background the canvas starts with.
        pickColour(Color.WHITE, 20, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.WHITE, ((ColorDrawable) canvas.getBackground()).getColor());

        int picked = pickColour(Color.WHITE, 20, DialogInterface.BUTTON_POSITIVE);
        assertTrue(picked != Color.WHITE);
        assertEquals(picked, ((ColorDrawable) canvas.getBackground()).getColor());
        // Opening it again starts at the colour now on the canvas.
        pickColour(picked, 0, DialogInterface.BUTTON_NEGATIVE);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void galleryAsksForStorageThenCropsPickedPhotoOntoCanvas() {
        editor.findViewById(R.id.LL_Gallery).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        // The first tap only asks for storage, and it is recorded under request code 1; no picker
        // is started.
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode); // the ask, no picker
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.LL_Gallery).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        // A cancelled pick starts no crop screen.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // Robolectric's MediaStore hands back a blank bitmap of the hinted size for any uri;
        // the test paints the photo into it: pixel (x, y) is rgb(2x, 3y, 0).
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // With this hint the decoded photo is 120 by 80, which the editor stores in
        // AppConfig.splashBitmap.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 120, 80);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap photo = AppConfig.splashBitmap;
        assertEquals(120, photo.getWidth());
        // CropActivity reads AppConfig.splashBitmap when it is built, so this painting, done
        // before it is built, is what the crop screen shows.
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                photo.setPixel(x, y, Color.rgb(2 * x, 3 * y, 0));
            }
        }
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is started with request code 11.
        assertEquals(11, crop.requestCode);

        CropActivity screen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        screen.findViewById(R.id.btn_crop_cancel).performClick();
        returnResult(crop, screen);
        // Cancel returns RESULT_CANCELED, and the canvas stays without a drawable.
        assertNull(canvas.getDrawable());

        // Drag the crop frame's top-left corner to the photo's centre, then Done.
        screen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        View view = screen.findViewById(R.id.crop_view);
        // setup has laid the view out; with no size, CropView's scale would fall back to 1 and the
        // offsets below would be wrong.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        // This repeats CropView's fit: s view pixels per bitmap pixel, with the photo centred, so
        // (ox + 60s, oy + 40s) is bitmap pixel (60, 40).
        float s = Math.min(view.getWidth() / 120f, view.getHeight() / 80f);
        float ox = (view.getWidth() - 120 * s) / 2, oy = (view.getHeight() - 80 * s) / 2;
        // DOWN at (ox, oy) is zero distance from the top-left corner, so corner 0 is chosen rather
        // than a move of the whole frame.
        touch(view, MotionEvent.ACTION_DOWN, ox, oy);
        touch(view, MotionEvent.ACTION_MOVE, ox + 60 * s, oy + 40 * s);
        touch(view, MotionEvent.ACTION_UP, ox + 60 * s, oy + 40 * s);
        screen.findViewById(R.id.btn_crop_done).performClick();
        returnResult(crop, screen);
        Bitmap shown = ((BitmapDrawable) canvas.getDrawable()).getBitmap();
        // The crop becomes (60, 40) to (120, 80), that is 60 by 40 pixels.
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // Cropped (0, 0) is photo (60, 40), giving rgb(120, 120, 0). Cropped (59, 39) is photo
        // (119, 79), giving rgb(238, 237, 0).
        assertEquals(Color.rgb(120, 120, 0), shown.getPixel(0, 0));
        assertEquals(Color.rgb(238, 237, 0), shown.getPixel(59, 39));
    }

    @Test
    public void backClosesEditor() {
        editor.findViewById(R.id.iv_back).performClick();
        // The editor's back button finishes it.
        assertTrue(editor.isFinishing());
    }
}
