/*
 * Drives the save-and-share flow end to end under Robolectric. setUp opens the editor from the
 * home screen's start button and saves once, then keeps the editor and the share screen intent it
 * started for a result. The tests then check the written JPEG, the toast when writing fails, the
 * share screen's preview, progress and chooser, the result that closes the editor, and the per-app
 * share buttons. The editor's static fields are reset before each build, because values left by an
 * earlier test would otherwise carry into the next one.
 */
package bravetor.photopenaamlikhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import bravetor.photopenaamlikhe.activities.EditingActivity;
import bravetor.photopenaamlikhe.activities.MainActivity;
import bravetor.photopenaamlikhe.activities.ShareActivity;
import bravetor.photopenaamlikhe.utils.CreationStore;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    /**
     * The editor after its first save; that save has already written one file.
     */
    private EditingActivity editor;
    /**
     * The share screen start recorded by setUp; its intent builds ShareActivity and is handed back
     * to the editor in receiveResult.
     */
    private IntentForResult shareStart;

    @Before
    public void setUp() throws Exception {
        // editMode is static, since setBoolean takes a null receiver, so it is forced to false
        // before the editor is built; a leftover true value would start the editor in edit mode,
        // where the save button shows the done icon.
        Field editMode = EditingActivity.class.getDeclaredField("editMode");
        editMode.setAccessible(true);
        editMode.setBoolean(null, false);
        // The saved path and bitmap are static too; clearing them means later assertions see only
        // what this test's save set.
        EditingActivity.urlForShareImage = null;
        EditingActivity.shareBitmap = null;
        AppTestSupport.offline();
        // Home screen -> Start -> editor -> save.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_Start).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        editor = Robolectric.buildActivity(EditingActivity.class, start).setup().get();
        editor.findViewById(R.id.iv_save).performClick();
        // The save click starts ShareActivity for a result; the record is kept so tests can build
        // the share screen and answer the editor.
        shareStart = shadowOf(editor).getNextStartedActivityForResult();
        // After clearing, getNextStartedActivity returns only what a test itself triggers, which
        // the failed-save test relies on when it expects null.
        shadowOf(editor).clearNextStartedActivities();
    }

    /**
     * Builds the share screen from the intent the save produced, so it sees the same statics the
     * save set.
     */
    private ShareActivity openShare() {
        return Robolectric.buildActivity(ShareActivity.class, shareStart.intent).setup().get();
    }

    @Test
    public void saveWritesCanvasAsJpegInCreationsFolderAndOpensShare() {
        // The folder is resolved under external storage, as the save writes it; setUp saved once,
        // so exactly one file is expected.
        File folder = new File(Environment.getExternalStorageDirectory(), CreationStore.Edit_Folder_name);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        File saved = files[0];
        // The file name is eight digits, an underscore, six digits and .jpeg; the name is also
        // passed as the failure message.
        assertTrue(saved.getName(), saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertEquals(saved.getAbsolutePath(), EditingActivity.urlForShareImage);
        Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
        View canvas = editor.findViewById(R.id.main_frm);
        // The decoded image matches the canvas frame's size, so the whole frame is written at its
        // laid-out size.
        assertEquals(canvas.getWidth(), decoded.getWidth());
        assertEquals(canvas.getHeight(), decoded.getHeight());
        assertEquals(ShareActivity.class.getName(), shareStart.intent.getComponent().getClassName());
        // ShareActivity is started with request code 12.
        assertEquals(12, shareStart.requestCode);
    }

    @Test
    public void aFailedWriteToastsAndOpensNoShareScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), CreationStore.Edit_Folder_name);
        // Empties and removes the folder setUp created, then puts a plain file at its path so the
        // next save cannot write inside it.
        for (File saved : folder.listFiles()) {
            assertTrue(saved.delete());
        }
        assertTrue(folder.delete() && folder.createNewFile()); // a file where the folder belongs
        editor.findViewById(R.id.iv_save).performClick();
        assertEquals("Image Not Saved..", ShadowToast.getTextOfLatestToast());
        // null shows that no ShareActivity was started, since setUp already cleared the earlier
        // start.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void shareScreenShowsImageProgressChooserAndHomeClosesEditor() throws Exception {
        ShareActivity share = openShare();
        ImageView preview = share.findViewById(R.id.main_share_image);
        // assertSame proves the preview shows the very bitmap the editor stored statically.
        assertSame(EditingActivity.shareBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        TextView status = share.findViewById(R.id.txt_save);
        // The status text changes only after scheduled work, so the looper runs until it reads the
        // saved message; the bar is then full at 100.
        AppTestSupport.idleUntil(() -> "Image Has Been Saved.".contentEquals(status.getText()));
        assertEquals(100, ((ProgressBar) share.findViewById(R.id.progressBar)).getProgress());

        // ivMore opens a chooser wrapping an ACTION_SEND intent that carries the saved file's URI
        // as EXTRA_STREAM and text ending in the app's store link.
        share.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(EditingActivity.urlForShareImage)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=bravetor.photopenaamlikhe"));

        // Home finishes the share screen with RESULT_OK.
        share.findViewById(R.id.icHome).performClick();
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // A cancelled share leaves the editor open; RESULT_OK closes it with RESULT_OK.
        shadowOf(editor).receiveResult(shareStart.intent, Activity.RESULT_CANCELED, null);
        assertFalse(editor.isFinishing());
        // The share screen's own result code and intent are forwarded, and that closes the editor
        // with RESULT_OK.
        shadowOf(editor).receiveResult(shareStart.intent, shadowOf(share).getResultCode(),
                shadowOf(share).getResultIntent());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void appButtonsToastWhenMissingAndTargetInstalledApp() throws Exception {
        // With activity checking on, an intent that no installed activity resolves cannot start,
        // so each app button shows its not-installed toast and nothing is started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareActivity share = openShare();
        int[] buttons = {R.id.ivFacebook, R.id.ivTwitter, R.id.ivInsta, R.id.ivWhatsapp};
        String[] names = {"Facebook", "Twitter", "Instagram", "WhatsApp"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, shadowOf(share).getNextStartedActivity());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        share.findViewById(R.id.ivWhatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The intent is aimed at that package and carries the same file URI.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(new File(EditingActivity.urlForShareImage)),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
