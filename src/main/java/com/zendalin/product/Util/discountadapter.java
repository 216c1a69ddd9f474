/*
 * Fills discount list rows from DiscountImageAndText items in one of two layouts. Each brand logo
 * comes from a local file when one is present and otherwise from AsyncImageLoader_discount.
 * getView reuses the DiscountCache held as the row's view tag and derives a file key from the logo
 * URL. It tags the logo ImageView with the item id so a late load callback can find it. The public
 * is flag gates the asynchronous image writes.
 */
package com.zendalin.product.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import java.text.DecimalFormat;
import java.util.List;

/**
 * layoutType chooses the row layout: 1 for discountitem and 2 for discountitem2.
 */
public class discountadapter extends ArrayAdapter<DiscountImageAndText> {
	private ListView listview;
	private AsyncImageLoader_discount asyncImageLoader;
	/**
	 * While false, the async path leaves logos untouched; images read from local files are set
	 * regardless.
	 */
	public boolean is = true;
	private int layoutType ;
	private int width,height;
	private Activity activity;
	public discountadapter(Activity context, List<DiscountImageAndText> discountimageandtexts,
			ListView listView,int layoutType) {
		super(context, 0, discountimageandtexts);
		this.listview = listView;
		asyncImageLoader = new AsyncImageLoader_discount();
		this.layoutType=layoutType;
		this.activity=context;
		Drawable bit = activity.getResources().getDrawable(R.drawable.loading_image);
		width = bit.getIntrinsicWidth();
		height = bit.getIntrinsicHeight();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		DiscountCache discountCache;
		// A new row is inflated and its DiscountCache is stored as the view tag; recycled rows
		// reuse both.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if(layoutType==1){
				convertView = inflater.inflate(R.layout.discountitem, null);
			}else if(layoutType==2){
				convertView = inflater.inflate(R.layout.discountitem2, null);
			}
			// Cache the views
			discountCache = new DiscountCache(convertView,width,height);
			convertView.setTag(discountCache);
		} else {
			discountCache = (DiscountCache) convertView.getTag();
		}
		
		if (position%2==0) {
			convertView.setBackgroundResource(R.drawable.item_bg1);
		}else{
			convertView.setBackgroundResource(R.drawable.item_bg2);
		}
		
		final DiscountImageAndText imageAndtext = getItem(position);
		final String id = imageAndtext.getId();
		String imageurl = imageAndtext.getBrandlogo();
		/*
		 * 获取控件，加载图片
		 */
		ImageView image = discountCache.getLogoimage();
		// The load callback searches for this id tag. Recycling changes it, so a late image for a
		// previous item is not applied.
		image.setTag(id);
		// The file key is the last path segment with ".jpg" removed: a URL ending in "/77.jpg"
		// gives "77".
		String brandid=imageurl.substring(imageurl.lastIndexOf("/") + 1).replace(".jpg", "");        
		File f1 = new File(MessageHolder.SDDISCOUNT);
        File f2 = new File(MessageHolder.SDDISCOUNT,brandid);
        File f3 = new File(MessageHolder.ROMDIR1);
        File f4 = new File(MessageHolder.ROMDIR1,brandid);
        // A local copy counts only when the directory and the file both exist, in the SD discount
        // location or in the ROM one.
        if((f1.exists() && f2.exists()) || (f3.exists() && f4.exists())){
        	try {
        		InputStream in = FileTool.getdisInStream(brandid);
        		Bitmap im = BitmapFactory.decodeStream(in);
        		if(in!=null){
        			in.close();
        		}
        		// If decoding gives null, the view keeps its current drawable and no download is
        		// started.
        		if(im!=null){
        			image.setImageBitmap(im);
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }else{
        	// Loading is keyed by both the URL and brandid. A drawable the loader already holds
        	// comes back at once.
        	Drawable cachedImage = asyncImageLoader.loadDrawable(imageurl,brandid,new AsyncImageLoader_discount.DisBrandImageCallback() {

    			public void brandImageLoaded(Drawable imageDrawable,String imageUrl) {
    				ImageView imageViewByTag = (ImageView) listview
    						.findViewWithTag(id);
    				if (imageViewByTag != null && is) {
    					imageViewByTag.setImageDrawable(imageDrawable);
    				}
    			}
    		});
    		if (cachedImage == null) {
    			if (is) {
    				image.setImageResource(R.drawable.kong);
    			}
    		} else {
    			if (is) {
    			image.setImageDrawable(cachedImage);
    			}
    		}
        }
    
		TextView brandname = discountCache.getBrandname();
		TextView discountname = discountCache.getDiscountname();
		TextView far = discountCache.getFar();
		TextView mallname = discountCache.getMallname();
		TextView lasttime = discountCache.getLasttime();
		brandname.setText(imageAndtext.getBrandname());
		discountname.setText(imageAndtext.getTitle());
		mallname.setText(imageAndtext.getAddress());
		// The value is divided by 1000. "700" gives 0.7 and is shown as is, while "4200" becomes
		// 4.2 and prints as "4.2" with the other unit.
		Double current = new Double(imageAndtext.getFar()) / 1000;
		if (current < 1) {
			far.setText("(" + imageAndtext.getFar() + "\u7c73" + ")");
		} else {
			DecimalFormat df = new DecimalFormat("#0.0");
			far.setText("(" + df.format(current) + "\u516c\u91cc" + ")");
		}
	
		String statestr=imageAndtext.getDiscountstate();
		lasttime.setText(statestr);
		// State text is matched in order: the first marker gives qianlv, the second qianju, and
		// anything else zhekouqita.
		if(statestr.contains("\u5df2\u5f00\u59cb")){
			lasttime.setTextColor(activity.getResources().getColor(R.color.qianlv));	
		}else if(statestr.contains("\u672a\u5f00\u59cb")){
      		lasttime.setTextColor(activity.getResources().getColor(R.color.qianju));
		}else{
			lasttime.setTextColor(activity.getResources().getColor(R.color.zhekouqita));
		}
		ImageView heart=discountCache.getHeart();
		// Only "0" and "1" change the heart. Any other status leaves the visibility the recycled
		// row already had.
		if(imageAndtext.getAttstatus().equals("0")){
			//未关注
			heart.setVisibility(View.GONE);
		}else if(imageAndtext.getAttstatus().equals("1")){
			//已关注
			heart.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
