/*
 * Holds process-wide static settings for the app-promotion feature: the service base URL, app id
 * and path suffixes that AppDataLoader joins into request URLs, and the lists and links other
 * classes share. isNetworkAvailable reports connectivity.
 */
package bravetor.photopenaamlikhe.appdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class AppConfig {

	public static ArrayList<AppItem> splashApps = new ArrayList<AppItem>();
	public static ArrayList<AppItem> exitApps = new ArrayList<AppItem>();
	public static Bitmap splashBitmap;
	public static String APP_ID = "55";
	public static String strURL ="http://vendorhost.example/vendorapp/service";
	public static String strURLSplashHalf = "/app_link/sampledev_splash";
	public static String strURLExitHalf = "/app_link/sampledev_exit";
	/**
	 * Empty until AppDataLoader.loadSplash copies privacy_link from a successful reply;
	 * accountLink likewise takes ac_link.
	 */
	public static String privacyPolicy = "";
	public static String accountLink = "";
	
	public static Boolean isNetworkAvailable(Context _context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected; with no active
		// network the result is false.
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnected();
	}
}
