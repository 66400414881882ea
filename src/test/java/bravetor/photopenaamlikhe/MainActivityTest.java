/*
 * Tests the home screen. It covers the app cards loaded from the server or from the "splash1_json"
 * cache, the four-item popup menu, the privacy page it opens, the one-time device registration and
 * the connectivity receiver held while the screen is resumed. setUp empties both AppConfig links
 * and resets VendorServer before each test, because those values are static and would carry over
 * between tests. Online checks wait with AppTestSupport.idleUntil for the background fetch instead
 * of asserting at once. The helpers count cards, drive the popup, read the "gm" preference, mark
 * the network as connected and count connectivity receivers.
 */
package bravetor.photopenaamlikhe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import bravetor.photopenaamlikhe.activities.EditingActivity;
import bravetor.photopenaamlikhe.activities.ExitActivity;
import bravetor.photopenaamlikhe.activities.MainActivity;
import bravetor.photopenaamlikhe.activities.MyCreationActivity;
import bravetor.photopenaamlikhe.activities.WebActivity;
import bravetor.photopenaamlikhe.appdata.AppConfig;
import bravetor.photopenaamlikhe.appdata.AppReceiver;
import bravetor.photopenaamlikhe.appdata.PrefsStore;
import standin.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application the built activities run in; preferences, permissions, broadcasts and
     * registered receivers are read and changed through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this reset, a link left over from an earlier test would satisfy the waits on a
        // non-empty link before this test's own fetch has finished.
        AppConfig.accountLink = "";
        AppConfig.privacyPolicy = "";
        VendorServer.reset();
    }

    /** The apps the home list holds. */
    private static int cards(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_splash_apps);
        // The adapter is null until the list is loaded, so 0 is returned instead of calling
        // through null.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens the home menu with its button and picks an item from the popup shown. */
    private static void pick(MainActivity main, int item) {
        main.findViewById(R.id.menu).performClick();
        // The popup appears only after the main looper runs its pending work, so idling first
        // makes getLatestPopupWindow return this popup.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by id rather than by position, so the menu's order does not
            // matter; the click reuses the found position.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    private String gm() {
        // Reads "gm" from the preferences file named after the package. It gives "" when never
        // written; the tests below expect "0" after an offline first start and "1" after
        // registering.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("gm", "");
    }

    private void reconnect() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the shadow connectivity service an active, connected mobile network, so any
        // network check the app makes sees a connection. The tests pair this with
        // AppTestSupport.online() before a start or broadcast that checks again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private long connectivityReceivers() {
        // Counts only AppReceiver registrations whose filter includes CONNECTIVITY_ACTION, so
        // other receivers in the app do not change the number.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver() instanceof AppReceiver
                        && w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION))
                .count();
    }

    @Test
    public void homeOnlineShowsServerAppsAndOpensTappedApp() throws Exception {
        AppTestSupport.online();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> cards(main) == 14);
        // Online, the home window is full screen and the banner is hidden.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.banner).getVisibility());

        // Position 2 is the third card, so its link ends in app/3. Its view holder exists only
        // because setup has already laid the list out.
        View card = ((RecyclerView) main.findViewById(R.id.rv_splash_apps)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Love Photo Frames", ((TextView) card.findViewById(R.id.txtName)).getText().toString());
        card.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://vendorhost.example/app/3", open.getDataString());

        // Start and My creation open the editor and the saved-pictures screen.
        main.findViewById(R.id.ll_Start).performClick();
        assertEquals(EditingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_Mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOfflineShowsCachedAppsAndBanner() {
        AppTestSupport.offline();
        // Offline, the three cached apps fill the list, the banner shows, and the links are read
        // from the same cached JSON.
        PrefsStore.getInstance(app).putString("splash1_json", ExitActivityTest.appsJson(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
        assertEquals(3, cards(main));
        assertEquals("http://vendorhost.example/more-apps", AppConfig.accountLink);
    }

    @Test
    public void homeMenuMoreAppsRateShareAndOfflineToasts() throws Exception {
        AppTestSupport.online();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu items use AppConfig.accountLink, so the test waits until the fetch has set it.
        AppTestSupport.idleUntil(() -> !AppConfig.accountLink.isEmpty());
        ShadowActivity shadow = shadowOf(main);

        pick(main, R.id.more);
        assertEquals("http://vendorhost.example/more-apps", shadow.getNextStartedActivity().getDataString());
        pick(main, R.id.rate);
        // Rate from this menu uses the market scheme, while the exit screen's Rate button uses a
        // web address.
        assertEquals("market://details?id=bravetor.photopenaamlikhe", shadow.getNextStartedActivity().getDataString());

        // Share asks for the storage permission first, then offers the banner to a chooser
        pick(main, R.id.share);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Before permission is granted, share only asks for it and writes no banner image.
        assertFalse(new File(main.getExternalCacheDir(), "image.png").exists());
        // The permission request shows up as a started activity and is cleared, so the next read
        // returns the chooser.
        shadow.clearNextStartedActivities(); // the permission dialog
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(main, R.id.share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File png = new File(main.getExternalCacheDir(), "image.png");
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Once permission is granted, the banner is written to image.png in the external cache. It
        // must be non-empty, since the send intent points at that file.
        assertTrue(png.length() > 0);

        // Offline, More apps and Privacy policy both show the same toast and start nothing.
        AppTestSupport.offline();
        for (int item : new int[]{R.id.more, R.id.privacy_policy}) {
            // Resetting the toasts makes the latest one come from this pick alone.
            ShadowToast.reset();
            pick(main, item);
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
            assertNull(shadow.getNextStartedActivity());
        }
    }

    @Test
    public void privacyPageLoadsServerLinkAndHandsOffOtherSchemes() throws Exception {
        AppTestSupport.online();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> !AppConfig.privacyPolicy.isEmpty());
        pick(main, R.id.privacy_policy);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("http://vendorhost.example/privacy", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // An http or https link returns false, so the WebView loads it itself and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://vendorhost.example/privacy"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // Any other scheme returns true and goes out as an ACTION_VIEW intent for that address.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@vendorhost.example"));
        Intent other = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("mailto:help@vendorhost.example", other.getDataString());
        // With checkActivities(true), starting an intent that nothing can handle fails. The call
        // must still return true and leave the page open, so that failure has to be handled inside
        // the client.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app for the scheme
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@vendorhost.example"));
        assertFalse(web.isFinishing());

        // The toolbar's up item closes the page.
        web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(web.isFinishing());
    }

    @Test
    public void firstOnlineStartRegistersOnce() throws Exception {
        AppTestSupport.online();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first online start posts one registration to the server.
        AppTestSupport.idleUntil(() -> VendorServer.registrations().size() == 1);
        Map<String, String> posted = VendorServer.registrations().get(0);
        // The post carries app_id 55 and uses the app name as device_token, and "gm" becomes "1".
        assertEquals("55", posted.get("app_id"));
        assertEquals(main.getString(R.string.app_name), posted.get("device_token"));
        assertEquals("1", gm());

        // A later start does not post again
        int seen = VendorServer.requests().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idleUntil(() -> VendorServer.requests().size() > seen);
        Thread.sleep(500);
        assertEquals(1, VendorServer.registrations().size());
    }

    @Test
    public void offlineFirstStartLeavesRegistrationForNextOnlineStart() throws Exception {
        AppTestSupport.offline();
        Robolectric.buildActivity(MainActivity.class).setup();
        // An offline first start stores "0", so the registration is still owed.
        assertEquals("0", gm());

        AppTestSupport.online();
        // The network check must see a connection as well, or this start would also be treated as
        // offline.
        reconnect();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", gm());
        AppTestSupport.idleUntil(() -> VendorServer.registrations().size() == 1);
    }

    @Test
    public void offlineCacheWithoutAppsShowsNoLists() {
        AppTestSupport.offline();
        PrefsStore store = PrefsStore.getInstance(app);
        // no "data", then an empty "data"
        for (String json : new String[]{"{\"ac_link\":\"http://vendorhost.example/more-apps\"}", "{\"data\":[]}"}) {
            store.putString("splash1_json", json);
            store.putString("exit_json", json);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(0, cards(main));
            ExitActivity exit = ExitActivityTest.openExit(main).get();
            assertEquals(View.GONE, exit.findViewById(R.id.loutApps).getVisibility());
        }
        // links in a cache without "data" are still taken
        assertEquals("http://vendorhost.example/more-apps", AppConfig.accountLink);
    }

    @Test
    public void connectivityChangeReloadsTheResumedScreen() throws Exception {
        AppTestSupport.offline();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The resumed home screen holds exactly one connectivity receiver.
        assertEquals(1, connectivityReceivers());
        ActivityController<ExitActivity> exit = ExitActivityTest.openExit(home.get());
        // After home pauses, one receiver remains: the one held by the still-resumed exit screen.
        home.pause();
        assertEquals(1, connectivityReceivers());

        // Back online: the exit screen fetches its list
        AppTestSupport.online();
        reconnect();
        // The broadcast reaches the resumed exit screen, which fetches its list and shows
        // loutApps.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idleUntil(() -> AppConfig.exitApps.size() == 14);
        assertEquals(View.VISIBLE, exit.get().findViewById(R.id.loutApps).getVisibility());

        // No: home resumes, and the next change reloads its list and hides the banner
        exit.get().findViewById(R.id.btnNo).performClick();
        // The exit screen pauses before home resumes, so the one registration now belongs to home.
        exit.pause();
        home.resume();
        assertEquals(1, connectivityReceivers());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idleUntil(() -> cards(home.get()) == 14);
        // The reload reaches home, which fills its 14 cards and hides the offline banner.
        assertEquals(View.INVISIBLE, home.get().findViewById(R.id.banner).getVisibility());
        home.pause();
        // With both screens paused, no connectivity receiver is left registered.
        assertEquals(0, connectivityReceivers());
    }
}
