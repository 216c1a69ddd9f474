/*
 * Shows a paged list of discounts for the category passed in by the launching Intent, filtered by
 * district and type spinners and searchable through a popup. Every full load builds queryUrl and
 * calls newThread, which shows a progress dialog while a worker thread fetches and parses the
 * address in initurl. The worker reports back through handler: message 1 installs a fresh adapter,
 * 2 offers a retry, and 3 appends a further page. Scrolling to the end calls newthread2, which
 * follows nextpg from the last parse and uses cunchu so one page is not requested twice. The
 * fields bd and gt carry the current filters between the spinners, the search popup and the next
 * query.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.DiscountImageAndText;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.Util.discountadapter;
import com.zendalin.product.model.BdmenuModel;
import com.zendalin.product.model.BtypemenuModel;
import com.zendalin.product.model.CategoryModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxCategoryModel;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckCategoryActivity extends Activity {

	private Intent intent;
	private String name;
	private TextView titlename;
	private Button searchbutton;
	private Spinner bdspinner, typespinner;
	private ListView listview;
	private View footerview, headerview;
	private MyCache app;
	private PopupWindow pw;
	private Button cancelbutton;
	private InputMethodManager adviseInputMethod;
	private EditText searchet;
	private String url;
	private ProgressDialog mProgressDialog;
	private List<DiscountImageAndText> arraylistinfo;
	private Thread thread;
	/**
	 * District filter sent as bd; "0" means no district, and the district spinner and in-list
	 * search both put it into queryUrl.
	 */
	private String bd = "0";
	/**
	 * Page count text from the last full load; while it is null or "1", scrolling never fetches
	 * more.
	 */
	private String pageNum;
	/**
	 * Address of the next page as given by the parser; newthread2 fetches it and then overwrites
	 * it with the following page's address.
	 */
	private String nextpg;
	/**
	 * Adapter position of the last visible row, kept by onScroll; the header row counts as
	 * position 0.
	 */
	private int m_nLastItem = 0;
	/**
	 * The nextpg value already requested, so repeated scroll events at the bottom do not fetch the
	 * same page twice; it is cleared when a page fetch fails so that page can be tried again.
	 */
	private String cunchu = "";
	/**
	 * Type filter; it stays null until the type spinner reports a real choice, and while it is
	 * null queries use the Intent's category address instead of the type search.
	 */
	private String gt;
	/**
	 * Address of the last full load; the refresh and retry buttons in the handler's dialogs send
	 * it again.
	 */
	private String queryUrl;
	/**
	 * True until the district spinner's first selection callback, which Spinner sends on its first
	 * layout and which is not a user choice.
	 */
	private boolean isfirst = true;
	/**
	 * Type spinner position chosen by setselection; the type listener ignores a callback for it
	 * while gt is still null.
	 */
	private int typepreset;
	
	private discountadapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); 
		setContentView(R.layout.checklist);

		
		intent = getIntent();
		TextView titlechange=(TextView)findViewById(R.id.title_change);
		
		// The name is shown as the title and is also matched in setselection to preset the type
		// spinner.
		name = intent.getStringExtra("name");
		titlechange.setText(name);
		url = intent.getStringExtra("url");

		app = (MyCache) getApplication();
		init();

		// With no stored lx coordinate, the phone's cell data is sent in its place; otherwise lx
		// and ly are sent. Either way the first page is requested with bd=0.
		if (app.getLx().equals("")) {
			queryUrl = url + "&bd=" + 0 + "&cell_id=" + MyCache.cid
					+ "&location_area_code=" + MyCache.lac
					+ "&mobile_country_code=" + MyCache.mcc
					+ "&mobile_network_code=" + MyCache.mnc
					+ "&signal_strength=" + MyCache.qiangdu + "&authstr="
					+ GetStr.getStr(CheckCategoryActivity.this) + "&pg=1";
		} else {
			queryUrl = url + "&bd=" + 0 + "&lx=" + app.getLx() + "&ly=" + app.getLy()
					+ "&authstr=" + GetStr.getStr(CheckCategoryActivity.this)
					+ "&pg=1";

		}
		
		// Credentials are appended when the user is logged in or a simid exists; every query
		// builder in this class repeats this rule.
		if(app.isIslogin()||app.isHavesimid())
		{
			queryUrl=queryUrl+"&email="+app.getUsername()+"&password="+app.getPassword();
		}
		
		newThread(queryUrl);

	}

	/**
	 * The parameter url shadows the field, so the worker fetches the given address, not the
	 * Intent's base url. The dialog can be cancelled, but that only hides it: the worker keeps
	 * running and still posts its result.
	 */
	public void newThread(String url) {
		mProgressDialog = ProgressDialog.show(CheckCategoryActivity.this,
				MessageHolder.wait, MessageHolder.loading);
		mProgressDialog.setCancelable(true);
		thread = new Thread() {
			@Override
			public void run() {

				// Filter menus are fetched first, on the worker thread, but only when the
				// application does not have them yet.
				if (!app.isHavefiltermenu()) {
					HttpConn.filtermenu(CheckCategoryActivity.this);
				}

				initurl(url);

			}
		};
		thread.start();

	}

	/**
	 * Presets the type spinner from the category name: each listed name maps to a fixed position,
	 * and a name with no match leaves the spinner at its default. With one type entry or none,
	 * position 0 is set. The false argument skips the selection animation.
	 */
	void setselection() {
		if (app.getBtypelistinfo() != null
				&& app.getBtypelistinfo().size() > 1) {
			if (name.equals("女装"))
				typespinner.setSelection(2, false);

			else if (name.equals("男装"))
				typespinner.setSelection(3, false);

			else if (name.equals("化妆品"))

				typespinner.setSelection(1, false);

			else if (name.equals("运动户外"))

				typespinner.setSelection(6, false);

			else if (name.equals("名品鞋汇"))

				typespinner.setSelection(4, false);

			else if (name.equals("美丽饰界"))

				typespinner.setSelection(8, false);

		} else {
			typespinner.setSelection(0, false);
		}

	}

	/**
	 * Wires the views and both spinners before the first query; the spinner arrays read the menu
	 * lists from the application object, so those lists must exist by then.
	 */
	void init() {
		// With no home page data cached, the home page and the filter menus are fetched here on
		// the calling thread, before the spinners are built.
		if (app.getWomanUrl() == null) {
			HttpConn.gethomepage(CheckCategoryActivity.this);
			HttpConn.filtermenu(CheckCategoryActivity.this);
		}
		titlename = (TextView) findViewById(R.id.title_name);

		ViewGroup.LayoutParams lp = titlename.getLayoutParams();
		// The title takes a third of the screen width stored by the application.
		lp.width = app.getWidth() / 3;

		searchbutton = (Button) findViewById(R.id.checksearchbt);
		searchbutton.setOnClickListener(new listener());
		listview = (ListView) findViewById(R.id.checklist);
		footerview = LayoutInflater.from(CheckCategoryActivity.this).inflate(
				R.layout.listviewfooter, null);
		headerview = LayoutInflater.from(CheckCategoryActivity.this).inflate(
				R.layout.listheaderkong, null);
		// The header occupies adapter position 0, so every item row sits one position further on.
		listview.addHeaderView(headerview);

		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter == null) return; // first page not there yet
				// Java binds && before ||, so the idle check applies only to the row one short of
				// the end. With an adapter count of 20, a last visible position of 20 triggers at
				// once, while 19 triggers only when scrolling stops. Paging also needs more than
				// one page, a known next address, and one that has not been requested already.
				if ((m_nLastItem == adapter
						.getCount() || m_nLastItem + 1 == adapter
						.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE)
						&& pageNum != null && !pageNum.equals("1")
						&& nextpg != null && !cunchu.equals(nextpg)) {

					newthread2();

					Log.i("---------------", "start");

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, counted over all list rows including the header
				// and footer.
				m_nLastItem = firstVisibleItem + visibleItemCount - 1;

			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id == -1) return; // the header or footer row

				Intent intent = new Intent();
				intent.setClass(CheckCategoryActivity.this,
						DiscountDetailActivity.class);

				// The row id serves as an index into arraylistinfo, so the adapter's ids must
				// match list positions.
				intent.putExtra("discoutId", arraylistinfo.get((int) id)
						.getId());
				startActivity(intent);

			}
		});

		bdspinner = (Spinner) findViewById(R.id.mallspinner);
		ArrayAdapter<String> bdadapter = new ArrayAdapter<String>(this,
				R.layout.spinnertitle, getbdarray());

		bdadapter.setDropDownViewResource(R.layout.spinnerdropdown);
		bdspinner.setPrompt("选择商圈");
		bdspinner.setAdapter(bdadapter);

		// The listener is attached only when district data exists; with none, the spinner shows
		// its entries but changes nothing.
		if (app.getBdmenulistinfo() != null
				&& app.getBdmenulistinfo().size() != 0) {
			bdspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (isfirst) {

						TextView txt = (TextView) view;
						txt.setText("选择商圈");
						isfirst = false;

					} else {

						// The id is read before the position check, so position 0 still indexes
						// the list and is then replaced by "0", the all-districts value.
						bd = app.getBdmenulistinfo().get(position).getBdid();
						if (position == 0) {
							TextView tx = (TextView) view;
							tx.setText("选择商圈");
							bd = "0";
						}
						// A district change keeps any chosen type. With gt unset the Intent's
						// category address is reused; otherwise the type search is sent with both
						// filters and always with lx and ly.
						if (gt == null) {

							if (app.getLx().equals("")) {
								queryUrl = url + "&bd=" + bd + "&cell_id="
										+ MyCache.cid + "&location_area_code="
										+ MyCache.lac + "&mobile_country_code="
										+ MyCache.mcc
										+ "&mobile_network_code="
										+ MyCache.mnc + "&signal_strength="
										+ MyCache.qiangdu + "&authstr="
										+ GetStr.getStr(CheckCategoryActivity.this)
										+ "&pg=1";
							} else {
								queryUrl = url + "&bd=" + bd + "&lx=" + app.getLx()
										+ "&ly=" + app.getLy() + "&authstr="
										+ GetStr.getStr(CheckCategoryActivity.this)
										+ "&pg=1";

							}
							if(app.isIslogin()||app.isHavesimid())
							{
								queryUrl=queryUrl+"&email="+app.getUsername()+"&password="+app.getPassword();
							}
						} else {
							queryUrl = "http://www.shop.example/api/d/search?searchtype=discount&gt="
									+ gt
									+ "&bd="
									+ bd
									+ "&lx="
									+ app.getLx()
									+ "&ly="
									+ app.getLy()
									+ "&authstr="
									+ GetStr.getStr(CheckCategoryActivity.this)
									+ "&pg=1";
							if(app.isIslogin()||app.isHavesimid())
							{
								queryUrl=queryUrl+"&email="+app.getUsername()+"&password="+app.getPassword();
							}
						}
						// Each change restarts from page 1 with a new progress dialog.
						newThread(queryUrl);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

		}

		typespinner = (Spinner) findViewById(R.id.typespinner);
		ArrayAdapter<String> typeadapter = new ArrayAdapter<String>(this,
				R.layout.spinnertitle, getbtyearray());

		typeadapter.setDropDownViewResource(R.layout.spinnerdropdown);
		typespinner.setPrompt("选择类型");
		typespinner.setAdapter(typeadapter);
		setselection();
		// Read after setSelection, so typepreset matches the position the spinner reports in its
		// first callback.
		typepreset = typespinner.getSelectedItemPosition();

		// The listener is attached only when type data exists.
		if (app.getBtypelistinfo() != null
				&& app.getBtypelistinfo().size() != 0) {
			typespinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View view, int arg2, long arg3) {
							// the preset, told late (as with accessibility on): the first load already asks for it
							if (gt == null && arg2 == typepreset) return;

							// Position 0 is still looked up as a type and then replaced by "0",
							// the all entry, and its label is reset to the prompt.
							gt = app.getBtypelistinfo().get(arg2).getBtypeid();
							if (arg2 == 0) {
								gt = "0";
								TextView txt = (TextView) view;
								txt.setText("选择类型");
							}

							// Unlike a district change, a type choice always uses the type search
							// address, sending cell data or coordinates by the same test as
							// onCreate.
							if (app.getLx().equals("")) {
								queryUrl = "http://www.shop.example/api/d/search?searchtype=discount&gt="
										+ gt
										+ "&bd="
										+ bd
										+ "&cell_id="
										+ MyCache.cid
										+ "&location_area_code="
										+ MyCache.lac
										+ "&mobile_country_code="
										+ MyCache.mcc
										+ "&mobile_network_code="
										+ MyCache.mnc
										+ "&signal_strength="
										+ MyCache.qiangdu
										+ "&authstr="
										+ GetStr.getStr(CheckCategoryActivity.this)
										+ "&pg=1";
							} else {
								queryUrl = "http://www.shop.example/api/d/search?searchtype=discount&gt="
										+ gt
										+ "&bd="
										+ bd
										+ "&lx="
										+ app.getLx()
										+ "&ly="
										+ app.getLy()
										+ "&authstr="
										+ GetStr.getStr(CheckCategoryActivity.this)
										+ "&pg=1";
							}
							if(app.isIslogin()||app.isHavesimid())
							{
								queryUrl=queryUrl+"&email="+app.getUsername()+"&password="+app.getPassword();
							}

							// Restarts from page 1 with both filters.
							newThread(queryUrl);

							// keep the password out of the log
							Log.i("----------------", queryUrl.replaceAll("&password=[^&]*", "&password=***"));

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

		}

	}

	/**
	 * Copies the type names in list order, so array positions match the positions the spinner
	 * listener uses to look up ids; slot 0 is relabelled as the all entry. An empty list gives an
	 * empty array.
	 */
	String[] getbtyearray() {
		List<BtypemenuModel> listinfo = app.getBtypelistinfo();
		int num = listinfo.size();

		String[] array = new String[num];

		for (int i = 0; i < num; i++) {
			array[i] = listinfo.get(i).getBtypename();
		}
		if (num != 0)

			array[0] = "全部";

		return array;
	}

	/**
	 * Same as getbtyearray but for district names, which line up with the district listener's
	 * lookups.
	 */
	String[] getbdarray() {
		List<BdmenuModel> listinfo = app.getBdmenulistinfo();
		int num = listinfo.size();

		String[] bdarray = new String[num];

		for (int i = 0; i < num; i++) {
			bdarray[i] = listinfo.get(i).getBdname();
		}
		if (num != 0)

			bdarray[0] = "全部";
		return bdarray;
	}

	/**
	 * Runs on the worker thread. pageNum and nextpg are reset from this parse, and a new
	 * arraylistinfo replaces the old one, so a full load drops any pages added by scrolling. Any
	 * exception from the connection or the parser becomes message 2.
	 */
	void initurl(String url) {


		try {
			InputStream is = HttpConn.getStream1(url);

			SaxCategoryModel sax = new SaxCategoryModel();

			List<CategoryModel> listinfo = sax.getCategory(is);
			pageNum = sax.getpagenum();
			nextpg = sax.getnextpg();
			arraylistinfo = new ArrayList<DiscountImageAndText>();
			changearray(listinfo);

			// Results go back through handler so that views are changed only on the UI thread.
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
	 * Appends one DiscountImageAndText per parsed item, in parse order, to whatever arraylistinfo
	 * already holds; it never clears it.
	 */
	void changearray(List<CategoryModel> listinfo) {

		for (Iterator<CategoryModel> it = listinfo.iterator(); it.hasNext();) {
			CategoryModel info = it.next();
			arraylistinfo.add(new DiscountImageAndText(info.getid(), info
					.gettitle(), info.getbrandname(), info.getbrandlogo(), info
					.getaddress(), info.getfar(), info.getdiscountstate(), info
					.getpagnum(), info.getTimerang(), info.getAttstatus()));
			Log.i("+++++++++++++++", info.getid());
		}

	}

	/**
	 * Created while the activity is built on the main thread, so its messages run there; what=1 is
	 * a finished full load, 2 a failed full load, and 3 a further page.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				if (isFinishing()) break; // the screen is gone: nothing to show on it
				// An empty result shows a dialog and no new adapter; refresh sends the same
				// queryUrl again.
				if (arraylistinfo.size() == 0) {
					new AlertDialog.Builder(CheckCategoryActivity.this)
							.setTitle("提示")
							.setMessage("搜索内容为空！")

							.setPositiveButton(
									"刷新",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											newThread(queryUrl);

										}
									})
							.setNegativeButton(
									"确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

				}

				else {
					// A new adapter for each full load puts the list back at the first page.
					adapter = new discountadapter(CheckCategoryActivity.this,
							arraylistinfo, listview, 1);

					listview.setAdapter(adapter);
				}
				break;

			case 2:
				mProgressDialog.dismiss();
				if (isFinishing()) break; // the screen is gone: nothing to show on it
				// Retry sends queryUrl again; the other button closes this screen.
				new AlertDialog.Builder(CheckCategoryActivity.this)
						.setTitle("提示")
						.setMessage("网络不给力！请选择操作！")

						.setPositiveButton("重新获取",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										newThread(queryUrl);

									}
								})
						.setNegativeButton("返回上一页面",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								}).show();

				break;
			case 3:
				// the next page joins the list on the UI thread, where the list reads it
				changearray((List<CategoryModel>) msg.obj);
				// The is flag stays false while the rows change and turns true once the footer is
				// gone; newthread2 set it false when the fetch began.
				adapter.is = false;
				adapter.notifyDataSetChanged();

				// The footer added by newthread2 is removed once the page is in the list.
				listview.removeFooterView(footerview);
				adapter.is = true;
				break;

			}

		}
	};

	/**
	 * Builds the search popup every time it opens; each button gets its own listener instance, and
	 * clicks are routed by view id. The popup fills the screen, takes focus and is centred on the
	 * title bar.
	 */
	public void openwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.searchpop,
				null, true);
		cancelbutton = (Button) layout.findViewById(R.id.searchEditbutton);
		cancelbutton.setOnClickListener(new listener());
		searchet = (EditText) layout.findViewById(R.id.searchEdit);
		Button findall = (Button) layout.findViewById(R.id.finddiscount);
		findall.setOnClickListener(new listener());
		Button findjieguo = (Button) layout.findViewById(R.id.findjieguo);
		findjieguo.setOnClickListener(new listener());
		Button findmall = (Button) layout.findViewById(R.id.findmall);
		findmall.setOnClickListener(new listener());
		Button findbrand = (Button) layout.findViewById(R.id.findbrand);
		findbrand.setOnClickListener(new listener());

		pw = new PopupWindow(layout, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation((View) CheckCategoryActivity.this
				.findViewById(R.id.check_titlebar), Gravity.CENTER, 0, 0);
		adviseInputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // the popup's buttons use it at once
		// After 200 ms, once the popup is showing, the keyboard is toggled; every path that closes
		// the popup toggles it again.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {

				adviseInputMethod.toggleSoftInput(0,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				timer.cancel(); // its thread ends after this one run
			}
		}, 200);

	}

	/**
	 * The first item is login or logout depending on the current state; onPrepareOptionsMenu
	 * relabels it each time, since the state can change after the menu is created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (app.isIslogin())
			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.zhuxiaostring)
					.setIcon(
							CheckCategoryActivity.this.getResources()
									.getDrawable(R.drawable.zhuxiao_icon));
		else
			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.loginstring)
					.setIcon(
							CheckCategoryActivity.this.getResources()
									.getDrawable(R.drawable.login_icon));
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, MessageHolder.homepage)
				.setIcon(
						getResources().getDrawable(R.drawable.home_page));
		menu.add(Menu.NONE, Menu.FIRST + 2, 2, MessageHolder.searchstring)
				.setIcon(
						CheckCategoryActivity.this.getResources().getDrawable(
								R.drawable.searche_icon));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Logout turns off autologin in the zendalin preferences and clears the login flag, so
			// later queries send credentials only if a simid exists; the title name is cleared to
			// match.
			if (app.isIslogin()) {
				SharedPreferences sp = getSharedPreferences("zendalin",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("autologin", false);
				editor.commit();
				app.setIslogin(false);
				Toast.makeText(CheckCategoryActivity.this,
						"您已成功登出", Toast.LENGTH_SHORT)
						.show();
				titlename.setText("");
				HttpConn.getphonename(CheckCategoryActivity.this);
			} else {
				Intent intent = new Intent();
				intent.setClass(CheckCategoryActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		// Home clears the stack above MainActivity and closes this screen.
		case Menu.FIRST + 1:
			Intent intent = new Intent(CheckCategoryActivity.this, MainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			break;

		case Menu.FIRST + 2:
			openwindow();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One click handler for the search button and all the popup's buttons, dispatched by view id.
	 * Each search option shows a toast on empty input and does nothing else.
	 */
	class listener implements OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.checksearchbt:
				openwindow();

				break;

			case R.id.searchEditbutton:
				// Toggles the keyboard back, then closes the popup.
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
				pw.dismiss();

				break;

			// Searches all discounts in SearchOutActivity, passing the text as k.
			case R.id.finddiscount:
				String key = searchet.getText().toString();
				if (key.equals("")) {
					Toast.makeText(CheckCategoryActivity.this,
							"请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent();
					intent.setClass(CheckCategoryActivity.this,
							SearchOutActivity.class);
					intent.putExtra("k", key);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
					startActivity(intent);

				}
				break;

			// Searches within this screen: the text is URL-encoded as UTF-8 into k, and a page-1
			// query reloads the list with the current district and, if one was chosen, the type.
			// Both branches send lx and ly, never cell data.
			case R.id.findjieguo:
				String searchString = searchet.getText().toString();
				if (searchString.equals("")) {
					Toast.makeText(CheckCategoryActivity.this,
							"请输入搜索内容", Toast.LENGTH_SHORT).show();

				} else {

					String encodeString;
					if (gt == null) {
						try {
							encodeString = URLEncoder.encode(searchString,
									"utf-8");

							queryUrl = url + "&bd=" + bd + "&lx=" + app.getLx()
									+ "&ly=" + app.getLy() + "&k="
									+ encodeString + "&authstr="
									+ GetStr.getStr(CheckCategoryActivity.this)
									+ "&pg=1";
							if(app.isIslogin()||app.isHavesimid())
							{
								queryUrl=queryUrl+"&email="+app.getUsername()+"&password="+app.getPassword();
							}
							newThread(queryUrl);

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {

						try {
							encodeString = URLEncoder.encode(searchString,
									"utf-8");
							queryUrl = "http://www.shop.example/api/d/search?searchtype=discount&gt="
									+ gt
									+ "&bd="
									+ bd
									+ "&lx="
									+ app.getLx()
									+ "&ly="
									+ app.getLy()
									+ "&k="
									+ encodeString
									+ "&authstr="
									+ GetStr.getStr(CheckCategoryActivity.this)
									+ "&pg=1";
							if(app.isIslogin()||app.isHavesimid())
							{
								queryUrl=queryUrl+"&email="+app.getUsername()+"&password="+app.getPassword();
							}
							newThread(queryUrl);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// The keyboard and popup close even when encoding fails; in that case queryUrl
					// stays unchanged.
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();

				}
				break;

			// Mall search hands the raw text to MallListActivity with the search tag.
			case R.id.findmall:
				String mallString = searchet.getText().toString();
				if (mallString.equals("")) {
					Toast.makeText(CheckCategoryActivity.this,
							"请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent();
					intent.setClass(CheckCategoryActivity.this,
							MallListActivity.class);
					intent.putExtra("tag", "search");
					intent.putExtra("key", mallString);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
					startActivity(intent);

				}
				break;

			// Brand search hands the raw text to BrandListActivity with the search tag.
			case R.id.findbrand:
				String brandString = searchet.getText().toString();
				if (brandString.equals("")) {
					Toast.makeText(CheckCategoryActivity.this,
							"请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent();
					intent.setClass(CheckCategoryActivity.this,
							BrandListActivity.class);
					intent.putExtra("tag", "search");
					intent.putExtra("key", brandString);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
					startActivity(intent);
				}
				break;

			}

		}

	}

	/**
	 * Relies on the login item being at index 0, because onCreateOptionsMenu adds it first.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (app.isIslogin()) {
			menu.getItem(0).setTitle(MessageHolder.zhuxiaostring).setIcon(
					getResources().getDrawable(R.drawable.zhuxiao_icon));
		} else {
			menu.getItem(0).setTitle(MessageHolder.loginstring).setIcon(
					getResources().getDrawable(R.drawable.login_icon));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Runs on the UI thread from the scroll listener. It marks the adapter busy, shows the footer,
	 * and stores nextpg in cunchu before the fetch starts so that further scroll events ignore
	 * this page; the list is also pulled back one row. The worker adds authstr to nextpg, saves
	 * the following page's address, and passes the items in message 3. On failure it clears cunchu
	 * so the same page can be requested again.
	 */
	private void newthread2() {
		adapter.is = false;

		// Only one footer is added, however many pages are loaded.
		if (listview.getFooterViewsCount() == 0)
			listview.addFooterView(footerview);

		cunchu = nextpg;
		listview.setSelection(m_nLastItem - 1);

		Thread t = new Thread() {

			@Override
			public void run() {

				try {

					InputStream is = HttpConn.getStream1(nextpg + "&authstr="
							+ GetStr.getStr(CheckCategoryActivity.this));

					SaxCategoryModel sax = new SaxCategoryModel();

					List<CategoryModel> listinfo = sax.getCategory(is);

					Log.i("++++++++++++++++++++",
							String.valueOf(listinfo.size()));
					nextpg = sax.getnextpg();

					Message mes = handler.obtainMessage();
					mes.what = 3;
					mes.obj = listinfo;
					handler.sendMessage(mes);

				} catch (Exception e) {
					cunchu = "";
					e.printStackTrace();
				}

			}
		};
		t.start();

	}
	/**
	 * The title shows the logged-in user's name on every start, so a return from LoginActivity
	 * updates it.
	 */
	@Override
	protected void onStart(){
		if (app.isIslogin())
			titlename.setText(app.getUsername());
		else
			titlename.setText("");
		super.onStart();
		
	}

}
