/*
 * Shows an exit screen that asks the user to confirm leaving, offers a Play Store rating link, and
 * fills up to three grids with promoted apps. onCreate wires the views, then loadAppList picks a
 * source. With a network it asks AppDataLoader to fetch the list and also shows any list already
 * cached on AppConfig; without one it parses JSON saved in PrefsStore. Whichever list arrives goes
 * through populateLists, which splits it by index across the three grids via showAppLists. A
 * connectivity receiver is registered in onResume and removed in onPause.
 */
package bravetor.photopenaamlikhe.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.adapter.ExitAppAdapterAlt;
import bravetor.photopenaamlikhe.adapter.StarRatingAdapter;
import bravetor.photopenaamlikhe.adapter.ExitAppAdapter;
import bravetor.photopenaamlikhe.appdata.AppConfig;
import bravetor.photopenaamlikhe.appdata.AppDataLoader;
import bravetor.photopenaamlikhe.appdata.AppItem;
import bravetor.photopenaamlikhe.appdata.AppReceiver;
import bravetor.photopenaamlikhe.appdata.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity implements AppDataLoader.AppListener {
    private PrefsStore prefs;
    private TextView noButton, yesButton, rateButton, recommendLabel, awesomeLabel, likeLabel;
    /**
     * Backing lists for the three grids. The item click handlers index into these by position, so
     * each must hold exactly what its grid's adapter was given.
     */
    ArrayList<AppItem> firstApps, secondApps, thirdApps;
    ExpandableGridView firstAppGrid, secondAppGrid, thirdAppGrid;
    private LinearLayout appsLayout;
    /**
     * firstCount is the exclusive end index of the first grid's slice; secondCount is the
     * exclusive end of the second slice, which always starts at index 6.
     */
    int firstCount, secondCount, totalCount;
    /**
     * Created anew in each onResume and unregistered in onPause, so it is registered only while
     * the screen is in the foreground.
     */
    BroadcastReceiver connectivityReceiver;
    AppDataLoader appListLoader;

    /*================= variables end here ============== */

    private void showAppLists(boolean first, boolean secinItem, boolean
            thrdItem, final ArrayList<AppItem> appsList) {
        // Each flag either hides a grid and its label, or copies that grid's slice of appsList and
        // attaches an adapter. The slices are indexes 0 to firstCount-1, 6 to secondCount-1, and
        // 10 to the end. For 13 apps with firstCount 6 and secondCount 10, that gives 6, 4 and 3
        // items; for 8 apps the second grid gets indexes 6 and 7.
        if (!first) {
            firstAppGrid.setVisibility(View.GONE);
            recommendLabel.setVisibility(View.GONE);
        } else {

            // The outer container becomes visible only here, so a list shows nothing unless the
            // first flag is set; populateLists always sets it.
            appsLayout.setVisibility(View.VISIBLE);
            for (int j = 0; j < firstCount; j++) {
                firstApps.add(appsList.get(j));
                Log.d("size", "setRecyclerView: " + firstApps.size());
            }
            final ExitAppAdapter firstAdapter = new ExitAppAdapter(this, firstApps);
            // The adapter is attached through runOnUiThread so it lands on the UI thread whichever
            // thread calls this method; the visibility calls below run directly on the calling
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    firstAppGrid.setAdapter(firstAdapter);
                }
            });
            firstAppGrid.setVisibility(View.VISIBLE);
            recommendLabel.setVisibility(View.VISIBLE);
        }
        if (!secinItem) {
            secondAppGrid.setVisibility(View.GONE);
            awesomeLabel.setVisibility(View.GONE);
        } else {
            // Starts at 6 because, whenever this branch runs, the first grid has already taken
            // indexes 0 to 5.
            for (int j = 6; j < secondCount; j++) {
                secondApps.add(appsList.get(j));
                Log.d("size", "setRecyclerView: " + secondApps.size());
            }
            final ExitAppAdapterAlt secondAdapter = new ExitAppAdapterAlt(this, secondApps);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    secondAppGrid.setAdapter(secondAdapter);
                }
            });
            secondAppGrid.setVisibility(View.VISIBLE);
            awesomeLabel.setVisibility(View.VISIBLE);
        }
        if (!thrdItem) {
            thirdAppGrid.setVisibility(View.GONE);
            likeLabel.setVisibility(View.GONE);
        } else {
            // Takes every item from index 10 onward, so the third grid has no upper limit.
            for (int j = 10; j < appsList.size(); j++) {
                thirdApps.add(appsList.get(j));
                Log.d("size", "setRecyclerView: " + thirdApps.size());
            }
            final StarRatingAdapter thirdAdapter = new StarRatingAdapter(this, thirdApps);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thirdAppGrid.setAdapter(thirdAdapter);
                }
            });
            thirdAppGrid.setVisibility(View.VISIBLE);
            likeLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the views and marks each grid expanded. It hides the labels and the app container
     * until a list is populated, and creates the three empty backing lists that populateLists
     * later clears and refills.
     */
    private void initViews() {
        noButton = findViewById(R.id.btnNo);
        yesButton = findViewById(R.id.btnYes);
        rateButton = findViewById(R.id.btnRate);
        firstAppGrid = findViewById(R.id.gvAppList);
        firstAppGrid.setExpanded(true);
        secondAppGrid = findViewById(R.id.gvAppList1);
        secondAppGrid.setExpanded(true);
        thirdAppGrid = findViewById(R.id.gvAppList2);
        thirdAppGrid.setExpanded(true);
        recommendLabel = findViewById(R.id.tv_recomm_app);
        awesomeLabel = findViewById(R.id.tv_awsm_app);
        likeLabel = findViewById(R.id.tv_like_app);
        recommendLabel.setVisibility(View.GONE);
        awesomeLabel.setVisibility(View.GONE);
        likeLabel.setVisibility(View.GONE);
        appsLayout = findViewById(R.id.loutApps);
        appsLayout.setVisibility(View.GONE);
        firstApps = new ArrayList<>();
        secondApps = new ArrayList<>();
        thirdApps = new ArrayList<>();

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the Play Store web URL for this app's own package; if no activity can
                // handle the VIEW intent, a toast is shown instead of a crash.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // New task plus clear task opens the store in a task of its own rather than on top
                // of this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is the only signal that the user confirmed; No below finishes with the
                // default result, RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        noButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
    }

    /**
     * Starts a load of the exit list from AppConfig.strURLExitHalf. This activity is passed as the
     * listener, and onExitLoaded is the callback that handles an exit list.
     */
    private void loadExit() {
        appListLoader.loadExit(this, AppConfig.strURLExitHalf);
    }

    /**
     * Left empty so the back key does nothing; the screen can be closed only with the Yes or No
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Splash lists are not used on this screen, so this callback does nothing.
     */
    @Override
    public void onSplashLoaded(ArrayList<AppItem> list) {

    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> appsList) {
        // Null or empty results are ignored, so the grids keep whatever was shown before. Storing
        // the list on AppConfig lets loadAppList show it at once the next time this screen opens
        // with a network.
        if (appsList != null && appsList.size() > 0) {

            /*================ caching app list for exit activity ================*/
            AppConfig.exitApps = appsList;

            populateLists(appsList);

        }
    }

    /**
     * Clears the three lists first, so a second call, such as saved data followed by a fresh
     * download, replaces the grids rather than appending to them. Fewer than 6 apps fill only the
     * first grid; 6 to 10 add the second; more than 10 add the third. For 11 apps: firstCount 6,
     * secondCount 10, and all three flags are true.
     */
    private void populateLists(ArrayList<AppItem> appsList) {
        firstApps.clear();
        secondApps.clear();
        thirdApps.clear();

        // check size to display in Recommend [first 6 apps], AWESOME [next 4 apps], Like [the rest] respectively
        if (appsList.size() < 6) {
            firstCount = appsList.size();
            showAppLists(true, false, false, appsList);
        } else {
            firstCount = 6;
            if (appsList.size() <= 10) {
                secondCount = appsList.size();
                showAppLists(true, true, false, appsList);
            } else if (appsList.size() > 10) {
                secondCount = 10;
                totalCount = appsList.size();
                showAppLists(true, true, true, appsList);
            }
        }
    }

    /**
     * @return returns true if the device is connected to any internet source
     */
    private boolean isNetworkAvailable() {
        // Returns true only when the active network is connected or connecting and the Wi-Fi or
        // mobile network is too; any other network type on its own gives false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = false;

        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {

            NetworkInfo nfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


            if ((mobile != null && mobile.isConnectedOrConnecting())
                    || (nfo != null && nfo.isConnectedOrConnecting())) {
                isConnected = true;

            }
        }
        return isConnected;
    }

    /**
     * loads saved json on startup
     */
    private void loadCachedAppList() {
        // load data from prefs
        String jsonStr = prefs.getString("exit_json");

        // A null or empty string skips parsing. Malformed JSON, or an object without a data array,
        // throws JSONException, which is printed and leaves the grids unchanged.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray data = json.getJSONArray("data");

                // An empty data array returns early, so the app container stays hidden.
                if (data.length() == 0) {
                    return;
                }
                // parse all json objects
                ArrayList<AppItem> items = appListLoader.parseApps(data);

                populateLists(items);

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * loads app list from WEB and displays in the grid
     */
    public void loadAppList() {
        // With a network, a fetch starts first. If AppConfig already holds a list, it is shown at
        // once, and a successful fetch replaces it later through onExitLoaded; otherwise loadExit
        // is called again. Without a network, only the saved JSON is shown.
        if (isNetworkAvailable()) {

            // get fresh copies

            loadExit();

            if (AppConfig.exitApps.size() > 0) {
                populateLists(AppConfig.exitApps);
            } else {
                loadExit();
            }
        } else {
            loadCachedAppList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must precede initViews, and initViews must run before loadAppList because
        // populateLists uses the lists and views it creates.
        setContentView(R.layout.activity_exit);

        appListLoader = new AppDataLoader();

        prefs = PrefsStore.getInstance(this);
        initViews();
        loadAppList();

        firstAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the tapped app's link only when online; position indexes firstApps, which
                // holds exactly what this grid's adapter shows.
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(firstApps.get(position).getApplicationLink()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(ExitActivity.this,"No internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        secondAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isNetworkAvailable()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(secondApps.get(position).getApplicationLink()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(ExitActivity.this,"No internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        thirdAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isNetworkAvailable()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(thirdApps.get(position).getApplicationLink()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(ExitActivity.this,"No internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so each pause unregisters the receiver created by
        // the latest resume.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new AppReceiver(this);
        registerReceiver(connectivityReceiver, new
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
