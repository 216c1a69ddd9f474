/*
 * Holds a row view and looks up its logo and three text views on first use, keeping them so later
 * calls skip findViewById.
 */
package com.zendalin.product.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalin.product.R;

public class MallBrandCache
{
	private View baseview;
	private int w , h ;
	ImageView logo ;
	TextView textview1,textview2,textview3 ;
	/**
	 * w and h are the target size for the logo.
	 */
	MallBrandCache(View baseview,int w ,int h)
	{
		this.baseview =baseview ;
		this.w = w;
		this.h = h ;
	}
	public ImageView getLogo()
	{
		if (null == logo)
		{
			logo = (ImageView) baseview.findViewById(R.id.mallbrand_logo);
			ViewGroup.LayoutParams params = logo.getLayoutParams(); //取控件logo当前的布局参数 
			// The logo is made 8 pixels smaller than the given size, so w=100 and h=80 give 92x72.
			// This is applied once, on the first lookup.
			params.height = h -8;// 控件的高强制设成xx 
			params.width = w-8;// 控件的宽强制设成xx 
			logo.setLayoutParams(params); //使设置好的布局参数应用到控件logo 
			
		}
		return logo ;
	}
	public TextView getTextview1(){
		// Each text view is looked up on the first call and returned from the field afterwards.
		if(null ==textview1)
			textview1 = (TextView) baseview.findViewById(R.id.mallbrand_text1);
		return textview1 ;
	}
	
	public TextView getTextview2(){
		if(null == textview2)
			textview2 = (TextView) baseview.findViewById(R.id.mallbrand_text2);
		return textview2 ;
	}
	
	public TextView getTextview3(){
		if(null == textview3)
			textview3 = (TextView) baseview.findViewById(R.id.mallbrand_text3);
		return textview3 ;
	}
	
	
	
	
}
