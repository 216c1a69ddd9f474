/*
 * Downloads the APK for the version passed in the "ver" extra and hands it to the system
 * installer. onCreate starts a worker thread that runs download, which streams the HTTP body into
 * a file and reports each step through sendMsg. The handler, built on the main thread, turns those
 * messages into UI changes: 0 carries the content length, 1 the bytes written so far, 2 completion
 * and -1 any failure. The worker sets file before it sends message 2, and openFile reads it on the
 * main thread only after that message arrives.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.FileTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本, 下载完成后交给系统安装
 */
public class NewVersionDownload extends Activity {
	private TextView downloadtext, filesizetext, tv;
	private ProgressBar pb;
	private String ver;
	private File file;
	/**
	 * Holds the length from message 0; the percentage in message 1 divides by it.
	 */
	private int fileSize;
	private Thread thread;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 开始下载
				// getContentLength gives -1 when the server sends no length, and the percentage
				// below is then skipped; the KB figure uses integer division, so 204800 bytes
				// shows as 200KB.
				fileSize = msg.arg1;
				pb.setMax(fileSize);
				filesizetext.setText("文件大小: " + fileSize / 1024 + "KB");
				break;
			case 1: // 下载中
				pb.setProgress(msg.arg1);
				if (fileSize > 0)
					tv.setText(msg.arg1 * 100 / fileSize + "%");
				break;
			case 2: // 下载完成
				tv.setText("100%");
				Toast.makeText(NewVersionDownload.this, "下载完成", Toast.LENGTH_SHORT).show();
				openFile();
				break;
			case -1:
				downloadtext.setText("下载失败,请检查您的网络");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.versiondown);
		downloadtext = (TextView) findViewById(R.id.download_text);
		filesizetext = (TextView) findViewById(R.id.filesize);
		tv = (TextView) findViewById(R.id.tv);
		pb = (ProgressBar) findViewById(R.id.down_pb);
		ver = getIntent().getStringExtra("ver");
		downloadtext.setText("正在下载新版本 " + ver);
		thread = new Thread() {
			public void run() {
				download();
			}
		};
		thread.start();
	}

	void download() {
		String filename = "zendalin_" + ver + ".apk";
		try {
			URL url = new URL(MessageHolder.URL + "download?ver=" + ver);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.connect();
			InputStream is = conn.getInputStream();
			sendMsg(0, conn.getContentLength());
			OutputStream fos;
			// With external storage the APK goes into a zendalin folder there; mkdirs leaves an
			// existing folder as it is.
			if (FileTool.judgeSDExists()) {
				File dir = new File(Environment.getExternalStorageDirectory(), "zendalin");
				dir.mkdirs();
				file = new File(dir, filename);
				fos = new FileOutputStream(file);
			} else {
				// 安装程序要能读到这个文件
				fos = openFileOutput(filename, MODE_WORLD_READABLE);
				// getFileStreamPath names the same file that openFileOutput writes, so openFile
				// can build its Uri from it.
				file = getFileStreamPath(filename);
			}
			byte[] buf = new byte[1024];
			int downLoadFileSize = 0;
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				downLoadFileSize += len;
				// Sends one progress message per read, each carrying the running total that the
				// handler puts on the bar.
				sendMsg(1, downLoadFileSize);
			}
			fos.close();
			is.close();
			sendMsg(2, downLoadFileSize);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from connecting to writing, reports -1 with no size, so the handler
			// only changes the status text and no install starts.
			sendMsg(-1, 0);
		}
	}

	/**
	 * Called from the worker thread; the message goes to the handler created with the activity on
	 * the main thread, so every view change happens there.
	 */
	private void sendMsg(int what, int arg1) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	// 交给系统安装
	private void openFile() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The Android package MIME type lets the system installer open the file; finish then
		// closes the download screen.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
}
