/*
 * Lists the comments for the keyword passed in the "keyname" extra and lets the user post a new
 * one. The screen switches between a list mode and a form mode by toggling view visibility, and
 * entering list mode always starts a worker that fetches the comments and parses them with a SAX
 * parser. Posting runs on a second worker that submits the form fields and checks the reply for
 * "OK". Both workers report to one handler, which dismisses the shared progress dialog: message 1
 * shows the list, 2 confirms a post and reloads, and 3 reports a failed post.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.CommentAdapter;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.model.DiscussModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxComment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CommentActivity extends Activity {

	private ListView commentlistview;
	private ProgressDialog mProgressDialog;
	private List<DiscussModel> discuss;
	private Thread thread;
	private Intent intent;
	private String keyword;
	private TextView titlechange, titlename;
	private MyCache app;
	private EditText content_et;
	private TextView comment_tile;
	/**
	 * postbutton submits the typed comment, while post_button switches from the list to the form.
	 */
	private Button postbutton;
	private Button post_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.comment);
		intent = getIntent();
		keyword = intent.getStringExtra("keyname");
		app = (MyCache) getApplication();
		init();
		// Starts in list mode, which also triggers the first fetch.
		tolistviewpage();

	}

	void init() {
		// When the application object holds no value for getWomanUrl, the two HttpConn calls run
		// with this activity before the views are looked up.
		if (app.getWomanUrl() == null) {
			HttpConn.gethomepage(this);
			HttpConn.filtermenu(this);
		}

		titlechange = (TextView) findViewById(R.id.title_change);
		titlechange.setText("查看评论");
		content_et = (EditText) findViewById(R.id.com_post_content);
		titlename = (TextView) findViewById(R.id.title_name);
		ViewGroup.LayoutParams lp = titlename.getLayoutParams();
		lp.width = app.getWidth() / 3;
		comment_tile = (TextView) findViewById(R.id.comment_title_tx);
		comment_tile.setText("大家的评论：");
		commentlistview = (ListView) findViewById(R.id.comment_listview);
		post_button = (Button) findViewById(R.id.post_comment);
		post_button.setOnClickListener(new listener());
		postbutton = (Button) findViewById(R.id.comment_post_now);
		postbutton.setOnClickListener(new listener());

	}

	/**
	 * Runs on the worker thread; every outcome ends with message 1, so the progress dialog is
	 * dismissed whether or not the fetch worked.
	 */
	void initurl() {
		List<DiscussModel> dis;
		try {
			// The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII characters survive
			// in the query string.
			String urlpath = "http://www.shop.example/api/d/keycomment?k="
					+ URLEncoder.encode(keyword, "utf-8")
					+ "&authstr="
					+ GetStr.getStr(this);
			SaxComment handler = new SaxComment();
			SAXParserFactory spFactory = SAXParserFactory.newInstance();
			SAXParser parser = spFactory.newSAXParser();
			InputStream input = HttpConn.getStream1(urlpath);
			parser.parse(input, handler);
			input.close();
			dis = handler.getListinfo();
			// A null or empty parse result, like any exception below, becomes an empty list, so
			// the handler can call size() on discuss without a null check.
			if (dis == null || dis.size() == 0) {
				discuss = new ArrayList<DiscussModel>();
			} else {
				discuss = dis;
			}

		} catch (Exception e) {
			discuss = new ArrayList<DiscussModel>();
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);

	}

	/**
	 * Created as a field on the main thread, so every message from either worker is handled there
	 * and may update views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgressDialog.dismiss();
				if (isFinishing()) break; // the screen is gone: nothing to show on it
				commentlistview.setAdapter(new CommentAdapter(
						CommentActivity.this, discuss));

				// With no comments, a dialog offers to leave the screen or to go straight to the
				// post form.
				if (discuss.size() == 0) {
					new AlertDialog.Builder(CommentActivity.this)
							.setTitle("暂无评论")
							.setMessage("快点来抢沙发吧")
							.setPositiveButton("返回",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									})
							.setNegativeButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											topostpage();
										}

									}).show();
				}
				break;
			case 2:
				mProgressDialog.dismiss();
				Toast.makeText(CommentActivity.this, "发表成功", Toast.LENGTH_LONG).show();
				// After a successful post the screen returns to list mode, which fetches again so
				// the new comment can appear.
				tolistviewpage();
				break;
			case 3:
				mProgressDialog.dismiss();
				Toast.makeText(CommentActivity.this, "发表失败", Toast.LENGTH_LONG).show();
				// On failure the form stays visible with the typed text, so the user can submit
				// again.
				break;

			default:
				break;
			}
		}

	};

	public void newThread() {
		mProgressDialog = ProgressDialog.show(CommentActivity.this,
				MessageHolder.wait, MessageHolder.loading);

		mProgressDialog.setCancelable(true);

		thread = new Thread() {
			public void run() {
				initurl();
			}
		};
		thread.start();
	}

	void postcomment() {
		String content = content_et.getText().toString();
		// Posting needs non-empty text and either a login or a SIM id. Empty text with no login
		// reports the missing text first, since that branch is checked first; text made only of
		// spaces counts as non-empty.
		if (!content.equals("") && (app.isIslogin() || app.isHavesimid())) {
			postthread(content);
		} else if (content.equals("")) {
			Toast.makeText(CommentActivity.this, "请输入评论内容", Toast.LENGTH_LONG).show();
		} else if (!app.isIslogin() && !app.isHavesimid()) {
			Toast.makeText(CommentActivity.this, "请先登录", Toast.LENGTH_LONG).show();
		}
	}

	void postthread(final String content) {
		mProgressDialog = ProgressDialog.show(CommentActivity.this, "请等待",
				"正在发表评论");
		mProgressDialog.setCancelable(true);

		Thread postthread = new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// keyword is wrapped in '#' marks as a topic tag
					map.put("message", "#" + keyword + "#" + content);
					map.put("authstr", GetStr.getStr(CommentActivity.this));
					map.put("email", app.getUsername());
					map.put("password", app.getPassword());
					map.put("appid", "5");
					// The form is posted as UTF-8 and the whole reply is read into a string; any
					// reply containing "OK" counts as success, anything else as message 3.
					InputStream input = HttpConn.postparms1(
							"http://www.shop.example/api/t/add?",
							map, "utf-8");
					if (HttpConn.inStreamToByte(input).contains("OK")) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
					e.printStackTrace();
				} catch (IOException e) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		};
		postthread.start();

	}

	/**
	 * Form mode hides the list and the switch button and shows the text box and the submit button.
	 */
	void topostpage() {
		commentlistview.setVisibility(View.GONE);
		content_et.setVisibility(View.VISIBLE);
		postbutton.setVisibility(View.VISIBLE);
		post_button.setVisibility(View.GONE);
		comment_tile.setText("想说点什么：");
	}

	/**
	 * List mode reverses every visibility change made by topostpage and then starts a new fetch
	 * with its own progress dialog.
	 */
	void tolistviewpage() {
		comment_tile.setText("大家的评论：");
		post_button.setVisibility(View.VISIBLE);
		content_et.setVisibility(View.GONE);
		postbutton.setVisibility(View.GONE);
		commentlistview.setVisibility(View.VISIBLE);
		newThread();
	}

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, so the user name shown follows the current
		// login state.
		if (app.isIslogin()) {
			titlename.setText(app.getUsername());
		} else {
			titlename.setText("");
		}
		super.onStart();
	}

	/**
	 * Dispatches on the view id: the switch button enters form mode, and the submit button
	 * validates the text and posts it.
	 */
	class listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.post_comment:
				topostpage();
				break;
			case R.id.comment_post_now:
				postcomment();
				break;
			default:
				break;
			}
		}
	}

}
