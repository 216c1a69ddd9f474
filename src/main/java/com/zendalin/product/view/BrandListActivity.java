/*
 * Shows a paged list of brands loaded from a web service, with a type spinner and a search popup
 * to change what is loaded. onCreate picks the base address for type filters, wires the list
 * footer and scroll listener, then init builds urlpath from location, auth string and optional
 * login details, and newThread fetches it. The worker parses the reply through initList into
 * dataArray, and the handler builds the adapter on the UI thread or offers a retry. Scrolling to
 * the end calls newthread2, which fetches the address in nextpg and passes the rows to the handler
 * to append. urlpath, nextpg, pageNum and cunchu are shared by the UI thread and these workers.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import com.zendalin.product.Util.BrandImageAndText;
import com.zendalin.product.Util.BrandListAdapter;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.model.AllBrandModel;
import com.zendalin.product.model.BtypemenuModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxAllBrandModel;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrandListActivity extends Activity{
	private Spinner spinner;
	private String urlpath;
	private Thread thread;
	private MyCache app;
	private BrandListAdapter adapter;
	private List<BrandImageAndText> dataArray;
	private Intent intent;
	ProgressDialog dialog;
	AllBrandModel info;
	private Button searchbutton;
	private ProgressDialog mProgressDialog;
	private PopupWindow pw;
	HttpURLConnection conn;
	private InputMethodManager adviseInputMethod;
	private Button cancelbutton;
	private EditText searchet;
	URL url;
	String exStr;
	String authstr;
	String brand_data;
	int height;
	private TextView titlename;
	private TextView textviewchange;
	private String firsturlpath;
	ListView list;
	private View footer;
	/**
	 * Index of the last visible list row, footer included, kept current by onScroll and read when
	 * scrolling stops.
	 */
	private int m_nLastItem = 0;
	/**
	 * Address of the next page as reported by the parser; each page load replaces it.
	 */
	private String nextpg;
	/**
	 * Page count text from the first page's parse; "1" means there is nothing more to load.
	 */
	private String pageNum;
	/**
	 * The nextpg value already requested; while it equals nextpg no second request for that page
	 * starts, and a failed fetch clears it so a later scroll can retry.
	 */
	private String cunchu="";
	/**
	 * The spinner reports position 0 once when its adapter is set; this flag skips a reload for
	 * that first report, since onCreate already starts one.
	 */
	private boolean isfirst=true;
	String fil_url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.malllist);
		
		app=(MyCache) getApplication();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		
		// A "url" extra replaces the default base, but only the type filter in the spinner
		// listener builds on fil_url.
		String url_str=this.getIntent().getStringExtra("url");
		if(url_str!=null){
			fil_url=url_str;
		}else{
			fil_url="http://api.brandshop.example/api/d/allbrand";
		}
		
		list=(ListView) this.findViewById(R.id.malllist);
		// authstr always asks for page 1, so every urlpath built from it loads the first page;
		// later pages come from nextpg.
		authstr=GetStr.getStr(this)+"&pg=1";
//		获取布局文件 
		LayoutInflater fl=LayoutInflater.from(this);
		footer=fl.inflate(R.layout.listviewfooter, null);
		titlename = (TextView) findViewById(R.id.title_name);
        ViewGroup.LayoutParams lp=titlename.getLayoutParams();
        // The title takes a third of the screen width that the application object reports.
        lp.width=app.getWidth()/3;
		
//		绑定listview
		list.addFooterView(footer);
//		绑定监听事件
		list.setOnItemClickListener(listener);
		list.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Example: first visible row 10 with 8 rows visible gives 17, the position of the
				// bottom visible row.
				m_nLastItem=firstVisibleItem+visibleItemCount-1;
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(adapter==null) return;//首页未到
				 // && binds tighter than ||, so reaching position getCount() fires on any state
				 // change, while position getCount()-1 fires only when idle. Example: with 20
				 // rows, stopping on row 19 or reaching the footer at 20 both pass.
				 if(m_nLastItem == adapter.getCount() || m_nLastItem + 1 == adapter.getCount() && scrollState == SCROLL_STATE_IDLE){//滚到最后了  	
            		 if(pageNum!=null){
            			 // A single page needs no more loading, so the footer goes; otherwise the
            			 // next page loads unless it was already requested.
            			 if(pageNum.equals("1") ||pageNum==null ){
            				 list.removeFooterView(footer);
            			 }else{
//            				 新增加一页数据
            				 if(nextpg!=null){
            					 if(cunchu.equals(nextpg)){
            						 Log.i("(((((((((((((", cunchu);
                    				 Log.i("(((((nextpg(((((((", nextpg);
            					 }else{
            						 Log.i("(((((((((((((", "start");
            						 newthread2();
            					 }
            				 }
            			 }
            		 }
            		 
	              }
					 
		          }
	
		});
		// init must run before newThread because it sets urlpath, which the worker reads.
		init();
		
		
		newThread();
	}
	public void newThread(){
		// Each call shows a new dialog, which handler cases 1 and 2 dismiss, and starts a worker
		// that reads urlpath when it runs, so urlpath must be set before the call.
		mProgressDialog = ProgressDialog.show(BrandListActivity.this , MessageHolder.wait, MessageHolder.loading);
		mProgressDialog.setCancelable(true);
		
		thread = new Thread(){
			
		 @Override
		public void run() {
			 getdata();
				}
		};
		thread.start();
	}
//	初始化加载数据
	public void init(){
		// With no woman url held yet, HttpConn.gethomepage and filtermenu are called before the
		// rest of init.
		if(app.getWomanUrl()==null){
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		intent=this.getIntent();
		String key = intent.getStringExtra("key");
		String tag=intent.getStringExtra("tag");
		// The "tag" extra decides the first address: "search" adds the encoded "key" extra as k.
		// Both forms add email and password when logged in or when a SIM id is held.
		if(tag.equals("search")){
			try {
				urlpath="http://api.brandshop.example/api/d/allbrand?lx="+app.getLx()+"&ly="+app.getLy()+"&k="+URLEncoder.encode(key,"utf-8")+"&authstr="+authstr;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if(app.isIslogin()||app.isHavesimid()){
				urlpath=urlpath+"&email="+app.getUsername()+"&password="+app.getPassword();
			}
		}else{
			urlpath="http://api.brandshop.example/api/d/allbrand?lx="+app.getLx()+"&ly="+app.getLy()+"&authstr="+authstr;
			if(app.isIslogin()||app.isHavesimid()){
				urlpath=urlpath+"&email="+app.getUsername()+"&password="+app.getPassword();
			}
		}
		 // Kept so that choosing the first spinner entry restores the unfiltered list.
		 firsturlpath=urlpath;
		searchbutton=(Button) this.findViewById(R.id.searchButton);
		searchbutton.setOnClickListener(new onclicklistener() );
		textviewchange=(TextView)this.findViewById(R.id.title_change);
		textviewchange.setText("品牌");
		
		spinner = (Spinner) findViewById(R.id.mallspinner);

        // Application of the Array to the Spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinnertitle, toarray());

        adapter.setDropDownViewResource(R.layout.spinnerdropdown);
        spinner.setPrompt("选择类型");
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
            		final int position, long id) {
                // Position 0 is the "all" entry; its shown text is set to the prompt, and every
                // choice after the first reloads the saved first address.
                if (position == 0) {
                    TextView text = (TextView) view;
                    text.setText("选择类型");
                    if(isfirst){
                    	
                    }else{
                    	urlpath=firsturlpath;
                        newThread();
                    }
                    
                    isfirst=false;
                } else {
                	
                	// Entry i of the spinner was built from entry i of the same type list, so the
                	// gt parameter matches the chosen name.
                	urlpath=fil_url+"?lx="+app.getLx()+"&ly="+app.getLy()+"&gt="+app.getBtypelistinfo().get(position).getBtypeid()+"&authstr="+authstr;
                		if(app.isIslogin()||app.isHavesimid()){
         			   urlpath=urlpath+"&email="+app.getUsername()+"&password="+app.getPassword();
         		   }
         		 newThread();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
	}
	/**
	 * Copies the type names in list order and renames the first to the word for all; an empty type
	 * list gives an empty array.
	 */
	String[] toarray(){
		List<BtypemenuModel> listinfo = app.getBtypelistinfo();
		String[] leixing=new String[listinfo.size()];
		int i=0;
		for(BtypemenuModel ltem:listinfo){
			leixing[i]=ltem.getBtypename();
			i++;
		}
		if(listinfo.size()!=0){
			leixing[0]="全部";
		}
		return leixing;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item FIRST is logout or login by the current state; onPrepareOptionsMenu retitles it
		// each time the menu opens, since the state can change after the menu is built.
		if(app.isIslogin()){
			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.zhuxiaostring).setIcon(R.drawable.zhuxiao_icon);
		}else{
			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.loginstring).setIcon(R.drawable.login_icon);
		}
		menu.add(Menu.NONE, Menu.FIRST+1, 1, MessageHolder.homepage).setIcon(R.drawable.home_page);
		menu.add(Menu.NONE, Menu.FIRST+2, 2, MessageHolder.searchstring).setIcon(R.drawable.searche_icon);
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:{
			if(app.isIslogin()){
				// Logging out clears autologin in the "zendalin" preferences so the next start
				// does not log in again, then clears the shown name.
				SharedPreferences preferences = getSharedPreferences("zendalin", MODE_PRIVATE); 
				SharedPreferences.Editor editor = preferences.edit(); 
				editor.putBoolean("autologin", false); 
				editor.commit(); 
				app.setIslogin(false);
				Toast.makeText(BrandListActivity.this, "您已成功登出",Toast.LENGTH_SHORT).show();
				titlename.setText("");
				HttpConn.getphonename(this);
			}else{
				Intent intent=new Intent();
				intent.setClass(BrandListActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;}
		case Menu.FIRST+1:
			// CLEAR_TOP with finish returns to an existing MainActivity instead of stacking a new
			// one.
			Intent intent=new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case Menu.FIRST+2:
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
		menu.getItem(0).setTitle(MessageHolder.zhuxiaostring);
	}else{
		menu.getItem(0).setTitle(MessageHolder.loginstring);
	}
	return super.onPrepareOptionsMenu(menu);
}
//popupwindow窗口
	public void openwindow(){
		LayoutInflater factory =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		final ViewGroup view= (ViewGroup)factory.inflate(R.layout.searchpop, null, true);
		cancelbutton=(Button) view.findViewById(R.id.searchEditbutton);
		cancelbutton.setOnClickListener(new onclicklistener());
		searchet=(EditText) view.findViewById(R.id.searchEdit);
		
		Button findall=(Button) view.findViewById(R.id.finddiscount);
		findall.setOnClickListener(new onclicklistener());
		Button findjieguo=(Button) view.findViewById(R.id.findjieguo);
		findjieguo.setOnClickListener(new onclicklistener());
		Button findmall=(Button) view.findViewById(R.id.findmall);
		findmall.setOnClickListener(new onclicklistener());
		Button findbrand=(Button) view.findViewById(R.id.findbrand);
		findbrand.setOnClickListener(new onclicklistener());
		
		pw=new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		// A PopupWindow with no background does not close on the back key or outside touches, so
		// an empty drawable is set.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation((View) findViewById(R.id.malllist_layout), Gravity.CENTER, 0, 0);	
		adviseInputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // the popup's buttons use it at once
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {               
	        @Override               
	        public void run() {               
	        adviseInputMethod.toggleSoftInput (0, InputMethodManager.HIDE_IMPLICIT_ONLY);               
	        timer.cancel(); // its thread ends after this one run
	        }               
	   }, 200); 
	}
	/**
	 * Dispatches on view id for the title search button and the popup buttons; each branch that
	 * closes the popup first toggles the keyboard.
	 */
	class onclicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.searchEditbutton:
				adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT|InputMethodManager.SHOW_FORCED,0); 
				pw.dismiss();
				break;
			case R.id.searchButton:
				openwindow();
				break;
			// Opens SearchOutActivity with the text as "k"; empty text only shows a toast.
			case R.id.finddiscount:{
				String editinfo =searchet.getText().toString();
			    if(editinfo.equals("")){
			    	Toast.makeText(BrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			    }else{
			    	Intent intent=new Intent();
			    	intent.setClass(BrandListActivity.this, SearchOutActivity.class);
			    	intent.putExtra("k", editinfo);
			    	adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT|InputMethodManager.SHOW_FORCED,0); 
					pw.dismiss();
					startActivity(intent);
			    	
				}
				break;
			  }
			// Searches within the current list by adding k to urlpath, so a type filter stays. If
			// urlpath already holds a k, the popup just closes and nothing reloads.
			case R.id.findjieguo:
				String editinfo =searchet.getText().toString();
				if(editinfo.equals("")){
			    	Toast.makeText(BrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			    }else{
			    	if(urlpath.contains("&k=")){
			    		pw.dismiss();
			    		break;
			    	}
			    	try {
						urlpath=urlpath+"&k="+URLEncoder.encode(editinfo,"utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
			    	newThread();
			    	adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT|InputMethodManager.SHOW_FORCED,0); 
					pw.dismiss();
			    }
				break;
			// Opens MallListActivity with the same "tag" and "key" extras that init here reads.
			case R.id.findmall:{
				if(searchet.getText().toString().equals("")){
					Toast.makeText(BrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					String editinfo1 =searchet.getText().toString();
					if(editinfo1.equals("")){
				    	Toast.makeText(BrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				    }else{
				    	Intent intent=new Intent();
				    	intent.setClass(BrandListActivity.this, MallListActivity.class);
				    	intent.putExtra("tag", "search");
				    	intent.putExtra("key", editinfo1);
				    	adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT|InputMethodManager.SHOW_FORCED,0); 
						pw.dismiss();
						startActivity(intent);
				    	
					}
				}
				
				break;
			  }
			// Rebuilds urlpath from the base with k, dropping any type filter or earlier search.
			case R.id.findbrand:
				String editinfo2 =searchet.getText().toString();
				if(editinfo2.equals("")){
			    	Toast.makeText(BrandListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			    }else{
					try {
						urlpath="http://api.brandshop.example/api/d/allbrand?lx="+app.getLx()+"&ly="+app.getLy()+"&k="+URLEncoder.encode(editinfo2,"utf-8")+"&authstr="+authstr;
				   		
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
			   		if(app.isIslogin()||app.isHavesimid()){
						   urlpath=urlpath+"&email="+app.getUsername()+"&password="+app.getPassword();
					   }
			   	 newThread();
			   	 adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT|InputMethodManager.SHOW_FORCED,0); 
				 pw.dismiss();
			    }
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Runs on the worker thread; any exception, parse errors included, becomes message 2 so the UI
	 * thread shows the retry dialog.
	 */
	public void getdata(){
		try {
			InputStream inStream = getInStream(urlpath);
			initList(inStream);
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
	
	 public InputStream getInStream(String urlStr) throws Exception {
	    	return HttpConn.getStream(urlStr,this);
	    }
	
	/**
	 * Created with the activity, on the UI thread, so its cases run there and may touch views.
	 */
	private Handler handler=new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		switch (msg.what) {
				case 1:{ 
					mProgressDialog.dismiss();
					// A full load gets a new adapter over the new dataArray, so the list starts
					// again at its top.
					adapter = new BrandListAdapter(BrandListActivity.this, dataArray, list);
//					将适配器绑定到 list容器中
					list.setAdapter(adapter);
				 break;
				 }
				case 2:{
					mProgressDialog.dismiss();
					if (isFinishing()) break; // the screen is gone: nothing to show on it
					new AlertDialog.Builder(BrandListActivity.this) 
					.setTitle("提示") 
					.setMessage("网络不给力！请选择操作！")
					.setPositiveButton("重新获取", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int whichButton) { 
							// Retry fetches the same urlpath again.
							newThread();
						} 
					}) 
					.setNegativeButton("返回上一页面", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							finish();
						} 
					}).show();
				 break;
			    }
				case 3:{
					// the next page joins the list on the UI thread, where the list reads it
					changelistinfo((List<AllBrandModel>) msg.obj);
					// Reached only from newthread2, which set adapter.is to false before fetching;
					// it ends true again after the refresh.
					adapter.is=false;
					   adapter.notifyDataSetChanged();
		    			   // The footer goes after each appended page; newthread2 adds it again
		    			   // for the next fetch.
		    			   list.removeFooterView(footer);
		    			   adapter.is=true;
		    			   
				 break;
			    }
				default:
					break;
				}
	    	}
	    };
	
	/**
	 * nextpg and pageNum are read from the parser after getAllBrandList, which fills them. A new
	 * dataArray means a reload replaces rows instead of adding to them.
	 */
	private void initList(InputStream inStream){
		SaxAllBrandModel sax=new SaxAllBrandModel();
		List<AllBrandModel> listinfo1=sax.getAllBrandList(inStream);
		nextpg=sax.getnextpage();
		pageNum=sax.getpagenum();
		dataArray = new ArrayList<BrandImageAndText>();
		changelistinfo(listinfo1);
    	list.setOnItemClickListener(listener);
	}
	/**
	 * Appends one row per parsed model in order; for later pages it runs on the UI thread through
	 * message 3.
	 */
	private void changelistinfo(List<AllBrandModel> listinfo1){
	    for(AllBrandModel info:listinfo1){
	    	BrandImageAndText test=new BrandImageAndText(info.getid(),info.getlogo(),info.getname(),info.getdisnum(),info.getattstatus());
	    	dataArray.add(test);
	    }
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
	    	 @Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
	    		 // The footer row reports id -1 from the list, so tapping it does nothing.
	    		 if((int)arg3!=-1){
	    		 Intent intent=new Intent(BrandListActivity.this,BrandInfoActivity.class);
				 Bundle bundle=new Bundle();
				 bundle.putString("before", "");
				 Bundle b=new Bundle();  				 
				 b.putString("discountid", ((BrandImageAndText) arg0.getItemAtPosition(arg2)).getId()); // the row the list shows
				 b.putBundle("bundle", bundle);
				 intent.putExtras(b);
				 startActivity(intent);
	    		 }
				 
			}
	        
	    };
	    @Override
	    protected void onStart() {
		   // Runs each time the screen becomes visible, so the title shows a login made in
		   // LoginActivity.
		   if(app.isIslogin()){
			   titlename.setText(app.getUsername());
		   }else{
			   titlename.setText("");
			   HttpConn.getphonename(this);
		   }
		   
		super.onStart();
	}
	/**
	 * Loads the page at nextpg and hands its rows to the handler as message 3; requires a built
	 * adapter and a non-null nextpg.
	 */
	void newthread2(){
		
		adapter.is=false;
		if(list.getFooterViewsCount()==0){
			list.addFooterView(footer);
		}
		// Recording the page before the worker starts keeps further scroll events from requesting
		// it again.
		cunchu=nextpg;
		list.setSelection(m_nLastItem-1);
		Thread thread2=new Thread(){
			
			 @Override
			public void run() {
				 try {
					// Uses nextpg with a fresh auth string, not urlpath, so filter and search come
					// only from the server's next address.
					InputStream input=HttpConn.getStream1(nextpg+"&authstr="+GetStr.getStr(BrandListActivity.this));
				
				 SaxAllBrandModel sax=new SaxAllBrandModel();
				 List<AllBrandModel> listinfo3=sax.getAllBrandList(input);
				 // Only nextpg is updated; pageNum keeps the first page's value.
				 nextpg=sax.getnextpage();
				 Message mes=handler.obtainMessage();
					mes.what=3;
					mes.obj=listinfo3;
					handler.sendMessage(mes);
					} catch (Exception e) {
						// No message is sent on failure, so the footer stays and a later scroll to
						// the end retries.
						cunchu="";
						e.printStackTrace();
					}
	            }
	         };
		thread2.start();
	}
	

}
