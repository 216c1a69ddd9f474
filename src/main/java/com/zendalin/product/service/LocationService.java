/*
 * Runs an endless background cycle: fetch a list of locations, register a proximity alert for each
 * with the system LocationManager, and later remove those alerts again. A worker thread started by
 * newthread does one cycle and then posts message 1 to the main-thread handler. The handler starts
 * the next cycle unless onDestroy has set destroyed. Each alert broadcasts to NotifyRecevier with
 * the location's name and id. After each window an "end" broadcast goes to the same receiver. The
 * location list is cached in SharedPreferences, so the network is queried only while that cache is
 * empty.
 */
package com.zendalin.product.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zendalin.product.NotifyRecevier;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.Util.JudgeLocSetting;
import com.zendalin.product.model.AllMallListModel;
import com.zendalin.product.model.LocationModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxLocationModel;
import com.zendalin.product.view.ShowActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocationService extends Service {
	/**
	 * Runs on the main thread. Message 1 arrives at the end of every cycle, and checking destroyed
	 * here is what stops the loop after onDestroy.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					if (!destroyed)
						newthread();
			}

		}
	};
	private String type;
	MyCache app;
	private List<PendingIntent> listintent;
	/**
	 * Set only in onDestroy. A cycle already running still finishes, but no further cycle is
	 * scheduled.
	 */
	private boolean destroyed;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		newthread();
	}

	public void onDestroy() {
		super.onDestroy();
		destroyed = true;

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		app = (MyCache) getApplication();

	}

	// Registers proximity alerts, keeps them active for a while, then removes them and starts over
	// until the service is destroyed
	void newthread() {
		Thread thread = new Thread() {
			public void run() {
				try {
					// On the first cycle listintent is still null, so alerts are registered at
					// once. Later cycles first wait 400 seconds when JudgeLocSetting reports GPS
					// as usable, otherwise 20 seconds.
					if (listintent != null) {
						if (JudgeLocSetting.isgpscan(LocationService.this)) {

							sleep(1000 * 400);
						} else {

							sleep(1000 * 20);
						}
					}
					// Alerts are registered when either preference is on, and both default to
					// true.
					if (getisnotify() || getisnotifymall())

						getlocation();

					// Alerts stay active for 90 seconds before the end broadcast and their
					// removal.
					sleep(1000 * 90);
					sendend();
					if (listintent != null)

						remove();

				} catch (InterruptedException e) {
					Log.i("daasdfadsf", "**************");
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		};
		thread.start();
	}

	LocationManager manager;
	private AllMallListModel mallinfo;

	/**
	 * manager is set by addalert, and addalert is also what makes listintent non-null, so manager
	 * is available whenever this runs.
	 */
	void remove() {
		int size = listintent.size();
		for (int i = 0; i < size; i++) {
			PendingIntent intent = listintent.get(i);
			if (intent != null)
				manager.removeProximityAlert(intent);
		}
	}

	void opendailog() {

		if (type.equals("mall")) {

		} else {

		}
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("mallname", mallinfo.getname());
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, ShowActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Each alert uses request code i, which keeps the PendingIntents distinct. FLAG_UPDATE_CURRENT
	 * refreshes the extras of an existing one with the same code. An expiration of -1 means an
	 * alert never expires by itself.
	 */
	void addalert(List<LocationModel> listinfo) {

		listintent = new ArrayList<PendingIntent>();
		int size = listinfo.size();
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		float distance = getdistance();
		for (int i = 0; i < size; i++) {
			Log.i("%%%%%%%%%%%%%%%%%%%", String.valueOf(i));

			Intent notificationIntent = new Intent(this, NotifyRecevier.class);

			notificationIntent.putExtra("mallname", listinfo.get(i).getName());
			notificationIntent.putExtra("id", listinfo.get(i).getId());
			PendingIntent intent = PendingIntent.getBroadcast(this, i,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// lx is passed as latitude and ly as longitude. The radius comes from getdistance.
			manager.addProximityAlert(new Double(listinfo.get(i).getLx()),
					new Double(listinfo.get(i).getLy()), distance, -1, intent);
			listintent.add(intent);
		}
	}

	void getlocation() {

		SaxLocationModel sax = new SaxLocationModel();
		List<LocationModel> listinfo = sax.getAllBrandList(getlocationstring());
		addalert(listinfo);

	}

	void savelocation(String string) {
		SharedPreferences preferences = getSharedPreferences("location",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("location", string);
		editor.commit();
	}

	/**
	 * Returns the cached text from the "location" preferences when present. Otherwise it downloads
	 * the text, caches it and returns it. If the download throws, location stays null.
	 */
	String getlocationstring() {
		String url = "http://www.mallguide.example/api/d/notify?authstr="
				+ GetStr.getStr(this);
		Log.i("^^^^^^^^tttttttttttt^^^^^^^^^^^^", "http://www.mallguide.example/api/d/notify");
		Log.i("^^^^^^^^tttttttttttt^^^^^^^^^^^^", "http://www.mallguide.example/api/d/notify");
		Log.i("^^^^^^^^tttttttttttt^^^^^^^^^^^^", "http://www.mallguide.example/api/d/notify");
		SharedPreferences preferences = getSharedPreferences("location",
				MODE_PRIVATE);
		String location = preferences.getString("location", null);
		if (location == null) {
			try {
				InputStream input = HttpConn.getStream1(url);
				location = HttpConn.inStreamToByte(input);
				savelocation(location);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return location;
	}

	/**
	 * Radius in meters for addProximityAlert, 1000 when the preference is unset.
	 */
	float getdistance() {
		SharedPreferences preferences = getSharedPreferences("distance",
				MODE_PRIVATE);
		float distance = preferences.getFloat("distance", 1000);
		return distance;
	}

	boolean getisnotify() {
		SharedPreferences preferences = getSharedPreferences("isnotify",
				MODE_PRIVATE);
		boolean isnotify = preferences.getBoolean("isnotify", true);
		return isnotify;
	}

	boolean getisnotifymall() {
		SharedPreferences preferences = getSharedPreferences("isnotifymall",
				MODE_PRIVATE);
		boolean isnotifymall = preferences.getBoolean("isnotifymall", true);
		return isnotifymall;
	}

	/**
	 * The id extra value "end" marks the end of the alert window for NotifyRecevier.
	 */
	void sendend() {
		Intent intent = new Intent(this, NotifyRecevier.class);
		intent.putExtra("id", "end");
		sendBroadcast(intent);

	}
}
