/*
 * Shows one camera's uid and host address, counts the image and video files kept for it on
 * external storage, and offers a toggle that arms or disarms it. A toggle click runs
 * setAlarmThread, which shows a progress dialog, starts a ten-second wait and sends the control
 * request from a second thread through SignalLingProcess. The broadcast receiver, registered in
 * onResume and removed in onPause, handles the reply: it closes the dialog, flips
 * StaticString.saveCheckDisarm on success and sets isDisarm so the wait ends early. If no reply
 * arrives in time, the handler shows a toast and resets the toggle to the saved state.
 */
package com.miletro;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Data.StaticString;
import com.Data.sdcard;
import com.sellavio.mb.eye.util.VideoHandler;
import com.net.SignalLingProcess;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CheckView extends Activity {
	protected static final String TAG = "CheckView";
	private Dialog myDialog;
	private SignalLingProcess setAlarm;
	private ToggleButton setAlarmControl;
	private String isDisarm = null;
	/**
	 * Both folder paths are built once, when the activity object is created, so they use the
	 * Username and info_uid values current at that moment and do not follow later changes.
	 */
	private String picPath = "/sdcard/" + "Miletro/" + StaticString.Username
			+ "/" + StaticString.info_uid + "/images/";
	private String videoPath = "/sdcard/" + "Miletro/" + StaticString.Username
			+ "/" + StaticString.info_uid + "/videos/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkview);
		ImageButton btn_checkview_back = (ImageButton) findViewById(R.id.btn_checkview_back);
		TextView text_uid = (TextView) findViewById(R.id.text_uid);

		TextView text_loction = (TextView) findViewById(R.id.text_loction);
		TextView picNumber = (TextView) findViewById(R.id.picNumber);
		RelativeLayout btn_seepic = (RelativeLayout) findViewById(R.id.btn_seepic);
		RelativeLayout btn_check_video = (RelativeLayout) findViewById(R.id.btn_check_video);
		btn_check_video.setOnClickListener(listener1);
		btn_checkview_back.setOnClickListener(listener1);
		btn_seepic.setOnClickListener(listener1);

		
		text_uid.setText(StaticString.info_uid);
		// Counts are filled in only when external storage is reported present; otherwise the count
		// views keep the text from the layout.
		if (sdcard.hasSdcard()) {

			// Called with the current uid before the folders are listed, as in every other place
			// here that counts or opens these files.
			sdcard.setPicVideoFlie(StaticString.info_uid);
		try {
				File myFile = new File(picPath);
				// listFiles returns null when the folder is missing or is not a directory, so the
				// count is left blank rather than shown as 0; a folder holding 3 files shows "3".
				if (myFile.listFiles() == null) {
				picNumber.setText("");
				}else {
					picNumber.setText(""+myFile.listFiles().length);
				}
	
			} catch (Exception e) {
				picNumber.setText("");
			}

			TextView videoNumber = (TextView) findViewById(R.id.videoNumber);
			try {
				File myvideoFile = new File(videoPath);
				if (myvideoFile.listFiles() == null) {
					videoNumber.setText("");
				}else {
					videoNumber.setText(""+myvideoFile.listFiles().length);
				}
				
			} catch (Exception e) {
				videoNumber.setText("");
			}

		}

		text_loction.setText(StaticString.info_host_address);
		setAlarmControl = (ToggleButton) findViewById(R.id.btn_bufang);
		// When the English flag is "YES", the toggle uses an English on/off background.
		if (StaticString.isEnglish.equals("YES")) {
			setAlarmControl.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_onoff_english));
		}
		setAlarmControl.setOnClickListener(setAlarmMonitor);
		// The toggle starts from the saved armed state, which the receiver flips after a confirmed
		// reply.
		if (StaticString.saveCheckDisarm.equals("true")) {
			setAlarmControl.setChecked(true);
		} else {
			setAlarmControl.setChecked(false);
		}
	}

	/**
	 * Handles the back button and the picture and video rows, which are the three views wired to
	 * it in onCreate.
	 */
	private View.OnClickListener listener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_checkview_back:
				finish();
				break;
			case R.id.btn_seepic:
				// The picture and video screens open only when storage is present; otherwise the
				// user gets a toast.
				if (sdcard.hasSdcard()) {
					System.out.println(getResources().getString(R.string.sdinfo1));
					sdcard.setPicVideoFlie(StaticString.info_uid);
					Intent intent3 = new Intent(CheckView.this, pic.class);
					startActivity(intent3);
				} else {
					System.out.println(getResources().getString(R.string.sdinfo2));
					Toast.makeText(CheckView.this, getResources().getString(R.string.sdinfo),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.btn_check_video:
				if (sdcard.hasSdcard()) {
					System.out.println(getResources().getString(R.string.sdinfo1));
					sdcard.setPicVideoFlie(StaticString.info_uid);
					Intent intent = new Intent(CheckView.this, SDvideo.class);
					startActivity(intent);
				} else {
					System.out.println(getResources().getString(R.string.sdinfo2));
					Toast.makeText(CheckView.this, getResources().getString(R.string.sdinfo),
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * A ToggleButton flips its checked state before it calls its click listener, so isChecked is
	 * the state the user asked for: checked sends 1 and unchecked sends 0.
	 */
	@SuppressWarnings("deprecation")
	private View.OnClickListener setAlarmMonitor = new View.OnClickListener() {
		int state = 0;

		@Override
		public void onClick(View v) {

			if (setAlarmControl.isChecked()) {
				VideoHandler.LOG(TAG, "set alarm ......");
				state = 1;
			} else {
				VideoHandler.LOG(TAG, "cacel set alarm.....");
				state = 0;
			}
			setAlarmThread(state);
		}
	};

	/**
	 * Runs on the background sender thread. The SignalLingProcess is created on first use and then
	 * reused for later requests.
	 */
	public void hadlerAlarmControl(int alarmState) {
		if (setAlarm == null) {
			setAlarm = new SignalLingProcess();

			// Integer.parseInt throws NumberFormatException if the stored port is not a decimal
			// number.
			setAlarm.setHostInfo(StaticString.camera_ServiceAddr,
					Integer.parseInt(StaticString.camera_ServicePort));
		}
		setAlarm.sendCtrl(alarmState, StaticString.info_uid);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may change views. Message 0
	 * means the ten-second wait ended with no reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(CheckView.this, getResources().getString(R.string.setinfo3),
						Toast.LENGTH_SHORT).show();
				// The toggle already flipped when it was clicked, so it is set back to the saved
				// state, which did not change.
				if (StaticString.saveCheckDisarm.equals("true")) {
					setAlarmControl.setChecked(true);
				} else {
					setAlarmControl.setChecked(false);
				}
			}

		}
	};

	/**
	 * Clears isDisarm, shows a progress dialog, then starts the wait thread before the sender
	 * thread, so the wait also covers the time the request takes to send.
	 */
	public void setAlarmThread(final int alarmState) {
		// A reply that came after an earlier wait timed out must not end this wait.
		isDisarm = null;
		myDialog = MyProgressDialog
				.show(CheckView.this, getResources().getString(R.string.dialoginfo1), false, true);
		// Checks isDisarm once a second. A reply sets it to "YES"; the thread then clears it and
		// returns without touching the dialog, which the receiver has already closed.
		new Thread() {
			public void run() {

				try {
					// Ten checks one second apart give the camera about 10 seconds to reply before
					// timeout handling runs.
					for (int a = 0; a < 10; a++) {
						Thread.sleep(1000);
						if ("YES".equals(isDisarm)) {
							isDisarm = null;
							return;
						}
					}
					// The dialog is not dismissed while the activity is finishing.
					if (myDialog != null && !isFinishing())
						myDialog.dismiss();
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// The control request runs on its own thread, so the network call stays off the main
		// thread.
		Thread alarmThread = new Thread() {
			public void run() {
				hadlerAlarmControl(alarmState);
			}
		};
		alarmThread.start();

	}

	/**
	 * Registered in onResume with the three actions added there.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("SetCameraDisarm")) {
				Log.v("info_uid", "data:" + StaticString.info_uid);



			} else if (action.equals("SetAreState_Req")) {
				// The camera's reply; "YES" means the arm or disarm request was accepted.
				String SetCameraDisarm = intent.getStringExtra("Key_SetAreState");
				if (myDialog != null)
					myDialog.dismiss();
				// On success the saved state is flipped: "true" becomes "false" with the setinfo2
				// toast, and anything else becomes "true" with the setinfo1 toast.
				if (SetCameraDisarm.equals("YES")) {
					if (StaticString.saveCheckDisarm.equals("true")) {
						StaticString.saveCheckDisarm = "false";
						Toast.makeText(CheckView.this, getResources().getString(R.string.setinfo2),
								Toast.LENGTH_SHORT).show();

					} else {
						StaticString.saveCheckDisarm = "true";
						Toast.makeText(CheckView.this, getResources().getString(R.string.setinfo1),
								Toast.LENGTH_SHORT).show();
					}
					// Tells other screens the new state as uid%state; for uid "abc" that has just
					// been armed, the extra is "abc%true".
					Intent intent1 = new Intent();
					intent1.setAction("SetCameraDisarm");
					intent1.putExtra("Key_SetAreState", StaticString.info_uid
							+ "%" + StaticString.saveCheckDisarm);
					CheckView.this.sendBroadcast(intent1);

				} else {
					// A rejected request uses the same toast as a timeout and resets the toggle to
					// the unchanged saved state.
					Toast.makeText(CheckView.this, getResources().getString(R.string.setinfo3),
							Toast.LENGTH_SHORT).show();
					if (StaticString.saveCheckDisarm.equals("true")) {
						setAlarmControl.setChecked(true);
					} else {
						setAlarmControl.setChecked(false);
					}
				}

				// Set after success and after failure alike, so any reply ends the wait thread's
				// loop.
				isDisarm = "YES";

			} else if (action.equals("VideoNumberUpdate_Req")) {

				// Recounts the video folder when told that its contents changed.
				if (sdcard.hasSdcard()) {

					sdcard.setPicVideoFlie(StaticString.info_uid);

				TextView videoNumber = (TextView) CheckView.this.findViewById(R.id.videoNumber);
				File myvideoFile = new File(videoPath);
				videoNumber.setText(""+myvideoFile.listFiles().length);

				}
			} else if (action.equals("PicNumberUpdate_Req")) {
				// Recounts the image folder when told that its contents changed.
				if (sdcard.hasSdcard()) {

				sdcard.setPicVideoFlie(StaticString.info_uid);

				File myFile = new File(picPath);
				TextView picNumber = (TextView) CheckView.this.findViewById(R.id.picNumber);
				picNumber.setText(""+myFile.listFiles().length);
			}

			}
		}
	};


	/**
	 * Sends a broadcast with the given action and one string extra under the given key.
	 */
	public void sendbroadcast(String BroadcastMsg, String BroadcastContent,
			String msg) {
		Intent intent = new Intent();
		intent.setAction(BroadcastMsg);
		intent.putExtra(BroadcastContent, msg);
		CheckView.this.sendBroadcast(intent);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered here and removed in onPause, so replies are handled only
		// while this screen is in the foreground.
		IntentFilter intentFilter = new IntentFilter();
		MobclickAgent.onResume(this);
		intentFilter.addAction("SetAreState_Req");
		intentFilter.addAction("VideoNumberUpdate_Req");
		intentFilter.addAction("PicNumberUpdate_Req");
		SendBroadcast.registerReceiver(this, receiver, intentFilter);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the registration in onResume.
		unregisterReceiver(receiver);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
