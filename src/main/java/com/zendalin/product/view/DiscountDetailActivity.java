package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.Asyncclass;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.model.DisDetailModel;
import com.zendalin.product.model.DiscussModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxDisDetail;

import java.io.InputStream;
import java.util.List;

/**
 * 折扣详情
 */
public class DiscountDetailActivity extends Activity {
	private PopupWindow pw;
	private String urlpath;
	private DisDetailModel info;
	private List<DiscussModel> dislistinfo;
	private ProgressDialog mProgressDialog;
	private Thread thread;
	private TextView title, distitle, mall, brand, time, state, show, poster,
			business, phone, discuss, more;
	private ImageView imageview;
	private MyCache app;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					mProgressDialog.dismiss();
					setdetail();
				break;
				case 2 :
					mProgressDialog.dismiss();
					new AlertDialog.Builder(DiscountDetailActivity.this)
							.setTitle("提示")
							.setMessage("网络不给力！请选择操作！")
							.setPositiveButton("重新获取",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											newThread();

										}
									})
							.setNegativeButton("返回上一页面",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											DiscountDetailActivity.this.finish();

										}
									}).show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discountdetail);

		init();
		newThread();

	}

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

	public void init() {
		app = (MyCache) getApplication();
		title = (TextView) findViewById(R.id.title_change);
		title.setText("折扣详情");
		Intent intent = this.getIntent();
		urlpath = MessageHolder.URL + "discountinfo?id="
				+ intent.getStringExtra("discoutId") + "&authstr="
				+ GetStr.getStr(this);
		distitle = (TextView) findViewById(R.id.disdetail_title);
		mall = (TextView) findViewById(R.id.disdetail_mall);
		mall.setOnClickListener(new Listener());
		brand = (TextView) findViewById(R.id.disdetail_brand);
		brand.setOnClickListener(new Listener());
		time = (TextView) findViewById(R.id.disdetail_time);
		state = (TextView) findViewById(R.id.disdetail_state);
		show = (TextView) findViewById(R.id.disdetail_show);
		poster = (TextView) findViewById(R.id.disdetail_poster);
		imageview = (ImageView) findViewById(R.id.iamgeview_poster);
		ViewGroup.LayoutParams lp = imageview.getLayoutParams();
		lp.width = app.getWidth() / 5 * 3;
		business = (TextView) findViewById(R.id.disdetail_business);
		phone = (TextView) findViewById(R.id.disdetail_phone);
		findViewById(R.id.discount_boda).setOnClickListener(new Listener());
		discuss = (TextView) findViewById(R.id.disdetail_discuss);
		more = (TextView) findViewById(R.id.more_more);
		more.setOnClickListener(new Listener());

	}

	public void initurl() {

		try {

			InputStream input = HttpConn.getStream1(urlpath);
			SaxDisDetail sax = new SaxDisDetail(input);
			info = sax.getListinfo().get(0);
			dislistinfo = sax.getDislistinfo();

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

	void setdetail() {
		distitle.setText(info.getTitle());
		mall.setText(info.getMallname());
		brand.setText(info.getBrandname());
		time.setText(info.getTimerang());
		String statestr = info.getDiscountstate();
		state.setText(statestr);
		if (statestr.contains("后结束")) {
			state.setTextColor(getResources().getColor(R.color.qianlv));
		} else if (statestr.contains("后开始")) {
			state.setTextColor(getResources().getColor(R.color.qianlv));
		}
		show.setText(info.getDiscountcontent());
		business.setText(info.getAreaname());
		phone.setText(info.getMallphone());
		if (info.getDiscountsmallimg().equals("0")) {
			poster.setText("暂无海报");
			imageview.setVisibility(View.GONE);
		} else {
			poster.setText("查看大图");
			poster.setTextColor(getResources().getColor(R.color.bluelink));
			poster.setOnClickListener(new Listener());
			imageview.setOnClickListener(new Listener());
			imageview.setTag(info.getDiscountsmallimg());
			new Asyncclass().execute(imageview);
		}
		if (dislistinfo != null && dislistinfo.size() != 0) {
			discuss.setText(dislistinfo.get(0).getuser_fullname() + "（"
					+ dislistinfo.get(0).getpost_date() + "）："
					+ dislistinfo.get(0).getpost_msg());
		} else {
			discuss.setText("暂无评论");
		}
	}

	public void openwindow(String path) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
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
		pw.showAtLocation((View) findViewById(R.id.discountdetail_title),
				Gravity.CENTER, 0, 0);
	}

	class Listener implements OnClickListener {

		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.disdetail_mall :
					intent = new Intent(DiscountDetailActivity.this,
							MallInfoActivity.class);
					intent.putExtra("id", info.getMallid());
					startActivity(intent);
				break;
				case R.id.disdetail_brand :
					intent = new Intent(DiscountDetailActivity.this,
							BrandInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("before", "");
					Bundle b = new Bundle();
					b.putString("discountid", info.getBrandid());
					b.putBundle("bundle", bundle);
					intent.putExtras(b);
					startActivity(intent);
				break;
				case R.id.discount_boda :
					new AlertDialog.Builder(DiscountDetailActivity.this)
							.setTitle("提示")
							.setMessage("是否拨打：" + info.getMallphone())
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
															+ info.getMallphone()));
											startActivity(intent);
										}
									}).show();
				break;
				case R.id.disdetail_poster :
				case R.id.iamgeview_poster :
					openwindow(info.getDiscountbigimg());
				break;
				case R.id.more_more :
					intent = new Intent(DiscountDetailActivity.this,
							CommentActivity.class);
					intent.putExtra("keyname", info.getDiscountkey());
					startActivity(intent);
				break;
			}
		}
	}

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
		if (app.getWomanUrl() == null) {
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		super.onStart();
	}
}
