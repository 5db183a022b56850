/*
 * Holds process-wide state for the app and turns pushed JSON payloads into stored alarms,
 * status-bar notifications and UI broadcasts. onCreate installs the crash handler, publishes this
 * object through the static mApplication field, and prepares the sound, notification manager and
 * vibrator. The static helpers below all reach the context through mApplication, so they can only
 * run after onCreate. jsonPareChnnel routes a payload by its key: "msg" entries drive arm/disarm
 * notices and online/offline updates, while "info" entries are saved to the alarm table and
 * trigger a list refresh. currentAlarmDevID and currentAlarmTime are shared between jsnoPare and
 * both notification methods. Each send* method broadcasts one string extra under a fixed action.
 */
package com.melvirex.client;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.Data.AlarmListSQL;
import com.Data.CamerSQL;
import com.Data.StaticString;
import com.miletro.AlarmActivity;
import com.miletro.MainActivity;
import com.miletro.R;
import com.sellavio.mb.eye.util.Util;
import com.sellavio.mb.eye.util.VideoHandler;
import com.lorlanix.CrashHandler;
import com.brasaNor.UtilYF;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序类
 */
public class DemoApplication extends Application {
	
	private Notification mNotification;
	/**
	 * Id used by showNotify; addNotificaction posts with 1 and addNotificactionAlerm with 2, so
	 * each kind of notice replaces only its own earlier one.
	 */
	public static final int NOTIFY_ID = 0;
	private NotificationManager mNotificationManager;

	private static final String TAG = "DemoApplication";
	/**
	 * Assigned in onCreate and read by every static helper and by getInstance, which returns null
	 * until onCreate has run.
	 */
	public static DemoApplication mApplication;
	
	private MediaPlayer mMediaPlayer;		//通知提示音
	public static String userID = null;

	private static int ncountID = 1;
	/**
	 * Device id and time of the latest entry parsed by jsnoPare; both stay null until an "info"
	 * payload arrives, and both notification methods look up the alarm table with them.
	 */
	private static String currentAlarmDevID = null;
	private static String currentAlarmTime  = null;
	public static int netExitMode = 0;
    public static boolean  swithcFlage = false;

    /**
     * Only bit 30 is set in this mask; IsEnableAlerm reads a device state value as armed when that
     * bit is on.
     */
    public static int C_AlarmBit = 0x40000000;


    public Vibrator mVibrator;
    
	@Override
	public void onCreate()
	{
		VideoHandler.LOG(TAG,UtilYF.getLineInfo()+"start application at "+Calendar.getInstance().getTimeInMillis());
		
		super.onCreate();
		// 尽早注册崩溃处理
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
        // Publishing the instance here is what makes the static parse and broadcast helpers
        // usable.
        mApplication = this;
        initData();
		 
		 mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		VideoHandler.LOG(TAG,"end application at "+Calendar.getInstance().getTimeInMillis());
	}
	
	private void initData() {
		// MediaPlayer.create returns null when the resource cannot be prepared; getMediaPlayer
		// retries creation in that case.
		mMediaPlayer = MediaPlayer.create(this, R.raw.system); 
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	public static synchronized DemoApplication getInstance() {
        return mApplication;
    }
    
    public NotificationManager getNotificationManager() {
        // Fallback for the case where onCreate has not filled the field yet.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
       
    }
    
    /**
     * Synchronized so that two threads finding the field null do not each create a player.
     */
    public  synchronized MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
        	 mMediaPlayer = MediaPlayer.create(this, R.raw.system);
        }
        return mMediaPlayer;
       
    }

    /**
     *查询设备是否在设备列表中
     */
     public boolean QueryAlarmOnDevlist(String DeviceID) {
      // A fresh database helper is opened for each call and closed before returning; the result
      // gates every pushed entry in jsonPare and jsnoPare.
      CamerSQL listAlarmDataBse = new CamerSQL(this);
      boolean ret =  listAlarmDataBse.find(DeviceID);
      listAlarmDataBse.close();
      return ret;
      }

     /***
      *保存报警信息
      */
     public void saveAlarmInfo(String DeviceID , String DeviceSN , String Locate, String channel,String CtimeString,String MsgType,String FType,String AreaName)
     {
      AlarmListSQL listAlarmDataBse = new AlarmListSQL(this);
      // The fourth and fifth columns get the fixed values "true" and ""; the user name and service
      // address come from StaticString at call time.
      listAlarmDataBse.insert(DeviceID, DeviceSN, Locate, "true", "",
		CtimeString,StaticString.Username, channel,MsgType,FType, AreaName,StaticString.Userserviceaddress);
      listAlarmDataBse.close();
     }
     
     /**
      *根据报警 的ID和time更新该条记录
      */
     public static void saveAlarmFilenametoDatebase(String ID,String time,String picname){
    	 // Static, so it uses mApplication as the context; updateAlarmFilename takes time before
    	 // ID, the reverse of this method's parameters.
    	 AlarmListSQL listAlarmDataBse = new AlarmListSQL(mApplication);
    	 listAlarmDataBse.updateAlarmFilename(time, ID, picname);
    	 StaticString.downpicname = picname;
    	 listAlarmDataBse.close();
     }
         
    /**
     * Example: 0x40000001 AND mask gives 0x40000000, so true; 0x00000001 gives 0, so false; a
     * negative value such as 0xC0000000 still gives true.
     */
    public static  Boolean IsEnableAlerm(int value) {
		// 判断状态值中报警位是否置位
		return C_AlarmBit == (C_AlarmBit & value);
	}
     
     public static String jsonPareChnnel(String jsonString) {
    	
    	String retString = null;
      	 // Characters 2 to 4 pick the handler, so the key's opening quote must be the second
      	 // character: {"msg":[...]} yields "msg", {"info":[...]} yields "inf". Any other key
      	 // returns null, and input shorter than 5 characters throws IndexOutOfBoundsException.
      	 String chnnel_msg = (String) jsonString.subSequence(2, 5);
           if(chnnel_msg.equals("msg")){
        	   retString = DemoApplication.jsonPare(jsonString);
           }else if(chnnel_msg.equals("inf"))
           {
        	   retString = DemoApplication.jsnoPare(jsonString);
           }
        	return retString;
      	
      }
	public static String jsonPare(String jsonString) {
		
		String alarmpushinfo = "msg";
		String DevId;
		String DevSn;
		String Channel;
		String Time;
		String MsgType;
		String State;
		JSONArray entries;
		try {
			 // Each entry must hold DevId, DevSn, Channel, Time, MsgType and State; a missing key
			 // throws JSONException, which ends the loop, and "msg" is still returned.
			 entries = new JSONObject(jsonString).getJSONArray("msg");

			 Log.e("DemoApplication", "entries.length()  entries.length() is entries.length()........."+entries.length());
			 for (int i = 0; i < entries.length(); i++) {
				 JSONObject jo = (JSONObject) entries.opt(i);
				  DevId = jo.getString("DevId");
				  DevSn = jo.getString("DevSn");
				  Channel = jo.getString("Channel");
				  Time = jo.getString("Time");
				  MsgType = jo.getString("MsgType");
				  State = jo.getString("State");
				  String pushInfo = MsgType+"%"+DevId+"%"+DevSn+"%"+Channel+"%"+Time+"%"+State;
				  // The first entry whose device is not in the local camera list ends processing,
				  // so later entries in the same payload are skipped.
				  if (!DemoApplication.mApplication.QueryAlarmOnDevlist(DevId)) {
					Log.e("DemoApplication", "QueryAlarmOnDevlist  xxxxxxxxxxxxxxxxxxxxxxxxxxxxx is error.........");
					return "msg";
				}
			  // MsgType 33280 carries an arm state: State is parsed as an int and bit 30 decides
			  // armed, e.g. "1073741824" gives armed and "0" disarmed. A non-numeric State throws
			  // NumberFormatException, which this catch does not handle.
			  if(MsgType.equals("33280")){
				   int value = Integer.parseInt(State) ;
				   DemoApplication.mApplication.addNotificactionAlerm(DevId,DemoApplication.IsEnableAlerm(value));
			    }
				//通知首页更改在线离线
				AlarmHandler amAlarmHandler =  AlarmHandler.getInstance();
				// Every accepted entry, whatever its MsgType, is forwarded so the home screen can
				// update online/offline state.
				amAlarmHandler.devStateChangeNotify(DevId,DevSn,MsgType);
			}
			return alarmpushinfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alarmpushinfo;
	   }

	public static String jsnoPare(String jsonString) {
		
		String alarmpushinfo1 = "我是李明";
		String alarmpushinfo2 = "您装在";
		String alarmpushinfo3 = "的设备";
		String alarmpushinfo4 = "于";
		String alarmpushinfo5 = "时发生";
		String alarmpushinfo6 = "告警！";
		
		// The language picks the message fragments; "en" also sets StaticString.isEnglish, and any
		// language other than "en" or "zh-TW" keeps the simplified Chinese fragments.
		if(StaticString.getLanguageEnv().equals("en")){
			StaticString.isEnglish = "YES";
			alarmpushinfo2 = "You installed in";
			alarmpushinfo3 = "camera";
			alarmpushinfo4 = "at";
			alarmpushinfo5 = "occur a";
			alarmpushinfo6 = "alarm！";
		}else if(StaticString.getLanguageEnv().equals("zh-TW")){
			alarmpushinfo2 = "您裝在";
			alarmpushinfo3 = "的設備";
			alarmpushinfo4 = "於";
			alarmpushinfo5 = "時發生";
			alarmpushinfo6 = "告警！";
		}
		
		JSONArray entries;
		try {
			Log.e(TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxx"+jsonString);
		    
			 // Each "info" entry must carry DevId, DevSn, Channel, Time, WType, FType, AreaName
			 // and Locate, or JSONException ends the loop.
			 entries = new JSONObject(jsonString).getJSONArray("info");

			 for (int i = 0; i < entries.length(); i++) {
				 JSONObject jo = (JSONObject) entries.opt(i);
				  String DevId = jo.getString("DevId");
				  // Both current fields are set before the device-list check, so an entry rejected
				  // there still becomes the current alarm.
				  currentAlarmDevID = DevId;
				  String DevSn   = jo.getString("DevSn");
				  String Channel  = jo.getString("Channel");
				  String Time     = jo.getString("Time");
				  currentAlarmTime = Time;
				  String WType    = jo.getString("WType");
				  String FType    = jo.getString("FType");
				  String AreaName = jo.getString("AreaName");
				  String Locate   = jo.getString("Locate");

				  // An unknown device returns "msg" instead of a message text and stops the loop.
				  if (!DemoApplication.mApplication.QueryAlarmOnDevlist(DevId)) {
						Log.e("DemoApplication", "QueryAlarmOnDevlist  xxxxxxxxxxxxxxxxxxxxxxxxxxxxx is error.........");
						return "msg";
				  }
				 // Fragments are joined without spaces; in English, Locate "Hall", DevId "A1",
				 // Time "12:00", WType "3" give "You installed inHallcameraA1at12:00occur
				 // a3alarm！". Each entry overwrites the text, so only the last one is returned.
				 alarmpushinfo1 = alarmpushinfo2+Locate+alarmpushinfo3+DevId+alarmpushinfo4+Time+alarmpushinfo5+WType+alarmpushinfo6;
				//保存到数据库
				mApplication.saveAlarmInfo(DevId, DevSn, Locate, Channel, Time, WType, FType, AreaName);
				// A refresh broadcast follows each saved entry, carrying the literal string
				// "null".
				sendDataBseUpdate("null");
			}
		// With an empty array the initial value of alarmpushinfo1 is returned unchanged.
		return alarmpushinfo1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alarmpushinfo1;
	   }
	
	/*在状态栏显示布防/撤防状态通知
	 * 
	 */
	public void addNotificactionAlerm(String deviceId,Boolean armed) {
		String contentTitle = getResources().getString(R.string.AlarmState);
		CamerSQL mBooksDB = new CamerSQL(this);
		String LocationString = mBooksDB.getLocValue(deviceId);
		mBooksDB.close();
		if(!LocationString.equals("") && LocationString == null){
		}
		
		String parm2 = "布防";
		String parm3 = "成功.";
		String contentText = "设备"+ parm2 +parm3;
		
		// English text is spaced and changes with the flag, e.g. armed false gives "Device
		// disarming success."
		if(StaticString.getLanguageEnv().equals("en")){
			parm2 = "arlming";
			if(!armed){
				parm2 = "disarming";
			}
			parm3 = "success.";
			contentText = "Device"+ " "+parm2 +" "+parm3;
		}else if(StaticString.getLanguageEnv().equals("zh-TW")){
			parm2 = "佈防";
			if(!armed){
				parm2 = "撤防";
			}
			parm3 = "成功.";
			contentText = "設備"+parm2 +parm3;
		}else{
			if(armed){
				parm2 = "布防";
			}else{
				parm2 = "撤防";
			}
			parm3 = "成功.";
			contentText = "设备"+parm2 +parm3;
		}
		 AlarmListSQL listAlarmDataBse = new AlarmListSQL(this);
		 // Refreshes StaticString.decInfo for the last parsed alarm; the lookup uses
		 // currentAlarmDevID and currentAlarmTime, which are still null if no "info" payload has
		 // arrived.
		 StaticString.decInfo =  listAlarmDataBse.getDevInfoFromIDTime(currentAlarmDevID,currentAlarmTime);
		 listAlarmDataBse.close();
	        NotificationManager manager = (NotificationManager)
	                getSystemService(NOTIFICATION_SERVICE);
	        Notification myNotify = new Notification();
	        myNotify.icon = R.drawable.ic_launcher;
	        myNotify.tickerText = getResources().getString(R.string.AlarmState);
	        myNotify.defaults = Notification.DEFAULT_SOUND;
	        // -1 equals Notification.STREAM_DEFAULT, so the sound plays on the default
	        // notification stream.
	        myNotify.audioStreamType = -1;
	        Intent intent = new
                    Intent(this,MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity
                    (this, 0,intent, PendingIntent.FLAG_ONE_SHOT);
            myNotify.setLatestEventInfo(this, contentTitle, contentText,contentIntent);
	        // Assignment replaces any earlier flags; auto-cancel removes the notice when tapped.
	        myNotify.flags = Notification.FLAG_AUTO_CANCEL;
	        // Id 2 keeps arm/disarm notices apart from alarm notices, which use 1.
	        manager.notify(2,myNotify);
	}
	/*在状态栏显示报警通知，点击进入报警界面
	 * 
	 */
	public void addNotificaction(String contentTitle , String contentText) {
		 AlarmListSQL listAlarmDataBse = new AlarmListSQL(this);
		 StaticString.decInfo =  listAlarmDataBse.getDevInfoFromIDTime(currentAlarmDevID,currentAlarmTime);
		 listAlarmDataBse.close();
		 // Posts only when the alarm table returns at least one row for the current device and
		 // time; otherwise nothing is shown.
		 if(StaticString.decInfo.size()>0){
	        NotificationManager manager = (NotificationManager)
	                getSystemService(NOTIFICATION_SERVICE);
	        Notification myNotify = new Notification();
	        myNotify.icon = R.drawable.ic_launcher;
	        myNotify.tickerText = getResources().getString(R.string.alarmpush);
	        myNotify.defaults = Notification.DEFAULT_SOUND;
	        myNotify.audioStreamType = -1;
	        // Tapping opens the alarm screen rather than the main screen.
	        Intent intent = new
                    Intent(this,AlarmActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity
                    (this, 0,intent, PendingIntent.FLAG_ONE_SHOT);
            myNotify.setLatestEventInfo(this, contentTitle, contentText,contentIntent);
	        myNotify.flags = Notification.FLAG_AUTO_CANCEL;
	               System.out.println("====="+myNotify.tickerText+"---------"+contentText+"```````"+contentTitle);
	        manager.notify(1,myNotify);
	   }
	}

	/*
	 * 显示通知
	 */
    private void showNotify() {
        // Context and manager both come from PushApplication, so the notice is posted through that
        // object rather than this one.
        PushApplication  myApp = PushApplication.getInstance();
        int icon = R.drawable.ic_launcher;
        String tickerText = "notify ";
        long when = System.currentTimeMillis();
 
        Notification notification = new Notification(icon, tickerText, when);
 
        // 通知不可被清除
        notification.flags = Notification.FLAG_NO_CLEAR;
 
        // 使用默认震动
        notification.defaults |= Notification.DEFAULT_VIBRATE;
 
        // 设置此参数可在通知栏中显示自定义的视图 contentView
        notification.contentView = null;
 
        Intent intent = new
                Intent(myApp,MainActivity.class);
        // Flags 0, unlike the other notices, so the pending intent can be sent more than once.
        PendingIntent contentIntent = PendingIntent.getActivity(myApp, 0, intent, 0);
 
        // 设置通知内容，点击后打开主界面
        notification.setLatestEventInfo(PushApplication.getInstance(), "xxxxxxx" + " (" + getResources().getString(R.string.alarmpushinfo1) + ")",tickerText, contentIntent);
 
        //发出通知
        myApp.getNotificationManager().notify(NOTIFY_ID, notification);
    }


    public static void getHostAddressInfo(){
		// Missing keys in the private "save_host_address" preferences give empty strings; the
		// stored password is passed through Util.getDcodeString, and only address and user name
		// are logged.
		SharedPreferences hostaddr = mApplication.getSharedPreferences("save_host_address", MODE_PRIVATE);
		  String address  =  hostaddr.getString("host_address","");
		  String username  = hostaddr.getString("et_username","");
		  String password  = hostaddr.getString("et_password","");
		  password = Util.getDcodeString(password);
         VideoHandler.LOG(TAG, "xxxxxxxxx "+address+" xx  "+username);
       }

    /**
     * 发给UI界面，要下载的图片的ID/time
     */
    public static void sendPicDownloadState(String strPicState) {
        // Sent without a permission, so any receiver registered for the action gets it; receivers
        // read the string under the matching Key_ extra.
        Intent intent = new Intent();  
 	   intent.setAction("AlarmPicDownLoad_Resp");
           intent.putExtra("Key_AlarmPicDownLoad", strPicState);
           mApplication.sendBroadcast(intent); 
         }
    /**
     * 发送推送设置状态刷新界面 get后发送
     */
    public static void sendGetPushSeting(String InString) {
        Intent intent = new Intent();  
 	   intent.setAction("MiletroAlarmPush_Resp");
           intent.putExtra("Key_MiletroAlarmPush", InString);
           mApplication.sendBroadcast(intent); 
           Log.e("xxx ","xxxxx  get send.."); 
         }
    
    /**
     * 发送推送全部开启状态刷新界面 get后发送
     */
    public static void sendAllPushOnState(String InString) {
        Intent intent = new Intent();  
 	    intent.setAction("SetAllAlarmPush_Resp");
           intent.putExtra("Key_SetAllAlarmPush", InString);
           mApplication.sendBroadcast(intent); 
           Log.e("xxx ","xxxxx  all  on  send.."); 
         
         }
    /**
     * 发送推送全部关闭状态刷新界面 get后发送
     */
    public static void sendAllPushOffState(String InString) {
        Intent intent = new Intent();  
 	   intent.setAction("SetAllAlarmPushOff_Resp");
           intent.putExtra("Key_SetAllAlarmPushOff", InString);
           mApplication.sendBroadcast(intent); 
           Log.e("xxx ","xxxxx  all off send.."); 
         }
    /**
     * 单个推送设置解绑 成功后发出
     */
    public static void sendSinglePushOffState(String InString) {
        Intent intent = new Intent();  
	   // Unlike the others, this action name starts with "I_", and receivers must match it
	   // exactly.
	   intent.setAction("I_SetSingleAlarmPush_Resp");
           intent.putExtra("Key_I_SetSingleAlarmPush", InString);
           mApplication.sendBroadcast(intent); 
         }
    /**
     * 发给UI界面，刷新设备在线状态
     */
    public static void sendDevOnlineOffLineUpdate(String parm1) {
        Intent intent = new Intent();  
 	   intent.setAction("DevOnlineOffLine_Req");
           intent.putExtra("Key_DevOnlineOffLine", parm1);
           mApplication.sendBroadcast(intent); 
         }
    /**
     * 手机帐号绑定设备 结束后发给，显示帐号绑定成功否
     */
    public static void sendBindAccount(String parm1) {
        Intent intent = new Intent();  
 	   intent.setAction("BindAccount_Req");
           intent.putExtra("Key_BindAccount", parm1);
           mApplication.sendBroadcast(intent); 
         }
    /**
     * //刷新界面上的设备安装位置的更新
     */
    public static void sendDevInstallLoctionUpdate(String parm1) {
        Intent intent = new Intent();  
 	   intent.setAction("InstallLoction_Req");
           intent.putExtra("Key_InstallLoction", parm1);
           mApplication.sendBroadcast(intent); 
         }
    /**
     * //刷新界面上的设备安装报警设置是否成功
     */
    public static void sendDevSetAlarmUpdate(String parm1) {
        Intent intent = new Intent();  
 	   intent.setAction("SetAlarm_Req");
           intent.putExtra("Key_SetAlarm", parm1);
           mApplication.sendBroadcast(intent); 
         }
    /**
     * 通知界面上 设备当前状态更新内容
     */
    public static void sendDevStateUpdate(String parm1){
        Intent intent = new Intent();  
 	   intent.setAction("DevStatePush_Req");
           intent.putExtra("Key_DevStatePush", parm1);
           mApplication.sendBroadcast(intent); 
         }
    /**
     * 通知列表界面，更新数据库
     */
    public static void sendDataBseUpdate(String parm1) {
        Intent intent = new Intent();  
 	   // jsnoPare sends this after each saved alarm so the unread list reloads from the database.
 	   intent.setAction("NoreadRefresh_Req");
           intent.putExtra("Key_NOREADREFRESH", parm1);
           mApplication.sendBroadcast(intent); 
         }

     
}
