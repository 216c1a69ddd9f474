package com.zendalin.product.net;

import android.content.Context;

import java.util.Map;

/**
 * Reads the whole "temp" and "automatic" preference files of the given context.
 */
public class SharedPreferencesService {
	private Context context;

	public SharedPreferencesService(Context context) {
		this.context = context;
	}

	public Map<String, ?> getTemp() {
		return context.getSharedPreferences("temp", Context.MODE_PRIVATE).getAll();
	}

	public Map<String, ?> getAutomatic() {
		return context.getSharedPreferences("automatic", Context.MODE_PRIVATE).getAll();
	}
}
