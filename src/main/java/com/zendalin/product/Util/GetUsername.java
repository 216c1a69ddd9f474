/*
 * Returns the stored username, preferring the temp preference store over the automatic one, or
 * null when neither file exists.
 */
package com.zendalin.product.Util;

import android.content.Context;

import com.zendalin.product.net.SharedPreferencesService;

import java.io.File;

public class GetUsername {
	public static String getUsername(Context context) {
		SharedPreferencesService shared = new SharedPreferencesService(context);

		// Existence is checked on the XML files directly before reading through
		// SharedPreferencesService.
		boolean tempIs = new File(
				"/data/data/com.zendalin.activity/shared_prefs/temp.xml")
				.exists();

		boolean automaticIs = new File(
				"/data/data/com.zendalin.activity/shared_prefs/automatic.xml")
				.exists();

		if (tempIs) {
			return (String) shared.getTemp().get("username");
		} else if (automaticIs) {
			return (String) shared.getAutomatic().get("username");
		}

		return null;
	}

}
