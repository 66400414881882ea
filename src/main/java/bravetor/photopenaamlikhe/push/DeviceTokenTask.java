/*
 * Registers a device push token with the backend on a background thread. execute(token) runs
 * doInBackground, which hands the arguments to registerToken. That method posts the token and
 * AppConfig.APP_ID as a form, records the HTTP status in statusCode and parses the reply body into
 * responseJson. Every path returns null and errors are only logged or dropped, so the task's
 * result carries no outcome; onPostExecute simply forwards to handlePostExecute.
 */
package bravetor.photopenaamlikhe.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import bravetor.photopenaamlikhe.appdata.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeviceTokenTask extends AsyncTask<String, Void, Void> {

	private String registrationUrl = "http://vendorhost.example/vendorapp/service/Gstore/sampledev_works";
	Context context;
	InputStream responseStream;
	JSONObject responseJson;
	public DeviceTokenTask(Context _context) {
		context = _context;
	}

	protected Void registerToken(String... entries) {
		// The token must be the first argument to execute; with no arguments this line throws
		// before any request is sent.
		String app_deviceToken = entries[0];
		String app_id = AppConfig.APP_ID;
		Log.i("Token", app_deviceToken);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(registrationUrl);

		HttpResponse response;
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Sent as application/x-www-form-urlencoded fields named app_id and device_token.
			nameValuePairs.add(new BasicNameValuePair("app_id", app_id));
			nameValuePairs.add(new BasicNameValuePair("device_token",
					app_deviceToken));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);
			statusCode = response.getStatusLine().getStatusCode();

		} catch (Exception e) {
			Log.e("Fail 1", e.toString());

			return null;
		}
		try {
			// This point is reached only when execute succeeded, because the catch above returns
			// early. readLine drops line breaks, so the body is joined into one string before JSON
			// parsing.
			responseStream = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(responseStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				System.out.println(sb);
			}
			responseStream.close();
			responseJson = new JSONObject(sb.toString());
		} catch (Exception e) {
			return null;
		}

		return null;
	}

	protected void handlePostExecute(Void result) {
		super.onPostExecute(result);

	}

	@Override
	protected Void doInBackground(String... params) {
		return registerToken(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		handlePostExecute(result);
	}

	int statusCode;
}
