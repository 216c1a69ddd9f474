package com.zendalin.product.Util;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Loads mall logos for MallListAdapter, as AsyncImageLoader_Brand does, keeping them with
 * FileTool.storemallInStream.
 */
public class AsyncImageLoader_Mall extends AsyncImageLoader_Brand {

	public Drawable loadDrawable(final String imageUrl, final String id,
			final MallImageCallback callback) {
		return loadDrawable(imageUrl, id, new BrandImageCallback() {
			public void brandImageLoaded(Drawable imageDrawable, String imageUrl) {
				callback.mallImageLoaded(imageDrawable, imageUrl);
			}
		});
	}

	void store(String id, InputStream in) throws Exception {
		FileTool.storemallInStream(id, in);
	}

	public interface MallImageCallback {
		public void mallImageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
