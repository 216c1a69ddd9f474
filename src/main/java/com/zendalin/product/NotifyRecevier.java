/*
 * Gathers mall ids sent one per broadcast, then on an "end" id fetches push data from the notify
 * endpoint and posts mall and brand notifications. Ids for the current batch build up in the
 * static idarray, joined by "~", and each id is also saved to the "oldid" preference so a repeated
 * id is skipped. A worker thread fetches and parses the response, then posts message 1 so
 * checkednotify runs on the handler's thread. A notification is posted only if its preference
 * switch is on and some server max id is greater than the value stored in Databasecontorl.
 */
package com.zendalin.product;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.model.Brandpush;
import com.zendalin.product.model.Mallpush;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxPushModel;
import com.zendalin.product.service.Databasecontorl;
import com.zendalin.product.view.MallBrandListActivity;
import com.zendalin.product.view.MallInfoActivity;
import com.zendalin.product.view.MallListActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NotifyRecevier extends BroadcastReceiver {
	private List<Brandpush> listbrandinfo;
	private List<Mallpush> listmallinfo;
	private String urlpath;
	private Context context;
	/**
	 * Static, so the batch lives on across receiver instances in the same process until
	 * checkednotify resets it.
	 */
	private static String idarray = "";
	/**
	 * Message 1 comes after a successful parse; message 2, sent after a failed fetch, falls to
	 * default and is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				checkednotify();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		context = arg0;

		// Each broadcast carries either one mall id or "end", which starts the fetch if the batch
		// holds any ids.
		String id = arg1.getStringExtra("id");
		Log.i("^^^^^^^^tttttttttttt^^^^^^^^^^^^", id);
		Log.i("^^^^^^^^tttttttttttt^^^^^^^^^^^^", id);
		Log.i("^^^^^^^^tttttttttttt^^^^^^^^^^^^", id);
		if (id.equals("end")) {
			if (!idarray.equals("")) {
				newthread();
			}
		} else {
			// Only ids not yet in the saved list join the batch and the saved list.
			if (!checkedid(id)) {
				addidarray(id);
				addlist(id, true);
			}
			Log.i("rrrrrrrrrrrrrrrrrrrrrrrrrrridarray", idarray);
			Log.i("rrrrrrrrrrrrrrrrrrrrrrrrrrridarray", idarray);
		}

	}

	/**
	 * Starting from "", adding "5" then "7" gives "5~7".
	 */
	void addidarray(String id) {
		if (idarray.equals("")) {
			idarray = idarray + id;

		} else {
			idarray = idarray + "~" + id;
		}

	}

	/**
	 * With append, stored "~5" plus id 7 becomes "~5~7"; without it the stored list is replaced,
	 * which checkedid uses with "" to clear it.
	 */
	void addlist(String id, boolean append) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"oldid", Context.MODE_PRIVATE);
		String s = "";
		if (append) {
			s = getoldid() + "~" + id;
		} else {
			s = id;
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("oldid", s);
		editor.commit();
	}

	String getoldid() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"oldid", Context.MODE_PRIVATE);
		return sharedPreferences.getString("oldid", "");
	}

	boolean checkedid(String id) {
		boolean ischecked = false;
		String oldid = getoldid();
		// The "~" on both sides forces whole-id matches: stored "~5~12" becomes "~5~12~", which
		// contains "~12~" but not "~2~".
		if ((oldid + "~").contains("~" + id + "~")) {
			ischecked = true;
		}

		// 已记录的id过长时清空
		if (oldid.length() > 25) {

			// The result was already computed from the old list, so the id just checked is still
			// reported correctly even though storage is now empty.
			addlist("", false);

		}
		return ischecked;
	}

	/**
	 * Runs on the worker thread. The two lists it fills are read by checkednotify only after
	 * message 1 arrives on the handler's thread.
	 */
	void initurl() {

		String[] str = HttpConn.getphonename1(context);
		String username = str[0];
		String password = str[1];

		urlpath = MessageHolder.URL + "notify?" + "authstr="+GetStr.getStr(context)+ "&email=" + username + "&password=" + password
				+ "&mid=" + idarray;

		Log.i("^^^^^^^^urlpath^^^^^^^^^^^^", idarray);
		Log.i("^^^^^^^^urlpath^^^^^^^^^^^^", idarray);
		Log.i("^^^^^^^^dsafdsfasdf^^^^^^^^^^^^", idarray);
		Log.i("^^^^^^^^dsafdsfasdf^^^^^^^^^^^^", idarray);
		try {
			InputStream input = HttpConn.getStream1(urlpath);
			SaxPushModel sax = new SaxPushModel(input);
			listbrandinfo = sax.getlistbrand();
			listmallinfo = sax.getlistmall();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);

		} catch (Exception e) {

			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	void newthread() {
		Thread thread = new Thread() {

			@Override
			public void run() {

				initurl();

			}
		};
		thread.start();
	}

	/**
	 * Malls are checked before brands. idarray is cleared only at the end, because both
	 * notification intents put it in their URLs.
	 */
	void checkednotify() {

		if (listmallinfo.size() != 0) {
			if (getisnotifymall()) {
				mallnotify(listmallinfo.get(0).getId(), "附近有您"
						+ String.valueOf(listmallinfo.size()) + "个关注的商场",
						listmallinfo.size());
				listmallinfo = new ArrayList<Mallpush>();
			}

		}

		if (listbrandinfo.size() != 0) {
			if (getisnotify()) {
				brandnotify("da", "10");
			}

		}

		idarray = "";

	}

	/**
	 * Joins the fetched mall ids in the same "~" format as idarray.
	 */
	String getidarray() {
		String id = "";
		int size = listmallinfo.size();
		for (int i = 0; i < size; i++) {
			if (id.equals("")) {
				id = listmallinfo.get(i).getId();
			} else {
				id = id + "~" + listmallinfo.get(i).getId();
			}

		}
		return id;
	}

	/**
	 * With one mall, the tap opens that mall's detail with its id and max id. Otherwise it opens
	 * the mall list with index-aligned id and max-id arrays and a notify URL holding location and
	 * vm=1.
	 */
	void mallnotify(String id, String mallname, int num) {
		// 创建新的Intent，作为点击Notification留言条时，会运行的Activity

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification的各种属性

		Notification notification = new Notification(
				R.drawable.notificationlogo, "您关注的" + String.valueOf(num)
						+ "个商场在附近有活动", System.currentTimeMillis());
		Intent notificationIntent = null;
		if (num == 1) {
			notificationIntent = new Intent(context,
					MallInfoActivity.class);
			notificationIntent.putExtra("id", id);
			notificationIntent.putExtra("maxmall", listmallinfo.get(0)
					.getMaxid());
		} else {

			int size = listmallinfo.size();
			String[] mallidarray = new String[size];
			String[] maxarray = new String[size];
			for (int i = 0; i < size; i++) {
				mallidarray[i] = listmallinfo.get(i).getId();
				maxarray[i] = listmallinfo.get(i).getMaxid();
			}

			notificationIntent = new Intent(context, MallListActivity.class);

			String[] str = HttpConn.getphonename1(context);
			String username = str[0];
			String password = str[1];
			MyCache app = (MyCache) context.getApplicationContext();
			urlpath = MessageHolder.URL + "notify?" + "authstr=" + GetStr.getStr(context)
					+ "&lx=" + app.getLx() + "&ly=" + app.getLy() + "&email="
					+ username + "&password=" + password + "&mid=" + idarray
					+ "&vm=1";

			notificationIntent.putExtra("tag", "push");
			notificationIntent.putExtra("urlpath", urlpath);
			notificationIntent.putExtra("mallidarray", mallidarray);
			notificationIntent.putExtra("maxarry", maxarray);

		}
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a tap
		// sees the latest data.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (getiszhendong()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// In milliseconds: start at once, vibrate 100, pause 200, vibrate 300.
			long[] vibrate = { 0, 100, 200, 300 }; // 停止 开启 停止 开启
			notification.vibrate = vibrate;
		}

		// An empty value, the default, leaves the notification without a custom sound.
		if (!geturi().equals("")) {

			notification.sound = Uri.parse(geturi());

		}

		notification.flags = Notification.FLAG_AUTO_CANCEL;// 设置为自动取消
		// 设置通知的事件消息
		CharSequence contentTitle = "示例应用"; // 通知栏标题
		CharSequence contentText = "您关注的" + String.valueOf(num) + "个商场在附近有活动"; // 通知栏内容

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent); // 更新信息通知

		// 把Notification传递给NotificationManager
		if (havemallnotifyed()) {
			// Uses notification id 0, so a new mall notice replaces the previous one.
			notificationManager.notify(0, notification); // 0号备注的更新
		}

	}

	/**
	 * For each fetched mall, looks up the stored row by mall id and compares the server max id
	 * with element 0. Stored "3" and server "5" gives true, and the loop stops at the first such
	 * mall. Non-numeric values throw NumberFormatException.
	 */
	boolean havemallnotifyed() {
		boolean found = false;
		int oldmax, newmax;

		Databasecontorl pd = new Databasecontorl(context);
		pd.open();

		String[] oldmaxarray;

		int size = listmallinfo.size();

		for (int i = 0; i < size; i++) {

			oldmaxarray = pd.find(listmallinfo.get(i).getId());

			newmax = new Integer(listmallinfo.get(i).getMaxid());
			oldmax = new Integer(oldmaxarray[0]);

			if (newmax > oldmax) {
				found = true;
				break;

			}
		}

		return found;

	}

	boolean havebrandnotifyed() {
		boolean found = false;
		int oldmax, newmax;

		Databasecontorl pd = new Databasecontorl(context);
		pd.open();

		String[] oldmaxarray;

		int size = listbrandinfo.size();

		for (int i = 0; i < size; i++) {

			// Keyed by the brand's mall id and compared with element 1, the stored brand max.
			oldmaxarray = pd.find(listbrandinfo.get(i).getMallid());

			newmax = new Integer(listbrandinfo.get(i).getBmaxid());
			oldmax = new Integer(oldmaxarray[1]);

			if (newmax > oldmax) {
				found = true;
				break;

			}
		}

		return found;

	}

	void brandnotify(String id, String mallname) {

		// 创建新的Intent，作为点击Notification留言条时，会运行的Activity

		int bnum = listbrandinfo.size();
		// Sums the per-brand counts, so counts of 2 and 3 show "5" in the ticker and text.
		int num = 0;
		for (int i = 0; i < bnum; i++) {

			num = num + new Integer(listbrandinfo.get(i).getBnums());
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification的各种属性
		Notification notification = new Notification(
				R.drawable.notificationlogo, "您关注的" + String.valueOf(num)
						+ "个品牌在附近有折扣", System.currentTimeMillis());

		Intent notificationIntent = new Intent(context,
				MallBrandListActivity.class);

		String[] str = HttpConn.getphonename1(context);
		String username = str[0];
		String password = str[1];
		MyCache app = (MyCache) context.getApplicationContext();
		// This local urlpath hides the field. The list screen receives it as "pushurl" with v=1.
		String urlpath = MessageHolder.URL + "notify?" + "authstr="+GetStr.getStr(context)
				+ "&email=" + username + "&lx=" + app.getLx() + "&ly="
				+ app.getLy() + "&password=" + password + "&mid=" + idarray
				+ "&v=" + 1;

		int size = listbrandinfo.size();
		String[] bmid = new String[size];
		String[] maxid = new String[size];
		// bmid and maxid line up by index, one entry per fetched brand.
		for (int i = 0; i < size; i++) {
			bmid[i] = listbrandinfo.get(i).getMallid();
			maxid[i] = listbrandinfo.get(i).getBmaxid();
		}
		
		Log.i("(((((((((((((((((((",idarray);

		notificationIntent.putExtra("pushurl", urlpath);
		notificationIntent.putExtra("tag", "push");
		notificationIntent.putExtra("bmallidarray", bmid);
		notificationIntent.putExtra("brandmaxarray", maxid);
		// 创建新的PendingIntent，和上面创建的Intent一起，作为创建Notification的参数
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (getiszhendong()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			long[] vibrate = { 0, 100, 200, 300 }; // 停止 开启 停止 开启
			notification.vibrate = vibrate;
		}

		if (!geturi().equals("")) {
			Log.i("**************************",geturi());
			notification.sound = Uri.parse(geturi());

		}

		notification.flags = Notification.FLAG_AUTO_CANCEL;// 设置为自动取消
		// 设置通知的事件消息
		CharSequence contentTitle = "示例应用"; // 通知栏标题
		CharSequence contentText = "您关注的" + String.valueOf(num) + "个品牌在附近有折扣"; // 通知栏内容

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent); // 更新信息通知

		// 把Notification传递给NotificationManager
		if (havebrandnotifyed()) {
			// Id 2 differs from the mall notice's 0, so both can be shown at once.
			notificationManager.notify(2, notification); // 2号备注的更新
		}

	}

	/**
	 * Each setting has its own preferences file with a key of the same name. Vibration and both
	 * notification switches default to on.
	 */
	boolean getiszhendong() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"iszhendong", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("iszhendong", true);
	}

	String geturi() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"sounduri", Context.MODE_PRIVATE);
		return sharedPreferences.getString("sounduri", "");
	}

	boolean getisnotify() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"isnotify", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isnotify", true);
	}

	boolean getisnotifymall() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"isnotifymall", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isnotifymall", true);
	}

}
