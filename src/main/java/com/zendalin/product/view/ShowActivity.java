/*
 * Shows a dialog-style screen saying a followed mall, named by the "mallname" extra, is nearby.
 * onCreate first posts and immediately cancels a notification, then fills the text and wires the
 * buttons; the show button opens MallInfoActivity with the incoming "id" extra through a
 * PendingIntent, and both buttons finish the screen.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendalin.product.R;

public class ShowActivity extends Activity{
		private Button closebutton;
		private Button showbutton;
		private Intent intent;
		private TextView textview;
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.showdailog);
			intent=this.getIntent();
			notifyusr();
			init();
		}
		void init(){
			showbutton=(Button)findViewById(R.id.showbutton);
			closebutton=(Button)findViewById(R.id.close_showlog);
			
			showbutton.setOnClickListener(new listener());
			closebutton.setOnClickListener(new listener());
		
			textview=(TextView)findViewById(R.id.showlog_tishi);
		
		 String text="您关注的"+intent.getStringExtra("mallname")+"就在您的附近，快去看看吧";
		textview.setText(text);
		}
		/**
		 * Builds a notification whose tap opens MallInfoActivity, with a vibration pattern of 0 ms
		 * delay, then 100 on, 200 off, 300 on; it is posted and cancelled under the same id 0.
		 */
		void notifyusr(){
			final int NOTIFYID =0;
			NotificationManager man=(NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			 Intent notificationIntent = new Intent(this,MallInfoActivity.class);
			 notificationIntent.putExtra("id", "174");
			 PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			
			 Notification  notf=new Notification (R.drawable.icon,"fadf",System.currentTimeMillis());
			 long[] vibrate = {0,100,200,300};
			notf.vibrate=vibrate;
			notf. flags = Notification. FLAG_AUTO_CANCEL;//点击后自动清除
		notf.setLatestEventInfo(this, "fdad", "fadsf",contentIntent );
			man.notify(NOTIFYID, notf);
					man.cancel(NOTIFYID);

		}
		class listener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.showbutton:
					ShowActivity.this.finish();
					Intent notificationIntent = new Intent(ShowActivity.this,MallInfoActivity.class);
					 notificationIntent.putExtra("id", intent.getStringExtra("id"));				
					 // Uses the same component and request code 0 as notifyusr, so
					 // FLAG_UPDATE_CURRENT puts this "id" extra into any matching PendingIntent
					 // still held instead of reusing its old extras.
					 PendingIntent contentIntent = PendingIntent.getActivity(ShowActivity.this, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT );
					
				         try {
							contentIntent.send();
						} catch (PendingIntent.CanceledException e) {
							e.printStackTrace();
						}
					
					ShowActivity.this.finish();
					break;
				case R.id.close_showlog:
					ShowActivity.this.finish();
					break;

				}
			}
			
		}
}
