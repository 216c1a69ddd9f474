/*
 * Shows the results of a keyword search and lets the user filter or repeat it. onCreate builds a
 * search URL from the "k" extra and the location data held by the MyCache application object, and
 * newThread fetches and parses it on a worker thread (initurl). The worker stores the brand, mall
 * and discount lists in fields and posts a code to the Handler, which on the UI thread shows the
 * list, a retry dialog or a no-result dialog. The two spinners and the popup search window start
 * new searches through the same newThread path, and scrolling to the end of the list loads the
 * next page through newThread2. The list header shows up to three brand or mall logos, read from
 * files on disk or handed to an async task.
 */
package com.zendalin.product.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.Asyncclass;
import com.zendalin.product.Util.DiscountImageAndText;
import com.zendalin.product.Util.FileTool;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.Util.discountadapter;
import com.zendalin.product.model.BdmenuModel;
import com.zendalin.product.model.BtypemenuModel;
import com.zendalin.product.model.CategoryModel;
import com.zendalin.product.model.SearchAllModel;
import com.zendalin.product.model.SearchMallListModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxSearchAllModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchOutActivity extends Activity{
	private LayoutInflater inflater;
	private PopupWindow pw;
	private TextView containtext;
	private Button cancelbutton;
	private EditText searchet;
	private InputMethodManager adviseInputMethod;
	/**
	 * Application object that holds location, login state, credentials and the type and area menu
	 * lists used to build every request.
	 */
	private MyCache app;
	private TextView titlename;
	private TextView contain_search;
	private ImageView imageview1,imageview2,imageview3;
	private RelativeLayout disange,dierge,diyige;
	private RelativeLayout dislog1,dislog2,dislog3;
	private TextView textview1,textview2,textview3;
	/**
	 * Written by the worker in initurl and read on the UI thread; DiscountThree and the handler
	 * check which of this list and listmallinfo is null to decide what the header shows.
	 */
	private List<SearchAllModel> listbrandinfo;
	private List<SearchMallListModel> listmallinfo;
	/**
	 * Set to "brand" or "mall" by DiscountThree when exactly one of the two lists is present;
	 * listener reads it to choose which detail screen a logo click opens. The else branch of
	 * DiscountThree leaves it unchanged.
	 */
	private String tag;
	private ProgressDialog mProgressDialog;
	private Thread thread;
	Intent intent;
	ArrayList<HashMap<String, Object>> typeitem;
	Spinner typelist;
	/**
	 * Replaced with a new empty list on each initurl call and appended to by changlistinfo; the
	 * adapter built in the handler wraps this same list, so later appends show after
	 * notifyDataSetChanged.
	 */
	private List<DiscountImageAndText>   arraylist;
	private ListView listview;
	private discountadapter adapter;
	private View footerview;
	private View headerview;
	/**
	 * URL of the next result page as given by the parser; newThread2 adds the authstr parameter
	 * and then overwrites this field with the page after that.
	 */
	private String nextpg;
	Spinner malllist;
	private String searchUrl;
	private String keyname;
	/**
	 * Never reassigned, so every URL built here asks for page 1; later pages come only from
	 * nextpg.
	 */
	private String pagenum="1";
	/**
	 * Page count from the parser; the scroll listener loads more only when this is non-null and
	 * not "1".
	 */
	private String pageNum;
	/**
	 * Holds the nextpg URL last requested, so repeated idle events at the list end do not fetch
	 * the same page twice; reset to "" when a page fetch fails so the same URL can be tried again.
	 */
	private String cunchu ="";
	Bundle bundle;
	Button searchButton;
	GridView searchGrid;
	TextView searchText0,searchText1,searchText2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		// The keyword is used both URL-encoded in the request and as plain text in the header
		// lines.
		intent = getIntent();
		keyname = intent.getStringExtra("k");
		setContentView(R.layout.searchout);
		
		app =(MyCache)getApplication();

		// init must run before the first request, because the handler dereferences listview,
		// headerview and the logo views that init fills in.
		init(); 
		
		try {
			// An empty lx means no coordinates are known, so the cell id, area code, country and
			// network codes and signal strength are sent instead of lx/ly.
			if(app.getLx().equals("")){
				searchUrl = "http://www.deals.example/api/d/search?searchtype="
						+ "all" + "&k=" + URLEncoder.encode(keyname,"utf-8")+"&cell_id="+MyCache.cid+"&location_area_code="+MyCache.lac+"&mobile_country_code="+MyCache.mcc+"&mobile_network_code="+MyCache.mnc+"&signal_strength="+MyCache.qiangdu+"&authstr="+GetStr.getStr(this)+"&pg="+pagenum;
			}else{
				searchUrl = "http://www.deals.example/api/d/search?searchtype="
						+ "all" + "&k=" + URLEncoder.encode(keyname,"utf-8") +"&lx="+app.getLx()+"&ly="+app.getLy()+"&authstr="+GetStr.getStr(this)+"&pg="+pagenum;
			}
			// Credentials are appended only when the user is logged in or a SIM id is present.
			if(app.isIslogin() || app.isHavesimid()){
				searchUrl = searchUrl + "&email=" + app.getUsername() + "&password=" + app.getPassword();
			}
			newThread(searchUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the URL in searchUrl so the retry buttons in the handler repeat the latest search,
	 * filters included. Each call shows a new cancelable progress dialog and replaces the field,
	 * so the handler dismisses only the newest one; cancelling hides the dialog while the worker
	 * keeps running and still posts its result.
	 */
	public void newThread(final String url) {
		searchUrl = url; // the search that a retry runs again
		mProgressDialog = ProgressDialog.show(this,MessageHolder.wait,
				MessageHolder.loading);
		mProgressDialog.setCancelable(true);
		thread = new Thread() {
			public void run() {
				initurl(url);
			}
		};
		thread.start();
	}
	
	void init(){
		// When getWomanUrl is null, the two HttpConn calls run before the spinner arrays below are
		// read from app.
		if(app.getWomanUrl() == null){
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		inflater = LayoutInflater.from(this);
		
		// Header and footer are inflated once and reused: the header is removed and re-added as
		// results change, and the footer is shown only while a next page loads.
		footerview = inflater.inflate(R.layout.listviewfooter, null);
		headerview = inflater.inflate(R.layout.listviewheader, null);
		
		containtext = (TextView)headerview.findViewById(R.id.containtext);
		contain_search = (TextView)headerview.findViewById(R.id.contain_search);
		imageview1 =(ImageView)headerview.findViewById(R.id.brandimage1);
		 Drawable da = getResources().getDrawable(R.drawable.loading_image);
		    // Logo views get the loading image's intrinsic size less 8 px on each axis, e.g. a 100
		    // x 80 drawable gives 92 x 72 views; the layout params are changed in place before the
		    // first layout pass.
		    int height = da.getIntrinsicHeight()-8;
			int width = da.getIntrinsicWidth()-8;
			ViewGroup.LayoutParams lp = imageview1.getLayoutParams();
			lp.height = height;
			lp.width = width;
			
		titlename =(TextView)findViewById(R.id.title_name);
		ViewGroup.LayoutParams lpp = titlename.getLayoutParams();
		// Title width is a third of the width stored in app, e.g. 480 gives 160.
		lpp.width = app.getWidth()/3;
			
		imageview2 = (ImageView)headerview.findViewById(R.id.brandimage2);
		ViewGroup.LayoutParams lp2 = imageview2.getLayoutParams();
		lp2.height = height;
		lp2.width = width;

		imageview3 = (ImageView)headerview.findViewById(R.id.brandimage3);
		ViewGroup.LayoutParams lp3 = imageview3.getLayoutParams();
		lp3.height = height;
		lp3.width = width;
		
		dislog1 = (RelativeLayout)headerview.findViewById(R.id.dislogo1);
		// The three logo cells each get their own listener instance, which picks the action by
		// view id.
		dislog1.setOnClickListener(new listener());
		dislog2 = (RelativeLayout)headerview.findViewById(R.id.dislogo2);
		dislog2.setOnClickListener(new listener());
		dislog3 = (RelativeLayout)headerview.findViewById(R.id.dislogo3);
		dislog3.setOnClickListener(new listener());
		diyige= (RelativeLayout)headerview.findViewById(R.id.diyige);
		dierge= (RelativeLayout)headerview.findViewById(R.id.dierge);
		disange= (RelativeLayout)headerview.findViewById(R.id.disange);
		textview1 = (TextView)headerview.findViewById(R.id.searchtext1);
		textview1.setTextColor(getResources().getColor(R.color.bluelink));
		textview2 = (TextView)headerview.findViewById(R.id.searchtext2);
		textview2.setTextColor(getResources().getColor(R.color.bluelink));
		textview3 = (TextView)headerview.findViewById(R.id.searchtext3);
		textview3.setTextColor(getResources().getColor(R.color.bluelink));
		
			searchButton = (Button)findViewById(R.id.discountsearchbt);
			searchButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					openwindow();
				}});
		 
		    malllist = (Spinner) findViewById(R.id.mallspinner);
		    malllist.setPrompt("选择商圈");
			
			typelist = (Spinner) findViewById(R.id.typespinner);
			typelist.setPrompt("选择类型");
			ArrayAdapter<String> typeadapter = new ArrayAdapter<String>(this,
					R.layout.spinnertitle, getbtyearray());
			typeadapter.setDropDownViewResource(R.layout.spinnerdropdown);
			typelist.setAdapter(typeadapter);
			typelist.setOnItemSelectedListener(new OnItemSelectedListener() {
				// A Spinner reports its initial selection once when first laid out; the first
				// callback only shows the prompt text and starts no search.
				boolean isfirst = true;
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (isfirst) {
						TextView text = (TextView) view;
						text.setText("选择类型");
						isfirst = false;
					} else {

						// The spinner array was built from this same list by getbtyearray, so
						// position maps one-to-one to a type. Position 0, the entry getbtyearray
						// relabels, is sent as gt=0 and the title goes back to the prompt.
						String gt = app.getBtypelistinfo().get(position).getBtypeid();
						if (position == 0) {
							TextView text = (TextView) view;
							text.setText("选择类型");
							gt = "0";
						}
						String url;
						try {
							// Same two URL forms as onCreate with gt added; the type filter is
							// sent alone, without any bd value chosen in the other spinner.
							if(app.getLx().equals("")){
								url = "http://www.deals.example/api/d/search?searchtype="
										+ "all" + "&k=" + URLEncoder.encode(keyname, "utf-8")+"&cell_id="+MyCache.cid+"&location_area_code="+MyCache.lac+"&mobile_country_code="+MyCache.mcc+"&mobile_network_code="+MyCache.mnc+"&signal_strength="+MyCache.qiangdu+"&gt="+gt+"&authstr="+GetStr.getStr(SearchOutActivity.this)+"&pg="+pagenum;
							}else{
								url = "http://www.deals.example/api/d/search?searchtype="
										+ "all" + "&k=" + URLEncoder.encode(keyname, "utf-8")+"&lx="+app.getLx()+"&ly="+app.getLy()+"&gt="+gt+"&authstr="+GetStr.getStr(SearchOutActivity.this)+"&pg="+pagenum;
							}
							if(app.isIslogin() || app.isHavesimid()){
								url = url + "&email=" + app.getUsername() + "&password=" + app.getPassword();
							}
							// Passing through newThread makes this filtered URL the one a retry
							// repeats.
							newThread(url);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			ArrayAdapter<String> bdadpater = new ArrayAdapter<String>(this,
					R.layout.spinnertitle,getbdarray());
			bdadpater.setDropDownViewResource(R.layout.spinnerdropdown);
			malllist.setAdapter(bdadpater);
			malllist.setOnItemSelectedListener(new OnItemSelectedListener() {
				// Skips the initial selection callback, as isfirst does for the type spinner.
				boolean ismallfirst=true;
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if(ismallfirst){
						TextView text = (TextView)view;
						text.setText("选择商圈");
						ismallfirst = false;
					}else{
						String url;
						// Indexes the area list that getbdarray used, so position matches;
						// position 0 is sent as bd=0 and the URL carries no gt value.
						String bd =app.getBdmenulistinfo().get(position).getBdid();
						if(position == 0){
							TextView text = (TextView)view;
							text.setText("选择商圈");
							bd ="0";
						}
						try {
							if(app.getLx().equals("")){
								url = "http://www.deals.example/api/d/search?searchtype="
										+ "all" + "&k=" + URLEncoder.encode(keyname, "utf-8")+"&cell_id="+MyCache.cid+"&location_area_code="+MyCache.lac+"&mobile_country_code="+MyCache.mcc+"&mobile_network_code="+MyCache.mnc+"&signal_strength="+MyCache.qiangdu+"&bd="+bd+"&authstr="+GetStr.getStr(SearchOutActivity.this)+"&pg="+pagenum;
							}else{
								url = "http://www.deals.example/api/d/search?searchtype="
										+ "all" + "&k=" + URLEncoder.encode(keyname, "utf-8")+"&lx="+app.getLx()+"&ly="+app.getLy()+"&bd="+bd+"&authstr="+GetStr.getStr(SearchOutActivity.this)+"&pg="+pagenum;
							}
							if(app.isIslogin() || app.isHavesimid()){
								url = url + "&email=" + app.getUsername() + "&password=" + app.getPassword();
							}
							newThread(url);
						}catch(UnsupportedEncodingException e1){
							e1.printStackTrace();
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		
		listview = (ListView)findViewById(R.id.searchlist);
		// The header is added before any adapter is set; the handler later sets a new adapter
		// after re-adding it.
		listview.addHeaderView(headerview);
		listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the header view, while the list has it, comes before the rows
				int headers = listview.getHeaderViewsCount();
				// Positions count the header, so with one header a tap on position 3 opens
				// arraylist entry 2; a tap on the header itself opens nothing here.
				if(position >= headers){
					Intent intent = new Intent();
					intent.setClass(SearchOutActivity.this, DiscountDetailActivity.class);
					intent.putExtra("discoutId", arraylist.get(position-headers).getId());
					startActivity(intent);
				}
			}});
		listview.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when the last visible position is the last data row (one header
				// plus 10 rows gives 10), scrolling has stopped, the result has more than one
				// page, a next URL exists and that URL has not already been requested.
				if(m_nLastItem==adapter.getCount()+listview.getHeaderViewsCount()-1&& scrollState==SCROLL_STATE_IDLE&&pageNum!=null&&!pageNum.equals("1")&&nextpg!=null&&!cunchu.equals(nextpg)){
					newThread2();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Last visible position, counting the header, used both by the load-more test and
				// by newThread2's setSelection.
				m_nLastItem=firstVisibleItem+visibleItemCount-1;
				}});
	}

	/**
	 * Created on the UI thread with the activity, so messages posted from the worker threads run
	 * here. Codes: 1 results ready, 2 request failed, 3 no results, 4 next page fetched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {// 处理加载结果
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				// The != between the two null tests is true when exactly one list is present, the
				// same case in which DiscountThree fills the header; the header is put back only
				// then, after an earlier result removed it.
				if(listview.getHeaderViewsCount() == 0 && (listbrandinfo == null) != (listmallinfo == null)){
					listview.addHeaderView(headerview);
				}
				 // A new adapter over the freshly filled arraylist; DiscountThree runs after
				 // setAdapter so it can fill or remove the header.
				 adapter = new discountadapter(SearchOutActivity.this ,arraylist,listview,1);
				listview.setAdapter(adapter);
				DiscountThree();
				break;
			case 2:
				mProgressDialog.dismiss();
				// Blanks the logos and names so nothing from the previous result stays under the
				// dialog.
				deletecache();
				new AlertDialog.Builder(SearchOutActivity.this).setTitle("提示").setMessage("网络不给力！请选择操作！").setPositiveButton("重新获取",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						// searchUrl is the last URL given to newThread, so the retry keeps the
						// keyword and filter of the failed request.
						newThread(searchUrl);
					}}).setNegativeButton("返回上一页面", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
				break;
			case 3:
				mProgressDialog.dismiss();
				new AlertDialog.Builder(SearchOutActivity.this).setTitle("找不到呀").setMessage("按您的条件无相符的结果").setPositiveButton("重新搜索",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						// Opens the search popup for a new keyword; the other button repeats the
						// same URL.
						openwindow();
					}}).setNegativeButton("重试", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						newThread(searchUrl);
					}}).show();
				break;
			case 4:
				// the next page joins the list on the UI thread, where the list reads it
				changlistinfo((List<CategoryModel>) msg.obj);
				adapter.notifyDataSetChanged();
				listview.removeFooterView(footerview);
				break;
				}}
	};
	private int m_nLastItem = 0;
	/**
	 * Labels come from the type list in app in order, with entry 0 overwritten; an empty list
	 * gives an empty array, and a list [a, b, c] gives ["全部", b, c].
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
	 * Builds the area labels the same way from the area list in app, with entry 0 overwritten when
	 * the list is not empty.
	 */
	String[] getbdarray() {
		List<BdmenuModel> listinfo = app.getBdmenulistinfo();
		int size = listinfo.size();
		String[] bdarray = new String[size];
		for (int i = 0; i < size; i++) {
			bdarray[i] = listinfo.get(i).getBdname();
		}
		if (size != 0) {
			bdarray[0] = "全部";
		}
		return bdarray;
	}
	
	void newThread2(){
		// Recording nextpg before the fetch means further idle events see cunchu equal to nextpg
		// and start no second request until the worker replaces nextpg.
		cunchu = nextpg;
		if(listview.getFooterViewsCount()==0){
			 // The footer is added once per load and shows that more rows are on the way.
			 listview.addFooterView(footerview);//显示footerview
			 }
		// Keeps the scroll position near the row the user stopped on after the footer is added.
		listview.setSelection(m_nLastItem-1);
			Thread thread2 = new Thread(){
			@Override
			public void run() {
				try {
					// No progress dialog here; the page request uses nextpg plus a fresh authstr.
					InputStream input = HttpConn.getStream1(nextpg+"&authstr="+GetStr.getStr(SearchOutActivity.this));
					SaxSearchAllModel saxam = new SaxSearchAllModel(input);
					List<CategoryModel> salistinfo =saxam.getSearchDiscount();
					// nextpg moves to the following page before the rows are posted; a null value
					// stops further paging through the scroll test.
					nextpg= saxam.getnextpageurl();
					Message mes = handler.obtainMessage();
					mes.what = 4;
					// The parsed rows travel in the message and are merged on the UI thread, not
					// here.
					mes.obj = salistinfo;
					handler.sendMessage(mes);		
				} catch (Exception e) {
					// Clearing cunchu lets the next idle event at the list end request the same
					// nextpg again, since nextpg is unchanged on failure.
					cunchu="";
					e.printStackTrace();
				}}};
			thread2.start();	
	}
	/**
	 * Runs on the worker thread started by newThread. It sets the brand, mall, paging fields and a
	 * new arraylist before posting, so the handler reads this request's values. A null discount
	 * list posts 3, a list posts 1, and any exception in fetch or parse posts 2.
	 */
	private void initurl(String url) {
		try {
			InputStream input = getInStream(url);
			SaxSearchAllModel  saxam = new SaxSearchAllModel(input);
			List<CategoryModel> salistinfo = saxam.getSearchDiscount();
			listbrandinfo = saxam.getSearchAll();
			listmallinfo = saxam.getSearchMall();
			nextpg = saxam.getnextpageurl();
			pageNum= saxam.getpagenum();
			arraylist = new ArrayList<DiscountImageAndText>();
			if(salistinfo == null){
				Message mes = handler.obtainMessage();
				mes.what = 3;
				handler.sendMessage(mes);
			}else{
				// On this path the new list is filled on the worker before the handler wraps it in
				// an adapter.
				changlistinfo(salistinfo);	
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);			
			}
		} catch (Exception e) {
		    Message mes = handler.obtainMessage();
			mes.what = 2;
			handler.sendMessage(mes);
			e.printStackTrace();
		}
	}
	/**
	 * Copies each parsed CategoryModel into a DiscountImageAndText and appends it to arraylist in
	 * order; an empty list adds nothing.
	 */
	private void changlistinfo(List<CategoryModel> listinfo){
		for (CategoryModel info : listinfo) {
			
			DiscountImageAndText test = new DiscountImageAndText(info.getid(), info.gettitle(),
					info.getbrandname(), info.getbrandlogo(),info.getaddress(),info.getfar(),info.getdiscountstate(),info.getpagnum(),info.getTimerang(),info.getAttstatus());
			arraylist.add(test);
		}			
	}
	void DiscountThree(){
  		    // Clears the logos and names first so cells not filled below stay blank.
  		    deletecache();
  		 
			// Brand cells are filled only when brands are present and malls are absent; the mall
			// branch below is the mirror case.
			if(listmallinfo == null && listbrandinfo != null){
				tag = "brand";
				containtext.setText("包含"+ keyname + "的品牌",BufferType.SPANNABLE);
				if(listbrandinfo.size() != 0){
					// One to three entries fill that many cells, and the unused cells get the
					// empty background; a longer list matches none of the branches, so the cells
					// stay as deletecache left them.
					if(listbrandinfo.size() == 1){
						String imgeurl0 ="";
					    imgeurl0= listbrandinfo.get(0).getlogo();
						// The logo URL is set as the view's tag before cachetupian runs for that
						// view.
						imageview1.setTag(imgeurl0);
						cachetupian(imageview1,listbrandinfo.get(0).getid());
						textview1.setText(listbrandinfo.get(0).getname());
						dierge.setBackgroundDrawable(getResources().getDrawable(R.drawable.kong));
						disange.setBackgroundDrawable(getResources().getDrawable(R.drawable.kong));
					}else if(listbrandinfo.size() == 2){
						String imgeurl0 ="";
						String imgeurl1="";
					    imgeurl0= listbrandinfo.get(0).getlogo();
					    imgeurl1= listbrandinfo.get(1).getlogo();
						imageview1.setTag(imgeurl0);
						imageview2.setTag(imgeurl1);
						cachetupian(imageview1,listbrandinfo.get(0).getid());
						cachetupian(imageview2,listbrandinfo.get(1).getid());
						textview1.setText(listbrandinfo.get(0).getname());
						textview2.setText(listbrandinfo.get(1).getname());
						disange.setBackgroundDrawable(getResources().getDrawable(R.drawable.kong));
					}else if(listbrandinfo.size() == 3){
						String imgeurl0 ="";
						String imgeurl1="";
						String imgeurl2="";
					    imgeurl0= listbrandinfo.get(0).getlogo();
					    imgeurl1= listbrandinfo.get(1).getlogo();
					    imgeurl2= listbrandinfo.get(2).getlogo();
						imageview1.setTag(imgeurl0);
						imageview2.setTag(imgeurl1);
						imageview3.setTag(imgeurl2);
						cachetupian(imageview1,listbrandinfo.get(0).getid());
						cachetupian(imageview2,listbrandinfo.get(1).getid());
						cachetupian(imageview3,listbrandinfo.get(2).getid());
						textview1.setText(listbrandinfo.get(0).getname());
						textview2.setText(listbrandinfo.get(1).getname());
						textview3.setText(listbrandinfo.get(2).getname());
					}
				}
			}else if(listbrandinfo == null && listmallinfo != null){
				tag = "mall";
				containtext.setText("包含"+ keyname + "的商场",BufferType.SPANNABLE);
				if(listmallinfo.size() != 0){
					if(listmallinfo.size() == 1){
						String imgeurl0 ="";
					    imgeurl0= listmallinfo.get(0).getlogo();
						imageview1.setTag(imgeurl0);
						cachetupian(imageview1,listmallinfo.get(0).getid());
						textview1.setText(listmallinfo.get(0).getname());
						dierge.setBackgroundDrawable(getResources().getDrawable(R.drawable.kong));
						disange.setBackgroundDrawable(getResources().getDrawable(R.drawable.kong));
					}else if(listmallinfo.size() == 2){
						String imgeurl0 ="";
						String imgeurl1="";
					    imgeurl0= listmallinfo.get(0).getlogo();
					    imgeurl1= listmallinfo.get(1).getlogo();
						imageview1.setTag(imgeurl0);
						imageview2.setTag(imgeurl1);
						cachetupian(imageview1,listmallinfo.get(0).getid());
						cachetupian(imageview2,listmallinfo.get(1).getid());
						textview1.setText(listmallinfo.get(0).getname());
						textview2.setText(listmallinfo.get(1).getname());
						disange.setBackgroundDrawable(getResources().getDrawable(R.drawable.kong));
					}else if(listmallinfo.size() == 3){
						String imgeurl0 ="";
						String imgeurl1="";
						String imgeurl2="";
					    imgeurl0= listmallinfo.get(0).getlogo();
					    imgeurl1= listmallinfo.get(1).getlogo();
					    imgeurl2= listmallinfo.get(2).getlogo();
						imageview1.setTag(imgeurl0);
						imageview2.setTag(imgeurl1);
						imageview3.setTag(imgeurl2);
						cachetupian(imageview1,listmallinfo.get(0).getid());
						cachetupian(imageview2,listmallinfo.get(1).getid());
						cachetupian(imageview3,listmallinfo.get(2).getid());
						textview1.setText(listmallinfo.get(0).getname());
						textview2.setText(listmallinfo.get(1).getname());
						textview3.setText(listmallinfo.get(2).getname());
					}
				}
			} else {
				// Set as a spannable buffer like the other texts, because changecolor casts
				// getText to Spannable.
				containtext.setText("包含"+ keyname + "的商场",BufferType.SPANNABLE);
				if(listview.getHeaderViewsCount() != 0 && headerview != null ){
				listview.removeHeaderView(headerview);
				}
			}
			containtext.setTextColor(getResources().getColor(R.color.zhekouqita));
		    contain_search.setText("包含"+ keyname + "的折扣",BufferType.SPANNABLE);
		    changecolor(keyname);
		}
	// highlights the keyword that follows the two-character prefix
	void changecolor(String key){
		// The span runs from index 2 to the keyword length plus 2, e.g. a three-letter keyword
		// colors characters 2 to 4 of each line; both texts were set with BufferType.SPANNABLE so
		// this cast holds.
		Spannable sp =(Spannable)containtext.getText();
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.juhong)), 2, key.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable sp1 = (Spannable)contain_search.getText();
		sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.juhong)), 2, key.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public InputStream getInStream(String urlStr) throws  Exception{
		// Delegates to HttpConn.getStream with this activity as context; initurl calls it for the
		// first page of each search.
		return HttpConn.getStream(urlStr,this);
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Runs every time the activity becomes visible again, so a login done in another screen
		// shows in the title on return.
		if(app.isIslogin()){
			titlename.setText(app.getUsername());
		}
		else{
			titlename.setText("");
		}
		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}
	 public String inStreamToByte(InputStream inStream) throws IOException{    
         // Reads the stream in 1024-byte chunks until read returns -1, closes both streams and
         // decodes the bytes with the platform default charset.
         ByteArrayOutputStream outStream = new ByteArrayOutputStream();   
         byte[] buffer = new byte[1024];    
         int len = 0;    
         while( (len=inStream.read(buffer, 0, buffer.length)) != -1){    
             outStream.write(buffer, 0, len);    
         }    
         byte[] data = outStream.toByteArray();    
         inStream.close();
         outStream.close();
         return new String(data);    
  }
	void startintent(String id){
		// The brand id goes under "discountid", with a nested Bundle under "bundle" whose "before"
		// value is empty.
		Intent intent = new Intent(this, BrandInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("before", "");
		Bundle b= new Bundle();
		b.putString("discountid", id);
		b.putBundle("bundle", bundle);
		intent.putExtras(b);
		startActivity(intent); 
	}
	void startmallintent(String id){
		 // The mall id is passed as the single "id" extra.
		 Intent intent = new Intent(this, MallInfoActivity.class);
		 intent.putExtra("id", id);
		 startActivity(intent);
	}

	/**
	 * Inflates a new full-screen, focusable popup on each call and wires each button to a listener
	 * instance. Setting a background drawable lets the popup react to the back key and outside
	 * touches. The keyboard toggle runs on a Timer thread 200 ms later, after the popup is shown.
	 */
	public void openwindow(){
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.searchpop, null, true);
         cancelbutton = (Button)view.findViewById(R.id.searchEditbutton);
        cancelbutton.setOnClickListener(new listener());
         searchet = (EditText)view.findViewById(R.id.searchEdit);
        Button findall = (Button)view.findViewById(R.id.finddiscount);
        findall.setOnClickListener(new listener());
        Button findjieguo =(Button)view.findViewById(R.id.findjieguo);
        findjieguo.setOnClickListener(new listener());
        Button findmall =(Button)view.findViewById(R.id.findmall);
        findmall.setOnClickListener(new listener());
        Button findbrand =(Button)view.findViewById(R.id.findbrand);
        findbrand.setOnClickListener(new listener());
        //点击页面取消窗口焦点
        pw = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAtLocation((View) findViewById(R.id.malllistlayout), Gravity.CENTER, 0, 0);
        adviseInputMethod=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        Timer timer = new Timer();
        		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				adviseInputMethod.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}}, 200);
    }
	/**
	 * Handles clicks from the three header logo cells and the popup buttons, dispatching on the
	 * clicked view id.
	 */
	class listener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.searchEditbutton:
				// Toggles the keyboard that openwindow opened, then closes the popup.
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
				pw.dismiss();
				break;
			case R.id.dislogo1:
				// Cell 1 needs at least one entry and cell 2 at least two; cell 3 opens only when
				// the list has exactly three, the most DiscountThree displays.
				if (tag.equals("brand")) {
					if(listbrandinfo.size() > 0 ){
						String id = listbrandinfo.get(0).getid();
						if(id != null){
							startintent(id);
							}
						}
				} else if (tag.equals("mall")) {
					if (listmallinfo.size() > 0) {
						String id = listmallinfo.get(0).getid();
						if(id != null){
							startmallintent(id);
						}
					}
				}
				break;
			case R.id.dislogo2:
				if (tag.equals("brand")) {
					if(listbrandinfo.size() > 1){
						String id = listbrandinfo.get(1).getid();
						if(id != null){
							startintent(id);}
						}
				} else if (tag.equals("mall")) {
					if (listmallinfo.size() > 1) {
						String id = listmallinfo.get(1).getid();
						if(id != null){
							startmallintent(id);
						}
					}
				}
				break;
			case R.id.dislogo3:
				if (tag.equals("brand")) {
					if(listbrandinfo.size() == 3){
						String id = listbrandinfo.get(2).getid();
						if(id != null){
							startintent(id);}
					}
				} else if (tag.equals("mall")) {
					if (listmallinfo.size() == 3) {
						String id = listmallinfo.get(2).getid();
						if(id != null){
							startmallintent(id);
						}
					}
				}
				break;
			case R.id.finddiscount:
				String string1 = searchet.getText().toString();
				if(string1.equals("")){
					Toast.makeText(SearchOutActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					try {
						// A fresh keyword search that always sends lx/ly, never the cell fields or
						// credentials.
						String urlpath = "http://www.deals.example/api/d/search?searchtype=" + "all" + "&k="
								+ URLEncoder.encode(string1, "utf-8")+"&lx="+app.getLx()+"&ly="+app.getLy()+"&authstr="+GetStr.getStr(SearchOutActivity.this)+"&pg="+pagenum;
						newThread(urlpath);
						adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
						pw.dismiss(); 
						// keyname changes in the same click, before the handler can run
						// DiscountThree, so the header shows the new keyword.
						keyname = string1;
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}  
				}
				break;
			case R.id.findjieguo:
				String string = searchet.getText().toString();
				if(string.equals("")){
					Toast.makeText(SearchOutActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					try {
						// Narrows the current search by joining the old keyword and the new text
						// with a space, e.g. "shoes" and "red" give "shoes red"; keyname itself
						// stays unchanged, so the header keeps the old keyword.
						String s = "http://www.deals.example/api/d/search?searchtype=" + "all" + "&k="
								+ URLEncoder.encode(keyname + " "+string, "utf-8")+"&lx="+app.getLx()+"&ly="+app.getLy()+"&authstr="+GetStr.getStr(SearchOutActivity.this)+"&pg="+pagenum;
						newThread(s);
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
				}
				break;
			case R.id.findmall:
				String string2 = searchet.getText().toString();
				if(string2.equals("")){
					Toast.makeText(SearchOutActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(SearchOutActivity.this, MallListActivity.class);
					// Mall and brand searches are handed to their own list screens with tag
					// "search" and the typed key.
					intent.putExtra("tag", "search");
					intent.putExtra("key", string2);
					startActivity(intent);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
				}
			break;
			case R.id.findbrand:
				String string3 = searchet.getText().toString();
				if(string3.equals("")){
					Toast.makeText(SearchOutActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(SearchOutActivity.this, BrandListActivity.class);
					intent.putExtra("tag", "search");
					intent.putExtra("key", string3);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}}
@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Item Menu.FIRST is labelled log out or log in depending on the current state;
	// onPrepareOptionsMenu relabels it each time the menu opens, since login state can change
	// after creation.
	if(app.isIslogin()){
		menu.add(Menu.NONE, Menu.FIRST, 0,MessageHolder.zhuxiaostring).setIcon(getResources().getDrawable(R.drawable.zhuxiao_icon));
	}else{
		menu.add(Menu.NONE, Menu.FIRST, 0,MessageHolder.loginstring).setIcon(getResources().getDrawable(R.drawable.login_icon));
	}
	menu.add(Menu.NONE, Menu.FIRST + 1, 1,MessageHolder.homepage).setIcon(getResources().getDrawable(R.drawable.home_page));
	menu.add(Menu.NONE, Menu.FIRST + 2, 2,MessageHolder.searchstring).setIcon(getResources().getDrawable(R.drawable.searche_icon));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			if(app.isIslogin()){
				// Logging out clears the autologin flag in the private preferences, resets the
				// login flag in app, blanks the title and then calls HttpConn.getphonename.
				SharedPreferences preferences = getSharedPreferences(
						"zendalin", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("autologin", false); // 只有在用户按注销按钮的时候设置为false
				editor.commit();
				app.setIslogin(false);
				Toast.makeText(this, "您已成功登出", Toast.LENGTH_SHORT).show();
				titlename.setText("");
				HttpConn.getphonename(this);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case Menu.FIRST + 1:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity to the top and drops activities above it;
			// this one is finished as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case Menu.FIRST + 2:
			openwindow();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(app.isIslogin()){
			menu.getItem(0).setTitle(MessageHolder.zhuxiaostring).setIcon(getResources().getDrawable(R.drawable.zhuxiao_icon));
		}else{
			menu.getItem(0).setTitle(MessageHolder.loginstring).setIcon(getResources().getDrawable(R.drawable.login_icon));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	void deletecache(){
		// Resets only the images and names; the cell backgrounds DiscountThree may have replaced
		// are left as they are.
		imageview1.setImageDrawable(getResources().getDrawable(R.drawable.kong));
		imageview2.setImageDrawable(getResources().getDrawable(R.drawable.kong));
		imageview3.setImageDrawable(getResources().getDrawable(R.drawable.kong));
		
		textview1.setText("");
		textview2.setText("");
		textview3.setText("");
	 
	}
	
	// loads the logo from the local cache if present, otherwise downloads it
	void cachetupian(ImageView imageview,String id){
		File sdDir = new File(MessageHolder.SDDISCOUNT);
		File sdFile = new File(MessageHolder.SDDISCOUNT,id+".jpg");
		File romDir = new File(MessageHolder.ROMDIR1);
		File romFile = new File(MessageHolder.ROMDIR1,id+".jpg");
			// A file named after the id in either the SD or the ROM directory counts as cached; a
			// decode that returns null leaves the view unchanged, and an IOException falls back to
			// the async download.
			if((sdDir.exists() && sdFile.exists())|| (romDir.exists() && romFile.exists())){
				try {
					Bitmap bm =BitmapFactory.decodeStream(FileTool.getdisInStream(id));
					if(bm != null){
						imageview.setImageBitmap(bm);
					}
				} catch (IOException e) {
					new Asyncclass().execute(imageview);
					e.printStackTrace();
				}
					
			}else{					
				new Asyncclass().execute(imageview);
			}
	}
	
}
