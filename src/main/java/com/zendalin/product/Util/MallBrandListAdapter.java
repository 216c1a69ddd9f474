/*
 * Binds brand or sale entries to list rows and loads each logo through AsyncImageLoader_Brand. The
 * tag string given at construction chooses between two text arrangements. getView reuses the
 * MallBrandCache stored as the row's view tag, fills the texts, then requests the logo. The logo
 * ImageView is tagged with the entry id, so a late load callback can find the row that still shows
 * that entry.
 */
package com.zendalin.product.Util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendalin.product.R;
import com.zendalin.product.model.MallBrandModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 品牌列表适配器
 * 
 * @category Class MallBrandListAdapter
 */
public class MallBrandListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MallBrandModel> listinfo;
	private AsyncImageLoader_Brand asyncImageLoader;// 图片加载
	private ListView listview;

	private String tag;

	private Activity actvity;

	/**
	 * Intrinsic size of loading_image, read once and passed to every new MallBrandCache.
	 */
	private int width, height;

	public MallBrandListAdapter(Activity activity,
			List<MallBrandModel> listinfo, ListView listview, String tag) {
		inflater = activity.getLayoutInflater();
		asyncImageLoader = new AsyncImageLoader_Brand();
		this.listinfo = listinfo;
		this.listview = listview;
		this.tag = tag;
		this.actvity = activity;

		Drawable bit = activity.getResources().getDrawable(
				R.drawable.loading_image);

		width = bit.getIntrinsicWidth();
		height = bit.getIntrinsicHeight();

	}

	@Override
	public int getCount() {
		return listinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MallBrandCache holder = null;
		// A recycled row brings its holder in the view tag, so each field shown below must be set
		// again for every position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mallbrandlistitem, null);
			holder = new MallBrandCache(convertView, width, height);

			convertView.setTag(holder);
		} else {
			holder = (MallBrandCache) convertView.getTag();
		}

		// Both branches set a background because recycled rows keep the previous one.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.item_bg1);
		} else {
			convertView.setBackgroundResource(R.drawable.item_bg2);
		}

		ImageView imageview = holder.getLogo();
		// 获取品牌id
		final String id = listinfo.get(position).getId();
		String logourl = listinfo.get(position).getBrandlogo();

		// When the row is recycled for another entry this tag changes, so a late image for the old
		// id no longer finds it.
		imageview.setTag(id);
		String far;
		// 当前的列表界面是品牌页面
		if (tag.equals("brand")) {

			holder.getTextview1().setText(listinfo.get(position).getTitle());

			// 此处对特卖信息(品牌页面)，按后结束、后开始及其他状态分别配色
			String state = listinfo.get(position).getDiscountstate();
			// Markers are tested in order, so a state that contains both gets the qianlv colour.
			if (state.contains("\u540e\u7ed3\u675f")) {

				holder.getTextview2().setTextColor(
						actvity.getResources().getColor(R.color.qianlv));

			} else if (state.contains("\u540e\u5f00\u59cb")) {
				holder.getTextview2().setTextColor(
						actvity.getResources().getColor(R.color.qianju));
			} else {

				holder.getTextview2().setTextColor(
						actvity.getResources().getColor(R.color.black));

			}
			far = listinfo.get(position).getFar();
			// far is parsed and divided by 1000. "850" gives 0.85, which is under 1, so the raw
			// text is shown. "2340" gives 2.34, which #0.0 shows as "2.3" with the other unit.
			Double km = new Double(far) / 1000;

			if (km < 1) {
				far = "(" + far + "\u7c73)";
			} else {
				DecimalFormat df = new DecimalFormat("#0.0");
				far = "(" + df.format(km) + "\u516c\u91cc)";
			}
			holder.getTextview2().setText(state);

			holder.getTextview3().setText(
					listinfo.get(position).getAddress() + far);
			holder.getTextview3().setTextColor(
					actvity.getResources().getColor(R.color.xiaobiaoti));

		} else {

			holder.getTextview1().setText(listinfo.get(position).getTitle());
			holder.getTextview2().setText(
					listinfo.get(position).getBrandname());

			// 商城页面特卖信息，存在三种状态展示
			String state = listinfo.get(position).getDiscountstate();
			holder.getTextview3().setText(state);
			if (state.contains("\u540e\u7ed3\u675f")) {
				holder.getTextview3().setTextColor(
						actvity.getResources().getColor(R.color.qianlv));

			} else if (state.contains("\u540e\u5f00\u59cb")) {

				holder.getTextview3().setTextColor(
						actvity.getResources().getColor(R.color.qianju));

			} else {

				holder.getTextview3().setTextColor(
						actvity.getResources().getColor(R.color.black));
			}
		}

		// If the loader already holds a drawable it is returned at once; otherwise the callback
		// sets it later on whichever view still carries this id tag.
		Drawable cachedImage = asyncImageLoader.loadDrawable(logourl, id,
				new AsyncImageLoader_Brand.BrandImageCallback() {

					@Override
					public void brandImageLoaded(Drawable imageDrawable,
							String imageUrl) {

						ImageView imageView = (ImageView) listview
								.findViewWithTag(id);

						if (imageView != null) {
							imageView.setImageDrawable(imageDrawable);
						}

					}
				});

		// With nothing cached, the view keeps its current drawable until the callback fires.
		if (cachedImage != null) {
			imageview.setImageDrawable(cachedImage);
		}
		return convertView;
	}
}
