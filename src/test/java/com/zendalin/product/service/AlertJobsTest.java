/*
 * Follows proximity alerts from boot to notification against the stub server. boot broadcasts the
 * boot event and starts LocationService from the service intent that BootReceiver sends; the
 * service's thread registers alerts, which the Geofences shadow keeps in a static list. arrive
 * then moves the device, fires each alert whose circle holds the new point, calls the service's
 * end at once, and waits until NotifyRecevier has had the server's answer. Tests then read
 * notification 0 for malls and 2 for brands and tap them to open their screens. The static alert
 * list and idarray are reset in setUp, and the service's threads are interrupted after each test.
 */
package com.zendalin.product.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalin.product.Device;
import com.zendalin.product.NotifyRecevier;
import com.zendalin.product.R;
import com.zendalin.product.Ui;
import com.zendalin.product.view.MallBrandListActivity;
import com.zendalin.product.view.MallInfoActivity;
import com.zendalin.product.view.MallListActivity;
import com.zendalin.product.view.ShowActivity;
import com.zendalin.product.view.SoundsetActivity;
import com.zendalin.product.view.SoundsetActivityTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Boot, LocationService's proximity alerts, NotifyRecevier's notifications, ShowActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AlertJobsTest.Geofences.class, AlertJobsTest.OldServiceIntents.class })
public class AlertJobsTest {

	/** Robolectric's LocationManager drops proximity alerts; this one keeps them, and arrive() fires them as Android does. */
	@Implements(LocationManager.class)
	public static class Geofences extends ShadowLocationManager {
		/**
		 * Filled on whatever thread registers the alerts and read by the test thread in pump
		 * conditions and arrive, hence a copy-on-write list; it is static so that it outlives the
		 * shadow instance.
		 */
		static final List<Object[]> alerts = new CopyOnWriteArrayList<>();

		@Implementation
		protected void addProximityAlert(double lat, double lng, float radius, long expiration, PendingIntent intent) {
			// The entry layout is lat, lng, radius and intent, and arrive reads the entries by
			// index; expiration is not kept.
			alerts.add(new Object[] { lat, lng, radius, intent });
		}
	}

	/** Android lets apps with targetSdkVersion below 21 start a service by its action; Robolectric never does. */
	@Implements(className = "android.app.ContextImpl")
	public static class OldServiceIntents extends ShadowContextImpl {
		@Implementation
		protected void validateServiceIntent(Intent service) {
			// For a target below 21 the check is skipped, so the action-only intent from
			// BootReceiver can start the service.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
				super.validateServiceIntent(service);
		}
	}

	// the stub's mall 1 王府井百货, and a point about 1.6 km from it and from mall 3 西单大悦城 (the SIM's user demo follows both)
	static final double[] MALL1 = { 39.9145, 116.4107 }, BETWEEN = { 39.9125, 116.3916 };

	// Fresh for each test from setUp; service is set only once boot has run.
	Application app;
	NotificationManager nm;
	ShadowNotificationManager notes;
	LocationService service;

	@Before
	public void setUp() throws Exception {
		Device.connect();
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notes = shadowOf(nm);
		Geofences.alerts.clear();
		// Passing null sets the static field; "" is the state that arrive waits for after each
		// round.
		IDARRAY.set(null, "");
	}

	@After
	public void stopService() {
		// LocationService's thread sleeps 90 s before its own "end" and then starts over: stop it
		for (Thread t : rounds())
			t.interrupt();
	}

	/** LocationService's running rounds: its threads. */
	static List<Thread> rounds() {
		// Matches any live thread whose stack has a frame in one of LocationService's inner
		// classes.
		List<Thread> rounds = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (Arrays.toString(t.getStackTrace()).contains("LocationService$"))
				rounds.add(t);
		return rounds;
	}

	/** The ids NotifyRecevier has gathered and not yet asked the server about. */
	static final Field IDARRAY;
	static {
		try {
			// If the field cannot be found, the class fails to initialise and no test runs.
			IDARRAY = NotifyRecevier.class.getDeclaredField("idarray");
			IDARRAY.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The phone boots: BootReceiver starts the service by its action, as Android resolves it. */
	void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the looper lets BootReceiver handle the broadcast before its service intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.zendalin.product.service.LocationService", started.getAction());
		// Checks that the package manager resolves the action to LocationService, as the manifest
		// declares it.
		assertEquals(LocationService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// Runs onCreate and then onStartCommand with flags 0 and start id 1, which sets the rounds
		// going.
		service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
	}

	/** A fix at lat/lng: the alerts whose circle holds it fire (entering); then the service's "end" 90 s later. */
	void arrive(double[] at) throws Exception {
		Device.fix(at[0], at[1]);
		// distanceBetween writes the distance in metres into d[0].
		float[] d = new float[1];
		for (Object[] a : Geofences.alerts) {
			Location.distanceBetween(at[0], at[1], (Double) a[0], (Double) a[1], d);
			// The test is inclusive, so a point exactly on the radius fires; the intent carries
			// KEY_PROXIMITY_ENTERING true, as the system sends on entry.
			if (d[0] <= (Float) a[2])
				((PendingIntent) a[3]).send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
		}
		// The round's end is called at once rather than after the thread's 90 s sleep.
		service.sendend();
		assertTrue(Ui.pump(() -> {
			try {
				return IDARRAY.get(null).equals(""); // the receiver has had the server's answer
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}));
	}

	/** NotifyRecevier forgets the malls it has passed once its list of them grows past 25 characters. */
	void forget() {
		// Clearing the oldid preferences makes the same malls count as newly passed on the next
		// arrive.
		app.getSharedPreferences("oldid", 0).edit().clear().commit();
	}

	/** The activity a notification opens when tapped (it cancels itself). */
	Intent tap(int id) {
		Notification n = notes.getNotification(id);
		assertNotNull("notification " + id, n);
		// The notification must carry FLAG_AUTO_CANCEL; cancelling it here does what a real tap
		// would.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		nm.cancel(id);
		// Returns the intent saved in the PendingIntent, the one a tap would send.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The texts of a list's rows once they have come from the stub. */
	static String rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// Waits until the adapter holds rows beyond its header and footer, which come only after
		// the stub's reply.
		assertTrue(Ui.pump(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
		StringBuilder s = new StringBuilder();
		Adapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			texts(ad.getView(i, null, lv), s);
		return s.toString();
	}

	static void texts(View v, StringBuilder s) {
		// Depth-first walk; Buttons are TextViews, so their labels are included, each followed by
		// '|'.
		if (v instanceof TextView)
			s.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), s);
	}

	@Test
	public void destroyedServiceStartsNoNewRound() throws Exception {
		boot();
		// Three alerts, one per mall that the stub's data gives the service.
		assertTrue(Ui.pump(() -> Geofences.alerts.size() == 3));
		service.onDestroy();
		// Once onDestroy has run, each interrupted round ends early; join waits for it, and the
		// idle runs what it posted, so zero rounds left shows that none was started.
		for (Thread t : rounds()) { // the round ends early, and asks for the next
			t.interrupt();
			t.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rounds().size());
	}

	@Test
	public void nearOneMallPostsMallAndBrandAlerts() throws Exception {
		boot();
		assertTrue(Ui.pump(() -> Geofences.alerts.size() == 3));
		Object[] first = Geofences.alerts.get(0);
		// The first alert sits on mall 1 with the default radius of 1000 m and id "1" in its
		// intent.
		assertEquals(MALL1[0], (Double) first[0], 1e-9);
		assertEquals(MALL1[1], (Double) first[1], 1e-9);
		assertEquals(1000f, first[2]);
		assertEquals("1", shadowOf((PendingIntent) first[3]).getSavedIntent().getStringExtra("id"));

		arrive(MALL1); // 东方新天地 (2) is 690 m away too, but demo follows only 王府井百货

		Notification mall = notes.getNotification(0);
		assertEquals("您关注的1个商场在附近有活动", text(mall));
		// By default the notification vibrates and sets no sound.
		assertNotEquals(0, mall.defaults & Notification.DEFAULT_VIBRATE);
		assertNull(mall.sound);
		Intent info = tap(0);
		Ui.opens(MallInfoActivity.class, info);
		assertEquals("1", info.getStringExtra("id"));
		assertEquals("3", info.getStringExtra("maxmall"));
		TextView name = (TextView) Ui.open(info).findViewById(R.id.mallinfo_title_change);
		// The mall name loads from the stub, so this pumps until the title shows it.
		assertTrue(Ui.pump(() -> name.getText().toString().equals("王府井百货")));

		// Brand discounts come as notification 2, separate from the mall notification 0.
		assertEquals("您关注的1个品牌在附近有折扣", text(notes.getNotification(2)));
		Intent brands = tap(2);
		Ui.opens(MallBrandListActivity.class, brands);
		assertEquals("push", brands.getStringExtra("tag"));
		assertArrayEquals(new String[] { "1" }, brands.getStringArrayExtra("bmallidarray"));
		assertArrayEquals(new String[] { "2" }, brands.getStringArrayExtra("brandmaxarray"));
		String list = rows(Ui.open(brands), R.id.mallbrand_listview);
		assertTrue(list, list.contains("雅诗兰黛护肤满300减50"));

		forget();
		arrive(MALL1);
		// After the first visit the brand discounts count as seen, so a second pass posts no new
		// notification 2.
		assertNull("brand discounts seen", notes.getNotification(2));
	}

	@Test
	public void nearSeveralMallsOpensThePushListWithTheSettings() throws Exception {
		// The settings are changed before boot, so the service reads them when it sets its alerts.
		SoundsetActivity set = SoundsetActivityTest.open();
		SoundsetActivityTest.distance(set, "2000米");
		SoundsetActivityTest.tap(set, "iszhendong");
		SoundsetActivityTest.sound(set, SoundsetActivityTest.TONE);
		boot();
		assertTrue(Ui.pump(() -> Geofences.alerts.size() == 3));
		// The alerts now carry the chosen radius of 2000 m.
		assertEquals(2000f, Geofences.alerts.get(2)[2]);

		// BETWEEN is about 1.6 km from malls 1 and 3, inside 2000 m but outside the default 1000
		// m.
		arrive(BETWEEN);

		Notification mall = notes.getNotification(0);
		assertEquals("您关注的2个商场在附近有活动", text(mall));
		assertEquals(0, mall.defaults & Notification.DEFAULT_VIBRATE);
		assertEquals(SoundsetActivityTest.TONE, mall.sound);
		Intent push = tap(0);
		Ui.opens(MallListActivity.class, push);
		assertEquals("push", push.getStringExtra("tag"));
		// The mall ids and their paired values travel as parallel arrays: "1" with "3" and "3"
		// with "8".
		assertArrayEquals(new String[] { "1", "3" }, push.getStringArrayExtra("mallidarray"));
		assertArrayEquals(new String[] { "3", "8" }, push.getStringArrayExtra("maxarry"));
		String list = rows(Ui.open(push), R.id.malllist);
		assertTrue(list, list.contains("王府井百货") && list.contains("西单大悦城") && !list.contains("东方新天地"));
		// The chosen tone applies to the brand notification too.
		assertEquals(SoundsetActivityTest.TONE, notes.getNotification(2).sound);
	}

	@Test
	public void mallAlertsOffLeaveBrandAlerts() throws Exception {
		SoundsetActivityTest.tap(SoundsetActivityTest.open(), "isnotifymall");
		boot();
		assertTrue(Ui.pump(() -> Geofences.alerts.size() == 3));
		arrive(MALL1);
		// With mall alerts off, no notification 0 appears, yet brand notification 2 still does.
		assertNull(notes.getNotification(0));
		assertEquals("您关注的1个品牌在附近有折扣", text(notes.getNotification(2)));
	}

	@Test
	public void alertsOffSetNoAlerts() throws Exception {
		SoundsetActivity set = SoundsetActivityTest.open();
		SoundsetActivityTest.tap(set, "isnotifymall");
		SoundsetActivityTest.tap(set, "isnotify");
		boot();
		// the service's thread goes straight to its 90 s sleep
		assertTrue(Ui.pump(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == Thread.State.TIMED_WAITING
				&& Arrays.toString(e.getValue()).contains("LocationService$"))));
		assertTrue(Geofences.alerts.isEmpty());
	}

	@Test
	public void noNewDiscountsNoAlerts() throws Exception {
		SoundsetActivityTest.distance(SoundsetActivityTest.open(), "2000米");
		boot();
		assertTrue(Ui.pump(() -> Geofences.alerts.size() == 3));
		arrive(BETWEEN);
		// Opening the mall list marks the malls' discounts as seen; the brand notification is
		// dismissed without being opened.
		rows(Ui.open(tap(0)), R.id.malllist); // the malls' discounts seen, not the brands'
		nm.cancel(2); // swiped away

		forget();
		arrive(BETWEEN);
		assertNull("no new mall discounts", notes.getNotification(0));
		// The brand discounts are still unseen on the second pass, so notification 2 comes back;
		// opening its list marks them as seen.
		rows(Ui.open(tap(2)), R.id.mallbrand_listview);

		forget();
		arrive(BETWEEN);
		assertNull("no new mall discounts", notes.getNotification(0));
		// On the third pass both kinds have been seen, so neither notification is posted.
		assertNull("no new brand discounts", notes.getNotification(2));
	}

	@Test
	public void showActivityOpensWithItsExtras() {
		// built as LocationService.opendailog builds it, with the id its button reads
		Intent intent = new Intent().putExtra("type", "mall").putExtra("mallname", "王府井百货").putExtra("id", "1")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClass(app, ShowActivity.class);
		ShowActivity a = (ShowActivity) Ui.open(intent);
		// The prompt is built from the mallname extra.
		assertEquals("您关注的王府井百货就在您的附近，快去看看吧", ((TextView) a.findViewById(R.id.showlog_tishi)).getText().toString());
		((Button) a.findViewById(R.id.showbutton)).performClick();
		Intent next = Ui.nextStarted();
		Ui.opens(MallInfoActivity.class, next);
		assertEquals("1", next.getStringExtra("id"));
		// The button opens MallInfoActivity with the id extra and closes ShowActivity.
		assertTrue(a.isFinishing());
	}
}
