/*
 * Fills brand list rows from BrandImageAndText items, reusing inflated rows through a
 * BrandViewCache kept in each row's tag. A row's logo comes from a locally stored file named after
 * the brand id when that file decodes. Otherwise it comes from AsyncImageLoader_Brand, which may
 * return a cached drawable at once or deliver it later through a callback. While the public flag
 * is false, neither the placeholder nor any loaded drawable is applied.
 */
package com.zendalin.product.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BrandListAdapter extends ArrayAdapter<BrandImageAndText> {
	private ListView listView;
	private AsyncImageLoader_Brand asyncImageLoader;
	public boolean is = true;
	/**
	 * Size of the loading_image drawable, handed to each BrandViewCache, which makes the logo 8
	 * pixels smaller in each direction.
	 */
	private int width;
	private int height;

	public BrandListAdapter(Activity activity,
			List<BrandImageAndText> imageAndTexts, ListView listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader_Brand();
		Drawable bit = activity.getResources().getDrawable(
				R.drawable.loading_image);
		width = bit.getIntrinsicWidth();
		height = bit.getIntrinsicHeight();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		BrandViewCache viewCache;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.brand_list_item, null);
			viewCache = new BrandViewCache(rowView, width, height);
			rowView.setTag(viewCache);
		} else {
			viewCache = (BrandViewCache) rowView.getTag();
		}

		if (position % 2 == 0) {
			rowView.setBackgroundResource(R.drawable.item_bg1);
		} else {
			rowView.setBackgroundResource(R.drawable.item_bg2);
		}

		BrandImageAndText imageAndText = getItem(position);
		final String ppId = imageAndText.getId();
		final String imageUrl = imageAndText.getimageUrl();
		Log.e("IMAGEURL", imageUrl);

		ImageView imageView = viewCache.getImageView();
		// Tagging the logo with the brand id lets the loader callback find the right view with
		// findViewWithTag; once a recycled row is retagged, a late callback for the old id no
		// longer finds this row.
		imageView.setTag(ppId);

		// use the cached logo from SD card or internal storage if present
		File testDirpath = new File(MessageHolder.SDDIR);
		File testFiledpath = new File(MessageHolder.SDDIR, ppId);
		File romDirpath = new File(MessageHolder.ROMDIR);
		File romFilepath = new File(MessageHolder.ROMDIR, ppId);
		// && binds tighter than ||, so a local copy counts when either the SD directory and its
		// file both exist or the ROM directory and its file both exist.
		if (testDirpath.exists() && testFiledpath.exists()
				|| romDirpath.exists() && romFilepath.exists()) {
			try {
				InputStream fis = FileTool.getInStream(ppId);
				Bitmap bm = BitmapFactory.decodeStream(fis);
				fis.close();
				if (bm != null) {
					imageView.setImageBitmap(bm);
				} else {
					// A file that does not decode falls back to the network path.
					getpic(imageView, imageUrl, ppId);
				}
			} catch (IOException e) {
				getpic(imageView, imageUrl, ppId);
			}

		} else {
			getpic(imageView, imageUrl, ppId);
		}

		TextView textView = viewCache.getTextView();
		textView.setText(imageAndText.getbrandName());

		TextView textView1 = viewCache.getTextView1();
		textView1.setText(imageAndText.getbranddisnum() + "条");
		ImageView heart = viewCache.getAttention();
		// Only the exact string "0" hides the heart; every other value shows it, and state must
		// not be null.
		if (imageAndText.getstate().equals("0")) {
			heart.setVisibility(ImageView.GONE);
		} else {
			heart.setVisibility(ImageView.VISIBLE);
		}

		return rowView;
	}

	/**
	 * A non-null drawable from the loader is shown at once; otherwise the kong placeholder is
	 * shown and the callback later sets the drawable on whichever view then carries ppId as its
	 * tag.
	 */
	void getpic(ImageView imageView, final String imageUrl,
			final String ppId) {

		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, ppId,
				new AsyncImageLoader_Brand.BrandImageCallback() {
					public void brandImageLoaded(final Drawable imageDrawable, String imageUrl1) {

						ImageView imageView = (ImageView) listView
								.findViewWithTag(ppId);
						if (imageView != null && is) {
							imageView.setImageDrawable(imageDrawable);
						
						}
					}
				});
		

		if (cachedImage == null) {
			if (is) {
				imageView.setImageResource(R.drawable.kong);
			}
		} else {
			if (is) {
				imageView.setImageDrawable(cachedImage);
			}
		}
	}
}
