/*
 * Fetches promoted-app lists over HTTP with Volley and passes them to the calling screen.
 * loadSplash and loadExit each build a GET URL from AppConfig, save the raw JSON reply through
 * PrefsStore, turn its data array into AppItem objects with parseApps and report the list through
 * the AppListener callbacks. Any failure reports null instead. The Context passed in must also
 * implement AppListener, because every outcome casts it to that interface.
 */
package bravetor.photopenaamlikhe.appdata;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataLoader {

	/**
	 * Each callback gets either the parsed list or null when the request, the JSON or the data
	 * array fails; an empty data array gives an empty list rather than null.
	 */
	public interface AppListener {
		public void onSplashLoaded(ArrayList<AppItem> appItems);

		public void onExitLoaded(ArrayList<AppItem> appItems);
	}

	AppListener listener;
	private PrefsStore store;

	/**
	 * Reads application_name, application_link and icon_link from each element. A missing key or
	 * an element that is not an object makes the whole result null, not a partial list.
	 */
	public ArrayList<AppItem> parseApps(JSONArray array) {
		ArrayList<AppItem> appItems = new ArrayList<AppItem>();
		try {

			for (int i = 0; i < array.length(); i++) {
				AppItem appItem = new AppItem();
				appItem.setApplicationName(array.getJSONObject(i)
						.getString("application_name"));
				appItem.setApplicationLink(array.getJSONObject(i)
						.getString("application_link"));
				appItem.setIconLink(array.getJSONObject(i)
						.getString("icon_link"));
				appItems.add(appItem);
			}

		} catch (Exception e) {
			appItems = null;
		}
		return appItems;

	}

	/**
	 * The URL is AppConfig.strURL + path + "/" + APP_ID, so passing strURLSplashHalf gives the
	 * base followed by /app_link/sampledev_splash/55. Each call makes a new request queue.
	 */
	public void loadSplash(final Context context, String path) {
		store = PrefsStore.getInstance(context);
		try {
			RequestQueue request = Volley.newRequestQueue(context);

			String url = AppConfig.strURL + path + "/"
					+ AppConfig.APP_ID;

			JsonObjectRequest jsonRequest = new JsonObjectRequest(
					Request.Method.GET, url, new JSONObject(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.e("reponse v splash",
										response.toString());
								if (response != null) {
									// The raw reply is saved before any field is read, so it is
									// kept even when a later getString or getJSONArray throws and
									// the listener gets null.
									store.putString("splash1_json",
											response.toString());
									// Both links are required: a reply without privacy_link or
									// ac_link throws here, and the catch below reports null.
									AppConfig.privacyPolicy = response.getString("privacy_link");
									AppConfig.accountLink = response.getString("ac_link");
									// getJSONArray throws when data is absent, which also lands in
									// the catch below.
									JSONArray jResults = response
											.getJSONArray("data");
									
									if (jResults != null) {
										listener = (AppListener) context;
										listener.onSplashLoaded(parseApps(jResults));
									}
								} else {
									listener = (AppListener) context;
									listener.onSplashLoaded(null);
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener = (AppListener) context;
								listener.onSplashLoaded(null);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("Error", "Error: " + error.getMessage());
							listener = (AppListener) context;
							listener.onSplashLoaded(null);
						}
					});
			request.add(jsonRequest);
		} catch (Exception e) {
			e.printStackTrace();
			listener = (AppListener) context;
			listener.onSplashLoaded(null);
		}
	}

	public void loadExit(final Context context, String path) {
		store = PrefsStore.getInstance(context);
		try {
			RequestQueue request = Volley.newRequestQueue(context);
			String url = AppConfig.strURL + path + "/"
					+ AppConfig.APP_ID;

			JsonObjectRequest jsonRequest = new JsonObjectRequest(
					Request.Method.GET, url, new JSONObject(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.e("reponse v exit",
										response.toString());
								
								if (response != null) {
									// Only data is read here; the exit reply sets no AppConfig
									// links.
									store.putString("exit_json",
											response.toString());
									
									JSONArray jResults = response
											.getJSONArray("data");
									
									if (jResults != null) {
										listener = (AppListener) context;
										listener.onExitLoaded(parseApps(jResults));
									}
								} else {
									listener = (AppListener) context;
									listener.onExitLoaded(null);
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener = (AppListener) context;
								listener.onExitLoaded(null);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("Error", "Error: " + error.getMessage());
							listener = (AppListener) context;
							listener.onExitLoaded(null);
						}
					});
			request.add(jsonRequest);
		} catch (Exception e) {
			e.printStackTrace();
			listener = (AppListener) context;
			listener.onExitLoaded(null);
		}

	}

}
