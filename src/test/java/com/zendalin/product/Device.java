/*
 * Puts Robolectric's emulated phone into a state the app accepts. connect sets a SIM identity,
 * Wi-Fi connected with mobile data off, and both location providers on, then gives a first fix
 * through fix. Tests call connect in their setup and then override single shadows to reach other
 * branches, and they can call fix again later to move the device. networkDown sends HTTP to a
 * proxy port with no listener and returns a Runnable that puts the old port back.
 */
package com.zendalin.product;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.ServerSocket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's part, set through Robolectric's shadows: SIM, network and a location fix. */
public class Device {

	/**
	 * The point where connect places the device unless a test moves it with fix.
	 */
	public static final double LAT = 39.91, LNG = 116.40;

	public static void connect() {
		Context c = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setLine1Number("13800000000");
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is the only connected network, so a test that disconnects Wi-Fi leaves the device
		// with none.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are on so that the app's location check passes; StartJobsTest turns both
		// off to reach its location dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The fix comes after the providers are enabled.
		fix(LAT, LNG);
	}

	public static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current time.
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle(); // the listeners have it before the test goes on
	}

	/** The server can't be reached (the proxy port is a closed one) until the returned Runnable runs. */
	public static Runnable networkDown() throws IOException {
		String port = System.getProperty("http.proxyPort");
		// Port 0 lets the system pick a free port; the socket closes when the try ends, so nothing
		// listens there and every connection through the proxy fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// Restores the port saved before the change.
		return () -> System.setProperty("http.proxyPort", port);
	}
}
