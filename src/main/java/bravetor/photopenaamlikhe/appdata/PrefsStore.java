package bravetor.photopenaamlikhe.appdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last app-list JSON answers ("splash1_json", "exit_json") in the app's
 * SharedPreferences, so offline starts can show the cached lists.
 */
public class PrefsStore {
	private static PrefsStore instance;
	private Context context;
	private SharedPreferences prefs;

	private PrefsStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
	}

	public static PrefsStore getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PrefsStore(app);
		}
		return instance;
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
