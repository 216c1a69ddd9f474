package com.zendalin.product.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.net.MyCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面: 附近, 热门, 我的关注, 商场, 品牌, 六个分类和搜索
 */
public class MainActivity extends Activity {
	private MyCache app;
	private TextView titlename;
	private GridView gridview;
	private PopupWindow pw;
	private EditText searchet;
	private InputMethodManager adviseInputMethod;
	private String[] typenames = { "女装", "男装", "化妆品", "运动户外", "名品鞋汇", "美丽饰界" };
	private int[] typeimages = { R.drawable.woman, R.drawable.man, R.drawable.cosmetic,
			R.drawable.sports, R.drawable.shoe, R.drawable.jewerry };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.mainview);
		app = (MyCache) getApplication();
		init();
	}

	void init() {
		if (app.getWomanUrl() == null) {
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}
		titlename = (TextView) findViewById(R.id.title_name);
		ViewGroup.LayoutParams lp = titlename.getLayoutParams();
		lp.width = app.getWidth() / 3;
		findViewById(R.id.search_background).setOnClickListener(new listener());
		findViewById(R.id.near).setOnClickListener(new listener());
		findViewById(R.id.hotsail).setOnClickListener(new listener());
		findViewById(R.id.myshare).setOnClickListener(new listener());
		findViewById(R.id.mall).setOnClickListener(new listener());
		findViewById(R.id.brand).setOnClickListener(new listener());

		gridview = (GridView) findViewById(R.id.gridview);
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < typenames.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemimage", typeimages[i]);
			map.put("itemtext", typenames[i]);
			items.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.type_item,
				new String[] { "itemimage", "itemtext" }, new int[] { R.id.itemimage, R.id.itemtext });
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] urls = { app.getWomanUrl(), app.getManUrl(), app.getCosmeticsUrl(),
						app.getSportsUrl(), app.getShoesUrl(), app.getJewerryUrl() };
				Intent intent = new Intent(MainActivity.this, CheckCategoryActivity.class);
				intent.putExtra("name", typenames[position]);
				intent.putExtra("url", urls[position]);
				startActivity(intent);
			}
		});
	}

	public void openwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.firstsearchpop, null, true);
		searchet = (EditText) view.findViewById(R.id.searchEdit);
		Button searchbutton = (Button) view.findViewById(R.id.searchEditbutton);
		searchbutton.setOnClickListener(new listener());
		pw = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation((View) findViewById(R.id.gridview), Gravity.CENTER, 0, 0);
		adviseInputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				adviseInputMethod.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 200);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (app.isIslogin()) {
			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.zhuxiaostring).setIcon(getResources().getDrawable(R.drawable.zhuxiao_icon));
		} else {
			menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.loginstring).setIcon(getResources().getDrawable(R.drawable.login_icon));
		}
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, "设置").setIcon(getResources().getDrawable(R.drawable.settingsp));
		menu.add(Menu.NONE, Menu.FIRST + 2, 2, "退出").setIcon(getResources().getDrawable(R.drawable.exit_icon));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			if (app.isIslogin()) {
				SharedPreferences sp = getSharedPreferences("zendalin", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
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
		case Menu.FIRST + 1:
			Intent intent = new Intent(this, SoundsetActivity.class);
			startActivity(intent);
			break;
		case Menu.FIRST + 2:
			finish();
			System.exit(0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (app.isIslogin()) {
			menu.getItem(0).setTitle(MessageHolder.zhuxiaostring).setIcon(getResources().getDrawable(R.drawable.zhuxiao_icon));
		} else {
			menu.getItem(0).setTitle(MessageHolder.loginstring).setIcon(getResources().getDrawable(R.drawable.login_icon));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	// 登陆后回到主页面时更新用户名
	@Override
	protected void onStart() {
		if (app.isIslogin()) {
			titlename.setText(app.getUsername());
		} else {
			titlename.setText("");
			HttpConn.getphonename(this);
		}
		super.onStart();
	}

	class listener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.near:
				intent.setClass(MainActivity.this, NearActivity.class);
				startActivity(intent);
				break;
			case R.id.hotsail:
				intent.setClass(MainActivity.this, HotSailActivity.class);
				startActivity(intent);
				break;
			case R.id.myshare: // 我的关注, 没有登陆时先登陆
				if (app.isIslogin())
					intent.setClass(MainActivity.this, MyAttentionActivity.class);
				else
					intent.setClass(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.mall:
				intent.setClass(MainActivity.this, MallListActivity.class);
				intent.putExtra("tag", "mall");
				intent.putExtra("mall_url", app.getMalllistUrl());
				startActivity(intent);
				break;
			case R.id.brand:
				intent.setClass(MainActivity.this, BrandListActivity.class);
				intent.putExtra("tag", "brand");
				intent.putExtra("url", app.getBrandlistUrl());
				startActivity(intent);
				break;
			case R.id.search_background:
				openwindow();
				break;
			case R.id.searchEditbutton:
				String searchstring = searchet.getText().toString();
				if (searchstring.equals("")) {
					Toast.makeText(MainActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(MainActivity.this, SearchOutActivity.class);
					intent.putExtra("k", searchstring);
					adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
					pw.dismiss();
					startActivity(intent);
				}
				break;
			}
		}
	}
}
