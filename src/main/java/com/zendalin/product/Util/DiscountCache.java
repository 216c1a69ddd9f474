/*
 * Holds the child views of one discount row, each found by id on its first request and returned
 * from the field afterwards. The logo view is also resized on that first request from the size
 * given to the constructor.
 */
package com.zendalin.product.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalin.product.R;

public class DiscountCache{

    private View baseview;
    private ImageView logoimage;
    private TextView far;
    private TextView discountname;
    private TextView mallname;
    private TextView brandname;
    private TextView lasttime;
    private ImageView heart;
    private int w,h;
   /**
    * Package-private, so only classes in this package can create it; w and h are the base logo
    * size.
    */
   DiscountCache(View v,int w,int h){
        this.baseview = v;
        this.w=w;
        this.h=h;
    }
   
   public ImageView getHeart(){
	   if(heart==null){
		   heart=(ImageView)baseview.findViewById(R.id.discount_heart);
	   }
	   return heart;
   }
    
    public ImageView getLogoimage(){
    	if(logoimage==null){
    		logoimage=(ImageView)baseview.findViewById(R.id.discountlogo);
    		// Resizing runs only once per row, to 8 pixels less than the base size, e.g. 60 by 60
    		// becomes 52 by 52.
    		ViewGroup.LayoutParams lp=logoimage.getLayoutParams();
    		lp.height=h-8;
    		lp.width=w-8;
    		logoimage.setLayoutParams(lp);
    	}
    	return logoimage;
    }
    public TextView getDiscountname(){
    	if(discountname==null){
    		discountname=(TextView)baseview.findViewById(R.id.discountname);
    	}
    	return discountname;
    }
    public TextView getBrandname(){
    	if(brandname==null){
    		brandname=(TextView)baseview.findViewById(R.id.discountbrand);
    	}
    	return brandname;
    }
    
    public TextView getLasttime(){
    	if(lasttime==null){
    		lasttime=(TextView)baseview.findViewById(R.id.discountlasttime);
    	}
    	return lasttime;
    }
    public TextView getMallname(){
    	if(mallname==null){
    		mallname=(TextView)baseview.findViewById(R.id.discountmall);
    	}
    	return mallname;
    }
    public TextView getFar(){
    	if(far==null){
    		far=(TextView)baseview.findViewById(R.id.discountfar);
    	}
    	return far;
    }
    

};
