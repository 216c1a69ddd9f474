package com.zendalin.product.Util;

import java.io.InputStream;

/**
 * Loads discount list images for discountadapter, as AsyncImageLoader_Brand does, keeping them with
 * FileTool.storedisInStream.
 */
public class AsyncImageLoader_discount extends AsyncImageLoader_Brand {

	void store(String id, InputStream in) throws Exception {
		FileTool.storedisInStream(id, in);
	}

	public interface DisBrandImageCallback extends BrandImageCallback {
	}
}
