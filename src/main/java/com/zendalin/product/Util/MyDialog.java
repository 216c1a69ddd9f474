package com.zendalin.product.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "no network" dialog: 设置 opens the system's wireless settings (for request 0 from an
 * Activity, so that its onActivityResult goes on when the user comes back), 关闭 ends the app.
 */
public class MyDialog {
	public static void showDialog(final Context context, String message) {
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage(message)
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				if (context instanceof Activity) {
					((Activity) context).startActivityForResult(intent, 0); // its onActivityResult goes on
				} else {
					context.startActivity(intent);
				}
			}
		}).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
				System.exit(0);
			}
		}).show();
	}
}
