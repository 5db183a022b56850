/*
 * Shows one alarm in a dialog-sized window, filled from the shared StaticString.decInfo list, and
 * lets the user view its picture, view live video or close it. Both view buttons reload the saved
 * host credentials into StaticString and call updateIscheck with "false" for this alarm before
 * acting. The video path sends an authorisation request and a login request through SendBroadcast
 * and waits behind a progress dialog. The receiver parses the login reply into a device list and
 * posts a code to the handler, which on success opens video for the alarm's device. A polling
 * thread posts a timeout code if no login reply sets isConnect within about eight seconds, and
 * destruction unregisters the receiver and broadcasts NewRefresh_Req.
 */
package com.miletro;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Data.AlarmListSQL;
import com.Data.CamerSQL;
import com.Data.DevInfoParser;
import com.Data.DeveceInfo;
import com.Data.StaticString;
import com.Data.sdcard;
import com.sellavio.mb.eye.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.video.VideoShowActivity;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends Activity {

	/**
	 * Filled from decInfo in onCreate; camera_WType is stored, but the camera_WType label is given
	 * camera_AreaName.
	 */
	private String alarmIDinfo, addressinfo, alarm_time, alarm_channel,
			camera_WType;
	private AlarmListSQL	AlarmListDB;
	private IntentFilter intentFilter;
	private Dialog myDialog;
	/**
	 * Flag shared by the receiver and the polling thread, holding the text "true" or "false": a
	 * login reply sets it to "true", and the poller resets it to "false" when it sees it.
	 */
	private String isConnect="false";
	/**
	 * Device list parsed from the last login reply; only whether it is null, empty or non-empty
	 * decides which handler code is posted.
	 */
	private List<DeveceInfo> lis = null;
	private String getpicPath;
	private String camera_AreaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alarm_activity);

		// The filter starts with no actions; the video button adds its actions later and
		// re-registers the receiver with the same filter.
		intentFilter = new IntentFilter();
		SendBroadcast.registerReceiver(this, this.receiver, intentFilter);

		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();

		// Sizes the window to 70% of the display height and 80% of its width, so a 720x1280
		// portrait screen gives a 576 by 896 window; dimAmount 0 leaves whatever is behind it
		// undimmed.
		params.height = (int) (display.getHeight() * 0.7);
		params.width = (int) (display.getWidth() * 0.8);
		params.alpha = 1.0f;
		params.dimAmount = 0.0f;
		getWindow().setAttributes(params);

		SendBroadcast sbBroadcast = SendBroadcast.getInstance();
		sbBroadcast.setAlarmContext(getApplicationContext());

		Button btn_lookvideo = (Button) this.findViewById(R.id.btn_lookvideo);
		Button btn_lookpic = (Button) this.findViewById(R.id.btn_lookpic);

		ImageButton btn_delete = (ImageButton) this
				.findViewById(R.id.btn_delete);

		TextView TX_alarmIDinfo = (TextView) this.findViewById(R.id.alarm_id);
		TextView TX_addressinfo = (TextView) this
				.findViewById(R.id.alarm_address);
		TextView TX_alarm_time = (TextView) this.findViewById(R.id.alarm_time);
		TextView TX_alarm_channel = (TextView) this
				.findViewById(R.id.alarm_channel);
		TextView TX_camera_WType = (TextView) this
				.findViewById(R.id.camera_WType);
		// English layouts use a smaller button text size of 12.
		if (StaticString.isEnglish.equals("YES")) {
			btn_lookpic.setTextSize(12);
			btn_lookvideo.setTextSize(12);
		}
		btn_lookpic.setOnClickListener(listener1);
		btn_lookvideo.setOnClickListener(listener1);
		btn_delete.setOnClickListener(listener1);

		ImageView logout_img_looks = (ImageView) this
				.findViewById(R.id.logout_img_looks);
		logout_img_looks.setBackgroundResource(R.drawable.ic_launcher1);		
		ArrayList<String> decInfo = StaticString.decInfo;

		// Without decInfo there is nothing to show, so a toast is shown and the activity closes at
		// once.
		if (decInfo == null) {
			Toast.makeText(this, getResources().getString(R.string.playvideoinfo1), Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			alarmIDinfo = decInfo.get(0);
			// Only the text before the first space is kept as the alarm ID, so "ABC123 extra"
			// becomes "ABC123".
			String[] newsplitstr = alarmIDinfo.split(" ");
			if (newsplitstr != null) {
				alarmIDinfo = newsplitstr[0];
			}
			// An empty ID, including one from text that starts with a space (" X" splits to ""
			// first), only logs, leaving the labels blank and the other alarm fields null.
			if (newsplitstr == null || alarmIDinfo.equals("") || alarmIDinfo == null ||alarmIDinfo.equals(" ")) {
				Log.e("xx", "NO NI ID ID ....");
			} else {
				// Entries 1 to 5 are read in a fixed order: address, time, channel, type, area
				// name.
				addressinfo = decInfo.get(1);
				alarm_time = decInfo.get(2);
				alarm_channel = decInfo.get(3);				
				camera_WType = decInfo.get(4);
				camera_AreaName=decInfo.get(5);
				TX_alarmIDinfo.setText(alarmIDinfo);
				TX_addressinfo.setText(addressinfo);
				TX_alarm_time.setText(alarm_time);
				TX_alarm_channel.setText(alarm_channel);
				TX_camera_WType.setText(camera_AreaName);
				
				// The channel text must be a decimal integer such as "2", since it is parsed as
				// the current channel number.
				StaticString.currentChn=Integer.parseInt(alarm_channel);
				
			}
		}
	}

	private View.OnClickListener listener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btn_lookpic:
				// With external storage present, setPicVideoFlie is called with the device UID
				// currently held in StaticString.info_uid.
				if (sdcard.hasSdcard()) {
					sdcard.setPicVideoFlie(StaticString.info_uid);
				}
				SharedPreferences hostinfo = getApplicationContext()
						.getSharedPreferences("save_host_address",
								Context.MODE_PRIVATE);
				StaticString.Userserviceaddress = hostinfo.getString("host_address","");
				StaticString.Username = hostinfo.getString("et_username", "");
				// The stored password goes through Util.getDcodeString before it is kept in
				// StaticString.
				StaticString.Userpassword = Util.getDcodeString(hostinfo.getString("et_password", ""));
				
				AlarmListDB = new AlarmListSQL(AlarmActivity.this);
				// The row is picked by alarm time, alarm ID, user name and server address.
				AlarmListDB.updateIscheck(alarm_time, alarmIDinfo,
						StaticString.Username,StaticString.Userserviceaddress, "false");
				AlarmListDB.close();
				
				Intent intent = new Intent(AlarmActivity.this, SeePic.class);
				// SeePic receives the ID and time joined by "%", in the form ID%time.
				intent.putExtra("gsIndex", alarmIDinfo + "%" + alarm_time);
				AlarmActivity.this.startActivity(intent);
				AlarmActivity.this.finish();
				break;
			case R.id.btn_lookvideo:
				// These actions are added only now, so login and ads replies are heard only after
				// the user asks for video. The registration is replaced, not added to, so a second
				// tap still hears each reply once.
				intentFilter.addAction("MiletroLoginStateResp");
				intentFilter.addAction("HaveGetAdsInfoResp");
				AlarmActivity.this.unregisterReceiver(AlarmActivity.this.receiver);
				SendBroadcast.registerReceiver(AlarmActivity.this, AlarmActivity.this.receiver, intentFilter);
				hostinfo = getApplicationContext().getSharedPreferences("save_host_address",Context.MODE_PRIVATE);
				StaticString.Userserviceaddress = hostinfo.getString("host_address","");
				StaticString.Username = hostinfo.getString("et_username", "");
				StaticString.Userpassword = Util.getDcodeString(hostinfo.getString("et_password", ""));
				
				AlarmListDB = new AlarmListSQL(AlarmActivity.this);
				AlarmListDB.updateIscheck(alarm_time, alarmIDinfo,
						StaticString.Username,StaticString.Userserviceaddress, "false");
				AlarmListDB.close();

				SendBroadcast sbBroadcast = SendBroadcast.getInstance();
				// Authorisation info is requested before login. Its reply arrives as
				// HaveGetAdsInfoResp, and the login reply as MiletroLoginStateResp.
				sbBroadcast.sendGetAuthorInfo("");
				sbBroadcast.sendLoginSever(StaticString.Userserviceaddress, StaticString.Username, StaticString.Userpassword);
				
				myDialog = MyProgressDialog.show(
						AlarmActivity.this,
						getResources().getString(R.string.videoconnection), false, true);
				// A reply that came after an earlier wait timed out must not end this wait.
				isConnect = "false";

				// Polls once a second up to eight times; if isConnect became "true" it resets the
				// flag and exits without posting, otherwise after about eight seconds it posts
				// code 3.
				new Thread() {
					public void run() {
						try {
							for (int i = 0; i < 8; i++) {
								Thread.sleep(1000); // 休眠1秒
								if ("true".equals(isConnect)) {
									isConnect = "false";
									return;
								}
								
							}
							handler.sendEmptyMessage(3);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();

				break;
			case R.id.btn_delete:
				AlarmActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * Copies the first CamerSQL row for uid into the StaticString connection fields, sets the
	 * per-device folders and opens VideoShowActivity only when that row is online. An offline
	 * device gets a toast and the alarm stays open; with no row, only pushPlayVideo is changed.
	 */
	public void CconnectCamera(String uid) {
		CamerSQL mBooksDB = new CamerSQL(this);
		StaticString.pushPlayVideo = true;
		ArrayList<DeveceInfo> persons = mBooksDB.getValue(uid);
		if (persons.size() > 0) {
			StaticString.info_uid = persons.get(0).getDevID();
			StaticString.info_passward = persons.get(0).getPassword();
			StaticString.info_host_address = persons.get(0).getDevLoc();
			StaticString.info_name = persons.get(0).getDevname();
			StaticString.camera_StreamAddr=persons.get(0).getStreamAddr();
			// Ports are kept as strings, so a port of 8000 is stored as "8000".
			StaticString.camera_StreamPort=String.valueOf(persons.get(0).getStreamPort());
			StaticString.camera_ServiceAddr=persons.get(0).getSignalAddr();
			StaticString.camera_ServicePort=String.valueOf(persons.get(0).getSignalPort());
			System.out.println("CAMERA_StreamAddr=" + StaticString.camera_StreamAddr);
			System.out.println("CAMERA_StreamPort=" + StaticString.camera_StreamPort);
			System.out.println("CAMERA_ServiceAddr=" + StaticString.camera_ServiceAddr);
			System.out.println("CAMERA_ServicePort=" + StaticString.camera_ServicePort);
			
			// Per-user, per-device storage folders, for example
			// /sdcard/Miletro/<user>/<uid>/images/.
			StaticString.currentDevImageDir="/sdcard/Miletro/" + StaticString.Username + "/"+ StaticString.info_uid + "/images/";
			StaticString.currentDevRecordDir="/sdcard/Miletro/" + StaticString.Username + "/"+ StaticString.info_uid + "/videos/";
			sdcard.setPicVideoFlie(StaticString.info_uid);
			if (persons.get(0).isOnline() == false) {
				Toast.makeText(AlarmActivity.this, getResources().getString(R.string.dialoginfo2), Toast.LENGTH_SHORT).show();
			} else {
				Intent mIntent = new Intent(this, VideoShowActivity.class);
				startActivity(mIntent);
				AlarmActivity.this.finish();
			}
		}
	}

	/**
	 * Codes: 0 means the login reply held at least one device, so video is opened; 1 means the
	 * reply parsed to null; 2 means an empty list; 3 is the poller's timeout. Codes 1 to 3 all
	 * close the progress dialog and show the same toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if (myDialog != null)
					myDialog.dismiss();
				CconnectCamera(alarmIDinfo);
			}else if(msg.what==1){
				if (myDialog != null)
				{
					myDialog.dismiss();
				}
				Toast.makeText(AlarmActivity.this, getResources().getString(R.string.dialoginfo10), Toast.LENGTH_SHORT).show();
			}else if(msg.what==2){
				if (myDialog != null)
					myDialog.dismiss();
				Toast.makeText(AlarmActivity.this, getResources().getString(R.string.dialoginfo10), Toast.LENGTH_SHORT).show();
			}else if(msg.what==3 && !isFinishing()){
				if (myDialog != null)
					myDialog.dismiss();
					Toast.makeText(AlarmActivity.this, getResources().getString(R.string.dialoginfo10), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 异步得到当前帐号下的设备信息的广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("MiletroLoginStateResp")) {
				// The login reply's Key_MiletroLoginState extra is parsed into the device list.
				String author = intent.getStringExtra("Key_MiletroLoginState");
				DevInfoParser mDevInfoParser = new DevInfoParser();
				lis = mDevInfoParser.ParserString(author);
				// Set before posting so the poller stops at its next check instead of also posting
				// a timeout.
				isConnect="true";
				if (lis != null && lis.size() > 0) {
					handler.sendEmptyMessage(0);
				}else if(lis!=null){
					handler.sendEmptyMessage(2);
				}else{
					handler.sendEmptyMessage(1);
				}
			}else if (intent.getAction().equals("HaveGetAdsInfoResp")) {
				// The authorisation reply closes the progress dialog and shows a message chosen by
				// StaticString.Auth: "1", "2" or empty; any other value shows nothing.
				if (myDialog != null)
					myDialog.dismiss();
				if (StaticString.Auth.equals("1")) {
					showCustomMessageOK(getResources().getString(R.string.anxininfo1),getResources().getString(R.string.anxininfo4));
				} else if (StaticString.Auth.equals("2")) {
					showCustomMessageOK(getResources().getString(R.string.anxininfo2),getResources().getString(R.string.anxininfo4));
				}else if (StaticString.Auth.equals("")) {
					showCustomMessageOK(getResources().getString(R.string.anxininfo3),getResources().getString(R.string.anxininfo4));
				}
			} 
		}
	};
	
	/**
	 * Shows a title and message with a single OK button that only dismisses; touching outside does
	 * not close it.
	 */
	private void showCustomMessageOK(String pTitle, String pMsg) {

		final Dialog lDialog = new Dialog(this, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		lDialog.setCanceledOnTouchOutside(false);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText(getResources().getString(R.string.isok));
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics pause, paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate, or re-registered by a video tap.
		this.unregisterReceiver(this.receiver);
		
		Intent intent = new Intent();
		// NewRefresh_Req is sent on every destruction, whichever button closed the alarm.
		intent.setAction("NewRefresh_Req");
		sendBroadcast(intent);
	}
}
