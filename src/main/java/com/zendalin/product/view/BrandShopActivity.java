/*
 * Shows the shops of one brand in a list, with the brand id taken from the launching intent's
 * "brandid" extra. onCreate sets up the screen and starts a worker thread that builds the request
 * URL, downloads the response and parses it with SaxBrandShop into listinfo. The worker reports
 * back through the handler: message 1 fills the list through the inner adapter, and message 2
 * offers a retry or closes the screen. Each row shows the name with its floor, the address and the
 * phone; tapping the phone asks before placing a call, and tapping the address opens a map view at
 * the shop's coordinates.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.model.BrandShopModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxBrandShop;

import java.io.InputStream;
import java.util.List;

public class BrandShopActivity extends Activity {
	private ListView listview;
	private String urlpath;
	private ProgressDialog mProgressDialog;
	private TextView titlechange, titlename;
	private Intent intent;
	private MyCache app;
	private Thread thread;
	/**
	 * Written by the worker thread in initurl and read on the main thread only after message 1
	 * arrives, which is sent after the assignment.
	 */
	private List<BrandShopModel> listinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// init must run before newThread, since the worker reads the intent field that init
		// assigns.
		init();
		newThread();
	}

	public void newThread() {
		// Shown on the calling thread before the worker starts and dismissed by the handler for
		// either outcome; a retry calls this again and replaces the field with a new dialog.
		mProgressDialog = ProgressDialog.show(BrandShopActivity.this,
				MessageHolder.wait, MessageHolder.loading);
		mProgressDialog.setCancelable(true);
		thread = new Thread() {
			public void run() {
				initurl();
			}
		};
		thread.start();
	}

	void init() {
		intent = getIntent();
		app = (MyCache) getApplication();
		// When the application object holds no value for getWomanUrl, the two HttpConn calls run
		// with this activity before the layout is set.
		if (app.getWomanUrl() == null) {
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		setContentView(R.layout.brandshop);
		titlechange = (TextView) findViewById(R.id.title_change);
		titlename = (TextView) findViewById(R.id.title_name);
		ViewGroup.LayoutParams lp = titlename.getLayoutParams();
		// Changes the title's existing LayoutParams object in place, so the name label takes one
		// third of the width reported by the application, e.g. 160 for 480.
		lp.width = app.getWidth() / 3;

		listview = (ListView) findViewById(R.id.brandshop_listivew);

	}

	void initurl() {
		// Runs on the worker thread; any exception from building the URL, downloading or parsing
		// ends in message 2 instead of message 1.
		try {
			urlpath = "http://www.shop.example/api/d/brandshop?id="
					+ intent.getStringExtra("brandid") + "&authstr="
					+ GetStr.getStr(this);
			InputStream input = HttpConn.getStream1(urlpath);
			listinfo = new SaxBrandShop().getAllBrandList(input);
			Message mes = handler.obtainMessage();
			mes.what = 1;
			handler.sendMessage(mes);
		} catch (Exception e) {
			Message mes = handler.obtainMessage();
			mes.what = 2;
			handler.sendMessage(mes);
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views; message 1 means success, message 2 failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				// A new adapter is built for each successful load, and it reads the listinfo field
				// on every call.
				listview.setAdapter(new adapter(BrandShopActivity.this));
				break;
			case 2:
				mProgressDialog.dismiss();
				if (isFinishing()) break; // the screen is gone: nothing to show on it
				new AlertDialog.Builder(BrandShopActivity.this)
						.setTitle("提示")
						.setMessage("网络不给力！请选择操作！")
						.setPositiveButton("重新获取",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										newThread();

									}

								})
						.setNegativeButton("返回上一页面",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, so returning after a login or logout updates
		// the user name shown; an empty string is shown when nobody is logged in.
		titlechange.setText("店铺列表");
		if (app.isIslogin()) {
			titlename.setText(app.getUsername());
		} else {
			titlename.setText("");
		}
		super.onStart();
	}

	class adapter extends BaseAdapter {

		Holder holder;
		LayoutInflater inflater;

		adapter(Context context) {
			inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowview = null;
			if (rowview == null) {
				rowview = inflater.inflate(R.layout.brandshopitem, null);
				holder = new Holder();
				// Rows alternate backgrounds by position parity: positions 0, 2 and 4 get the
				// light drawable, positions 1, 3 and 5 the dark one.
				if (position % 2 == 0) {
					rowview.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.content_bg_xml));
				} else {
					rowview.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.content_bg_dark_xml));
				}
				holder.map = (TextView) rowview
						.findViewById(R.id.brandshop_mallmap);
				holder.phone = (TextView) rowview
						.findViewById(R.id.brandshop_mallphone);
				holder.title = (TextView) rowview
						.findViewById(R.id.brandshop_mallname);
				// The Holder is kept both on the row tag and in the shared holder field, which the
				// lines below use.
				rowview.setTag(holder);
			} else {
				holder = (Holder) rowview.getTag();
			}
			// The SPANNABLE buffer type makes getText return a Spannable, which the casts at the
			// end of this method rely on.
			holder.map.setText("  地图：" + listinfo.get(position).getShopaddr(),
					TextView.BufferType.SPANNABLE);

			holder.title.setText(listinfo.get(position).getShopname() + "  "
					+ "(" + listinfo.get(position).getShopfloor() + ")");
			holder.phone.setText(
					"  拨打：" + listinfo.get(position).getShopphone(),
					TextView.BufferType.SPANNABLE);

			holder.phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The positive button, labelled cancel, does nothing and lets the dialog
					// close; the negative one places the call.
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							BrandShopActivity.this)
							.setTitle("提示")
							.setMessage(
									"是否拨打："
											+ listinfo.get(position)
													.getShopphone())
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}

									})
							.setNegativeButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// ACTION_CALL dials at once rather than opening the
											// dialer, and it requires the CALL_PHONE permission.
											Intent intent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel:"
															+ listinfo
																	.get(position)
																	.getShopphone()));
											startActivity(intent);
										}
									});
					dialog.show();
				}
			});

			holder.map.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// strip the trailing "(...)" part from the shop name
					String name = listinfo.get(position).getShopname();
					// Example: for "Shop A (2F)" the substring from the last "(" is "(2F)", and
					// replace removes every occurrence of it, leaving "Shop A ".
					if (name.contains("(")) {
						String lastname = name.substring(name.lastIndexOf("("));
						name = name.replace(lastname, "");
					}

					// The query has the form "lx,ly(name)": the shop's coordinates, with the
					// shortened name as the label.
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.cn/maps?hl=zh&mrt=loc&q="
									+ listinfo.get(position).getLx()
									+ ","
									+ listinfo.get(position).getLy()
									+ "("
									+ name + ")"));
					// Naming the component fixes the target activity, so startActivity throws
					// ActivityNotFoundException when that package is not installed.
					i.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");

					startActivity(i);

				}
			});

			// colour the label text (characters 2..5) as a link
			Spannable sp = (Spannable) holder.map.getText();
			// For "  地图：" indices 2 to 4 hold the label and its colon; the end index 5 is
			// exclusive, so the two leading spaces and the address stay uncoloured.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.bluelink)), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The phone prefix "  拨打：" has the same length, so the same 2 to 5 range covers its
			// label.
			Spannable sp1 = (Spannable) holder.phone.getText();
			sp1.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.bluelink)), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return rowview;
		}

	}

	/**
	 * Caches the three text views of one row so they are found once per inflated row.
	 */
	class Holder {
		private TextView title;
		private TextView map;
		private TextView phone;

	}

}
