/*
 * Checks TextActivity's own typing keys and its text styling controls. Each test resets the shared
 * statics and preferences, opens the editor, taps one of its text buttons and builds TextActivity
 * from the intent that tap started. Assertions read the activity's static inputText and
 * previewText fields, which the size, font, colour and shadow controls style together.
 */
package bravetor.photopenaamlikhe;

import static bravetor.photopenaamlikhe.TextLayerTest.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import bravetor.photopenaamlikhe.activities.TextActivity;

/** Issue 6, jobs 1 and 2: typing on TextActivity's own keyboard and styling the text. */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    /**
     * The text screen under test, rebuilt by open in each test.
     */
    private TextActivity text;

    @Before
    public void setUp() {
        // Clears statics and preferences that an earlier test in either text class may have set.
        TextLayerTest.resetStatics();
    }

    /**
     * Opens the editor from the home screen, taps the given editor button and builds TextActivity
     * from the intent that tap started.
     */
    private void open(int button) {
        text = TextLayerTest.openText(TextLayerTest.openEditor(), button).get();
    }

    private void tap(int... ids) {
        for (int id : ids) {
            text.findViewById(id).performClick();
        }
    }

    private String typed() {
        return TextActivity.inputText.getText().toString();
    }

    private String label(int key) {
        return ((TextView) text.findViewById(key)).getText().toString();
    }

    @Test
    public void keysTypeTheirTagsAndDoneOrIv1HideTheKeyboard() {
        open(R.id.iv_add_text);
        // TYPE_NULL keeps the system keyboard from taking input, so text comes only from the
        // on-screen keys.
        assertEquals(InputType.TYPE_NULL, TextActivity.inputText.getInputType());
        assertEquals("क", label(R.id.xQ));
        // Each key appends its label: xQ gives क, xW gives ख, xSpace a space and xE ग, making "कख
        // ग".
        tap(R.id.xQ, R.id.xW, R.id.xSpace, R.id.xE);
        assertEquals("कख ग", typed());
        // Backspace removes only the last character, the ग.
        tap(R.id.xBack);
        assertEquals("कख ", typed());

        View keyboard = text.findViewById(R.id.xKeyBoard);
        // Done hides the keyboard; after that, each tap of iv_1 toggles it.
        tap(R.id.xDone);
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        tap(R.id.iv_1);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        tap(R.id.iv_1);
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
    }

    @Test
    public void systemKeyboardIsUsedWhenTheFlagIsOff() {
        // The flag is committed before the activity is built, so it is already set when the screen
        // opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("eng_filipino_flag", false).commit();
        open(R.id.LL_Quotes);
        assertEquals(InputType.TYPE_CLASS_TEXT, TextActivity.inputText.getInputType());
        assertEquals(View.INVISIBLE, text.findViewById(R.id.xKeyBoard).getVisibility());
    }

    @Test
    public void pageKeysBackspaceOnEmptyAndSizeFloor() {
        open(R.id.LL_Quotes);
        tap(R.id.xChange, R.id.xQ); // vowel page
        assertEquals("प", label(R.id.xQ));
        tap(R.id.xChange, R.id.xQ); // consonants again
        assertEquals("पक", typed());

        tap(R.id.xNum, R.id.xQ, R.id.xW); // symbol page, change key hidden
        // On the symbol page xQ and xW type १ and २, and xNum's label turns to ABC.
        assertEquals("पक१२", typed());
        assertEquals("ABC", label(R.id.xNum));
        assertEquals(View.INVISIBLE, text.findViewById(R.id.xChange).getVisibility());
        tap(R.id.xNum, R.id.xQ); // ABC goes back to the letters
        assertEquals("पक१२प", typed());
        assertEquals(View.VISIBLE, text.findViewById(R.id.xChange).getVisibility());

        // Backspace on an empty field leaves it empty rather than failing.
        TextActivity.inputText.setText("");
        tap(R.id.xBack);
        assertEquals("", typed());

        ((SeekBar) text.findViewById(R.id.seek_text_size)).setProgress(15);
        // Progress 15 gives 16sp on both fields, while progress 40 below gives 40sp, so the bar
        // never sets a size under 16.
        assertEquals(sp(16), TextActivity.inputText.getTextSize(), 0.01f);
        assertEquals(sp(16), TextActivity.previewText.getTextSize(), 0.01f);
    }

    @Test
    public void sizeFontColourAndShadowStyleTheText() {
        open(R.id.iv_add_text);
        // field is the static inputText; previewText mirrors every style set on it.
        EditText field = TextActivity.inputText;
        field.setText("क");
        ((SeekBar) text.findViewById(R.id.seek_text_size)).setProgress(40);
        assertEquals(sp(40), field.getTextSize(), 0.01f);
        assertEquals(sp(40), TextActivity.previewText.getTextSize(), 0.01f);

        GridView fonts = text.findViewById(R.id.grid_text_type);
        Typeface before = field.getTypeface();
        // Clicking grid position 9 gives a different, non-null typeface, and the preview gets the
        // same Typeface object.
        fonts.performItemClick(fonts.getAdapter().getView(9, null, fonts), 9, 9);
        assertNotNull(field.getTypeface());
        assertNotSame(before, field.getTypeface());
        assertSame(field.getTypeface(), TextActivity.previewText.getTypeface());

        tap(R.id.iv_2);
        // iv_2 opens the colour dialog; picking swatch 20 sets that colour on both fields.
        int colour = TextLayerTest.pickColour(ShadowAlertDialog.getLatestAlertDialog(), 20);
        assertEquals(colour, field.getCurrentTextColor());
        assertEquals(colour, TextActivity.previewText.getCurrentTextColor());

        tap(R.id.iv_3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs pending main-looper work for the dialog before its picker is measured and touched.
        shadowOf(Looper.getMainLooper()).idle();
        TextView preview = dialog.findViewById(R.id.tv_main);
        View picker = dialog.findViewById(R.id.colorPicker);
        // A press a third of the way across the picker chooses a non-zero shadow colour.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, 5, 0));
        int shadowColour = preview.getShadowColor();
        assertNotEquals(0, shadowColour);
        // the offsets are kept only when a drag ends
        SeekBar width = dialog.findViewById(R.id.seek_width);
        // Progress 30 on the width bar gives a dx of 10, and progress 25 on the height bar gives a
        // dy of 5; the colour stays the one picked.
        width.setProgress(30);
        shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
        SeekBar height = dialog.findViewById(R.id.seek_height);
        height.setProgress(25);
        shadowOf(height).getOnSeekBarChangeListener().onStopTrackingTouch(height);
        assertEquals(10f, preview.getShadowDx(), 0f);
        assertEquals(5f, preview.getShadowDy(), 0f);
        assertEquals(shadowColour, preview.getShadowColor());

        // Done closes the dialog and copies the shadow offsets and colour onto the input field.
        dialog.findViewById(R.id.done_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(10f, field.getShadowDx(), 0f);
        assertEquals(5f, field.getShadowDy(), 0f);
        assertEquals(shadowColour, field.getShadowColor());
    }
}
