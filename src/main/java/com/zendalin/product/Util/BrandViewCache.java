/*
 * Holds the child views of one brand row, looking each up with findViewById on its first request
 * and returning the stored reference after that.
 */
package com.zendalin.product.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalin.product.R;

public class BrandViewCache {
	private View baseView;
	private TextView textView;
	private ImageView imageView;
	private ImageView attention;
	private TextView text2;
	private TextView textView1;
	private int w,h;

	/**
	 * width and h are the base logo size, used only by getImageView.
	 */
	public BrandViewCache(View baseView,int width,int h) {
		this.baseView = baseView;
		this.w=width;
		this.h=h;
	}
	
	public ImageView getAttention() {
		if (attention == null) {
			attention = (ImageView) baseView.findViewById(R.id.mentioniv);
		}
		return attention;
	}
	
	public TextView getText2() {
		if (text2 == null) {
			text2 = (TextView) baseView.findViewById(R.id.branddisnum2);
		}
		return text2;
	}

	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.brandname);
		}
		return textView;
	}
	
	public TextView getTextView1() {
		if (textView1 == null) {
			textView1 = (TextView) baseView.findViewById(R.id.branddisnum);
		}
		return textView1;
	}

	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.brand_iv);
			ViewGroup.LayoutParams lp =imageView.getLayoutParams();
			// Sizing happens on the first lookup only, 8 pixels under the given size, e.g. 100 by
			// 80 becomes 92 by 72.
			lp.height=h-8;
			 lp.width=w-8;
			imageView.setLayoutParams(lp);
		}
		return imageView;
	}

}
