/*
 * Shows three server-ranked lists (sale events, hot malls, hot brands) and lets the user switch
 * between them with three image tabs. onCreate binds the views, then newThread runs initurl on a
 * worker thread. initurl builds the query from values held in MyCache, parses the response into
 * three lists and converts each one with changearray. It then posts message 1 on success or 2 on
 * any exception to the handler. The handler runs on the main thread and either shows the sale list
 * or offers a retry or back dialog. The three list fields are the state shared between the worker
 * and the UI code.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.DiscountImageAndText;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.Util.discountadapter;
import com.zendalin.product.model.HotinfoModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxHotinfoModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 热销排行主页
 */
public class HotSailActivity extends Activity {
	/**
	 * Holds the most recent fetch worker; each retry through newThread replaces it with a new
	 * thread.
	 */
	private Thread thread;
	private TextView titlename, titletext;
	private ProgressDialog mProgressDialog;
	private MyCache app;
	private ListView listview;
	private ImageView hot_mallimage, hot_brandimage, temaiimage;
	/**
	 * Written by initurl on the worker thread and read by the tab methods; they stay null until
	 * the first fetch succeeds.
	 */
	private List<DiscountImageAndText> brandlistinfo, malllistinfo,
			temailistinfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.hotsail);
		init();
		newThread();
		// Sends a broadcast with the app-widget update action each time this activity is created.
		String ACTION = "android.appwidget.action.APPWIDGET_UPDATE";
		Intent myintent = new Intent();
		myintent.setAction(ACTION);
		sendBroadcast(myintent);
	}

	public void newThread() {
		mProgressDialog = ProgressDialog.show(HotSailActivity.this,
				MessageHolder.wait, MessageHolder.loading);
		// A cancelled dialog does not stop the worker; the handler still calls dismiss on it when
		// the result arrives.
		mProgressDialog.setCancelable(true);
		thread = new Thread() {
			public void run() {
				initurl();
			}
		};
		thread.start();
	}

	/**
	 * Looks up the views and attaches one shared click listener class to the three tab images.
	 */
	void init() {
		app = (MyCache) getApplication();
		listview = (ListView) findViewById(R.id.hotsaillistview);
		titlename = (TextView) findViewById(R.id.title_name);
		ViewGroup.LayoutParams lp = titlename.getLayoutParams();
		// Sets the title width to a third of the width stored in MyCache; for example, 720 becomes
		// 240.
		lp.width = app.getWidth() / 3;
		temaiimage = (ImageView) findViewById(R.id.temaihui);
		temaiimage.setOnClickListener(new listener());
		hot_mallimage = (ImageView) findViewById(R.id.hotmall);
		hot_mallimage.setOnClickListener(new listener());
		hot_brandimage = (ImageView) findViewById(R.id.hotbrand);
		hot_brandimage.setOnClickListener(new listener());
		titletext = (TextView) findViewById(R.id.title_change);

	}

	/**
	 * Runs on the worker thread, so it touches no views and reports back only through handler
	 * messages.
	 */
	void initurl() {
		String url = "http://www.shopapp.example/api/d/hotinfo?authstr="
				+ GetStr.getStr(this) + "&lx=" + app.getLx()
				+ "&ly=" + app.getLy();
		// Credentials are appended when the user is logged in or a filter menu is present, so
		// either condition sends them.
		if (app.isIslogin() || app.isHavefiltermenu()) {
			url += "&email=" + app.getUsername() + "&password="
					+ app.getPassword();
		}
		try {
			InputStream input = HttpConn.getStream1(url);
			SaxHotinfoModel saxhot = new SaxHotinfoModel(input);
			List<HotinfoModel> hotbrandlistinfo = saxhot.gethotbrandlist();
			List<HotinfoModel> hotmalllistinfo = saxhot.gethotmalllist();
			// The sale-event tab is fed from getHotInfo, while the brand and mall tabs use the two
			// dedicated getters.
			List<HotinfoModel> hottemailistinfo = saxhot.getHotInfo();
			brandlistinfo = changearray(hotbrandlistinfo);
			malllistinfo = changearray(hotmalllistinfo);
			temailistinfo = changearray(hottemailistinfo);
			Message mes = handler.obtainMessage();
			mes.what = 1;
			handler.sendMessage(mes);
		} catch (Exception e) {
			Message mes = handler.obtainMessage();
			mes.what = 2;
			handler.sendMessage(mes);
		}
	}

	/**
	 * Rebinds the list to sale events using adapter mode 1. Mode 1 is shared with the brand tab,
	 * while the mall tab uses 2.
	 */
	void totemai() {
		titletext.setText("特卖会");
		discountadapter adapter = new discountadapter(this, temailistinfo,
				listview, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HotSailActivity.this,
						DiscountDetailActivity.class);
				// The row position indexes the same list the adapter was built from, so the id
				// matches the tapped row. The key is spelled "discoutId".
				intent.putExtra("discoutId", temailistinfo.get(position)
						.getId());
				startActivity(intent);
			}
		});
	}

	void tohotbrand() {
		titletext.setText("热门品牌");
		discountadapter adapter = new discountadapter(this, brandlistinfo,
				listview, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HotSailActivity.this,
						DiscountDetailActivity.class);
				intent.putExtra("discoutId", brandlistinfo.get(position)
						.getId());
				startActivity(intent);
			}
		});
	}

	void tohotmall() {
		titletext.setText("热门商场");
		discountadapter adapter = new discountadapter(this, malllistinfo,
				listview, 2);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HotSailActivity.this,
						DiscountDetailActivity.class);
				intent.putExtra("discoutId", malllistinfo.get(position).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				// The sale-event tab is the one shown by default after a successful load.
				totemai();
				break;
			case 2:
				mProgressDialog.dismiss();
				new AlertDialog.Builder(HotSailActivity.this)
						.setTitle("提示")
						.setMessage("网络不给力！请选择操作！")
						.setPositiveButton("重新获取",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Retrying shows a fresh progress dialog and starts a new
										// fetch thread.
										newThread();
									}
								})
						.setNegativeButton("返回上一页面",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Choosing back closes this screen.
										finish();
									}
								}).show();
				break;
			}
		}
	};

	// 把信息集合变成另一个集合
	public List<DiscountImageAndText> changearray(List<HotinfoModel> listinfo) {
		// Copies ten fields of each model in order into a display item; an empty input gives an
		// empty list.
		List<DiscountImageAndText> arraylistinfo = new ArrayList<DiscountImageAndText>();
		for (HotinfoModel info : listinfo) {
			arraylistinfo.add(new DiscountImageAndText(info.getid(), info
					.gettitle(), info.getbrandname(), info.getbrandlogo(), info
					.getaddress(), info.getfar(), info.getdiscountstate(), info
					.getPagnum(), info.getTimerang(), info.getAttstatus()));
		}
		return arraylistinfo;
	}

	@Override
	protected void onStart() {
		// When MyCache has no woman URL yet, it asks HttpConn to load the home page and the filter
		// menu.
		if (app.getWomanUrl() == null) {
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		// Runs on every start, so a login made on another screen shows up when the user returns.
		if (app.isIslogin())
			titlename.setText(app.getUsername());
		else
			titlename.setText("");
		super.onStart();
	}

	/**
	 * Each branch sets the tapped image to its selected drawable and the other two to their normal
	 * ones, then rebinds the list.
	 */
	class listener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.temaihui:
				temaiimage.setImageDrawable(getResources().getDrawable(
						R.drawable.hot_temai_ed));
				hot_mallimage.setImageDrawable(getResources().getDrawable(
						R.drawable.hotmall));
				hot_brandimage.setImageDrawable(getResources().getDrawable(
						R.drawable.hotbrand));
				totemai();
				break;
			case R.id.hotmall:
				hot_mallimage.setImageDrawable(getResources().getDrawable(
						R.drawable.hot_mall_ed));
				temaiimage.setImageDrawable(getResources().getDrawable(
						R.drawable.temaihui));
				hot_brandimage.setImageDrawable(getResources().getDrawable(
						R.drawable.hotbrand));
				tohotmall();
				break;
			case R.id.hotbrand:
				hot_brandimage.setImageDrawable(getResources().getDrawable(
						R.drawable.hot_brand_ed));
				temaiimage.setImageDrawable(getResources().getDrawable(
						R.drawable.temaihui));
				hot_mallimage.setImageDrawable(getResources().getDrawable(
						R.drawable.hotmall));
				tohotbrand();
				break;
			default:
				break;
			}
		}
	}

}
