/*
 * Tests the exit screen that the home screen opens when Back is pressed. openExit checks that Back
 * starts ExitActivity for request code 3, then builds that screen from the exact intent the home
 * screen started. appsJson writes app-list JSON of any size, and shown counts the apps a grid
 * really displays. The online test waits until AppConfig.exitApps holds 14 entries before opening
 * the screen, so the grids are already filled. The offline test stores the JSON under "exit_json"
 * before each open, so each new ExitActivity splits that cached list.
 */
package bravetor.photopenaamlikhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import bravetor.photopenaamlikhe.activities.ExitActivity;
import bravetor.photopenaamlikhe.activities.MainActivity;
import bravetor.photopenaamlikhe.appdata.AppConfig;
import bravetor.photopenaamlikhe.appdata.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /** Presses Back on the home screen and builds the exit screen it starts for request 3. */
    static ActivityController<ExitActivity> openExit(MainActivity main) {
        // Back should not finish the home screen but start the exit screen for a result; the
        // shadow records that start, so it can be read right after.
        main.onBackPressed();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals(ExitActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building from the recorded intent keeps its component and extras, and setup runs create,
        // start and resume, so the grids are laid out before the caller reads them.
        return Robolectric.buildActivity(ExitActivity.class, started.intent).setup();
    }

    /** An app-list answer shaped like the server's, with n apps (app/1 .. app/n). */
    static String appsJson(int n) {
        StringBuilder s = new StringBuilder("{\"ac_link\":\"http://vendorhost.example/more-apps\","
                + "\"privacy_link\":\"http://vendorhost.example/privacy\",\"data\":[");
        // Apps are numbered from 1, so n = 3 gives App 1, App 2 and App 3, each with link app/i
        // and icon i.png. The comma goes before every entry except the first.
        for (int i = 1; i <= n; i++) {
            s.append(i > 1 ? "," : "").append("{\"application_name\":\"App ").append(i)
                    .append("\",\"application_link\":\"http://vendorhost.example/app/").append(i)
                    .append("\",\"icon_link\":\"http://vendorhost.example/icon/").append(i).append(".png\"}");
        }
        return s.append("]}").toString();
    }

    /** Apps the user sees in a grid: none while it is hidden. */
    private static int shown(Activity a, int grid) {
        GridView g = a.findViewById(grid);
        // A hidden grid counts as 0 even when its adapter holds items, so the split checks can
        // tell a hidden section from a shown one.
        return g.getVisibility() == View.VISIBLE ? g.getAdapter().getCount() : 0;
    }

    @Test
    public void backOpensExitListYesClosesHomeNoReturns() throws Exception {
        AppTestSupport.online();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the exit screen before the fetched list arrives would give empty grids, so the
        // test waits for all 14 apps first.
        AppTestSupport.idleUntil(() -> AppConfig.exitApps.size() == 14);
        ExitActivity exit = openExit(main).get();
        ShadowActivity shadow = shadowOf(exit);

        // Recommended 6, Awesome 4, Like the other 4; a tap opens the tapped app's own link
        int[] grids = {R.id.gvAppList, R.id.gvAppList1, R.id.gvAppList2};
        int[] counts = {6, 4, 4};
        for (int i = 0; i < 3; i++) {
            assertEquals(counts[i], shown(exit, grids[i]));
            ((GridView) exit.findViewById(grids[i])).performItemClick(null, 1, 1);
            Intent open = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("http://vendorhost.example/app/" + (new int[]{2, 8, 12})[i], open.getDataString());
        }
        assertEquals(View.VISIBLE, exit.findViewById(R.id.tv_like_app).getVisibility());

        exit.findViewById(R.id.btnRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=bravetor.photopenaamlikhe",
                shadow.getNextStartedActivity().getDataString());

        // Back is ignored here and the screen stays open, so the No and Yes buttons are the only
        // ways out.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());

        // No: back to home, which stays
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // The shadow does not deliver results on its own, so the cancel is handed to the home
        // screen by hand, using the exit screen's intent that carries request 3.
        shadowOf(main).receiveResult(exit.getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());

        // Yes: RESULT_OK for request 3 closes home too
        ExitActivity again = openExit(main).get();
        again.findViewById(R.id.btnYes).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The same hand-off with RESULT_OK and the exit screen's result intent; this time the home
        // screen must finish as well.
        shadowOf(main).receiveResult(again.getIntent(), Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineExitShowsCachedListSplitSixFourRest() {
        AppTestSupport.offline();
        PrefsStore store = PrefsStore.getInstance(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // {apps, Recommended, Awesome, Like}
        int[][] cases = {{5, 5, 0, 0}, {6, 6, 0, 0}, {10, 6, 4, 0}, {11, 6, 4, 1}};
        ExitActivity exit = null;
        for (int[] c : cases) {
            store.putString("exit_json", appsJson(c[0]));
            exit = openExit(main).get();
            assertEquals(c[1], shown(exit, R.id.gvAppList));
            assertEquals(c[2], shown(exit, R.id.gvAppList1));
            assertEquals(c[3], shown(exit, R.id.gvAppList2));
        }
        // Offline, tapping an app only toasts
        shadowOf(exit).clearNextStartedActivities();
        ((GridView) exit.findViewById(R.id.gvAppList2)).performItemClick(null, 0, 0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, the tap shows the toast and starts nothing, not even a browser intent.
        assertNull(shadowOf(exit).getNextStartedActivity());
    }
}
