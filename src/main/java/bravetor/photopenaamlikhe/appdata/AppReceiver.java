/*
 * Wakeful broadcast receiver that, on any broadcast, calls back into the activity that created it:
 * initAds on MainActivity, loadAppList on ExitActivity.
 */
package bravetor.photopenaamlikhe.appdata;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import bravetor.photopenaamlikhe.activities.ExitActivity;
import bravetor.photopenaamlikhe.activities.MainActivity;

public class AppReceiver extends WakefulBroadcastReceiver{
	Context host;
	public AppReceiver(Context context){
		host = context;
	}
	public AppReceiver() {}
	// Forwards the broadcast to whichever activity registered this receiver
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not read. When the receiver is built with the no-argument constructor,
		// host stays null and no branch runs.
		if(host instanceof MainActivity){
			((MainActivity)host).initAds();
		}else if(host instanceof ExitActivity){
			((ExitActivity)host).loadAppList();
		}
	}

}
