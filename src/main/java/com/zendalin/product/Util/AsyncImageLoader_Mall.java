package com.zendalin.product.Util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads mall logos for MallListAdapter.
 * A drawable still held in memory for the url is returned at once. Otherwise null is returned and
 * a thread downloads the image, stores it with FileTool.storemallInStream under id (the name
 * the adapters' disk-cache reads look for) and hands it to the callback on the UI thread. A failed
 * download gives no callback.
 */
public class AsyncImageLoader_Mall {
	private HashMap<String, SoftReference<Drawable>> imageCache;

	public AsyncImageLoader_Mall() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public Drawable loadDrawable(final String imageUrl, final String id,
			final MallImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			Drawable drawable = imageCache.get(imageUrl).get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Created here, on the caller's (UI) thread, so handleMessage runs there too.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				Drawable drawable = (Drawable) message.obj;
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				callback.mallImageLoaded(drawable, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				Bitmap bm = Asyncclass.loadBitmapFromUrl(imageUrl);
				if (bm != null) {
					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.PNG, 100, out);
						FileTool.storemallInStream(id, new ByteArrayInputStream(out.toByteArray()));
					} catch (Exception e) {
						// no cache folder: the image is still shown, only not kept on disk
						e.printStackTrace();
					}
					Message message = handler.obtainMessage(0, new BitmapDrawable(bm));
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	public interface MallImageCallback {
		public void mallImageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
