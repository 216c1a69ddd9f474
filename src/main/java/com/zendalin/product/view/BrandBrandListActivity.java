/*
 * Shows a list of brands or mall offers from a web API. The user can narrow it by a business-area
 * spinner, open an entry's discount detail, search, and log in or out. init reads the intent and
 * picks one of three endpoints by its "tag" extra. newThread shows a progress dialog and runs
 * initurl on a worker thread, which parses the response into listinfo and posts what=1 (success)
 * or what=2 (failure) to handler on the UI thread. adddata binds the list, and the spinner and the
 * retry dialogs rebuild urlpath and restart that same path.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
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
import com.zendalin.product.model.BdmenuModel;
import com.zendalin.product.model.MallBrandModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxMallBrandModel;

import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrandBrandListActivity extends Activity{

	/**
	 * Application-wide state, cast in onCreate; supplies location, login state, credentials, a
	 * width and the area menu list.
	 */
	private MyCache app;
	
	private Spinner spinner;
	
	private ListView listview;
	
	/**
	 * Request URL read by initurl on the worker thread; set in init and rebuilt on each spinner
	 * choice after the first.
	 */
	private String urlpath;
	
	private String id;
	
	private String intenttag;
	
	private String brandname;
	
	private Button searchbutton;
	
	private Button cancelbutton;
	
	/**
	 * Area id sent as the bd query parameter; starts as "0", and spinner position 0 also maps back
	 * to "0".
	 */
	private String bd = "0";
	
	private TextView titlename;
	
	/**
	 * Passed to MallBrandListAdapter; set to "brand" only in init's fallback branch, otherwise
	 * empty.
	 */
	private String tag;
	
	private PopupWindow pw;
	
	private EditText searchet;
	
	private InputMethodManager adviseInputMethod;
	
	/**
	 * True until the spinner's first selection callback, which Android fires for the initial
	 * position without any user touch.
	 */
	private boolean isfirst = true;
	
	/**
	 * Replaced by initurl before it posts what=1, then read on the UI thread by adddata and the
	 * item click listener.
	 */
	private List<MallBrandModel> listinfo;
	
	private ProgressDialog mProgressDialog;
	
	private Thread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mallbrandlist);
		app = (MyCache) getApplication();
		if(app.getWomanUrl()==null){
			HttpConn.gethomepage(BrandBrandListActivity.this);
			HttpConn.filtermenu(BrandBrandListActivity.this);
		}
		// init must run before newThread because it sets urlpath, which the worker thread reads.
		init();
		newThread();
	}
	public void newThread() {
		// Each call shows a new dialog and starts a new thread. handler dismisses the dialog on
		// both outcomes. Cancelling only closes the dialog; the thread still runs and posts its
		// result.
		mProgressDialog = ProgressDialog.show(BrandBrandListActivity.this, MessageHolder.wait, MessageHolder.loading);
	      mProgressDialog.setCancelable(true);
		thread = new Thread() {
			@Override
			public void run() {
				initurl();
			}
		};
		thread.start();
	}
	
	public void init(){
		tag = "";
		if(app.getWomanUrl()==null){
			HttpConn.gethomepage(BrandBrandListActivity.this);
			HttpConn.filtermenu(BrandBrandListActivity.this);
		}
		Intent intent = getIntent();
		id = intent.getStringExtra("mallId");
		brandname = intent.getStringExtra("brandname");
		TextView title = (TextView) findViewById(R.id.title_change);
		searchbutton = (Button) findViewById(R.id.searchButton);
		searchbutton.setOnClickListener(new onclicklistener());
		spinner = (Spinner) findViewById(R.id.mallbrandlistspinner);
			ArrayAdapter<String> byteadapter ;
			// Spinner entries come from getbtyearray, so each position lines up with the same
			// index in app.getBdmenulistinfo().
			byteadapter = new ArrayAdapter<String>(this, R.layout.spinnertitle,
					getbtyearray());
			byteadapter.setDropDownViewResource(R.layout.spinnerdropdown);
			spinner.setPrompt("选择商圈");
			spinner.setAdapter(byteadapter);
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Runs on every callback, including the first, e.g. position 2 takes the third
					// BdmenuModel's id.
					bd = app.getBdmenulistinfo().get(arg2).getBdid();
					// the initial selection only sets the label and does not reload
					if(isfirst){
						TextView tv = ((TextView) arg1);
						tv.setText("选择商圈");
						isfirst = false;
					}else{
						// Position 0 means all areas: bd is forced to "0" whatever that item's id
						// is, and the label is reset.
						if(arg2==0){
							bd = "0";
							TextView tv = ((TextView) arg1);
							tv.setText("选择商圈");
						}
						// This branch always queries the brandlist endpoint with the chosen bd,
						// whichever endpoint init picked.
						urlpath = "http://www.shopapp.example/api/d/brandlist?id=" + id
								+ "&authstr=" + GetStr.getStr(BrandBrandListActivity.this) + "&lx="
								+ app.getLx() + "&ly=" + app.getLy()+"&bd="+bd;
						if (app.isIslogin()) {
							urlpath += "&email=" + app.getUsername() + "&password="
									+ app.getPassword();
						}
						newThread();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		titlename = (TextView) findViewById(R.id.title_name);
		LayoutParams lp = titlename.getLayoutParams();
		// Title width becomes a third of the width held in app, e.g. 720 gives 240.
		lp.width = app.getWidth()/3;
		// The intent needs a "tag" extra; equals is called on it directly, so a missing one throws
		// here.
		intenttag = intent.getStringExtra("tag");
		if(intenttag.equals("mallbrand")){
			urlpath = "http://www.shopapp.example/api/d/malllist?id=" + intent.getStringExtra("mallId")
					+ "&authstr=" + GetStr.getStr(BrandBrandListActivity.this) + "&lx="
					+ app.getLx() + "&ly=" + app.getLy();
			if (app.isIslogin()) {
				urlpath += "&email=" + app.getUsername() + "&password="
						+ app.getPassword();
			}
			title.setText("品牌");
		}else if(intenttag.equals("malltemai")){
			urlpath = "http://www.shopapp.example/api/d/mallsale?id=" + intent.getStringExtra("mallId")
					+ "&authstr=" + GetStr.getStr(BrandBrandListActivity.this) + "&lx="
					+ app.getLx() + "&ly=" + app.getLy();
			if (app.isIslogin()) {
				urlpath += "&email=" + app.getUsername() + "&password="
						+ app.getPassword();
			}
			title.setText("商场特卖");
		}else{
			title.setText(brandname);
			urlpath = "http://www.shopapp.example/api/d/brandlist?id=" + id
					+ "&authstr=" + GetStr.getStr(BrandBrandListActivity.this) + "&lx="
					+ app.getLx() + "&ly=" + app.getLy()+"&bd="+bd;
			if (app.isIslogin()) {
				urlpath += "&email=" + app.getUsername() + "&password="
						+ app.getPassword();
			}
			// Only this fallback case uses brandname as the title and sends bd.
			tag = "brand";
		}
		listview = (ListView)findViewById(R.id.mallbrand_listview);
	}
	/**
	 * Copies area names in order and relabels index 0 as the all-areas entry, e.g. three areas
	 * give [全部, second name, third name]. An empty list gives an empty array and no relabel.
	 */
	String[] getbtyearray() {
		List<BdmenuModel> listinfo = app.getBdmenulistinfo();
		String[] bdmenu = new String[listinfo.size()];
		for (int i = 0; i < bdmenu.length; i++) {
			bdmenu[i] = listinfo.get(i).getBdname();
		}
		if(bdmenu.length!=0){
			bdmenu[0] = "全部";
		}
		return bdmenu;
	}
	
	
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				if (isFinishing()) break; // the screen is gone: nothing to show on it
				adddata();
				break;
			case 2:
				mProgressDialog.dismiss();
				if (isFinishing()) break; // the screen is gone: nothing to show on it
				new AlertDialog.Builder(BrandBrandListActivity.this)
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
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
				break;
			}
		};
	};
	/**
	 * Runs on the worker thread. Any exception, from network or parsing, becomes what=2, and
	 * listinfo is replaced only when parsing returns.
	 */
	public  void initurl()  {
		try {
			InputStream in = HttpConn.getStream1(urlpath);
			SaxMallBrandModel sm = new SaxMallBrandModel();
			listinfo = sm.getListinfo(in);
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);
		} catch (Exception e) {
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
			e.printStackTrace();
		}
	}
	/**
	 * An empty result opens a dialog, but the adapter is still set below, so the old rows are
	 * cleared behind it.
	 */
	void adddata(){
		if(listinfo.size() == 0){
			new AlertDialog.Builder(BrandBrandListActivity.this)
			.setTitle("找不到呀")
			.setMessage("按您的条件无相符的结果")
			.setPositiveButton("重选商圈",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Opens the spinner's dropdown so the user can pick another area,
							// which triggers a reload through the selection listener.
							spinner.performClick();
						}
					})
			.setNegativeButton("重试",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							newThread();
						}
					}).show();
		}
		listview.setAdapter(new MallBrandListAdapter(BrandBrandListActivity.this,
				listinfo, listview,tag));
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					Intent intent = new Intent();
					intent.setClass(BrandBrandListActivity.this, DiscountDetailActivity.class);
						// Reads the listinfo field at click time; it and the adapter are replaced
						// together, so the position matches the shown rows.
						intent.putExtra("discoutId", listinfo.get(arg2)
								.getId());
					startActivity(intent);
			}
		});
	}
	//弹出窗口
	public void openwindow() {
		LayoutInflater in = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflates the search popup and wires its cancel button, text field and four search
		// buttons to the shared listener.
		ViewGroup vg = (ViewGroup)in.inflate(R.layout.searchpop, null,true);
		cancelbutton = (Button)vg.findViewById(R.id.searchEditbutton);
		cancelbutton.setOnClickListener(new onclicklistener());
		searchet = (EditText)vg.findViewById(R.id.searchEdit);
		Button r = (Button)vg.findViewById(R.id.finddiscount);
		r.setOnClickListener(new onclicklistener());
		r = (Button)vg.findViewById(R.id.findjieguo);
		r.setOnClickListener(new onclicklistener());
        r = (Button)vg.findViewById(R.id.findmall);
        r.setOnClickListener(new onclicklistener());
		r = (Button)vg.findViewById(R.id.findbrand);
		r.setOnClickListener(new onclicklistener());
		// Full-screen and focusable (last argument true), so the popup takes key input for the
		// text field.
		pw = new PopupWindow(vg,  android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,true);
		// A background drawable is set so the popup reacts to outside touches and the back key.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation((View) findViewById(R.id.malllist_layout), Gravity.CENTER,0,0);
		adviseInputMethod= // the popup's buttons use it at once
			 (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		// After 200 ms, on the timer's own thread, the keyboard is toggled so it shows for the
		// popup's text field.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
	             adviseInputMethod.toggleSoftInput( 0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	             timer.cancel(); // its thread ends after this one run
			}
		}, 200);
	}
	/**
	 * One listener class serves the title-bar search button and the popup controls, choosing by
	 * view id. The popup cases use searchet, pw and adviseInputMethod, which openwindow sets up.
	 */
	class onclicklistener implements OnClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.searchButton:
				openwindow();
				break;

			case R.id.searchEditbutton:
				// Toggling again hides the keyboard opened by openwindow before the popup closes.
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
				pw.dismiss();
				break;
			case R.id.finddiscount:
				String k = searchet.getText().toString();
				// Only an exactly empty string is rejected; spaces alone count as input and start
				// a search.
				if(k.equals("")){
					Toast.makeText(BrandBrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
				Intent intent = new Intent();
				intent.setClass(BrandBrandListActivity.this, SearchOutActivity.class);
				intent.putExtra("k", k);
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
				pw.dismiss();
				startActivity(intent);
				}
				break;
			// This button only closes the popup after the empty check; it opens no other screen.
			case R.id.findjieguo:
				String k2 = searchet.getText().toString();
				if(k2.equals("")){
					Toast.makeText(BrandBrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
				pw.dismiss();
				}
				break;
			case R.id.findmall:
				String k3 = searchet.getText().toString();
				if(k3.equals("")){
					Toast.makeText(BrandBrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
				// Mall and brand searches both pass tag "search" with the text under "key", to
				// different list screens.
				Intent i = new Intent();
				i.setClass(BrandBrandListActivity.this, MallListActivity.class);
				i.putExtra("tag", "search");
				i.putExtra("key", k3);
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
				pw.dismiss();
				startActivity(i);
				}
				break;
			case R.id.findbrand:
				String k4 = searchet.getText().toString();
				if(k4.equals("")){
					Toast.makeText(BrandBrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
				Intent i = new Intent();
				i.setClass(BrandBrandListActivity.this, BrandListActivity.class);
				i.putExtra("tag", "search");
				i.putExtra("key", k4);
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
				pw.dismiss();
				startActivity(i);
				}
				break;
			}
		}
		
	}
	//菜单
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Item Menu.FIRST is added first with order 0, so onPrepareOptionsMenu can reach it as
			// item 0.
			if (app.isIslogin()) {
				menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.zhuxiaostring).setIcon(
						getResources().getDrawable(R.drawable.zhuxiao_icon));
			} else {
				menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.loginstring).setIcon(
						getResources().getDrawable(R.drawable.login_icon));
			}
			menu.add(Menu.NONE, Menu.FIRST + 1, 1, MessageHolder.homepage).setIcon(
					getResources().getDrawable(R.drawable.home_page));
			menu.add(Menu.NONE, Menu.FIRST + 2, 2, MessageHolder.searchstring).setIcon(getResources().getDrawable(R.drawable.searche_icon));
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case Menu.FIRST:
				// Logging out stores autologin=false so the next launch does not sign in again,
				// then clears the login flag and the title.
				if (app.isIslogin()) {
					SharedPreferences sp = getSharedPreferences("zendalin",
							MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putBoolean("autologin", false);
					editor.commit();
					app.setIslogin(false);
					Toast.makeText(BrandBrandListActivity.this, "您已成功登出", Toast.LENGTH_SHORT).show();
					titlename.setText("");
					HttpConn.getphonename(BrandBrandListActivity.this);
				} else {
					Intent intent = new Intent();
					intent.setClass(BrandBrandListActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case Menu.FIRST + 1:
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity and closes the screens above it;
				// finish also closes this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case Menu.FIRST + 2:
				openwindow();
				break;
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			// Login state can change after the menu is built, so the first item's title and icon
			// are refreshed each time the menu is shown.
			if (app.isIslogin()) {
				menu.getItem(0).setTitle(MessageHolder.zhuxiaostring)
						.setIcon(
								getResources().getDrawable(
										R.drawable.zhuxiao_icon));
			} else {
				menu.getItem(0)
						.setTitle(MessageHolder.loginstring)
						.setIcon(
								getResources().getDrawable(
										R.drawable.login_icon));
			}
			return super.onPrepareOptionsMenu(menu);
		}
		@Override
		protected void onStart() {
			// Runs after onCreate's init has set titlename, and again on every return to this
			// screen, e.g. after LoginActivity, so the title follows the login state.
			if (app.isIslogin()) {
				titlename.setText(app.getUsername());
			} else {
					titlename.setText("");
					HttpConn.getphonename(BrandBrandListActivity.this);
			}
			super.onStart();
		}
}
