/*
 * Handles login and, in the same activity, registration. init fills the form from the private
 * preferences file "zendalin", using the keys username, password, ischecked and autologin.
 * loginpost checks the fields and fetches the login response on a worker thread into result. The
 * handler then decides success by searching that text for "true" or "false". On success, it stores
 * the credentials in MyCache and through HttpConn, and saves preferences according to the two
 * checkboxes. It then opens MyAttentionActivity and finishes. The register button swaps in the
 * registration layout, whose confirm button sends its request from the click handler itself.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.net.MyCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 登陆
 */
public class LoginActivity extends Activity {
	private MyCache app;
	private CheckBox re_password, auto_login;
	private TextView titlechange;
	private Button login_button, register_button, surebutton;
	private EditText username_et, password_et;
	private EditText register_username, register_password;
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the login worker thread and read by handler case 1 after message 1 arrives.
	 */
	private String result, urlpath;
	/**
	 * Captured when loginpost runs, so the handler saves exactly what was submitted, not any later
	 * edits.
	 */
	private String username, password;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and setContentView, as the
		// framework requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();
	}

	void init() {
		titlechange = (TextView) findViewById(R.id.title_change);
		titlechange.setText("登陆");
		re_password = (CheckBox) findViewById(R.id.re_password);
		auto_login = (CheckBox) findViewById(R.id.auto_login);

		preferences = getSharedPreferences("zendalin", Context.MODE_PRIVATE);
		editor = preferences.edit();
		app = (MyCache) getApplication();
		username_et = (EditText) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);

		// Fills in the saved values, or empty text and unchecked boxes when nothing has been
		// saved.
		username_et.setText(preferences.getString("username", ""));
		password_et.setText(preferences.getString("password", ""));
		re_password.setChecked(preferences.getBoolean("ischecked", false));
		auto_login.setChecked(preferences.getBoolean("autologin", false));
		login_button = (Button) findViewById(R.id.login_bt);
		login_button.setOnClickListener(new listener());
		register_button = (Button) findViewById(R.id.register_bt);
		register_button.setOnClickListener(new listener());
	}

	void login() {
		opendialog();

	}

	void loginpost() {
		username = username_et.getText().toString();
		password = password_et.getText().toString();
		// Only one toast is shown; when both fields are empty, the username message wins.
		if (username.equals("") || password.equals("")) {
			if (username.equals(""))
				Toast.makeText(LoginActivity.this,
						"请输入用户名", Toast.LENGTH_LONG).show();
			else if (password.equals(""))
				Toast.makeText(LoginActivity.this,
						"请输入密码", Toast.LENGTH_LONG).show();
		} else {
			// The credentials and authstr go into the query string exactly as typed.
			urlpath = "http://www.shopapp.example/api/d/login?email=" + username
					+ "&password=" + password + "&authstr="
					+ GetStr.getStr(this);
			mProgressDialog = ProgressDialog.show(this, MessageHolder.wait,
					"正在登陆中...");
			Thread loginThread = new Thread() {
				public void run() {
					try {
						InputStream input = HttpConn.getStream1(urlpath);
						// The whole body is read into result before the handler is signalled, so
						// the handler never sees a partial response.
						result = inStreamToByte(input);
						Message mes = handler.obtainMessage();
						mes.what = 1;
						handler.sendMessage(mes);

					} catch (IOException e) {
						Message mes = handler.obtainMessage();
						mes.what = 2;
						handler.sendMessage(mes);
						e.printStackTrace();
					} catch (Exception e) {
						Message mes = handler.obtainMessage();
						mes.what = 2;
						handler.sendMessage(mes);
						e.printStackTrace();
					}
					// This thread has no Runnable target, so Thread.run does nothing here.
					super.run();
				}
			};
			loginThread.start();
		}

	}

	/**
	 * Reads 1024-byte chunks until read returns -1, then decodes them with the platform default
	 * charset. A 2500-byte body takes reads of 1024, 1024 and 452. Closes the input stream.
	 */
	public String inStreamToByte(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		inStream.close();
		outStream.close();
		return new String(data);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				mProgressDialog.dismiss();
				// "true" is checked before "false". A response containing neither only dismisses
				// the progress dialog.
				if (result.contains("true")) {
					Toast.makeText(LoginActivity.this,
							"登录成功", Toast.LENGTH_LONG)
							.show();
					app.setUsername(username);
					app.setPassword(password);
					HttpConn.saveusrname(LoginActivity.this, username,
							password);
					// The password is saved if either box is ticked. With remember off and
					// auto-login on, it is first cleared, then written back below, while ischecked
					// stays false.
					if (re_password.isChecked()) {
						editor.putString("password", password);
						editor.putBoolean("ischecked", true);
					} else {
						editor.putBoolean("ischecked", false);
						editor.putString("password", "");
					}
					if (auto_login.isChecked()) {
						editor.putBoolean("autologin", true);
						editor.putString("password", password);
					} else
						editor.putBoolean("autologin", false);
					editor.putString("username", username);
					// Commits all preference edits at once before leaving the screen.
					editor.commit();
					app.setIslogin(true);
					Intent intent = new Intent();
					// With CLEAR_TOP, an existing MyAttentionActivity in the task has the
					// activities above it removed instead of being stacked again.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(LoginActivity.this,
							MyAttentionActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				} else if (result.contains("false")) {
					Toast.makeText(LoginActivity.this,
							"登录失败，请重新输入用户名密码", Toast.LENGTH_LONG)
							.show();
					editor.putString("password", "");
				}
				break;
			case 2:
				mProgressDialog.dismiss();
				// Any exception in the worker leads here; the confirm button only closes the
				// alert.
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("提示").setMessage("网络不给力！登陆超时......")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
				break;
			}
		}
	};

	void register() {
		// Replaces the whole content view, so the title and the form views must be looked up again
		// from the new layout.
		setContentView(R.layout.register);
		titlechange = (TextView) findViewById(R.id.title_change);
		titlechange.setText("注册");
		registerinint();
	}

	/**
	 * The confirm button uses the same listener class, which tells the buttons apart by view id.
	 */
	void registerinint() {
		surebutton = (Button) findViewById(R.id.sure_button);
		surebutton.setOnClickListener(new listener());
		register_username = (EditText) findViewById(R.id.register_email);
		register_password = (EditText) findViewById(R.id.register_password);
	}

	class listener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_bt:
				loginpost();
				break;
			case R.id.register_bt:
				register();
				break;
			case R.id.sure_button:
				String email = register_username.getText().toString();
				String password = register_password.getText().toString();
				// Both fields must be non-empty. Otherwise, nothing happens and no message is
				// shown.
				if (!email.equals("") && !password.equals("")) {
					String urlpath = "http://www.shopapp.example/api/d/reg?authstr="
							+ GetStr.getStr(LoginActivity.this) + "&username="
							+ email + "&pwd=" + password;
					try {
						InputStream input = HttpConn.getStream1(urlpath);
						String result = HttpConn.inStreamToByte(input);
						input.close();
						// The result is also judged by substring. When it lacks "true" or the
						// request throws, the user stays on the form, and the stack trace is only
						// printed.
						if (result.contains("true")) {
							Toast.makeText(LoginActivity.this,
									"注册成功", Toast.LENGTH_SHORT).show();
							app.setUsername(email);
							app.setPassword(password);
							app.setIslogin(true);
							Intent intent2 = new Intent();
							intent2.setClass(LoginActivity.this,
									MyAttentionActivity.class);
							startActivity(intent2);
							LoginActivity.this.finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			default:
				break;
			}
		}
	}

	/**
	 * Asks whether to merge followed items into this account, but both buttons run the same
	 * loginpost call.
	 */
	void opendialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否把我的关注合并到此账号")
				.setPositiveButton("合并", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginpost();
					}

				})
				.setNegativeButton("不合并", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginpost();
					}

				}).show();
	}
}
