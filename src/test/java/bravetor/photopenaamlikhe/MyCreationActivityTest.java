/*
 * Tests the saved-pictures screen opened from the home screen's My creation button. setUp empties
 * CreationStore.creations, creates the CreationStore.Edit_Folder_name folder on external storage,
 * grants read permission and calls AppTestSupport.offline() before any test runs. Each test writes
 * small JPEG files into that folder before opening the screen, because the screen reads the folder
 * during setup. Grid cells are read, and dialog buttons pressed, only after idling the main
 * looper, because both depend on posted work.
 */
package bravetor.photopenaamlikhe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import bravetor.photopenaamlikhe.activities.MainActivity;
import bravetor.photopenaamlikhe.activities.MyCreationActivity;
import bravetor.photopenaamlikhe.adapter.PhotoGridAdapter;
import bravetor.photopenaamlikhe.utils.CreationStore;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private File folder;

    @Before
    public void setUp() {
        // The list is static, so entries from an earlier test would otherwise remain.
        CreationStore.creations.clear();
        folder = new File(Environment.getExternalStorageDirectory(), CreationStore.Edit_Folder_name);
        folder.mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        AppTestSupport.offline();
    }

    private File save(String name) throws Exception {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The image's content does not matter; a real 20x20 JPEG just makes the file a
            // loadable picture, and only its name decides the order.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Home screen -> My creation. */
    private MyCreationActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Mycreation).performClick();
        // The screen is built from the intent the home screen started, so it gets the same extras
        // as in the app.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
    }

    private View cell(MyCreationActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes the children on screen, which match adapter positions only while the
        // first item is at the top; idling first completes the layout.
        return ((GridView) activity.findViewById(R.id.photosGridView)).getChildAt(position);
    }

    /** Dialog buttons post their listener, so the looper is idled after the click. */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedJpegsNewestFirstAndBackCloses() throws Exception {
        File mid = save("20240301_101010.jpeg");
        File newest = save("20250101_000000.jpeg");
        File oldest = save("20231231_235959.jpeg");
        // Only .jpeg files are listed, so the text file is not counted.
        save("notes.txt");
        MyCreationActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.novideoimage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photosGridView).getVisibility());
        // The files were written middle, newest, oldest. The expected order is newest, middle,
        // oldest, which follows the names and not the order they were written.
        assertArrayEquals(new Object[] {newest.getPath(), mid.getPath(), oldest.getPath()},
                PhotoGridAdapter.imagePaths.toArray());
        assertEquals(3, ((GridView) activity.findViewById(R.id.photosGridView)).getAdapter().getCount());
        activity.findViewById(R.id.icBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsEmptyStateWhenNoneAndAsksForStorageWhenNotGranted() throws Exception {
        MyCreationActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.novideoimage).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.photosGridView).getVisibility());

        save("20240301_101010.jpeg");
        // With read permission denied, opening the screen must ask for it and show the empty state
        // for now.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        MyCreationActivity denied = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ}, asked.requestedPermissions);
        assertEquals(View.VISIBLE, denied.findViewById(R.id.novideoimage).getVisibility());

        // an interrupted request answers with empty arrays; a grant then shows the saved file
        denied.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, denied.findViewById(R.id.novideoimage).getVisibility());
        assertEquals(1, ((GridView) denied.findViewById(R.id.photosGridView)).getAdapter().getCount());
    }

    @Test
    public void tapShowsFullScreenAndShareOffersThatFile() throws Exception {
        save("20240101_000000.jpeg");
        File newest = save("20240102_000000.jpeg");
        MyCreationActivity activity = open();
        // Cell 0 holds the newest picture; tapping its image opens a dialog that shows it full
        // size.
        cell(activity, 0).findViewById(R.id.imgIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.imgDisplay));
        dialog.dismiss();

        // Share sends that same newest file through a chooser.
        cell(activity, 0).findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(newest), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenCancelKeepsAndDeleteRemovesToLast() throws Exception {
        File older = save("20240101_000000.jpeg");
        File newer = save("20240102_000000.jpeg");
        MyCreationActivity activity = open();
        GridView grid = activity.findViewById(R.id.photosGridView);

        cell(activity, 0).findViewById(R.id.imgDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this photo?", shadowOf(ask).getMessage().toString());
        // Cancel closes the dialog, and the file and both cells remain.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertTrue(newer.exists());
        assertEquals(2, grid.getAdapter().getCount());

        cell(activity, 0).findViewById(R.id.imgDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals(1, grid.getAdapter().getCount());
        // The grid's child count drops too, so the deletion reaches the adapter and the laid-out
        // views.
        assertEquals(1, grid.getChildCount());
        // No toast appears while pictures remain.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // The cell left now holds the older picture; deleting it empties the grid.
        cell(activity, 0).findViewById(R.id.imgDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertEquals(0, grid.getAdapter().getCount());
        // Deleting the last picture empties the grid and shows a toast.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }
}
