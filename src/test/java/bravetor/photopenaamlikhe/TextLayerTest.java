/*
 * Covers text layers on the editor canvas. A helper chain opens the editor from the home screen,
 * taps a text button, builds TextActivity for request code 15, presses its done key and feeds the
 * result back to the editor, which adds or updates a TextSticker and selects it by id. Tests then
 * check the layer's text and style, empty and cancelled input, deleting and re-editing layers by
 * id, the palette and font strip, flipping, bringing to front, dragging, rotating and leaving edit
 * mode. TextActivityTest shares the static helpers, and resetStatics runs before every test so no
 * selection or text carries over.
 */
package bravetor.photopenaamlikhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bravetor.photopenaamlikhe.activities.EditingActivity;
import bravetor.photopenaamlikhe.activities.MainActivity;
import bravetor.photopenaamlikhe.activities.TextActivity;
import bravetor.photopenaamlikhe.activities.stickers.TextSticker;

/** Issue 6, jobs 3 and 4: text layers made by TextActivity and the editor's layer tools. */
@RunWith(RobolectricTestRunner.class)
public class TextLayerTest {
    /**
     * Intent of the last text screen started; finishText and the cancel paths pass it back so each
     * result matches that start.
     */
    static Intent textIntent;
    private EditingActivity editor;
    /**
     * The editor's main frame, where layers are added and found again by id.
     */
    private FrameLayout canvas;

    /** Statics both text test classes rely on; the custom keyboard is on by default. */
    static void resetStatics() {
        AppTestSupport.offline();
        // Current text, done text and selected id are static, so values from a previous test are
        // cleared before anything is built.
        EditingActivity.currentText = "";
        EditingActivity.stringForDone = "";
        EditingActivity.selectedViewId = 0;
        // Clearing every preference also drops a keyboard flag that another test committed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().clear().commit();
    }

    /** Home screen, then its start button, as the user opens the editor. */
    static EditingActivity openEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Start).performClick();
        // Builds the editor from the same intent the start button launched.
        return Robolectric.buildActivity(EditingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps an editor button that opens TextActivity for result 15 and builds that screen. */
    static ActivityController<TextActivity> openText(EditingActivity editor, int button) {
        editor.findViewById(button).performClick();
        // The button starts the text screen for a result; the request code is checked and the
        // intent stored in textIntent before the screen is built.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(15, started.requestCode);
        textIntent = started.intent;
        // setup() runs create, start and resume, so callers can later pause, stop and destroy the
        // controller.
        return Robolectric.buildActivity(TextActivity.class, textIntent).setup();
    }

    /** Taps one of the colour dialog's swatches, then ok; returns the swatch's colour. */
    static int pickColour(AlertDialog dialog, int index) {
        // Each view in the dialog with an Integer tag counts as a swatch, collected in depth-first
        // order, so index 20 is the 21st tagged view found.
        List<View> swatches = new ArrayList<>();
        collectSwatches(dialog.getWindow().getDecorView(), swatches);
        View swatch = swatches.get(index);
        // The swatch click chooses the colour; ok then applies it.
        swatch.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
        // The swatch's tag holds its colour, which the caller compares with the styled text.
        return (Integer) swatch.getTag();
    }

    /**
     * Visits a view before its children, in child order, so the list order is the same on every
     * call.
     */
    private static void collectSwatches(View view, List<View> out) {
        if (view.getTag() instanceof Integer) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSwatches(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Converts sp to pixels with the app's display metrics; TextView.getTextSize reports pixels,
     * so sizes are compared through this.
     */
    static float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Before
    public void setUp() {
        resetStatics();
        // A fresh editor for each test, built after the statics are cleared.
        editor = openEditor();
        canvas = editor.findViewById(R.id.main_frm);
    }

    /** Done on the text screen, the result handed back before that screen is destroyed. */
    private TextSticker finishText(ActivityController<TextActivity> text) {
        // iv_4 is the done key; with text present it finishes the screen with RESULT_OK.
        text.get().findViewById(R.id.iv_4).performClick();
        assertTrue(text.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text.get()).getResultCode());
        // The result data is null, so the editor builds the layer without anything from a result
        // intent.
        shadowOf(editor).receiveResult(textIntent, Activity.RESULT_OK, null);
        text.pause().stop().destroy();
        // The editor records the new or edited layer's id in selectedViewId, and that id finds the
        // layer in the canvas.
        return (TextSticker) canvas.findViewById(EditingActivity.selectedViewId);
    }

    /**
     * Adds one layer with the given text through the full open, type and done path.
     */
    private TextSticker addLayer(String label) {
        ActivityController<TextActivity> text = openText(editor, R.id.iv_add_text);
        TextActivity.inputText.setText(label);
        return finishText(text);
    }

    /**
     * Edit mode hides the bottom bar and shows the done icon on the save button; outside it, the
     * bar is visible and the save icon is back.
     */
    private void assertEditMode(boolean editing) {
        assertEquals(editing ? View.GONE : View.VISIBLE,
                editor.findViewById(R.id.ll_bottom_main).getVisibility());
        ImageView save = editor.findViewById(R.id.iv_save);
        assertEquals(editing ? R.mipmap.ic_done_text : R.mipmap.ic_save,
                shadowOf(save.getDrawable()).getCreatedFromResId());
    }

    /**
     * Event and down times are 0 and there is no meta state; the event goes straight to the given
     * view.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void doneAddsTheStyledTextAsANewLayerInEditMode() {
        ActivityController<TextActivity> text = openText(editor, R.id.iv_add_text);
        // xQ and xW type कख; the rest of the style is set directly on the static input field.
        text.get().findViewById(R.id.xQ).performClick();
        text.get().findViewById(R.id.xW).performClick();
        ((SeekBar) text.get().findViewById(R.id.seek_text_size)).setProgress(40);
        Typeface font = Typeface.createFromAsset(text.get().getAssets(), "Kalam-Regular.ttf");
        TextActivity.inputText.setTypeface(font);
        TextActivity.inputText.setTextColor(Color.RED);
        TextActivity.inputText.setShadowLayer(3, 4, 5, Color.BLUE);
        int before = canvas.getChildCount();
        // before is the child count ahead of the done key, so the new layer must be appended at
        // that index.
        TextSticker layer = finishText(text);

        assertEquals(before + 1, canvas.getChildCount());
        assertSame(layer, canvas.getChildAt(before));
        // The first text layer gets id 0, and the next one gets 1.
        assertEquals(0, layer.getId());
        // getMainView holds the TextView that carries every style copied from the input field.
        TextView shown = (TextView) layer.getMainView();
        assertEquals("कख", shown.getText().toString());
        assertEquals(sp(40), shown.getTextSize(), 0.01f);
        assertEquals(Color.RED, shown.getCurrentTextColor());
        assertSame(font, shown.getTypeface());
        assertEquals(4f, shown.getShadowDx(), 0f);
        assertEquals(5f, shown.getShadowDy(), 0f);
        assertEquals(Color.BLUE, shown.getShadowColor());
        assertEditMode(true);
    }

    @Test
    public void emptyDoneToastsAndStaysAndCancelAddsNoLayer() {
        ActivityController<TextActivity> text = openText(editor, R.id.LL_Quotes);
        // With an empty field, done shows a toast and keeps the screen open.
        text.get().findViewById(R.id.iv_4).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertFalse(text.get().isFinishing());

        TextActivity.inputText.setText("क");
        // iv_5 cancels even when text is present, finishing with RESULT_CANCELED.
        text.get().findViewById(R.id.iv_5).performClick();
        assertTrue(text.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text.get()).getResultCode());
        shadowOf(editor).receiveResult(textIntent, Activity.RESULT_CANCELED, null);
        // After the cancelled result the canvas holds one child, so no layer was added.
        assertEquals(1, canvas.getChildCount());
    }

    @Test
    public void tapSelectsDeleteRemovesAndEditUpdatesTheLayerByItsId() {
        TextSticker first = addLayer("क");
        TextSticker second = addLayer("ख");
        assertEquals(1, second.getId());
        // Tapping a layer selects it by writing its id to selectedViewId.
        first.performClick();
        assertEquals(0, EditingActivity.selectedViewId);
        // btndelete removes the selected layer from the canvas and leaves edit mode.
        editor.findViewById(R.id.btndelete).performClick();
        assertNull(first.getParent());
        assertEditMode(false);

        // ids stay list positions after the delete: the second layer is still found by its id
        second.performClick();
        assertEquals(1, EditingActivity.selectedViewId);
        // iv_edit opens the text screen with the selected layer's text already in the field.
        ActivityController<TextActivity> text = openText(editor, R.id.iv_edit);
        assertEquals("ख", TextActivity.inputText.getText().toString());
        text.get().findViewById(R.id.xQ).performClick();
        int children = canvas.getChildCount();
        // After an edit, done returns the same layer and the child count is unchanged, so the
        // layer was updated rather than added; xQ appended क to give खक.
        assertSame(second, finishText(text));
        assertEquals(children, canvas.getChildCount());
        assertEquals("खक", second.getText());
    }

    @Test
    public void editingAnOlderLayerUpdatesThatLayer() {
        TextSticker first = addLayer("क");
        TextSticker second = addLayer("ख");
        // Selecting the older layer makes the edit target it instead of the newest one.
        first.performClick();
        ActivityController<TextActivity> text = openText(editor, R.id.iv_edit);
        assertEquals("क", TextActivity.inputText.getText().toString());
        text.get().findViewById(R.id.xBack).performClick(); // the carried-over text can be erased
        assertEquals("", TextActivity.inputText.getText().toString());
        TextActivity.inputText.setText("ग");
        finishText(text);
        // Only the selected layer changes; the newer layer keeps ख.
        assertEquals("ग", first.getText());
        assertEquals("ख", second.getText());
    }

    @Test
    public void deletingTheNewestLayerClosesItsPanels() {
        addLayer("क");
        addLayer("ख");
        // Right after it is added, the second layer is the selected one; deleting it hides both
        // lower panels.
        editor.findViewById(R.id.btndelete).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_bottom2).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aCancelledEditLeavesTheNextQuoteANewLayer() {
        TextSticker first = addLayer("क");
        ActivityController<TextActivity> edit = openText(editor, R.id.iv_edit);
        // Cancelling the edit hands back RESULT_CANCELED, and that screen is destroyed before the
        // quote button opens a new one.
        edit.get().findViewById(R.id.iv_5).performClick();
        shadowOf(editor).receiveResult(textIntent, Activity.RESULT_CANCELED, null);
        edit.pause().stop().destroy();
        ActivityController<TextActivity> quote = openText(editor, R.id.LL_Quotes);
        TextActivity.inputText.setText("ख");
        TextSticker added = finishText(quote);
        // The quote after a cancelled edit adds a new layer with id 1 instead of rewriting the
        // first.
        assertEquals(1, added.getId());
        assertEquals("क", first.getText());
        assertEquals("ख", added.getText());
    }

    @Test
    public void paletteColoursTextAndBackgroundAndSecondTapOpensTheDialog() {
        TextSticker layer = addLayer("क");
        TextView shown = (TextView) layer.getMainView();
        TextView header = editor.findViewById(R.id.tv_text);
        ViewGroup palette = editor.findViewById(R.id.text_picker);
        // iv_text_color shows the palette under a Color header; the first tap on a swatch only
        // colours the text.
        editor.findViewById(R.id.iv_text_color).performClick();
        assertEquals(View.VISIBLE, palette.getVisibility());
        assertEquals("Color", header.getText().toString());
        // Child 3 applies the c2 integer resource; tapping the same swatch again opens the colour
        // dialog, and its pick then colours the text.
        palette.getChildAt(3).performClick();
        assertEquals(editor.getResources().getInteger(R.integer.c2), shown.getCurrentTextColor());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        palette.getChildAt(3).performClick();
        assertEquals(pickColour(ShadowAlertDialog.getLatestAlertDialog(), 20), shown.getCurrentTextColor());

        // The text dialog is kept so the test can show that the first background tap opens no new
        // dialog.
        AlertDialog textDialog = ShadowAlertDialog.getLatestAlertDialog();
        editor.findViewById(R.id.iv_text_bg).performClick();
        assertEquals("Bg Color", header.getText().toString());
        // Child 5 fills the layer background with c5; tapping it again opens a second dialog, and
        // its pick becomes the background colour.
        palette.getChildAt(5).performClick();
        assertEquals(editor.getResources().getInteger(R.integer.c5),
                ((ColorDrawable) layer.getBackground()).getColor());
        assertSame(textDialog, ShadowAlertDialog.getLatestAlertDialog());
        palette.getChildAt(5).performClick();
        AlertDialog bgDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(textDialog, bgDialog);
        assertEquals(pickColour(bgDialog, 30), ((ColorDrawable) layer.getBackground()).getColor());
    }

    @Test
    public void fontStripSetsTheTypefaceAndTheDrawerTogglesTheGrid() {
        TextSticker layer = addLayer("क");
        TextView shown = (TextView) layer.getMainView();
        // iv_font shows the strip and the grid, the Font header, and the close and done buttons.
        editor.findViewById(R.id.iv_font).performClick();
        ViewGroup strip = editor.findViewById(R.id.hlv_font);
        View grid = editor.findViewById(R.id.gv_font2);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Font", ((TextView) editor.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_done).getVisibility());

        Typeface before = shown.getTypeface();
        // Strip child 5 sets a new, non-null typeface on the layer's text.
        strip.getChildAt(5).performClick();
        assertNotNull(shown.getTypeface());
        assertNotSame(before, shown.getTypeface());

        View drawer = editor.findViewById(R.id.ll_drwr);
        drawer.performClick(); // collapses: the grid hides once its 300 ms animation is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, grid.getVisibility());
        drawer.performClick(); // expands
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void flipTurnFrontDragRotateAndEndEditing() {
        TextSticker first = addLayer("क");
        TextSticker second = addLayer("ख");
        View flip = editor.findViewById(R.id.iv_flip_vert);
        // With the newest layer selected, iv_flip_vert mirrors it by setting scaleX to -1.
        flip.performClick();
        assertEquals(-1f, second.getScaleX(), 0f);
        first.performClick();
        flip.performClick(); // one flag for all layers: the first layer is set back to 1
        assertEquals(1f, first.getScaleX(), 0f);
        flip.performClick();
        assertEquals(-1f, first.getScaleX(), 0f);
        View flipOver = editor.findViewById(R.id.iv_flip_hori);
        // iv_flip_hori toggles scaleY between -1 and 1 on the selected layer.
        flipOver.performClick();
        assertEquals(-1f, first.getScaleY(), 0f);
        flipOver.performClick();
        assertEquals(1f, first.getScaleY(), 0f);
        // iv_front moves the selected first layer to the last child, which is drawn above the
        // rest.
        editor.findViewById(R.id.iv_front).performClick();
        assertSame(first, canvas.getChildAt(canvas.getChildCount() - 1));

        // A tap on the canvas itself leaves edit mode.
        canvas.performClick();
        assertEditMode(false);

        float x = second.getX();
        float y = second.getY();
        float cx = second.getWidth() / 2f;
        float cy = second.getHeight() / 2f;
        // Dragging from the layer's centre by 30 and 20 moves it by the same amounts; the drag
        // also selects it, as id 1, and enters edit mode.
        touch(second, MotionEvent.ACTION_DOWN, cx, cy);
        touch(second, MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(second, MotionEvent.ACTION_UP, cx + 30, cy + 20);
        assertEquals(x + 30, second.getX(), 0.01f);
        assertEquals(y + 20, second.getY(), 0.01f);
        assertEquals(1, EditingActivity.selectedViewId);
        assertEditMode(true);

        // a corner handle turns the layer towards the finger, here up and to the left
        View handle = second.getChildAt(2);
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, -5000, -5000);
        assertTrue(second.getRotation() < -90f && second.getRotation() > -180f);

        // In edit mode the save button ends editing.
        editor.findViewById(R.id.iv_save).performClick();
        assertEditMode(false);
    }
}
