/*
 * Holds one mall row's child views. Each view is looked up by id on its first request and kept for
 * later calls, so a recycled row is searched only once per view.
 */
package com.zendalin.product.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalin.product.R;

public class MallViewCache {
	private View baseView;
	//品牌特卖数
	private TextView mallbrandnum;
	//当前用户与商城的距离
	private TextView distance;
	//商城的图标
	private ImageView iv;
	//商城的名字
	private TextView mallname;
	//我关注的商城图标
	private ImageView mentioniv;
	//全部特卖数
	private TextView malldisnum;
	
	private int w;
	private int h;
	
	/**
	 * w and h are used only to size the logo on its first lookup.
	 */
	public MallViewCache(View baseView,int w,int h) {
		this.baseView = baseView;
	 this.w = w;
	 this.h= h;
	}
	public TextView getMallname(){
		if(mallname==null){
			mallname= (TextView)baseView.findViewById(R.id.mallname);
		}
		return mallname;
	}	
	public TextView getFar(){
        	if(distance==null){
			distance=(TextView)baseView.findViewById(R.id.distance);
		}
		return distance;
	}
	
	public TextView getMallbrandnum(){
		if(mallbrandnum==null){
			mallbrandnum=(TextView) baseView.findViewById(R.id.mallbrandnum);
		}
		return mallbrandnum;
	}
	
	public TextView getMalldisnum(){
		if(malldisnum==null){
			malldisnum=(TextView) baseView.findViewById(R.id.malldisnum);
		}
		return malldisnum;
	}
	
	public ImageView getLogo(){
		//首次获取时按加载图尺寸设置图标大小
		if(iv==null){
			iv=(ImageView)baseView.findViewById(R.id.iv);
			ViewGroup.LayoutParams lp=iv.getLayoutParams();
			// The logo's layout params change only on first lookup, to eight pixels below the
			// given size: a 100 by 80 loading image gives a 92 by 72 logo.
			lp.height=h-8;
			lp.width=w-8;
			iv.setLayoutParams(lp);
		}
		return iv;
	}
	public ImageView getState(){
		if(mentioniv==null){
			mentioniv=(ImageView) baseView.findViewById(R.id.mentioniv);
		}
		return mentioniv;
	}
}
