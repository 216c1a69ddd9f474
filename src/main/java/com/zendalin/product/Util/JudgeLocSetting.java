/*
 * Reports whether location providers are turned on: judgeLocSetting is true when GPS or network
 * location is enabled, and isgpscan only when GPS is.
 */
package com.zendalin.product.Util;

import android.content.Context;
import android.location.LocationManager;

public class JudgeLocSetting{
	public static boolean judgeLocSetting(Context context){
		LocationManager locManger = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locManger
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locManger
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either provider is enough; only when both are off is the result false.
		if (gps || network)
			return true;
		else
			return false;

	}


	public static boolean isgpscan(Context context){
		LocationManager locManger = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locManger
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps )
			return true;
		else
			return false;
	}
}
