/*
 * Runs the splash screen. onCreate sets up analytics, gives the SendBroadcast singleton the
 * application context and sets the English flag when the language is "en". It then loads the
 * cached ad image and starts a thread that posts three handler messages: show the default title
 * background, draw the ad over it, and after 3 seconds open MainActivity and finish. The handler
 * runs on the main thread, so all view changes happen there.
 */
package com.miletro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.Data.SaveBitmap;
import com.Data.StaticString;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class LoadingActivity extends Activity {
	private ImageView imageView;
	private static final String TAG = "LoadingActivity";
	private Bitmap bitmap;
	
	private long time;
	
	boolean isStop = false;
	private static final int TYPE_STOP = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MobclickAgent.setDebugMode( true );
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		SendBroadcast sBroadcast = SendBroadcast.getInstance();

		sBroadcast.setFirstContext(this.getApplicationContext());
		
		if(StaticString.getLanguageEnv().equals("en")){
			StaticString.isEnglish = "YES";
		}

		 bitmap = getBitmap();
		new Thread() {
			public void run() {
				try {
					// Message 1 is sent before message 0, so the default background is in place
					// before the ad bitmap is drawn over it; the bitmap may be null.
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(0);
					time = 3000;
					Thread.sleep(time);
					handler.sendEmptyMessage(2);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				imageView = (ImageView) findViewById(R.id.imageViewURL);
				imageView.setImageBitmap(bitmap);
				
			}else if(msg.what == 1){
				imageView = (ImageView) findViewById(R.id.imageViewURL);
				 imageView.setBackgroundResource(R.drawable.anxintitle_defult);
			}else if(msg.what == 2 && !isFinishing()){
				Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	
	
	/**
	 * Builds the ad file name from the ad version; for Ads_V "3" it is "ads3.png". If that file
	 * does not exist, everything in the ad folder is deleted and null is returned. Otherwise the
	 * image is decoded at full size, and null is returned if reading fails.
	 */
	public static Bitmap getBitmap(){
		Bitmap bitmap = null;
		String adsname = "ads" + StaticString.Ads_V + ".png";
		if(!SaveBitmap.isExistsadsPath(adsname)) {
			String filePath = SaveBitmap.isExistsFilePath();
			if(filePath!=null) {
				SaveBitmap.delAllFile(filePath);
			}
			
		} else {
			String filePath = SaveBitmap.isExistsFilePath() + "/" + adsname; 
			try {
				FileInputStream f = new FileInputStream(filePath);
				BitmapFactory.Options options=new BitmapFactory.Options();  
				options.inSampleSize=1;
				 Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(f), null,options);
				 f.close();
				 bitmap = bm;
				} catch (IOException e) {
				e.printStackTrace();
				}
			}
		return bitmap;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	};
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();

	}
}
