/*
 * Shows a loading screen that first checks the network and location settings, then on a background
 * thread restores the saved login, reads the phone number, prunes and recreates cache folders and
 * fetches menu and home page data through HttpConn. When that thread finishes it posts message 1
 * to a main-thread handler. The handler either opens MainActivity or, when the version held in
 * MyCache is not "1", shows an upgrade dialog unless the user declined it less than three days
 * ago. First-run state and the saved version live in the "zendalin" preferences, and the time of
 * the last decline lives in "threeday". Coming back from the location settings screen runs init
 * again.
 */
package com.zendalin.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.Util.FileTool;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.Util.JudgeLocSetting;
import com.zendalin.product.Util.JudgeNetwork;
import com.zendalin.product.Util.MyDialog;
import com.zendalin.product.model.HomeMenuModel;
import com.zendalin.product.model.NearbyModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.view.MainActivity;
import com.zendalin.product.view.NewVersionDownload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LoadingAc extends Activity{

	/**
	 * Application object shared across screens; it holds the screen size, login state and phone
	 * number, and the version the handler checks.
	 */
	private MyCache app;
	int isSize;
	InputStream inStream;
	private Thread thread;
	ArrayList<NearbyModel> infos = null;
	List<HomeMenuModel> homemenu = null;
	String exTag;
	private ProgressBar progressbar;
	/**
	 * Set by init from the saved flags; it chooses which filtermenu call is made and blocks the
	 * weekly cache wipe on a first run.
	 */
	private boolean isfirst;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	HashMap<String, String> map;
	String authstr;
	String lat;
	String lng;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		app = (MyCache) getApplication();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		init();
	}
		
	void init()
	{
		// Loading stops here when there is no network or location is off; JudgeState has already
		// shown its own dialog for those cases.
		if(JudgeState() == true)
		{		
			preferences = getSharedPreferences("zendalin", Context.MODE_PRIVATE);
			editor = preferences.edit();
			String first = preferences.getString("first", null);
			String version = preferences.getString("version", "");
			// A missing "first" flag or a changed version counts as a first run. Both flags are
			// then rewritten, so the next launch is not a first run unless the version changes
			// again.
			if(first == null || !version.equals(MessageHolder.version))
				isfirst = true;
			else if(first.equals("notf"))
				isfirst = false;
	    	editor.putString("first", "notf");
	    	editor.putString("version", MessageHolder.version);
	    	editor.commit();
	    	// The screen size must be in MyCache before the width check below reads it.
	    	getMetrics();
	    	progressbar = (ProgressBar) findViewById(R.id.ProgressBar01);
	    	// Screens narrower than 450 pixels get a fixed progress bar of 115 by 11.
	    	if(app.getWidth() < 450)
	    	{
	    		ViewGroup.LayoutParams lp = progressbar.getLayoutParams();
	    		lp.height = 11;
	    		lp.width = 115;
	    		progressbar.setLayoutParams(lp);
	    	}
	    	newThread();
		}
	}
	
	/**
	 * Runs on the worker thread. The order matters: autologin must set the login state before
	 * getphonename checks it, and old cache files are deleted before the folders are recreated.
	 */
	void startloading()
	{	
			autologin();
			getphonename();
	    	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The number may be null or empty, depending on the SIM; it is stored as returned.
			String phoneId = tm.getLine1Number();	
			app.setPhonenum(phoneId);
			deleteDir();
			makeDir();
	    	FilterMenu();
	}
	
	public void newThread()
	{
		thread = new Thread()
		{
			public void run()
			{			
				startloading();
				// Message 1 is sent only after every loading step has returned, so the handler's
				// screen changes run on the main thread once loading is done.
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
		};
		thread.start();
	}
	
	/**
	 * Upgrade prompt that cannot be cancelled. Upgrading opens the download screen with the
	 * version and closes this one; declining opens the main screen and records the decline time
	 * that the handler's three-day check reads.
	 */
	void dailog()
	{
		new AlertDialog.Builder(this)
    	.setTitle("提示")
    	.setMessage(MessageHolder.isupdate)
    	.setPositiveButton("升级", new DialogInterface.OnClickListener() 
    	{
	    	@Override
	    	public void onClick(DialogInterface dialog, int whichButton) 
	    	{
	    		Intent intent1 = new Intent();
	    		intent1.setClass(LoadingAc.this, NewVersionDownload.class);
	    		intent1.putExtra("ver", app.getVer());
	    		startActivity(intent1);
	    		finish();
	    	}
    	}).setNegativeButton("暂不升级", new DialogInterface.OnClickListener() 
    	{
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		tomainactivity();
        		starttime();
        	}
    	}).show().setCancelable(false);
	}
	
	void starttime()
	{
		SharedPreferences preferupdate = getSharedPreferences("threeday", Context.MODE_PRIVATE);
		SharedPreferences.Editor edupdate = preferupdate.edit();
		long time = System.currentTimeMillis();
		edupdate.putLong("start",time);
		edupdate.commit();
	}
	
	void tomainactivity()
	{
		Intent intent = new Intent();
    	intent.setClass(LoadingAc.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private Handler handler = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg)  
        {  
            switch (msg.what)
            {  
            case 1:  
            	// A null version or a version of "1" goes straight to the main screen without any
            	// prompt.
            	if(app.getVer() != null)
            	{
	            	if(app.getVer().equals("1"))
	            		tomainactivity();   	
	            	else
	            	{
	            		SharedPreferences preferupdate = getSharedPreferences("threeday", Context.MODE_PRIVATE);
	            		long time = preferupdate.getLong("start", 0);
	            		// A stored time of 0 means no decline has been recorded yet, so the prompt
	            		// shows at once.
	            		if(time != 0)
	            		{
	            			long nowtime = System.currentTimeMillis();
	            			// Counts whole days since the last decline, truncated: 71 hours gives
	            			// 2, so the main screen opens, while 72 hours gives 3 and the prompt
	            			// shows again.
	            			int day = (int) ((nowtime - time)/1000/3600/24);
	            			if(day >= 3)
	            				dailog();
	            			else
	            				tomainactivity();	
	            		}
	            		else
	            			dailog();
	            	}
            	}
            	else
            		tomainactivity();
                break;  
            }  
        }  
    };  
    
    /**
     * With no SD card only the internal folder is made, using mkdir, which creates just the last
     * path element. With a card, the two main folders use mkdirs and the discount folder uses
     * mkdir.
     */
    private void makeDir() 
    {
		boolean sdExists = FileTool.judgeSDExists();
		Log.i("LOGCAT", "sd存在 " + sdExists);
		if(sdExists != true)
		{
			File romDir = new File(MessageHolder.ROMDIR);
			if(!romDir.exists())
			{
				romDir.mkdir();
				Log.i("LOGCAT", "sdDir.exists: " + romDir.exists());
			}
		}
		else if(sdExists == true) 
		{
			File sdDir = new File(MessageHolder.SDDIR);
			if(!sdDir.exists()) 
			{	
				sdDir.mkdirs();
			}
			File DisDir = new File(MessageHolder.SDDISCOUNT);
			if(!DisDir.exists())
			{
				DisDir.mkdir();
			}
			File sdDir1 = new File(MessageHolder.SDDIR1);
			if(!sdDir1.exists()) 
			{	
				sdDir1.mkdirs();
			}
		}
	}
	
	/**
	 * Wipes the cached files at most once per Tuesday (day "2"), and never on a first run. The
	 * "isdele" flag is set after a wipe and cleared on any other day, so the following Tuesday
	 * wipes again.
	 */
	private void deleteDir()
	{
		SharedPreferences preferences = getSharedPreferences("dele", Context.MODE_PRIVATE); 	
		SharedPreferences.Editor editor = preferences.edit();
	    Date date = new Date(System.currentTimeMillis());
	    boolean isdele = preferences.getBoolean("isdele", false);
		String week = getWeekOfDate(date);
		if(week.equals("2") && !isfirst && !isdele)
		{
			File sdDir = new File(MessageHolder.SDDIR);
			File mallsddir = new File(MessageHolder.SDDIR1);
			File dissddir = new File(MessageHolder.SDDISCOUNT);
			File romDir = new File(MessageHolder.ROMDIR);
			if(sdDir.exists())
				FileTool.delAllFile(MessageHolder.SDDIR);  
			if(romDir.exists()) 
			{
				FileTool.delAllFile(MessageHolder.ROMDIR);  
				FileTool.delAllFile(MessageHolder.ROMDIR1);
			}
			if(mallsddir.exists())
				FileTool.delAllFile(MessageHolder.SDDIR1);
			if(dissddir.exists())
				FileTool.delAllFile(MessageHolder.SDDISCOUNT);
			editor.putBoolean("isdele", true);
		}
		if(!week.equals("2"))
			editor.putBoolean("isdele", false);
		editor.commit();
	}
	
	/**
	 * Returns true only when a network is available and the location check passes; otherwise it
	 * shows a dialog and returns false.
	 */
	private boolean JudgeState()
	{
		if(!JudgeNetwork.isNetworkAvailable(this))
		{
			MyDialog.showDialog(this, "无法连接到网络,请设置您的网络");
			return false;
		}
		else if(!JudgeLocSetting.judgeLocSetting(this))
		{
			new AlertDialog.Builder(this)
	    	.setTitle("提示")
	    	.setMessage("无法获取您的位置信息,请设置您的系统")
	    	.setPositiveButton("设置", new DialogInterface.OnClickListener() {
	    	//设置按钮的响应事件
	        	public void onClick(DialogInterface dialog, int whichButton) 
	        	{
	        		// The settings screen is started with request code 0, so onActivityResult runs
	        		// init again when the user comes back.
	        		openGPSSettings();        		
	        	}
	    	}).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
	    	//关闭按钮的响应事件
	        	public void onClick(DialogInterface dialog, int which) 
	        	{
	        		LoadingAc.this.finish();
	        		// Closing ends the whole process, not just this screen.
	        		System.exit(0);
	        	}
	    	}).show();
	    	return false;
		}
		return true;
	}
	
	private void getMetrics()
	{
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        app.setWidth(dm.widthPixels);
        app.setHeight(dm.heightPixels);
	}

	private void openGPSSettings() 
	{
		Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Saves the text under "data" in the "nearinfo" preferences and returns true in every case.
	 */
	public boolean storeData(String data) throws IOException
	{
		SharedPreferences preferences = getSharedPreferences("nearinfo", Context.MODE_PRIVATE); 	
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("data", data);
		editor.commit();
        return true;
	}
	    
	public InputStream getInStream(String urlStr) throws Exception
	{
		return HttpConn.getStream(urlStr, this);
	}
	
	/**
	 * Reads the stream to its end in 1024-byte chunks, closes both streams, and decodes the bytes
	 * with the platform default charset.
	 */
	public String inStreamToByte(InputStream inStream) throws IOException{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
		byte[] buffer = new byte[1024];
		int len = 0;
        while((len = inStream.read(buffer, 0, buffer.length)) != -1)
        {
        	outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        inStream.close();
        outStream.close();
        return new String(data);
	}
	
	/**
	 * The first press of Back exits the process outright; repeats from a held key and all other
	 * keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean flag;
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		 {
			 System.exit(0);
			 flag = true;
		 } 
		 else
		 {
			 flag = super.onKeyDown(keyCode,event);
		 }
		 return flag;				
	}
	
	/**
	 * First runs call the two-argument filtermenu with isfirst, and later runs use the
	 * one-argument form; the home page is fetched in both cases.
	 */
	public void FilterMenu()
	{
		if(isfirst)
			HttpConn.filtermenu(this, isfirst);
		else
			HttpConn.filtermenu(this);
		HttpConn.gethomepage(this);
	}

	/**
	 * Request code 0 is the location settings screen. Whatever the result code, init runs again to
	 * recheck the network and location and then continue loading.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 0)
		{
			init();
		}	
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK (Sunday is 1, Saturday is 7) to "1" for Monday through "7" for
	 * Sunday. For example, Tuesday gives 3, minus 1 is index 2, which holds "2".
	 */
	public static String getWeekOfDate(Date dt)
	{
	    String[] weekDays = { "7", "1", "2", "3", "4", "5", "6" };
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dt);
	 
	    int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
	    if (w < 0)
	      w = 0;

	    return weekDays[w];
	}
	
	/**
	 * Only when "autologin" was saved as true does it copy the saved user name and password into
	 * MyCache and mark the user as logged in.
	 */
	void autologin()
	{
		SharedPreferences preferences = getSharedPreferences("zendalin", Context.MODE_PRIVATE);
		if(preferences.getBoolean("autologin", false))
		{
			app.setIslogin(true);
			app.setUsername(preferences.getString("username", ""));
			app.setPassword(preferences.getString("password", ""));
		}
	}
	
	/**
	 * HttpConn.getphonename is called only when autologin did not log the user in.
	 */
	void getphonename()
	{
		if(!app.isIslogin())
			HttpConn.getphonename(this);
	}
	
	/**
	 * Replaces the single stored home menu text in the "homemenu" preferences, writing it
	 * synchronously with commit.
	 */
	void savehomemenu(String menuData)
	{
		SharedPreferences preferences = getSharedPreferences("homemenu", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("homemenu", menuData);
		editor.commit();
	}
}
