package com.zendalin.product.Util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads brand logos for BrandListAdapter and MallBrandListAdapter.
 * A drawable still held in memory for the url is returned at once. Otherwise null is returned and
 * a thread downloads the image, stores it under id with store (FileTool.storeInStream; the name
 * the adapters' disk-cache reads look for) and hands it to the callback on the UI thread. A failed
 * download gives no callback.
 */
public class AsyncImageLoader_Brand {
	private HashMap<String, SoftReference<Drawable>> imageCache;

	public AsyncImageLoader_Brand() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public Drawable loadDrawable(final String imageUrl, final String id,
			final BrandImageCallback callback) {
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
				callback.brandImageLoaded(drawable, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				Bitmap bm = Asyncclass.loadBitmapFromUrl(imageUrl);
				if (bm != null) {
					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.PNG, 100, out);
						store(id, new ByteArrayInputStream(out.toByteArray()));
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

	// brand logos go to the brand logo folder; the mall and discount loaders store theirs in their own
	void store(String id, InputStream in) throws Exception {
		FileTool.storeInStream(id, in);
	}

	public interface BrandImageCallback {
		public void brandImageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
