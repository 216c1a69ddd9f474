/*
 * Lists shopping malls near the device within a distance the user picks, and offers a search
 * popup. onCreate wires the views, then newThread shows a progress dialog and starts a worker that
 * builds the query URL in initurl, parses the XML reply into listmall and locations, and posts
 * message 1 (success) or 2 (failure) to handler. The handler runs on the main thread, binds the
 * list, colours the distance in the header and offers retry dialogs. The string far carries the
 * chosen distance and, after a search within results, an appended "&k=" term, so fartag keeps just
 * the distance part for messages.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.zendalin.product.Util.MallImageAndText;
import com.zendalin.product.Util.MallListAdapter;
import com.zendalin.product.model.AllMallListModel;
import com.zendalin.product.model.FarModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxAllMallListModel;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NearActivity extends Activity{
	private ListView listview;
	private PopupWindow pw;
	private TextView location; //定位
	private Spinner farspinner;
	private TextView fattext;
	/**
	 * Distance sent as the far query parameter; it becomes e.g. "2000&k=shoe" after a search
	 * within results.
	 */
	private String far="2000";
	private String fartag;
	private MyCache app;
	private EditText searchet;
	private Button searchbutton;
	private Button cancelbutton;
	private InputMethodManager adviseInputMethod;
	private ProgressDialog mProgressDialog;
	private Thread thread;
	private TextView titlename;
	private String locations;
	private List<MallImageAndText> listmall;
	/**
	 * True until the first spinner callback at position 1 has been consumed, so the startup
	 * selection does not trigger a second load.
	 */
	private boolean isfirst=true;
	 Button  show;
	List<FarModel> farlistinfo;
	/**
	 * Receives worker results on the main thread; what 1 means listmall and locations were filled,
	 * what 2 means the request or parsing threw.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg){
					switch (msg.what) {
					case 1:	
						mProgressDialog.dismiss();
						MallListAdapter adapter=new MallListAdapter(NearActivity.this, listmall,listview);
						
						listview.setAdapter(adapter);
						// A location of "0" leaves the current location text unchanged.
						if(!locations.equals("0")){
							location.setText(locations);
						}
						// An empty result offers a retry with the same far, or reopens the
						// distance spinner.
						if(listmall.size()==0){
							new AlertDialog.Builder(NearActivity.this)
							.setTitle("不好意思")
							.setMessage("在附近"+fartag+"米内没有商场有活动")
							.setPositiveButton("重试", new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									  newThread(far);				
								}
							})
							.setNegativeButton("重选距离", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									farspinner.performClick();
								}
							}).show();
						}
						// The cast works because fattext's text was set with BufferType.SPANNABLE.
						// For far "2000" the text is 您附近2000米的商场, so characters 3 up to 8 are
						// "2000米"; distances of other lengths shift which characters get the
						// colour.
						Spannable sp=(Spannable) fattext.getText();
						sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.juhong)), 3, 8, 
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
						break;
						// Failure dialog: retry with the current far, or close this screen.
						case 2: 
							    mProgressDialog.dismiss();
								new AlertDialog.Builder(NearActivity.this)
								.setTitle("提示")
								.setMessage("网络不给力！请选择操作！")
								.setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
									   newThread(far);
									}
								})
								.setNegativeButton("返回上一页面", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										NearActivity.this.finish();
									}
								}).show();								
						default:
							break;
					}

		}
	};
	
	/**
	 * Sets up a fixed-orientation screen with no title bar, then starts the first load with the
	 * default far of 2000.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		  setContentView(R.layout.near);
		   app = (MyCache) this.getApplication();
		   init();
		   newThread(far);
	}
	/**
	 * Each call replaces mProgressDialog and thread; the handler dismisses the dialog when the
	 * worker's result arrives. The filter menu is fetched on the worker only when the app has none
	 * yet.
	 */
	public void newThread(String far){
		mProgressDialog = ProgressDialog.show(NearActivity.this,MessageHolder.wait,MessageHolder.loading);
		mProgressDialog.setCancelable(true);
		thread =new Thread(){
			public void run(){
				if(!app.isHavefiltermenu()){
					HttpConn.filtermenu(NearActivity.this);
				}
				initurl(far);
			}
		};
		thread.start();
	}
	/**
	 * When the app has no cached links yet, init fetches the home page and filter menu on the
	 * calling thread before building views.
	 */
	public void init(){
		
		if(app.getWomanUrl()==null){ //如果没有才  去首页获取 各种连接
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		 location=(TextView) findViewById(R.id.locationtext);
		farspinner =(Spinner) findViewById(R.id.farspinner) ;
		 fattext=(TextView) findViewById(R.id.fartext) ;
		 String s="您附近"+far+"米的商场";
		 fattext.setText(s,TextView.BufferType.SPANNABLE);
		titlename=(TextView) findViewById(R.id.title_name);
		
		// The title takes a third of the app's stored width.
		ViewGroup.LayoutParams lp=titlename.getLayoutParams();
		lp.width=app.getWidth()/3;
		 farlistinfo=app.getFarlistinfo();
		farspinner.setPrompt("选择距离");
		// Labels come from toarray in the same order as app.getFarlistinfo(), so a spinner
		// position is also an index into that list.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.spinnertitle,toarray());
		adapter.setDropDownViewResource(R.layout.spinnerdropdown);
		farspinner.setAdapter(adapter);
		farspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The first callback at position 1 only relabels the shown item with the prompt
				// text, because onCreate has already started the load; every later selection loads
				// the chosen distance and rewrites the header.
				if(arg2==1&&isfirst){
					TextView text=(TextView)arg1;
					text.setText("选择距离");
					isfirst=false;
				}else{
					far=app.getFarlistinfo().get(arg2).getFar();
					newThread(far);
					String string="您附近"+far+"米的商场";
					fattext.setText(string,TextView.BufferType.SPANNABLE);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// Selects position 1 without animation; its callback is the one isfirst swallows.
		farspinner.setSelection(1, false);
	    searchbutton=(Button) findViewById(R.id.searchButton);
	    searchbutton.setOnClickListener(new listener());
		listview=(ListView) findViewById(R.id.nearlistview);
		// Row positions match listmall order, so the row's mall id is passed on to the detail
		// screen.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(NearActivity.this,MallInfoActivity.class);
				intent.putExtra("id", listmall.get(arg2).getId());
				startActivity(intent);
			}
		});
		
	}
	/**
	 * Runs on the worker thread. With no stored coordinate and MyCache.cid other than 1 it queries
	 * by cell tower data, otherwise by lx/ly; logged-in or SIM-identified users also send
	 * credentials. Any exception while fetching or parsing posts message 2.
	 */
	public void initurl(String far){
		// For far "2000&k=shoe", fartag is "2000".
		fartag=far.split("&")[0];
		String ceshiurl = "";
		if(app.getLx().equals("") && MyCache.cid!=1){ //没有坐标时按基站信息查询
			 ceshiurl="http://www.mall-service.example/api/d/nearinfo?cell_id="+MyCache.cid+
				"&location_area_code="+MyCache.lac+"&mobile_country_code="+MyCache.mcc
				+"&mobile_network_code="+MyCache.mnc+
				"&signal_strength="+MyCache.qiangdu+"&far="+far+"&authstr="+GetStr.getStr(this);
		}else{
			ceshiurl="http://www.mall-service.example/api/d/nearinfo?lx="+
					app.getLx()+"&ly="+app.getLy()+"&far="+far+"&authstr="+GetStr.getStr(this)
				;	
		}
		if(app.isIslogin()||app.isHavesimid()){
			ceshiurl+="&email="+app.getUsername()+"&password="+app.getPassword();
		}
		InputStream input = null;
		try {
			   input = HttpConn.getStream1(ceshiurl);//取得WebService 服务器上返回的流
			SaxAllMallListModel saxhandler= new SaxAllMallListModel();
			List<AllMallListModel> listinfo =saxhandler.getAllMallList(input);
			// A fresh list is built on each load and assigned before message 1 is sent, so the
			// handler reads the new result.
			listmall=new ArrayList<MallImageAndText>(); 
					for (AllMallListModel info : listinfo) {
						MallImageAndText test=new MallImageAndText(info.getid(), info.getname(), info.getfar(),
								info.getlogo(),info.getattstatus(),info.getalldisnum(),info.getbranddisnum());
						listmall.add(test); 
					}
			// Location name from the parser, read by the handler, which treats "0" as no name.
			locations=saxhandler.local;
			Message mes=handler.obtainMessage();
			mes.what=1;
			handler.sendMessage(mes);
		} catch (Exception e) {
			Message mes=handler.obtainMessage();
			mes.what=2;
			handler.sendMessage(mes);
			e.printStackTrace();
		}
	}
	/**
	 * Builds spinner labels by appending 米 to each distance, e.g. "2000" becomes "2000米"; an empty
	 * farlistinfo gives an empty array.
	 */
	String[] toarray(){
		int size=farlistinfo.size();
		String[] fararray= new String[farlistinfo.size()];
		for (int i = 0; i < size; i++) {
				fararray[i]=farlistinfo.get(i).getFar()+"米";
			
		}
		return fararray ;
	}
	/**
	 * Inflates a full-screen focusable search popup, wires its five buttons to one listener, and
	 * after 500 ms toggles the soft keyboard from a Timer thread. adviseInputMethod and searchet
	 * are assigned here, and the popup buttons' handlers rely on them.
	 */
	public void openwindow(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.searchpop, null, true);
		cancelbutton=(Button) view.findViewById(R.id.searchEditbutton);
		cancelbutton.setOnClickListener(new listener());
	    searchet=(EditText) view.findViewById(R.id.searchEdit);
		Button findall=(Button) view.findViewById(R.id.finddiscount);
		findall.setOnClickListener(new listener());
		Button findjieguo=(Button) view.findViewById(R.id.findjieguo);
		findjieguo.setOnClickListener(new listener());
		Button findmall=(Button) view.findViewById(R.id.findmall);
		findmall.setOnClickListener(new listener());
		Button findbrand=(Button) view.findViewById(R.id.findbrand);
		findbrand.setOnClickListener(new listener());
		pw=  new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation((View) this.findViewById(R.id.malllistlayout),android.view.Gravity.CENTER, 0, 0);
		adviseInputMethod = (InputMethodManager) getSystemService(NearActivity.INPUT_METHOD_SERVICE);  
		   Timer timer = new Timer();  
		    timer.schedule(new TimerTask(){  
                 public void run() {
                    adviseInputMethod.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY); 
                 }  
             }, 500);	 
	}
	/**
	 * Item FIRST is logout or login depending on login state; FIRST+1 goes home, FIRST+2 opens
	 * search.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {   
		if(app.isIslogin()){
			menu.add(Menu.NONE, Menu.FIRST, 0,MessageHolder.zhuxiaostring).setIcon(getResources().getDrawable(R.drawable.zhuxiao_icon));
		}else{
			menu.add(Menu.NONE, Menu.FIRST, 0,MessageHolder.loginstring ).setIcon(getResources().getDrawable(R.drawable.login_icon));
		}
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, MessageHolder.homepage).setIcon(getResources().getDrawable(R.drawable.home_page));
		menu.add(Menu.NONE, Menu.FIRST + 2, 2, MessageHolder.searchstring).setIcon(getResources().getDrawable(R.drawable.searche_icon));
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
		// Logout clears the login flag and blanks the title, then asks HttpConn to set a name
		// again; when logged out it opens the login screen instead.
		case Menu.FIRST:
			if(app.isIslogin()){
				app.setIslogin(false);
				Toast.makeText(this, "您已成功登出", Toast.LENGTH_SHORT).show();
				titlename.setText("");
				HttpConn.getphonename(this); //设置一下app的名字 
			}else{
				Intent intent_login=new Intent();
				intent_login.setClass(this, LoginActivity.class);
				startActivity(intent_login);
			}
		break;
		case Menu.FIRST + 1:  
			Intent intent=new Intent(this,MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity in the task, and finish removes this
			// screen.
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
	/**
	 * Runs each time the menu is shown, so item 0 follows login changes made elsewhere; while
	 * logged in it also stores autologin false in the "zendalin" preferences.
	 */
	public boolean onPrepareOptionsMenu(Menu menu){   //如果想更新菜单 , 就在prepared的时候更新
		if(app.isIslogin()){
			SharedPreferences prfs = getSharedPreferences("zendalin", MODE_PRIVATE); 
			SharedPreferences.Editor editor  =prfs.edit();
			editor.putBoolean("autologin", false);
			editor.commit();
			menu.getItem(0).setTitle(MessageHolder.zhuxiaostring).setIcon(getResources().getDrawable(R.drawable.zhuxiao_icon));
		}else{
			menu.getItem(0).setTitle(MessageHolder.loginstring).setIcon(getResources().getDrawable(R.drawable.login_icon));
		}
		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Refreshed on every start, so returning from the login screen shows the username.
	 */
	@Override
	protected void onStart() {
		if(app.isIslogin()){
			titlename.setText(app.getUsername());
		}else{
			titlename.setText("");
			HttpConn.getphonename(this);//设置一下app的名字
		}
		super.onStart();
	}
	/**
	 * Shared click handler for the search button and all popup buttons, dispatched by view id.
	 * Each search action rejects empty text with a toast, and otherwise toggles the keyboard and
	 * dismisses the popup before acting.
	 */
	class listener implements View.OnClickListener{
		public void onClick(View v) {
			Intent intent;	
			String searchstring;
			switch (v.getId()) {
			case R.id.searchButton:			
				openwindow();
				break;
			case R.id.searchEditbutton:
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
				pw.dismiss();
				break;
			case R.id.finddiscount: //搜索 活动
				 searchstring=searchet.getText().toString();
				if(searchstring.equals("")){
					Toast.makeText(NearActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();				
				}else{
					intent=new Intent();
					intent.setClass(NearActivity.this, SearchOutActivity.class);
					intent.putExtra("k", searchstring);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
					startActivity(intent);
				}
				break;
			case R.id.findjieguo: //在附近结果中搜索
				 searchstring=searchet.getText().toString();
				if(searchstring.equals("")){
					Toast.makeText(NearActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();				
				}else{
					try {
						// Search within results keeps the distance and replaces any earlier term,
						// e.g. "2000&k=old" with "shoe" becomes "2000&k=shoe"; if encoding fails
						// far is left unchanged and the reload still runs.
						far=far.split("&")[0]+"&k="+URLEncoder.encode(searchstring,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					newThread(far);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
				}
				break;
			case R.id.findmall: //malllistactivity ,搜索
				 searchstring=searchet.getText().toString();
				if(searchstring.equals("")){
					Toast.makeText(NearActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();				
				}else{
					intent=new Intent();
					intent.setClass(NearActivity.this, MallListActivity.class);
					intent.putExtra("tag", "search");
					intent.putExtra("key", searchstring);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
					startActivity(intent);
				}
				break;
			case R.id.findbrand: //搜索 品牌列表
				 searchstring=searchet.getText().toString();
				if(searchstring.equals("")){
					Toast.makeText(NearActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();				
				}else{
					intent=new Intent();
					intent.setClass(NearActivity.this, BrandListActivity.class);
					intent.putExtra("tag", "search");
					intent.putExtra("key", searchstring);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
					startActivity(intent);
				}
				break;
			}
		}
	
	}
}
