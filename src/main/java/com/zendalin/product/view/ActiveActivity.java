/*
 * Shows the sale details for one mall. The request URL is built from the "mallId" intent extra,
 * and the response is downloaded and parsed with SaxDisDetail on a worker thread. The worker
 * reports back through the handler. Message 1 dismisses the progress dialog and fills the ListView
 * with one row per DisDetailModel. Message 2 offers a dialog that either retries through newThread
 * or closes the screen. Rows link to brand details, a call to the mall's phone, the mall page and
 * a full-screen poster popup. The options menu toggles login and logout and returns to
 * MainActivity.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.Asyncclass;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.model.DisDetailModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxDisDetail;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveActivity extends Activity {
	private ListView listview;
	private PopupWindow pw;
	private String urlpath;
	/**
	 * Assigned by the worker thread in initurl and read only after message 1 reaches the main
	 * thread. The adapter and every row click handler read it.
	 */
	private List<DisDetailModel> listinfo;
	private ProgressDialog mProgressDialog;
	private Thread thread;
	private TextView title;
	private baseadapter adapter;
	private MyCache app;
	/**
	 * Runs on the main thread, so it can update views that the worker thread must not touch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					mProgressDialog.dismiss();
					if (!listinfo.isEmpty()) // no sale running any more: the title stays 活动详情
						title.setText(listinfo.get(0).getTitle());
					title.setHorizontallyScrolling(true);
					title.setFocusable(true);
					// A new adapter is made on each successful load, so its row cache starts empty
					// and rows from an earlier attempt are never shown.
					adapter = new baseadapter(ActiveActivity.this);
					listview.setAdapter(adapter);
				break;
				case 2 :
					mProgressDialog.dismiss();
					if (isFinishing()) break; // the screen is gone: nothing to show on it
					new AlertDialog.Builder(ActiveActivity.this)
							.setTitle("提示")
							.setMessage("网络不给力！请选择操作！")
							.setPositiveButton("重新获取",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Retrying opens a fresh progress dialog and starts
											// another worker.
											newThread();

										}
									})
							.setNegativeButton("返回上一页面",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											ActiveActivity.this.finish();

										}
									}).show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// NOSENSOR ignores the orientation sensor, so turning the device does not rotate this
		// screen.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active);

		init();
		newThread();

	}

	/**
	 * Each call opens a new progress dialog, and the handler dismisses it on both outcomes.
	 * Cancelling the dialog does not stop the worker thread.
	 */
	public void newThread() {
		mProgressDialog = ProgressDialog.show(this, MessageHolder.wait,
				MessageHolder.loading);
		mProgressDialog.setCancelable(true);
		thread = new Thread() {
			public void run() {

				initurl();

			}
		};
		thread.start();
	}

	/**
	 * Must run before newThread, because initurl reads the urlpath built here.
	 */
	public void init() {
		app = (MyCache) getApplication();
		title = (TextView) findViewById(R.id.title_change);
		title.setText("活动详情");
		Intent intent = this.getIntent();
		// If the mallId extra is missing, string concatenation puts the text "null" into the URL.
		urlpath = "http://www.mallguide.example/api/d/mallfull?id="
				+ intent.getStringExtra("mallId") + "&authstr="
				+ GetStr.getStr(this);
		listview = (ListView) findViewById(R.id.activelistview);

	}

	/**
	 * Runs on the worker thread. Message 1 is sent only after listinfo is assigned. Any exception
	 * from downloading or parsing becomes message 2, so the progress dialog is dismissed either
	 * way.
	 */
	public void initurl() {

		
			try {

				InputStream input = HttpConn.getStream1(urlpath);
				SaxDisDetail sax = new SaxDisDetail(input);
				listinfo = sax.getListinfo();

			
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

	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Shows a focusable full-screen popup with the poster image, loaded by Asyncclass from the
	 * path stored in the view's tag. A tap anywhere on the popup dismisses it. pw holds the most
	 * recent popup.
	 */
	public void openwindow(String path) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.bigimage, null,
				true);
		view.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				pw.dismiss();
			}
		});

		ImageView bigimageview = (ImageView) view
				.findViewById(R.id.bigimageview);
		bigimageview.setTag(path);
		new Asyncclass().execute(bigimageview);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.showAtLocation((View) findViewById(R.id.active_list_title), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Caches rows by position in mapview and ignores convertView. Each row is therefore inflated
	 * and bound only once, and later getView calls return the cached view unchanged.
	 */
	class baseadapter extends BaseAdapter {
		Holder holder;
		// Rows are built once per position and reused from this cache
		private Map<Integer, View> mapview = new HashMap<Integer, View>();
		LayoutInflater inflater;

		baseadapter(Context context) {

			inflater = LayoutInflater.from(context);

		}

		public int getCount() {

			// Safe to read here because the adapter is created only after listinfo is assigned.
			return listinfo.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowview = mapview.get(position);
			if (rowview == null) {
				rowview = inflater.inflate(R.layout.actvieitem2, null);
				holder = new Holder();
				holder.title = (TextView) rowview
						.findViewById(R.id.active_title_tx);
				holder.mall = (TextView) rowview
						.findViewById(R.id.active_mall_tx);
				holder.time = (TextView) rowview
						.findViewById(R.id.active_time_tx);
				holder.state = (TextView) rowview
						.findViewById(R.id.active_state_tx);
				holder.brand = (TextView) rowview
						.findViewById(R.id.active_brand_tx);
				// position is final, so each row's brand link opens BrandInfoActivity with its own
				// brand id under "discountid", plus a nested bundle whose "before" value is empty.
				holder.brand.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActiveActivity.this,
								BrandInfoActivity.class);
						
						Bundle bundle = new Bundle();
						bundle.putString("before", "");
						Bundle b=new Bundle();
						b.putString("discountid", listinfo.get(position).getBrandid());
						b.putBundle("bundle", bundle);
						intent.putExtras(b);
						startActivity(intent);

					}
				});
				holder.mall.setText(listinfo.get(position).getMallname());
				holder.show = (TextView) rowview
						.findViewById(R.id.active_show_tx);
				holder.poster = (TextView) rowview
						.findViewById(R.id.active_poster_tx);
				holder.business = (TextView) rowview
						.findViewById(R.id.active_business_tx);

				holder.phone = (TextView) rowview
						.findViewById(R.id.active_phone_tx);
				holder.imageview = (ImageView) rowview
						.findViewById(R.id.active_img_poster);
				ViewGroup.LayoutParams lp = holder.imageview.getLayoutParams();
				// Uses integer division. For a stored width of 720: 720/5 = 144, and 144*3 = 432.
				// For 722: 722/5 = 144 as well, so the result is again 432.
				lp.width = app.getWidth() / 5 * 3;
				LinearLayout linearphone = (LinearLayout) rowview
						.findViewById(R.id.active_item_phone);
				linearphone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The phone and mall links read entry 0, so every row dials, and opens,
						// the first entry's mall.
						new AlertDialog.Builder(ActiveActivity.this)
								.setTitle("提示")
								.setMessage(
										"是否拨打："
												+ listinfo.get(0)
														.getMallphone())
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
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												Intent intent = new Intent(
														Intent.ACTION_CALL,
														Uri.parse("tel:"
																+ listinfo
																		.get(0)
																		.getMallphone()));
												startActivity(intent);
											}
										}).show();
					}
				});
				LinearLayout linearmall = (LinearLayout) rowview
						.findViewById(R.id.active_item_mall);

				linearmall.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						Intent intent = new Intent(ActiveActivity.this,
								MallInfoActivity.class);
						intent.putExtra("id", listinfo.get(0).getMallid());
						// If MallInfoActivity is already in the back stack, the activities above
						// it are cleared instead of stacking a second copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					}
				});
				LinearLayout linearposter = (LinearLayout) rowview
						.findViewById(R.id.active_item_poster);

				rowview.setTag(holder);

				holder.title.setText(listinfo.get(position).getTitle());
				holder.mall.setText(listinfo.get(position).getMallname());
				holder.time.setText(listinfo.get(position).getTimerang());
				String state = listinfo.get(position).getDiscountstate();
				holder.state.setText(listinfo.get(position).getDiscountstate());
				// State texts containing 后结束 or 后开始 both get the qianlv colour. Any other state
				// keeps the layout's default colour.
				if (state.contains("后结束")) {
					holder.state.setTextColor(getResources()
							.getColor(R.color.qianlv));
				} else if (state.contains("后开始")) {
					holder.state.setTextColor(getResources()
							.getColor(R.color.qianlv));
				}

				holder.show.setText(listinfo.get(position).getDiscountcontent());
				holder.brand.setText(listinfo.get(position).getBrandname());
				holder.phone.setText(listinfo.get(position).getMallphone());
				holder.business.setText(listinfo.get(position).getAreaname());
				// A small-image value of "0" means there is no poster. The image is hidden and the
				// poster link gets no click listener.
				if (listinfo.get(position).getDiscountsmallimg().equals("0")) {
					holder.poster.setText("暂无海报");
					holder.imageview.setVisibility(View.GONE);
				} else {
					ImageView view = holder.imageview;
					holder.poster.setText("查看大图");
					holder.poster.setTextColor(getResources().getColor(
							R.color.bluelink));
					linearposter.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							openwindow(listinfo.get(position).getDiscountbigimg());

						}
					});
					// The tag is set only once per image view, so the thumbnail download starts
					// once for a freshly inflated row.
					if (view.getTag() == null) {
						view.setTag(listinfo.get(position).getDiscountsmallimg());

						new Asyncclass().execute(view);

					}
				}
				// Cached after binding, so each position is bound exactly once for the life of
				// this adapter.
				mapview.put(position, rowview);

			} else {
				holder = (Holder) rowview.getTag();
			}

			return rowview;
		}
	}

	class Holder {

		TextView title;
		TextView mall;
		TextView time;
		TextView state;
		TextView show;
		TextView brand;
		TextView phone;
		TextView business;
		TextView poster;
		ImageView imageview;
	}

	/**
	 * Item Menu.FIRST reads as logout or login depending on MyCache. onPrepareOptionsMenu relabels
	 * it every time the menu opens, because this method runs only once.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (app.isIslogin()) {

			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.zhuxiaostring)
					.setIcon(
							getResources()
									.getDrawable(R.drawable.zhuxiao_icon));
		} else {

			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.loginstring).setIcon(
					getResources().getDrawable(R.drawable.login_icon));

		}

		menu.add(Menu.NONE, Menu.FIRST + 1, 1, MessageHolder.homepage).setIcon(
				getResources().getDrawable(R.drawable.home_page));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case Menu.FIRST :
				// Logging out clears the in-memory flag and also stores autologin as false in the
				// "zendalin" preferences.
				if (app.isIslogin()) {
					app.setIslogin(false);
					Toast.makeText(this, "您已成功登出", Toast.LENGTH_SHORT).show();
					SharedPreferences preferences = getSharedPreferences(
							"zendalin", MODE_PRIVATE);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("autologin", false);
					edit.commit();
					HttpConn.getphonename(this);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
				break;

			case Menu.FIRST + 1 :
				// Clears the activities above MainActivity and finishes this one, so Back does not
				// return here.
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();

				break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (app.isIslogin()) {
			menu.getItem(0).setTitle(MessageHolder.zhuxiaostring).setIcon(
					getResources().getDrawable(R.drawable.zhuxiao_icon));
		} else {
			menu.getItem(0).setTitle(MessageHolder.loginstring)
					.setIcon(getResources().getDrawable(R.drawable.login_icon));
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	protected void onStart() {
		// On every start while MyCache has no womanUrl, HttpConn.gethomepage and filtermenu are
		// called before the screen starts.
		if(app.getWomanUrl()==null)
		{
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		super.onStart();
	}
}
