/*
 * On any broadcast it receives, starts the service matched by an implicit intent with a fixed
 * action string, ignoring the incoming intent.
 */
package com.zendalin.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	public BootReceiver() {
	    
	}
	
	public void onReceive(Context context, Intent intent) {
		
		//要启动的服务
		Intent service = new Intent("com.zendalin.product.service.LocationService");
		//启动服务
		context.startService(service);	
	}
}
