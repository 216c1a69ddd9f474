/*
 * Drives LoadingAc, the launcher, against the stub server and checks which branch it takes. Before
 * each test Device.connect sets a phone that passes every check. Each test changes one thing
 * first, a network shadow, the location providers, the static MessageHolder.version or the snooze
 * preference, and then calls start. It then follows what the activity does through Ui.nextStarted
 * for started activities and Ui.dialog for the dialog showing. tearDown puts the version back,
 * because it is static and would otherwise carry into the tests that follow.
 */
package com.zendalin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.view.MainActivity;
import com.zendalin.product.view.NewVersionDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** LoadingAc on the stub: checks, menus, home, and the upgrade branch. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * The field initialiser runs when JUnit builds the instance for each test, so it captures the
	 * version before any test changes it.
	 */
	private final String version = MessageHolder.version;
	private Context c;

	@Before
	public void setUp() {
		Device.connect();
		c = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		MessageHolder.version = version;
	}

	/**
	 * setup takes the activity through creation to a visible, resumed screen, which starts
	 * LoadingAc's checks.
	 */
	private LoadingAc start() {
		return Robolectric.buildActivity(LoadingAc.class).setup().get();
	}

	@Test
	public void startLoadsMenusAndOpensHome() {
		LoadingAc ac = start();
		// Pumps the main looper for up to about 20 s while the app's threads talk to the stub.
		Intent next = Ui.nextStarted();
		Ui.opens(MainActivity.class, next);
		// LoadingAc finishes itself once it has started the home screen.
		assertTrue(ac.isFinishing());
		MyCache app = (MyCache) ac.getApplication();
		assertEquals("1", app.getVer());
		// Checks entry 1 of each list that the stub returns.
		assertEquals("王府井", app.getBdmenulistinfo().get(1).getBdname()); // the stub's districts and types
		assertEquals("化妆品", app.getBtypelistinfo().get(1).getBtypename());
		assertEquals("http://www.shop.example/api/d/search?searchtype=discount&gt=2", app.getWomanUrl());
		assertNull(Ui.dialog());
	}

	@Test
	public void noNetworkShowsMyDialogThenGoesOnFromTheSettings() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is already disconnected by connect, so turning Wi-Fi off leaves no network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		LoadingAc ac = start();
		assertEquals("无法连接到网络,请设置您的网络", message());
		// While the dialog shows, no activity has started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent settings = Ui.nextStarted();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		// The settings screen is started for a result with request code 0, which brings control
		// back to LoadingAc.
		assertEquals(0, shadowOf(ac).getNextStartedActivityForResult().requestCode);
		// The network is restored before the result arrives, so the recheck on return passes and
		// home opens.
		Device.connect(); // the user turns the network on and comes back
		shadowOf(ac).receiveResult(settings, Activity.RESULT_CANCELED, null);
		Ui.opens(MainActivity.class, Ui.nextStarted());
	}

	@Test
	public void noRadioAndWifiOffShowsMyDialog() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A null mobile entry models a device with no radio, and the check still shows the
		// no-network dialog.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a WiFi-only tablet
		start();
		assertEquals("无法连接到网络,请设置您的网络", message());
	}

	@Test
	public void locationOffShowsItsDialog() {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		start();
		assertEquals("无法获取您的位置信息,请设置您的系统", message());
	}

	@Test
	public void newerVersionOffersDownload() {
		// A version below the stub's offered 3.1.0 makes LoadingAc offer the upgrade.
		MessageHolder.version = "3.0.0";
		start();
		AlertDialog d = upgradeDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = Ui.nextStarted();
		Ui.opens(NewVersionDownload.class, next);
		// The stub's version travels in the ver extra; NewVersionDownload builds its URL and file
		// name from it.
		assertEquals("3.1.0", next.getStringExtra("ver"));
	}

	@Test
	public void notNowOpensHomeAndSnoozes() {
		MessageHolder.version = "3.0.0";
		start();
		// Taken before the click, so the time stored by the click must be at or after it.
		long before = System.currentTimeMillis();
		upgradeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Ui.opens(MainActivity.class, Ui.nextStarted());
		// The dismissal stores its time under "start" in the threeday preferences.
		assertTrue(c.getSharedPreferences("threeday", 0).getLong("start", 0) >= before);
	}

	@Test
	public void recentSnoozeSkipsTheDialog() {
		MessageHolder.version = "3.0.0";
		c.getSharedPreferences("threeday", 0).edit()
				.putLong("start", System.currentTimeMillis() - 2L * 24 * 3600 * 1000).commit();
		start();
		Ui.opens(MainActivity.class, Ui.nextStarted());
		assertNull(Ui.dialog());
	}

	/**
	 * Asserts that a dialog shows, then reads the text of its android.R.id.message view.
	 */
	private String message() {
		assertNotNull(Ui.dialog());
		return ((TextView) Ui.dialog().findViewById(android.R.id.message)).getText().toString();
	}

	private AlertDialog upgradeDialog() {
		// The dialog appears only after the version reply from the stub, so this pumps the looper
		// until it shows.
		assertTrue(Ui.pump(() -> Ui.dialog() != null));
		assertEquals(MessageHolder.isupdate, message());
		// Home is not started until the user chooses.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return (AlertDialog) Ui.dialog();
	}
}
