/*
 * Shows one mall's detail page, identified by the "id" extra of the launching intent. onCreate
 * binds the views and builds the request URL from that id and the login state, then newThread
 * fetches XML on a worker thread and parses it into a SaxMallinfoMo. The worker reports back
 * through handler1 with a numeric code, and on success paser copies the parsed fields into the
 * views on the main thread. The follow button runs cellthread, which posts its own result codes to
 * the same handler. The options menu switches between login and logout and can jump back to the
 * home screen.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.Asyncclass;
import com.zendalin.product.Util.FileTool;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.model.CommentModel;
import com.zendalin.product.model.DiscussModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxMallinfoMo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class MallInfoActivity extends Activity {
	private Intent intent;
	/**
	 * Parsed page data, replaced on every load attempt. paser, the map click and mallId all read
	 * its fields, so they only hold real values after a code 1 message.
	 */
	private SaxMallinfoMo handler;
	private List<DiscussModel> discuss;
	private MyCache app;
	private String phone;
	private ProgressDialog mProgressDialog;
	private Thread thread;
	private String id;
	/**
	 * Current follow state. paser sets it from mallfollow and codes 3 and 4 flip it; cellthread
	 * reads it to choose between state "1" and state "2".
	 */
	private boolean isattention;
	/**
	 * Built once in init and reused by every retry, so a retry sends the same query and the same
	 * credentials as the first attempt.
	 */
	private String urlpath;
	private TextView textviewchange;
	private String mallname;
	private String keyword;
	private String mallId;
	private LinearLayout boda;
	private LinearLayout map;
	private LinearLayout discusslinear;
	private TextView active_name;
	private TextView active_timerang;
	private TextView active_state;
	private RelativeLayout rl;
	private TextView malltimetext;
	private TextView mallphonetext;
	private TextView mallmaptext;
	private TextView malltanittext;
	private TextView comment_more;
	private ImageView logo;
	private ScrollView sw;
	private Button attention;
	private TextView malldistext;
	private TextView branddistext;
	private TextView malldistextnum;
	private TextView branddistextnum;
	private Button mall_info_temai;
	private Button mall_info_branddis;
	/**
	 * Mall-wide discount count as text, defaulted to "0" in paser; the activity panel click opens
	 * ActiveActivity only when it is not "0".
	 */
	private String allausm;
	private TextView titlename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the framework rejects
		// the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.mall_info);

		intent = getIntent();
		// init must come first, because the worker started by newThread reads urlpath, which init
		// assigns.
		init();
		newThread();

	}

	public void newThread() {
		// The dialog can be cancelled, but cancelling only hides it: the worker keeps running and
		// still posts its result message.
		mProgressDialog = ProgressDialog.show(this, MessageHolder.wait,
				MessageHolder.loading);
		mProgressDialog.setCancelable(true);

		thread = new Thread() {
			public void run() {
				initurl();
			};
		};
		thread.start();
	}

	void init() {
		app = (MyCache) getApplication();
		sw = (ScrollView) findViewById(R.id.mallinfoall);
		sw.setVisibility(View.GONE);
		titlename = (TextView) findViewById(R.id.title_name);
		ViewGroup.LayoutParams lp1 = titlename.getLayoutParams();
		// The title text is limited to a third of the screen width reported by the application
		// object.
		lp1.width = app.getWidth() / 3;
		
		rl = (RelativeLayout) findViewById(R.id.mallinfo_activebody);
		rl.setOnClickListener(new Listener());
		textviewchange = (TextView) findViewById(R.id.mallinfo_title_change);
		textviewchange.setText("商场详情");

		boda = (LinearLayout) findViewById(R.id.bodalinear);
		boda.setOnClickListener(new Listener());

		map = (LinearLayout) findViewById(R.id.mallinfo_map_linear);
		map.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String name=handler.name;
				// Strips the last parenthesised part of the name before building the map query,
				// e.g. "Plaza(North)" finds "(North)" at lastIndexOf and becomes "Plaza". The
				// replace call removes every occurrence of that substring, not just the last one.
				if (name.contains("(")) {
					String lastname=name.substring(name.lastIndexOf("("));
					name=name.replace(lastname, "");
				}
				 // The query puts the coordinates lx and ly first, then the cleaned name in
				 // parentheses as the place label.
				 Intent i=new   Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.cn/maps?hl=zh&mrt=loc&q="+handler.lx+","+handler.ly+"("+name+")"));
				 // Names the maps app's component explicitly, so the system does not offer a
				 // chooser for the ACTION_VIEW intent.
				 i.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
				
				 startActivity(i);

			}
		});

		discusslinear = (LinearLayout) findViewById(R.id.discuss_linear);
		discusslinear.setOnClickListener(new Listener());

		active_name = (TextView) findViewById(R.id.active_name);
		active_timerang = (TextView) findViewById(R.id.active_timerang);
		active_state = (TextView) findViewById(R.id.active_state);
		malltimetext = (TextView) findViewById(R.id.mall_info_time);
		mallphonetext = (TextView) findViewById(R.id.mall_info_phone);
		mallmaptext = (TextView) findViewById(R.id.mall_info_map);
		malltanittext = (TextView) findViewById(R.id.mall_info_tanit);
		comment_more = (TextView) findViewById(R.id.textmore);
		comment_more.setOnClickListener(new Listener());
		logo = (ImageView) findViewById(R.id.mall_info_logo);

		Drawable da = getResources().getDrawable(R.drawable.loading_image);
		ViewGroup.LayoutParams lp = logo.getLayoutParams();
		// Sizes the logo 8 pixels smaller than the loading placeholder drawable in each dimension.
		lp.height = da.getIntrinsicHeight() - 8;
		lp.width = da.getIntrinsicWidth() - 8;

		id = intent.getStringExtra("id");

		// The anonymous URL is used only when the user is neither logged in nor has a SIM id; in
		// every other case the stored username and password are added as query parameters.
		if (!app.isIslogin()&&!app.isHavesimid()) {
			urlpath = "http://api.shop.example/api/d/mallinfo?id=" + id
					+ "&authstr=" + GetStr.getStr(this);

		} else {
			urlpath = "http://api.shop.example/api/d/mallinfo?id=" + id
					+ "&email=" + app.getUsername() + "&password="
					+ app.getPassword() + "&authstr=" + GetStr.getStr(this);

		}
		
		attention = (Button) findViewById(R.id.attention);
		attention.setOnClickListener(new Listener());

		malldistext = (TextView) findViewById(R.id.malldistext);
		branddistext = (TextView) findViewById(R.id.branddistext);
		malldistextnum = (TextView) findViewById(R.id.malldistextnum);
		branddistextnum = (TextView) findViewById(R.id.branddistextnum);
		mall_info_temai = (Button) findViewById(R.id.mall_info_temai);
		mall_info_branddis = (Button) findViewById(R.id.mall_info_branddis);
		mall_info_temai.setOnClickListener(new Listener());
		mall_info_branddis.setOnClickListener(new Listener());
		TextView  title_change = (TextView) findViewById(R.id.title_change);
		title_change.setText("");
	}

	void initurl() {
		try {
			Log.i("333333333333333333333333", "mallinfo id=" + id);
			InputStream input = HttpConn.getStream1(urlpath);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			handler = new SaxMallinfoMo();
			// The SAX handler fills its fields while parsing. Any exception from the network call
			// or the parser ends in code 2 instead of code 1.
			parser.parse(input, handler);
			input.close();
			// The result goes back through handler1 because only the main thread may touch views.
			// handler1 is created with the activity, so its messages run on the main looper.
			Message mes = handler1.obtainMessage();
			mes.what = 1;
			handler1.sendMessage(mes);// 如果成功将消息发送给主线程
		} catch (Exception e) {
			Message mes = handler1.obtainMessage();
			mes.what = 2;
			handler1.sendMessage(mes);// 失败

		}
	}

	/**
	 * Message codes: 1 means the load succeeded, 2 the load failed, 3 an unfollow succeeded, 4 a
	 * follow succeeded and 5 a follow request failed. Every case dismisses mProgressDialog, which
	 * holds whichever dialog was shown last.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				paser();
				sw.setVisibility(View.VISIBLE);
				break;
			case 2:
				mProgressDialog.dismiss();
				new AlertDialog.Builder(MallInfoActivity.this).setTitle("提示")
						.setMessage("网络不给力！请选择操作！")
						.setPositiveButton("重新获取",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Retrying calls newThread again, which shows a new dialog
										// and starts a new worker with the same urlpath.
										newThread();
									}

								})

						.setNegativeButton("返回上一页面",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										MallInfoActivity.this.finish();

									}
								}).show();
				break;
			case 3:

				mProgressDialog.dismiss();
				Toast.makeText(MallInfoActivity.this, "操作成功", Toast.LENGTH_LONG).show();
				// Code 3 is sent only for state "1", so it marks the mall as no longer followed
				// and shows the follow drawable again.
				isattention = false;
				attention.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.attention));
				break;
			case 4:

				mProgressDialog.dismiss();
				Toast.makeText(MallInfoActivity.this, "操作成功", Toast.LENGTH_LONG).show();
				isattention = true;
				attention.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.cancel));
				break;
			case 5:

				mProgressDialog.dismiss();
				Toast.makeText(MallInfoActivity.this, "操作失败", Toast.LENGTH_LONG).show();
				break;

			}
		}

	};

	void paser() {
		keyword = handler.keyword;
		mallname = handler.name;
		textviewchange.setText(mallname);
		allausm = handler.alldisnum;
		// A missing count is treated as "0", so the activity click handler never compares against
		// null after a successful load.
		if (allausm==null) {
			allausm="0";
		}
		mallId = handler.id;
		// For "0", a placeholder message is shown and qian_state is hidden. For any other value,
		// only the first entry of getMalldislistinfo is displayed.
		if (allausm.equals("0")) {
			active_name.setText("不好意思，我们商场暂时没有全场活动");
			TextView qian_state= (TextView) findViewById(R.id.qian_state);
			qian_state.setVisibility(View.GONE);
		} else {
			active_name.setText(handler.getMalldislistinfo().get(0).getTitle());
			active_timerang.setText("【活动时间】"
					+ handler.getMalldislistinfo().get(0).getTimerang());
			String state=handler.getMalldislistinfo().get(0).getDiscountstate();
			// The state text picks the colour: a "后结束" marker uses colour qianlv, a "后开始" marker
			// uses qianju, and any other text keeps the layout's colour.
			if (state.contains("后结束")) {
				active_state.setTextColor(getResources().getColor(R.color.qianlv));
			}else if (state.contains("后开始")) {
				active_state.setTextColor(getResources().getColor(R.color.qianju));
					
			}
			active_state.setText(state);
		}
		malltimetext.setText(handler.opentime);
		
		phone = handler.tel;
		mallphonetext.setText(handler.tel);
		mallmaptext.setText(handler.address);
		malltanittext.setText(handler.bus);

		// mallfollow "0" means not followed; any other value counts as followed.
		if (handler.mallfollow.equals("0")) {
			isattention = false;
			attention.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.attention));
		} else {
			isattention = true;
			attention
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel));
		}
		malldistext.setText("全场折扣：");
		branddistext.setText("品牌折扣：");
		// These counts use the raw parser fields, not the defaulted allausm.
		malldistextnum.setText(handler.alldisnum + "条");
		branddistextnum.setText(handler.branddisnum + "条");
		// The logo value travels as the view's tag, because cachetupian and Asyncclass receive
		// only the ImageView.
		logo.setTag(handler.logo);
		
		// The logo cache file name is the mall id from the parsed data, not the id from the
		// intent.
		cachetupian(logo,handler.id);


		TextView comment_username = (TextView) findViewById(R.id.comment_user);
		TextView comment_time = (TextView) findViewById(R.id.comment_time);
		TextView comment_content = (TextView) findViewById(R.id.comment_content);
		List<CommentModel> commentinfo = handler.getCommentlistinfo();
		// Only the newest comment, entry 0, is shown here; the full list opens in CommentActivity
		// through discuss_linear.
		if (commentinfo.size() != 0) {
			comment_username.setText(commentinfo.get(0).getUser_fullname());
			comment_time.setText(commentinfo.get(0).getPost_date());
			comment_content.setText(commentinfo.get(0).getPost_msg());
		} else {
			comment_username.setText("暂无评论");
			comment_username.setTextColor(getResources().getColor(
					R.color.zhekouqita));
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Runs on every start, not just the first. It loads the home page and filter menu only
		// when the application has no womanUrl cached yet.
		if (app.getWomanUrl() == null) {
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		// The title shows the username when logged in; otherwise it is cleared and
		// HttpConn.getphonename is asked to fill it.
		if (app.isIslogin()) {
			titlename.setText(app.getUsername());
		} else {
			titlename.setText("");
			HttpConn.getphonename(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class Listener implements View.OnClickListener {
		Toast toast;

		public void onClick(View v) {
			// This one intent is shared by the branches that set a class on it; the comment and
			// call branches build their own.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.discuss_linear:
				Intent ient = new Intent();
				ient.setClass(MallInfoActivity.this, CommentActivity.class);
				ient.putExtra("keyname", keyword);

				startActivity(ient);

				break;
			case R.id.attention:
				// Following is allowed with a SIM id even without a login, matching the credential
				// rule used for urlpath.
				if (app.isIslogin()||app.isHavesimid()) {
					cellthread();

				} else {

					Toast.makeText(MallInfoActivity.this, "请先登录",
							Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.mallinfo_activebody:
				intent.setClass(MallInfoActivity.this, ActiveActivity.class);
				// With a zero count the click does nothing. FLAG_ACTIVITY_CLEAR_TOP reuses an
				// existing ActiveActivity in the task instead of stacking a new one.
				if (!allausm.equals("0")) {
				intent.putExtra("mallId", mallId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				}
				break;

			case R.id.mall_info_temai:
				intent.setClass(MallInfoActivity.this,
						MallBrandListActivity.class);
				intent.putExtra("tag", "malltemai");
				intent.putExtra("mallId", mallId);
				intent.putExtra("mallname", mallname);
				startActivity(intent);
				break;

			case R.id.mall_info_branddis:
				intent.setClass(MallInfoActivity.this,
						MallBrandListActivity.class);
				intent.putExtra("tag", "mallbrand");
				intent.putExtra("mallId", mallId);
				intent.putExtra("mallname", mallname);
				startActivity(intent);

				break;
			case R.id.bodalinear:
				new AlertDialog.Builder(MallInfoActivity.this)
						.setTitle("提示")
						.setMessage("是否拨打：" + phone)
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								})

						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:" + phone));
										startActivity(intent);
									}
								}).show();
				break;
			default:
				break;

			}
		}

	}

	void cellthread() {
		// The dialog wording follows the current state: unfollow text when following, follow text
		// otherwise.
		if (isattention) {
			mProgressDialog = ProgressDialog.show(this, "请稍等", "正在取消关注中");
			mProgressDialog.setCancelable(true);
		} else {
			mProgressDialog = ProgressDialog.show(this, "请稍等", "正在添加关注中");
			mProgressDialog.setCancelable(true);
		}
		Thread thread = new Thread() {
			public void run() {
				String state;
				String attentionurl;
				
				// Requests state "1" to unfollow and "2" to follow; apart from that value the two
				// URLs are identical. isattention is read on the worker thread here.
				if (isattention) {
					state = "1";
					attentionurl = "http://api.shop.example/api/d/attention?ftype=mall&email="
							+ app.getUsername()
							+ "&password="
							+ app.getPassword()
							+ "&id="
							+ id
							+ "&state="
							+ state
							+"&authstr="+GetStr.getStr(MallInfoActivity.this);

				} else {
					state = "2";

					attentionurl = "http://api.shop.example/api/d/attention?ftype=mall&email="
							+ app.getUsername()
							+ "&password="
							+ app.getPassword()
							+ "&id="
							+ id
							+ "&state=" + state+"&authstr="+GetStr.getStr(MallInfoActivity.this);
				}
							
				try {
					InputStream input = HttpConn.getStream1(attentionurl);
					
					String s = HttpConn.inStreamToByte(input);
					Log.i("(((((((((", s);
					
					// Success is recognised only when the response text contains that exact
					// element with value 1. It then maps to code 3 or 4 according to the requested
					// state; anything else, or an exception, maps to code 5.
					if (s.contains("<brandfollowre>1</brandfollowre>")) {
						if (state.equals("1")) {
							Message mes = handler1.obtainMessage();
							mes.what = 3;
							handler1.sendMessage(mes);
						}

						else if (state.equals("2")) {
							Message mes = handler1.obtainMessage();
							mes.what = 4;
							handler1.sendMessage(mes);
						}
					} else {
						Message mes = handler1.obtainMessage();
						mes.what = 5;
						handler1.sendMessage(mes);
					}

				}catch (Exception e) {
					Message mes = handler1.obtainMessage();
					mes.what = 5;
					handler1.sendMessage(mes);
					e.printStackTrace();
				}

				// This Thread subclass was created without a Runnable, so super.run does nothing
				// here.
				super.run();
			};
		};
		thread.start();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		if (app.isIslogin()) {
			// Item Menu.FIRST toggles between logout and login. onPrepareOptionsMenu retitles item
			// 0 every time the menu opens, because the login state can change after creation.
			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.zhuxiaostring).setIcon(
					this.getResources().getDrawable(R.drawable.zhuxiao_icon));
		} else {
			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.loginstring).setIcon(
					this.getResources().getDrawable(R.drawable.login_icon));
		}
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, MessageHolder.homepage).setIcon(
				this.getResources().getDrawable(R.drawable.home_page));

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST: {
			if (app.isIslogin()) {
				// Logging out turns off "autologin" in the "zendalin" preferences and clears the
				// application's login flag, then resets the title the same way onStart does.
				SharedPreferences preferences = getSharedPreferences("zendalin",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("autologin", false);
				editor.commit();
				app.setIslogin(false);
				Toast.makeText(this, "您已成功登出", Toast.LENGTH_SHORT).show();
				titlename.setText("");
				HttpConn.getphonename(this);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		}
		case Menu.FIRST + 1: {
			Intent intent = new Intent(this, MainActivity.class);
			// Returns to an existing MainActivity by clearing the activities above it, then
			// finishes this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		}

		}
		// The superclass result is returned even for the items handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (app.isIslogin()) {
			menu.getItem(0)
					.setTitle(MessageHolder.zhuxiaostring)
					.setIcon(
							this.getResources().getDrawable(
									R.drawable.zhuxiao_icon));
		} else {

			menu.getItem(0)
					.setTitle(MessageHolder.loginstring)
					.setIcon(
							this.getResources().getDrawable(
									R.drawable.login_icon));
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	// Shows the cached mall logo if present, otherwise downloads it.
	void cachetupian(ImageView imageview, String id) {

		// The logo is cached in two places, SDDIR1 and ROMDIR1, each under a file named by the id.
		// Finding it in either one triggers the read through FileTool.getmallInStream.
		File sdDir = new File(MessageHolder.SDDIR1);
		File sdFile = new File(MessageHolder.SDDIR1, id);
		File romDir = new File(MessageHolder.ROMDIR1);
		File romFile = new File(MessageHolder.ROMDIR1, id);

		if ((sdDir.exists() && sdFile.exists())
				|| (romDir.exists() && romFile.exists())) {
			try {
				Bitmap bm = BitmapFactory.decodeStream(FileTool
						.getmallInStream(id));

				// A file that cannot be decoded yields a null bitmap, and that case, like an
				// IOException, falls back to the Asyncclass download.
				if (bm != null) {
					imageview.setImageBitmap(bm);
				} else {
					new Asyncclass().execute(imageview);
				}
			} catch (IOException e) {
				new Asyncclass().execute(imageview);
				e.printStackTrace();
			}

		} else {
			new Asyncclass().execute(imageview);

		}

	}
}
