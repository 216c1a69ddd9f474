/*
 * Hands out one shared LocationUtil and registers proximity alerts that open MallInfoActivity with
 * a mall id when the device comes near a given point.
 */
package com.zendalin.product.Util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zendalin.product.view.MallInfoActivity;

public class LocationUtil
{
	private static LocationUtil info;
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static LocationUtil getintence(Context ctx)
	{
		// The instance is created on the first call; later calls return that same object.
		if (info == null)
			info = new LocationUtil();
		return info;
	}

	/**
	 * 添加地区提示
	 * 
	 * @param ctx
	 * @param lx
	 *            纬度
	 * @param ly
	 *            经度
	 */
	@SuppressWarnings("unused")
	public static void addLocationalert(Context ctx, double lx, double ly,
			float radius, long expiration, String mall_id)
	{
		LocationManager locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		// The "id" extra carries mall_id. Extras don't make PendingIntents distinct, so every call
		// with request code 0 gets the same PendingIntent, and FLAG_UPDATE_CURRENT replaces its id
		// with the newest mall_id.
		Intent notificationIntent = new Intent(ctx, MallInfoActivity.class);
		// 定义一个将被存储为一个附加数据的意图
        notificationIntent.putExtra("id", mall_id);
        
		// 定义一个PendingIntent来保持我们刚刚定义的意图，它将在接近警报时被触发。
		PendingIntent pendingInt = PendingIntent.getActivity(ctx, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置警报
		locationManager.addProximityAlert(lx, ly, radius, expiration,
				pendingInt);// 增加一个给定点的接近提醒
		
	}
}
