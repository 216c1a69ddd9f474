/*
 * Shows a list of discount entries for one mall. The entries are fetched from a server on a
 * background thread and shown in a ListView, with a spinner that narrows the list by type and a
 * popup for keyword searches that open other screens. onCreate calls init, which records incoming
 * ids in a local database, wires the spinner and builds the request address through filter.
 * newThread then shows a progress dialog and runs initurl off the main thread. initurl parses the
 * response into listinfo and posts message 1 or 2 to the handler, which on the main thread either
 * fills the list through adddata or offers a retry.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.Util.MallBrandListAdapter;
import com.zendalin.product.model.BtypemenuModel;
import com.zendalin.product.model.MallBrandModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxMallBrandModel;
import com.zendalin.product.service.Databasecontorl;

import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MallBrandListActivity extends Activity {
	/**
	 * Holds the latest worker only; each newThread call replaces it without touching a worker
	 * started earlier.
	 */
	private Thread thread;
	private ProgressDialog mProgressDialog;
	private Spinner spinner;
	private MyCache app;
	private EditText searchet;// 输入框
	private InputMethodManager adviseInputMethod;// 输入法
	private Button searchbutton;
	private Button cancelbutton;// 启动取消
	/**
	 * Request address built by filter on the main thread and read by initurl on the worker thread,
	 * so filter must run before each newThread.
	 */
	private String urlpath;
	private ListView listview;// 列表
	/**
	 * Replaced only when a fetch parses without throwing; a failed fetch leaves the previous list
	 * in place.
	 */
	private List<MallBrandModel> listinfo;// 列表信息
	/**
	 * Taken from the intent extra "tag"; filter compares it with "mallbrand" and "malltemai" to
	 * pick the address form, so it must not be null.
	 */
	private String intenttag;
	private String mallname;
	/**
	 * Passed to the list adapter; stays empty except in the pushed-address branch of filter, where
	 * it becomes "brand".
	 */
	private String tag;
	private String id;
	private TextView title;
	private PopupWindow pw;
	/**
	 * The spinner reports a selection once when it is first laid out; this flag makes that first
	 * report only relabel the view instead of filtering and refetching.
	 */
	private boolean isfirst = true;
	/**
	 * Type id appended as the gt query parameter; "0" stands for all types and is also what
	 * position 0 of the spinner maps to.
	 */
	private String gt = "0";
	/**
	 * Used unchanged as the request address when the intent tag matches neither mall mode.
	 */
	private String pushurl = "";

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views; what 1 means the fetch finished, 2 means it threw.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				// A null result from the parser skips adddata, leaving whatever the list already
				// showed.
				if (listinfo != null) {

					adddata();
				}

				break;
			case 2:
				mProgressDialog.dismiss();
				// The retry button reruns newThread with the same urlpath; the other button closes
				// this screen.
				new AlertDialog.Builder(MallBrandListActivity.this)
						.setTitle("提示")
						.setMessage("网络不给力！请选择操作！")
						.setPositiveButton("重新获取",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										newThread();
									}
								})
						.setNegativeButton("返回上一页面",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										MallBrandListActivity.this.finish();
									}
								}).show();
				break;

			}
		}
	};

	/**
	 * requestWindowFeature has to come before setContentView, and init has to build urlpath before
	 * newThread starts the first fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mallbrandlist);
		this.init();
		newThread();
	}

	/**
	 * The dialog is cancelable, but cancelling it does not stop the worker, which still posts its
	 * message when done.
	 */
	public void newThread() {

		mProgressDialog = ProgressDialog.show(MallBrandListActivity.this,
				MessageHolder.wait, MessageHolder.loading);
		mProgressDialog.setCancelable(true);
		thread = new Thread() {
			public void run() {

				initurl();
			}
		};
		thread.start();
	}

	public void init() {
		tag = "";
		app = (MyCache) getApplication();
		// When the application cache has no value from getWomanUrl, the two HttpConn calls are
		// made with this activity before the screen is set up.
		if (app.getWomanUrl() == null) {
			HttpConn.gethomepage(MallBrandListActivity.this);
			HttpConn.filtermenu(MallBrandListActivity.this);
		}
		Intent intent = getIntent();

		String[] mallidarray = intent.getStringArrayExtra("bmallidarray");
		String[] maxidarray = intent.getStringArrayExtra("brandmaxarray");
		// The two arrays are read in step by index, so brandmaxarray must be at least as long as
		// bmallidarray. Example: ids {"7"} and maxima {"120"} with find returning "0" at index 1
		// leads to save("7", "0", "120"); any other value there leads to updatebrand("7", "120").
		if (mallidarray != null && maxidarray != null) {
			int le = mallidarray.length;
			Databasecontorl db = new Databasecontorl(this);
			db.open();
			for (int i = 0; i < le; i++) {
				String[] st = db.find(mallidarray[i]);
				if (st[1].equals("0")) {
					db.save(mallidarray[i], "0", maxidarray[i]);
					Log.i("************charu***********", mallidarray[i]
							+ "dsafasd" + maxidarray[i]);
					Log.i("************charu***********", mallidarray[i]
							+ "dsafasd" + maxidarray[i]);
					Log.i("************charu***********", mallidarray[i]
							+ "dsafasd" + maxidarray[i]);
					Log.i("************charu***********", mallidarray[i]
							+ "dsafasd" + maxidarray[i]);
				} else {
					db.updatebrand(mallidarray[i], maxidarray[i]);
				}
			}
		}
		pushurl = intent.getStringExtra("pushurl");
		mallname = intent.getStringExtra("mallname");
		id = intent.getStringExtra("mallId");
		intenttag = intent.getStringExtra("tag");
		title = (TextView) findViewById(R.id.title_change);
		searchbutton = (Button) findViewById(R.id.searchButton);
		searchbutton.setOnClickListener(new onclicklistener());
		spinner = (Spinner) findViewById(R.id.mallbrandlistspinner);
		// Spinner positions line up with indices of app.getBtypelistinfo(), which onItemSelected
		// relies on to look up a type id.
		ArrayAdapter<String> byteadapter = new ArrayAdapter<String>(
				MallBrandListActivity.this, R.layout.spinnertitle,
				getbtyearray());
		byteadapter.setDropDownViewResource(R.layout.spinnerdropdown);
		spinner.setPrompt("选择类型");
		spinner.setAdapter(byteadapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (isfirst) {
					TextView tv = (TextView) view;
					tv.setText("选择类型");
					isfirst = false;
				} else {

					// Example: choosing position 2 sets gt to the id of the third type entry.
					// Position 0 is then forced back to "0" and its label reset.
					gt = app.getBtypelistinfo().get(position).getBtypeid();
					if (position == 0) {
						gt = "0";
						TextView tv = (TextView) view;
						tv.setText("选择类型");
					}
					// filter rebuilds urlpath with the new gt before the refetch reads it.
					filter();
					newThread();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				return;
			}

		});
		// Builds the first address with gt still "0", before onCreate starts the first fetch.
		filter();

		listview = (ListView) findViewById(R.id.mallbrand_listview);
	}

	/**
	 * Example: tag "mallbrand", mallId "5" and gt "0" give the malllist endpoint with id=5, the
	 * authstr, the cached coordinates and gt=0. Login or a SIM id adds the stored email and
	 * password.
	 */
	void filter() {
		if (intenttag.equals("mallbrand")) {
			urlpath = "http://www.discounts.example/api/d/malllist" + "?id=" + id + "&authstr="
					+ GetStr.getStr(this) + "&lx=" + app.getLx() + "&ly="
					+ app.getLy() + "&gt=" + gt;
			if (app.isIslogin() || app.isHavesimid()) {
				urlpath = urlpath + "&email=" + app.getUsername()
						+ "&password=" + app.getPassword();
			}
			title.setEms(10);
			title.setText("品牌折扣" + "-" + mallname);
		} else if (intenttag.equals("malltemai")) {
			urlpath = "http://www.discounts.example/api/d/mallsale" + "?id=" + id + "&authstr="
					+ GetStr.getStr(this) + "&lx=" + app.getLx() + "&ly="
					+ app.getLy() + "&gt=" + gt;
			if (app.isIslogin() || app.isHavesimid()) {
				urlpath = urlpath + "&email=" + app.getUsername()
						+ "&password=" + app.getPassword();
			}
			title.setEms(10);
			title.setText("特卖活动" + "-" + mallname);
		} else {
			title.setText("附近折扣");
			urlpath = pushurl;
			tag = "brand";
		}

	}

	/**
	 * The local list shadows the listinfo field. Entry 0 is relabelled "全部" whatever its name, and
	 * an empty type list gives an empty array.
	 */
	String[] getbtyearray() {
		List<BtypemenuModel> listinfo = app.getBtypelistinfo();
		int size = listinfo.size();
		String[] array = new String[size];
		for (int i = 0; i < size; i++) {
			array[i] = listinfo.get(i).getBtypename();
		}
		if (size != 0) {
			array[0] = "全部";
		}

		return array;
	}

	/**
	 * 获取服务器数据
	 */
	public void initurl() {


		// Runs on the worker thread. Any exception from the stream or the parser becomes message
		// 2, and listinfo is assigned before message 1 is sent so the handler sees the new list.
		try {
			InputStream input = HttpConn.getStream1(urlpath);
			listinfo = new SaxMallBrandModel().getListinfo(input);
			Message m = handler.obtainMessage();
			m.what = 1;
			handler.sendMessage(m);

		} catch (Exception e) {
			Message m = handler.obtainMessage();
			m.what = 2;
			handler.sendMessage(m);
			e.printStackTrace();
		}

	}

	void adddata() {
		// An empty result shows the dialog but still falls through to set a fresh adapter, so rows
		// from an earlier fetch are cleared.
		if (listinfo.size() == 0) {
			new AlertDialog.Builder(MallBrandListActivity.this)
					.setTitle("找不到呀")
					.setMessage("按您的条件无相符的结果")
					.setPositiveButton("重选类型",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Opens the spinner's dropdown so another type can be picked,
									// which triggers filter and a new fetch.
									spinner.performClick();
								}
							})
					.setNegativeButton("重试",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									newThread();
								}
							}).show();
		}
		listview.setAdapter(new MallBrandListAdapter(MallBrandListActivity.this,
				listinfo, listview, tag));
		// The click handler reads listinfo at click time and uses the clicked position as the
		// index, passing that entry's id to the detail screen.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(MallBrandListActivity.this,
						DiscountDetailActivity.class);
				intent.putExtra("discoutId", listinfo.get(arg2).getId());
				startActivity(intent);
			}
		});
	}

	/***
	 * 搜索
	 */
	public void openwindow() {
		// Inflates the search layout into a full-screen focusable popup and sets the fields that
		// the popup's buttons rely on, so the handlers for those buttons only work after this has
		// run.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup v = (ViewGroup) mLayoutInflater.inflate(R.layout.searchpop,
				null, true);
		cancelbutton = (Button) v.findViewById(R.id.searchEditbutton);
		cancelbutton.setOnClickListener(new onclicklistener());
		searchet = (EditText) v.findViewById(R.id.searchEdit);
		Button findall = (Button) v.findViewById(R.id.finddiscount);
		findall.setOnClickListener(new onclicklistener());
		Button findjieguo = (Button) v.findViewById(R.id.findjieguo);
		findjieguo.setOnClickListener(new onclicklistener());
		Button findmall = (Button) v.findViewById(R.id.findmall);
		findmall.setOnClickListener(new onclicklistener());
		Button findbrand = (Button) v.findViewById(R.id.findbrand);
		findbrand.setOnClickListener(new onclicklistener());
		pw = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		// A background drawable is what lets a PopupWindow close on an outside touch or the back
		// key.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation((View) findViewById(R.id.malllist_layout), Gravity.CENTER,
				0, 0);
		adviseInputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// After 200 ms, on the Timer's own thread, toggles the soft keyboard for the search field.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				adviseInputMethod.toggleSoftInput(0,
						InputMethodManager.HIDE_IMPLICIT_ONLY);

			}
		}, 200);
	}

	/**
	 * One listener class serves the search button and all popup buttons, choosing the action by
	 * view id.
	 */
	class onclicklistener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.searchButton:// 开始搜索折扣
				openwindow();
				break;
			case R.id.searchEditbutton:// 取消搜索
				// Toggles the keyboard again to hide it before the popup closes.
				adviseInputMethod.toggleSoftInput(
						InputMethodManager.SHOW_IMPLICIT
								| InputMethodManager.SHOW_FORCED, 0); // 取消搜索后关闭键盘
				pw.dismiss();
				break;
			// An empty keyword only shows a toast; otherwise the keyword goes to SearchOutActivity
			// as extra "k".
			case R.id.finddiscount:// 搜索全部
				String key = searchet.getText().toString();

				if (key.equals("")) {
					Toast.makeText(MallBrandListActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent();
					intent.setClass(MallBrandListActivity.this,
							SearchOutActivity.class);
					intent.putExtra("k", key);
					adviseInputMethod.toggleSoftInput(
							InputMethodManager.SHOW_IMPLICIT
									| InputMethodManager.SHOW_FORCED, 0); // 取消搜索后关闭键盘
					pw.dismiss();

					startActivity(intent);
				}

				break;
			// With text present this only closes the popup; no new screen or fetch starts.
			case R.id.findjieguo:
				if (searchet.getText().toString().equals("")) {
					Toast.makeText(MallBrandListActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				} else {
					adviseInputMethod.toggleSoftInput(
							InputMethodManager.SHOW_IMPLICIT
									| InputMethodManager.SHOW_FORCED, 0); // 取消搜索后关闭键盘
					pw.dismiss();
				}
				break;
			// Opens the mall list in search mode with the keyword under "key".
			case R.id.findmall:// 搜索全部商城
				String keyword = searchet.getText().toString();
				if (keyword.equals("")) {
					Toast.makeText(MallBrandListActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent();
					intent.setClass(MallBrandListActivity.this,
							MallListActivity.class);
					intent.putExtra("tag", "search");
					intent.putExtra("key", keyword);
					adviseInputMethod.toggleSoftInput(
							InputMethodManager.SHOW_IMPLICIT
									| InputMethodManager.SHOW_FORCED, 0); // 取消搜索后关闭键盘
					pw.dismiss();
					startActivity(intent);
				}
				break;
			// Same as the mall search, but opens the brand list.
			case R.id.findbrand:// 搜索全部品牌
				String keyword1 = searchet.getText().toString();
				if (keyword1.equals("")) {
					Toast.makeText(MallBrandListActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent();
					intent.setClass(MallBrandListActivity.this,
							BrandListActivity.class);
					intent.putExtra("tag", "search");
					intent.putExtra("key", keyword1);
					adviseInputMethod.toggleSoftInput(
							InputMethodManager.SHOW_IMPLICIT
									| InputMethodManager.SHOW_FORCED, 0); // 取消搜索后关闭键盘
					pw.dismiss();
					startActivity(intent);
				}
				break;
			}
		}

	}

	/**
	 * Item FIRST shows logout or login depending on the login flag; FIRST+1 goes home and FIRST+2
	 * opens the search popup.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (app.isIslogin()) {
			menu.add(Menu.NONE, Menu.FIRST, 0,
					MessageHolder.zhuxiaostring).setIcon(
					getResources().getDrawable(R.drawable.zhuxiao_icon));
		} else {
			menu.add(Menu.NONE, Menu.FIRST, 0,
					MessageHolder.loginstring).setIcon(
					getResources().getDrawable(R.drawable.login_icon));
		}

		menu.add(Menu.NONE, Menu.FIRST + 1, 1, MessageHolder.homepage)
				.setIcon(getResources().getDrawable(R.drawable.home_page));
		menu.add(Menu.NONE, Menu.FIRST + 2, 2, MessageHolder.searchstring)
				.setIcon(getResources().getDrawable(R.drawable.searche_icon));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case Menu.FIRST:
			// Logging out turns off autologin in the saved preferences and clears the in-memory
			// flag, then calls HttpConn.getphonename.
			if (app.isIslogin()) {
				SharedPreferences userinfo = getSharedPreferences("zendalin",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = userinfo.edit();
				// 存入数据
				editor.putBoolean("autologin", false);
				// 提交修改
				editor.commit();

				app.setIslogin(false);
				Toast.makeText(MallBrandListActivity.this, "您已成功登出", Toast.LENGTH_SHORT)
						.show();
				HttpConn.getphonename(this);
			} else {
				Intent intent;
				intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);

			}

			break;
		case Menu.FIRST + 1:
			Intent intent = new Intent(MallBrandListActivity.this,
					MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the
			// task, and finish also closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			MallBrandListActivity.this.finish();
			break;
		case Menu.FIRST + 2:
			openwindow();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Relabels item 0 each time the menu is shown, because the login state may have changed since
	 * onCreateOptionsMenu ran.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (app.isIslogin()) {
			menu.getItem(0)
					.setTitle(MessageHolder.zhuxiaostring)
					.setIcon(
							getResources().getDrawable(R.drawable.zhuxiao_icon));
		} else {
			menu.getItem(0).setTitle(MessageHolder.loginstring)
					.setIcon(getResources().getDrawable(R.drawable.login_icon));
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

}
