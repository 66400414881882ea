/*
 * Drives the home screen: onCreate wires the start, creations and menu views, sets the app list to
 * a two-row horizontal grid, then runs initAds and fetchOnFirstLaunch. When the network is up,
 * initAds creates interstitialAd, starts the native ad setup and asks AppDataLoader for the splash
 * and exit app lists, which come back through onSplashLoaded and onExitLoaded and are kept in the
 * static AppConfig lists. When offline, it fills the list from the JSON cached in PrefsStore and
 * shows the banner image instead. Back opens ExitActivity under request code 3, and an OK result
 * for that code finishes this activity.
 */
package bravetor.photopenaamlikhe.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.appdata.AppConfig;
import bravetor.photopenaamlikhe.appdata.AppDataLoader;
import bravetor.photopenaamlikhe.appdata.AppItem;
import bravetor.photopenaamlikhe.appdata.AppReceiver;
import bravetor.photopenaamlikhe.appdata.PrefsStore;
import bravetor.photopenaamlikhe.adapter.AppStoreAdapter;
import bravetor.photopenaamlikhe.push.DeviceTokenTask;

import com.facebook.ads.MediaView;
import com.facebook.ads.l;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener, AppDataLoader.AppListener {
    private h interstitialAd;
    private AppReceiver connectivityReceiver;
    private l fbNativeAd;
    private LinearLayout adContainer;
    private PrefsStore prefsStore;

    private ImageView bannerImage;
    private LinearLayout startLayout;
    private LinearLayout creationLayout;

    /**
     * Never assigned in this class, so it stays 0, and the first-launch check depends only on the
     * stored "gm" value.
     */
    private int startCount;
    /**
     * Mirrors the "gm" preference: empty before the first run, "0" once seeded, and "1" after the
     * token task has been started.
     */
    String gmValue;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    private LinearLayout adUnitView;

    private AppDataLoader appsLoader;
    RecyclerView appList;
    RecyclerView.LayoutManager layoutManager;
    private AppStoreAdapter appAdapter;
    ImageView menuButton;

    // Runs the token task once, the first time the app is started while online.
    private void fetchOnFirstLaunch(String strAppname) {
        // The preference file is named after the package, so the flag survives restarts; it only
        // moves from empty to "0" to "1" and is never reset here, which limits the task to one
        // run.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmValue = prefs.getString("gm", "");
        // Seeding "0" even when offline leaves the task pending, so a later online start still
        // runs it.
        if (startCount == 0 && (gmValue.equals(""))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmValue = prefs.getString("gm", "");
        }
        if (AppConfig.isNetworkAvailable(this)) {
            try {
                if (gmValue.equals("0")) {
                    // The flag is set to "1" only after execute returns; if starting the task
                    // throws, the exception is swallowed and the flag stays "0", so the next
                    // online launch tries again.
                    new DeviceTokenTask(getApplicationContext()).execute(new String[]{strAppname});
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Span count 2 with horizontal orientation gives two rows that scroll sideways, and items fill
     * each column top then bottom. This runs in onCreate before any adapter is set.
     */
    private void setupGridLayout() {

        appList.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(layoutManager);
    }

    /**
     * A new adapter is built on every call instead of updating the old one, so a later splash
     * result simply replaces what is on screen.
     */
    private void showAppList(ArrayList<AppItem> appsList) {
        appList.setVisibility(View.VISIBLE);
        appAdapter = new AppStoreAdapter(MainActivity.this, appsList);
        appList.setAdapter(appAdapter);
    }


    private void loadSplashApps() {
        // This activity is passed as the AppDataLoader.AppListener, so the result is expected back
        // through onSplashLoaded.
        appsLoader.loadSplash(MainActivity.this, AppConfig.strURLSplashHalf);
    }

    private void loadExitApps() {
        appsLoader.loadExit(MainActivity.this, AppConfig.strURLExitHalf);
    }

    /**
     * Offline fallback that reads the JSON saved under "splash1_json". The ac_link and
     * privacy_link values overwrite AppConfig only when non-empty, so earlier values survive a
     * blank field. A missing "data" key throws JSONException, which is only logged, after the
     * links may already have been applied.
     */
    private void applyCachedConfig() {
        String cachedJson = prefsStore.getString("splash1_json");
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONObject jsonObjectMain = new JSONObject(cachedJson);
                // optString returns an empty string for an absent key, so the isEmpty check is
                // what decides whether the link is replaced.
                if (jsonObjectMain.optString("ac_link") != null && !TextUtils.isEmpty(jsonObjectMain.optString("ac_link"))) {
                    AppConfig.accountLink = jsonObjectMain.optString("ac_link");
                }
                if (jsonObjectMain.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObjectMain.optString("privacy_link"))) {
                    AppConfig.privacyPolicy = jsonObjectMain.optString("privacy_link");
                }

                JSONArray appArray;
                ArrayList<AppItem> splashArray;
                appArray = jsonObjectMain.getJSONArray("data");
                // An empty "data" array leaves the list hidden; otherwise it is parsed with the
                // same parseApps used for fetched data.
                if (appArray.length() != 0) {
                    splashArray = appsLoader.parseApps(appArray);
                    showAppList(splashArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    private void loadNativeAd() {
        // The layout is built only inside the first callback below, so nothing appears in
        // native_ad_container until that method fires after b() is called at the end.
        fbNativeAd = new l(this, getResources().getString(R.string.native_fb));
        fbNativeAd.a(new com.facebook.ads.d() {
            @Override
            public void a(com.facebook.ads.a_2 fbAds) {
                if (fbNativeAd != null) {
                    fbNativeAd.s();
                }
                adContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // Inflated without attaching so the container can be cleared first; the unit is
                // then its only child.
                adUnitView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(adUnitView);

                ImageView adIcon = adUnitView.findViewById(R.id.native_ad_icon);
                TextView adTitle = adUnitView.findViewById(R.id.native_ad_title);
                MediaView adMedia = adUnitView.findViewById(R.id.native_ad_media);
                TextView adSocialContext = adUnitView.findViewById(R.id.native_ad_social_context);
                TextView adBody = adUnitView.findViewById(R.id.native_ad_body);
                Button adCallToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);

                adTitle.setText(fbNativeAd.f());
                adSocialContext.setText(fbNativeAd.i());
                adBody.setText(fbNativeAd.g());
                adCallToAction.setText(fbNativeAd.h());

                l.a(fbNativeAd.d(), adIcon);

                adMedia.setNativeAd(fbNativeAd);

                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                com.facebook.ads.b adChoicesView = new com.facebook.ads.b(MainActivity.this, fbNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(adCallToAction);
                // Only the title and call-to-action are passed as clickable views; the body, icon
                // and media are not in that list.
                fbNativeAd.a(adContainer, clickableViews);
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {

            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {

            }


        });
        fbNativeAd.b();
    }

    /**
     * Writes the banner mipmap to image.png in the external cache dir, overwriting any earlier
     * copy, then sends it with a store link built from the package name through a chooser. Any
     * write error is rethrown as RuntimeException, so the chooser is never opened with a
     * half-written file.
     */
    private void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
            output.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Intent mShareIntent = new Intent(android.content.Intent.ACTION_SEND);
        mShareIntent.setType("image/*");
        mShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        mShareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(mShareIntent, "Share Image using"));
    }

    private void openAccountLink() {
        // Uri.parse needs a non-null string; the menu's more item checks AppConfig.accountLink is
        // non-null before calling this.
        Uri uri = Uri.parse(AppConfig.accountLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }

    private h createInterstitial() {
        // This local shadows the field. The listener's requestInterstitial call works on the
        // field, which initAds assigns from this return value before anything else can use it.
        h interstitialAd = new h(this);
        interstitialAd.a(getString(R.string.admob_inter));
        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                // After this callback a new request is issued right away, so interstitialAd is
                // reloaded without waiting for another tap.
                requestInterstitial();
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }
        });
        return interstitialAd;
    }

    private void requestInterstitial() {
        c_2 adRequest = new c_2.a_2().a();
        // Uses the field, so it must follow the assignment in initAds; the order there is create,
        // assign, then request.
        interstitialAd.a(adRequest);
    }

    private void showInterstitial() {
        // The field stays null when initAds ran offline, and b() is called only when a() returns
        // true; otherwise a tap on start just opens the editing screen.
        if (interstitialAd != null) {
            if (interstitialAd.a()) {
                interstitialAd.b();
            }
        }

    }

    public void initAds() {

        // The AppConfig lists are static, so on a later creation of this activity in the same
        // process the cached splash list is shown at once and the exit list is not fetched again.
        if (AppConfig.isNetworkAvailable(this)) {
            interstitialAd = createInterstitial();
            requestInterstitial();
            loadNativeAd();
            // loadSplashApps is called here and again below when no apps are cached, so a cold start
            // can request the splash list twice.
            loadSplashApps();
            bannerImage.setVisibility(View.INVISIBLE);
            if (!(AppConfig.exitApps.size() > 0)) {
                loadExitApps();
            }
            if (AppConfig.splashApps.size() > 0) {
                showAppList(AppConfig.splashApps);
            } else {
                loadSplashApps();
            }
        } else {
            applyCachedConfig();
            // Offline the banner takes the list's place, since no fresh app data can arrive.
            bannerImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> appsList) {
        // A null or empty result is ignored, leaving whatever list is already showing; a non-empty
        // one is kept in AppConfig.splashApps for the next time this screen opens.
        if (appsList != null && appsList.size() > 0) {
            AppConfig.splashApps = appsList;
            showAppList(appsList);
        }
    }

    public void openMarketPage() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> appsList) {
        // The exit list is only stored; nothing on this screen displays it.
        if (appsList != null && appsList.size() > 0) {

            AppConfig.exitApps = appsList;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 comes from onBackPressed. Only RESULT_OK for it finishes this activity;
        // any other code or result keeps the home screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes this activity directly; ExitActivity decides through its result.
        Intent exitIntent = new Intent(MainActivity.this, ExitActivity.class);
        startActivityForResult(exitIntent, 3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu:
                showPopup(view);
                break;
            case R.id.ll_Start:
                startActivity(new Intent(MainActivity.this, EditingActivity.class));
                // showInterstitial runs after the editing screen is started, and only if the
                // interstitial reports ready.
                showInterstitial();
                break;
            case R.id.ll_Mycreation:
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the window raises an
        // error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        appsLoader = new AppDataLoader();
        prefsStore = PrefsStore.getInstance(this);

        // Views are looked up before setupGridLayout and initAds because both use appList and
        // bannerImage.
        appList = findViewById(R.id.rv_splash_apps);
        menuButton = findViewById(R.id.menu);
        menuButton.setOnClickListener(this);

        bannerImage = findViewById(R.id.banner);

        startLayout = findViewById(R.id.ll_Start);
        startLayout.setOnClickListener(this);
        creationLayout = findViewById(R.id.ll_Mycreation);
        creationLayout.setOnClickListener(this);

        setupGridLayout();
        initAds();
        fetchOnFirstLaunch(getResources().getString(R.string.app_name));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the instance registered in onResume; the two calls have to stay paired.
        unregisterReceiver(connectivityReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and given this activity; it listens for
        // connectivity-change broadcasts.
        connectivityReceiver = new AppReceiver(this);
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    public void showPopup(View v) {
        final PopupMenu popup = new PopupMenu(this, v);
        // Handles four items from splash_menu: more and privacy_policy need the network check and
        // a non-null link, rate opens the market page, and share checks storage permission first
        // on API 23 and up.
        popup.getMenuInflater().inflate(R.menu.splash_menu, popup.getMenu());
        try {
            // Makes the popup's internal helper field accessible.
            Class<?> klass = Class.forName(popup.getClass().getName());
            Field mPopup = klass.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Menu menuMain = popup.getMenu();
        for (int i = 0; i < menuMain.size(); i++) {
            MenuItem mi = menuMain.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.more:
                        if (AppConfig.isNetworkAvailable(MainActivity.this) && AppConfig.accountLink != null) {
                            openAccountLink();
                        } else {
                            Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.rate:
                        openMarketPage();
                        break;
                    case R.id.share:
                        // Without the permission on API 23 and up it is requested under code 1001
                        // and nothing is shared on this tap. This activity does not override
                        // onRequestPermissionsResult, so the user taps share again after granting.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                shareImage();
                            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        1001);
                            }
                        } else {
                            shareImage();
                        }
                        break;
                    case R.id.privacy_policy:
                        if (AppConfig.isNetworkAvailable(MainActivity.this) && AppConfig.privacyPolicy != null) {
                            // The intent carries no extras; only the AppConfig.privacyPolicy check
                            // ties it to this item.
                            Intent intent = new Intent(MainActivity.this, WebActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Returns true for every item, including ids that match no case, so the click is
                // always reported as consumed.
                return true;
            }
        });


        popup.show();
    }
}
