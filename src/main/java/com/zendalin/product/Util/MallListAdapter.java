/*
 * Fills mall list rows from MallImageAndText items, taking each logo from a local file when one
 * exists and otherwise from AsyncImageLoader_Mall. getView reuses the MallViewCache kept as the
 * row's view tag and prefers a decoded file found under the SD or ROM mall directory. It falls
 * back to getpic when the file is missing, cannot be read or fails to decode. The logo is tagged
 * with its URL so the load callback can find it. The public is flag gates every image write in
 * getpic, so a caller can stop updates.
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
import java.text.DecimalFormat;
import java.util.List;

public class MallListAdapter extends ArrayAdapter<MallImageAndText> {
	private ListView listView;                            //列表View实例
	private AsyncImageLoader_Mall asyncImageLoader;       //异步加载图片类
	/**
	 * While false, getpic and its callback leave every ImageView untouched.
	 */
	public boolean is = true;
	private int width,height;
	public MallListAdapter(Activity context, List<MallImageAndText> imageAndTexts, ListView listView) {
		super(context, 0, imageAndTexts);
		Drawable bit = context.getResources().getDrawable(R.drawable.loading_image);
		width = bit.getIntrinsicWidth();
		height = bit.getIntrinsicHeight();
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader_Mall();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		// Inflate the views from XML
		View rowView = convertView;
		MallViewCache viewCache;
		// A new row stores its MallViewCache as the view tag. Recycled rows reuse it, so every
		// field below is reset for each position.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.mall_list_item, null);
			// Cache the views
			viewCache = new MallViewCache(rowView,width,height);                    //创建单元ViewCache类
			rowView.setTag(viewCache);
		} else {
			viewCache = (MallViewCache) rowView.getTag();
		}
		
		if (position%2==0) {
			rowView.setBackgroundResource(R.drawable.item_bg1);
		}else{
			rowView.setBackgroundResource(R.drawable.item_bg2);
		}
		
		MallImageAndText imageAndText = getItem(position);
		final String ppId = imageAndText.getId();
		final String state_id=imageAndText.getattstatus();
		String imageUrl = imageAndText.getImageUrl();
		Log.e("IMAGEURL",imageUrl);
		/*
		 * 获取控件-加载图片
		 */
		ImageView logo =viewCache.getLogo();
		// The URL tag lets the async callback find this logo. After recycling the tag holds the
		// new URL, so an older image no longer matches.
		logo.setTag(imageUrl);
		// A status of "0" is only logged; any other value becomes the tag of the state icon.
		if(state_id.equals("0")){
			Log.i("\u672a\u5173\u4f4f\u6216\u6ca1\u767b\u9646", ppId);
		}else{
			viewCache.getState().setTag(state_id);
		}
		
		
		File f1 = new File(MessageHolder.SDDIR1);
		File f2 = new File(MessageHolder.SDDIR1, ppId);
        File f3 = new File(MessageHolder.ROMDIR1);
		File f4 = new File(MessageHolder.ROMDIR1, ppId);
		// A cached file counts only when both its directory and the file named by the mall id
		// exist, in either the SD or the ROM location.
		if ((f1.exists() && f2.exists()) || (f3.exists() && f4.exists())) {
			try {
				InputStream in = FileTool.getmallInStream(ppId);
				Bitmap im = BitmapFactory.decodeStream(in);// 读取本地缓存的商城图标
				if (in != null) {
					in.close();
				}
				if (im != null) {
					logo.setImageBitmap(im);
				} else {
					// 本地文件解码失败，重新获取图片
					getpic(logo,imageUrl,ppId);                 //获取图片
				}
			} catch (IOException e) {
				// A read error is handled like a missing file.
				getpic(logo,imageUrl,ppId);                 //获取图片
			}
		}else{
			// 若本地没有照片，重新下载照片
			getpic(logo,imageUrl,ppId);                 //获取图片
		}
	
		// Set the text on the TextView
		TextView mallname = viewCache.getMallname();
		mallname.setText(imageAndText.getmallname());
       
        /*
         * 特卖数量与距离数
         */
        TextView far = viewCache.getFar();
        String f = imageAndText.getfar();
        // "600" is under 1 once divided by 1000, so it stays "600" with the first unit. "1500"
        // becomes 1.5 and is shown as "1.5" with the other unit.
        Double current = new Double(f) / 1000;
        
        if (current < 1) {
			far.setText("(" + f + "\u7c73" + ")");
		} else {
			DecimalFormat df = new DecimalFormat("#0.0");
			far.setText("(" + df.format(current) + "\u516c\u91cc" + ")");
		}
       
        
        TextView mallbrandnum=viewCache.getMallbrandnum();
        mallbrandnum.setText(imageAndText.getbranddisnum()+"\u6761");
        TextView malldisnum=viewCache.getMalldisnum();
        malldisnum.setText(imageAndText.getalldisnum()+"\u6761");
        
        ImageView state=viewCache.getState();
        // GONE rather than INVISIBLE, so the icon takes no space when the status is "0".
        if(imageAndText.getattstatus().equals("0")){
        	state.setVisibility(View.GONE);
        }else{
        	state.setVisibility(View.VISIBLE);
        }
		return rowView;
	}


	
	/**
	 * Shows the cached drawable if there is one, otherwise the kong placeholder until the callback
	 * finds the view by its imageUrl tag.
	 */
	void getpic(ImageView logo, String imageUrl, final String ppId){
		
		// The callback looks up the view by its own imageUrl argument, not through logo, so a
		// recycled row that now shows another URL is skipped.
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,ppId, new AsyncImageLoader_Mall.MallImageCallback() {
			public void mallImageLoaded(Drawable imageDrawable,String imageUrl) {
			ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
		
			if (imageViewByTag != null && is) {
				imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cachedImage == null) {
			if (is) {
				logo.setImageResource(R.drawable.kong);
			}
		} else {
			if (is) {
			logo.setImageDrawable(cachedImage);
			}
		}
	}
}
