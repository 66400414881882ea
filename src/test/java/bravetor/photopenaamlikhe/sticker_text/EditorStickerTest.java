/*
 * Tests the sticker dialog and the StickerImageView layers it adds to the editor's canvas frame. A
 * sticker is picked from the dialog's grid; the dialog closes and the sticker is appended to the
 * frame, laid out and in edit state. Raw touch events sent to the frame then drag it, turn and
 * scale it through a corner handle, move edit state between stickers, delete one through its
 * delete corner, and end editing on empty canvas. The main looper runs after each click and swipe,
 * so posted work is done before the checks.
 */
package bravetor.photopenaamlikhe.sticker_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import bravetor.photopenaamlikhe.AppTestSupport;
import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.activities.EditingActivity;
import bravetor.photopenaamlikhe.activities.MainActivity;

/** Issue 5, job 5: the sticker dialog and stickers on the editor's canvas. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickerTest {
    private EditingActivity editor;
    /**
     * The editor's main frame; stickers are its children, and touches are sent to it.
     */
    private ViewGroup frame;

    @Before
    public void setUp() {
        AppTestSupport.offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Start).performClick();
        editor = Robolectric.buildActivity(EditingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        frame = editor.findViewById(R.id.main_frm);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the sticker button and runs the looper, then returns the grid of the dialog now
     * showing.
     */
    private GridView openDialog() {
        editor.findViewById(R.id.LL_Sticker).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.gridSticker);
    }

    /**
     * Reads which drawable resource the grid's first item was built from, to tell the sticker sets
     * apart.
     */
    private static int first(GridView grid) {
        ImageView item = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_sticker);
        return shadowOf(item.getDrawable()).getCreatedFromResId();
    }

    /** Taps the sticker at position; returns the view it added to the canvas, laid out. */
    private StickerImageView add(GridView grid, int position) {
        int before = frame.getChildCount();
        // The click passes the grid's on-screen child at that position as the clicked view.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before + 1, frame.getChildCount());
        StickerImageView sticker = (StickerImageView) frame.getChildAt(before);
        assertTrue(sticker.getWidth() > 0 && sticker.getHeight() > 0);
        return sticker;
    }

    /**
     * Reads the private inEdit flag by reflection.
     */
    private static boolean inEdit(StickerImageView sticker) throws Exception {
        Field f = StickerImageView.class.getDeclaredField("inEdit");
        f.setAccessible(true);
        return f.getBoolean(sticker);
    }

    /**
     * Event times use the current uptime, and the event is sent to the frame, so the frame decides
     * which sticker gets it; it is recycled because obtain takes it from a pool.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        frame.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger put down at (x0, y0) on the canvas, moved to (x1, y1) and lifted. */
    private void swipe(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    @Test
    public void dialogOpensOnSecondSetAndSetButtonsReplaceTheList() throws Exception {
        GridView grid = openDialog();
        // The dialog opens on the set that img2 brings back: 20 items, starting with b1.
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(R.drawable.b1, first(grid));
        ImageView item = grid.getAdapter().getView(16, null, grid).findViewById(R.id.item_sticker);
        assertEquals(R.drawable.b21, shadowOf(item.getDrawable()).getCreatedFromResId());
        View dialogRoot = grid.getRootView();
        // img1 swaps in 29 items starting with s1, and img3 swaps in 25 starting with c1.
        dialogRoot.findViewById(R.id.img1).performClick();
        assertEquals(29, grid.getAdapter().getCount());
        assertEquals(R.drawable.s1, first(grid));
        dialogRoot.findViewById(R.id.img3).performClick();
        assertEquals(25, grid.getAdapter().getCount());
        assertEquals(R.drawable.c1, first(grid));
        dialogRoot.findViewById(R.id.img2).performClick();
        assertEquals(20, grid.getAdapter().getCount());

        // A newly added sticker starts in edit state.
        StickerImageView sticker = add(grid, 3);
        assertTrue(inEdit(sticker));
    }

    @Test
    public void stickerIsMovedTurnedSwitchedAndDeletedAlone() throws Exception {
        StickerImageView a = add(openDialog(), 0);
        float[] c = a.getCorners();
        // getCorners gives four x, y pairs; the centre is the midpoint of indexes 0,1 and 4,5, and
        // side is the first edge's width before any turn. With c[0] = 100 and c[4] = 300, cx is
        // 200.
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2, side = c[2] - c[0];

        // Drag: the image moves by the finger's movement.
        swipe(cx, cy, cx - 100, cy);
        float[] moved = a.getCorners();
        assertEquals(c[0] - 100, moved[0], 0.5f);
        assertEquals(c[1], moved[1], 0.5f);
        // The centre moved with the image, so later targets use the new cx.
        cx -= 100;

        // Handle: turn by 30 degrees and scale to 0.6 about the centre.
        double turn = Math.toRadians(30), hx = moved[4] - cx, hy = moved[5] - cy;
        float tx = (float) (cx + 0.6 * (hx * Math.cos(turn) - hy * Math.sin(turn)));
        float ty = (float) (cy + 0.6 * (hx * Math.sin(turn) + hy * Math.cos(turn)));
        swipe(moved[4], moved[5], tx, ty);
        float[] turned = a.getCorners();
        assertEquals(tx, turned[4], 0.5f);
        assertEquals(ty, turned[5], 0.5f);
        // The first edge now measures 0.6 of the old side and lies at 30 degrees.
        assertEquals(0.6 * side, Math.hypot(turned[2] - turned[0], turned[3] - turned[1]), 0.5);
        assertEquals(30, Math.toDegrees(Math.atan2(turned[3] - turned[1], turned[2] - turned[0])), 0.5);

        // A second sticker takes the edit state; touching the first one takes it back.
        StickerImageView b = add(openDialog(), 1);
        assertTrue(inEdit(b));
        assertFalse(inEdit(a));
        // b does not cover a's centre, so a tap there reaches a.
        assertFalse(b.isOnImage(cx, cy));
        swipe(cx, cy, cx, cy);
        assertTrue(inEdit(a));
        assertFalse(inEdit(b));

        // The first sticker's delete control removes it and only it.
        swipe(turned[0], turned[1], turned[0], turned[1]);
        assertEquals(2, frame.getChildCount());
        assertSame(b, frame.getChildAt(1));

        // Tapping the empty canvas ends editing.
        float[] cb = b.getCorners();
        // A tap just inside b's first corner keeps b in edit state, while the frame's far corner
        // is empty canvas.
        swipe(cb[0] + 5, cb[1] + 5, cb[0] + 5, cb[1] + 5);
        assertTrue(inEdit(b));
        swipe(frame.getWidth() - 5, frame.getHeight() - 5, frame.getWidth() - 5, frame.getHeight() - 5);
        assertFalse(inEdit(b));
    }
}
