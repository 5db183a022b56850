/*
 * Shows the signed-in user's cameras as a list and is the hub for opening live video, camera
 * details and the account menus. The device list in StaticString.mylist is written into a CamerSQL
 * table. The ListView reads that table through one shared Cursor, mCursor, and the broadcast
 * receiver keeps the rows current with requery() and invalidateViews(). Tapping a row or its
 * button copies the row's columns into StaticString fields, which the next screen reads, before
 * that screen is started. Unread alarm counts come from AlarmListSQL and are shown on a badge;
 * exit and logout both end by closing the cursor and the database.
 */
package com.miletro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Data.AlarmListSQL;
import com.Data.BadgeView;
import com.Data.CamerSQL;
import com.Data.ChannelInfo;
import com.Data.DevInfoParser;
import com.Data.DeveceInfo;
import com.Data.SaveBitmap;
import com.Data.StaticString;
import com.Data.sdcard;
import com.melvirex.client.AlarmHandler;
import com.melvirex.client.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.video.VideoShowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class DevListActivity extends Activity{

	protected static final String LOG_TAG = DevListActivity.class.getSimpleName();
	
	/**
	 * Red badge over the noread TextView that shows the unread alarm count; hidden when the count
	 * is 0.
	 */
	private BadgeView badge;
	
	private TextView noreadflag;
	
	/**
	 * Opened in setnoread, which also closes it after reading the unread count; the
	 * NoreadRefresh_Req branch of the receiver reads and closes it again.
	 */
	private AlarmListSQL AlarmListDB;
	
	protected static final int MENU_OUT = Menu.FIRST;

	/**
	 * Camera table that every device row is written to and read back from; mCursor is its select()
	 * result and backs the list adapter.
	 */
	private CamerSQL mBooksDB;
	
	/**
	 * Shared by the adapter, ItemListener and CconnectCamera; each of them moves it to a position
	 * before reading, so whatever reads it last decides where it stands.
	 */
	private Cursor mCursor;
	
	private ListView CameraList;
	
	private List list = new ArrayList();
	private int time = 5000;
	
	/**
	 * Device list parsed from the last MiletroLoginStateResp broadcast; null when parsing failed.
	 */
	private List<DeveceInfo> lis = null;
	
	/**
	 * Result of the latest XML parse in the receiver; only its first element is ever used.
	 */
	private List<DeveceInfo> Devnewlis = null;
	
	/**
	 * Same singleton as sBroadcast in onCreate; kept so the delayed ads thread can send its
	 * request.
	 */
	private SendBroadcast sendADSbroadcast;
	
	/**
	 * UID of the camera being opened, taken from the tapped row or, on the other path, from
	 * StaticString.info_uid.
	 */
	private String setuid="";
	
	private int droidGreen = Color.parseColor("#2E7D32");
	private int droidRed = Color.parseColor("#C62828");
	private int droidblack = Color.parseColor("#000000");
	
	private PopMenu popMenu;
	
	/**
	 * Guard so at most one offline dialog is shown at a time: handler message 1 sets it and the
	 * dialog's OK button clears it.
	 */
	private boolean isdialogoffline=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The singleton is given the application context rather than the activity, so it does not
		// hold this screen after it is destroyed.
		SendBroadcast sBroadcast = SendBroadcast.getInstance();
		sBroadcast.setDevListContext(this.getApplicationContext());
		
		SendBroadcast.sendStartUpdate();
		
		UmengUpdateAgent.update(DevListActivity.this);
		
		sendADSbroadcast = sBroadcast;
		sendADSbroadcast.setFirstContext(this.getApplicationContext());
		
		noreadflag = (TextView)findViewById(R.id.noread);
		badge = new BadgeView(this, noreadflag);
		
		// Must run before setList below, since setList writes through mBooksDB and requeries
		// mCursor, which setUpViews creates.
		setUpViews();
		
		// Reads the unread count once at start; later changes arrive as NoreadRefresh_Req
		// broadcasts.
		setnoread();
		
		// Screen density scale factor, stored globally for use outside this screen.
		StaticString.getMetrics = getMetrics(DevListActivity.this);
		
		ImageView imagemore = (ImageView) findViewById(R.id.btn_title_popmenu);
        imagemore.setOnClickListener(onViewClick);
        
        // Registered once for the screen's life, so the list follows the replies that come while
        // a screen above it (the camera detail, the live view) is shown; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SetCameraDisarm");
        intentFilter.addAction("CloseActivity");
        intentFilter.addAction("SipXmlResp");
        intentFilter.addAction("NotifyInitJrtp");
        intentFilter.addAction("NotifyStartRTP");	
        intentFilter.addAction("NoreadRefresh_Req");
        intentFilter.addAction("DevOnlineOffLine_Req");
        intentFilter.addAction("InstallLoction_Req");
        intentFilter.addAction("SetAlarm_Req");
        
        intentFilter.addAction("HaveGetAdsInfoResp");
        intentFilter.addAction("MiletroLoginStateResp");
        SendBroadcast.registerReceiver(this, receiver, intentFilter);
		
        // The device list must be filled in before this screen starts; if it is null, the screen
        // shows a toast and closes at once.
        list = StaticString.mylist;
        
        if(list ==null)
        {
        	Toast.makeText(DevListActivity.this, getResources().getString(R.string.playvideoinfo1), Toast.LENGTH_SHORT).show();
        	finish();
			
        }else{
        	// Rebuilds the camera table from the list, so the rows shown match this session's
        	// devices.
        	setList(list);
        	
        	popMenu = new PopMenu(this,4);  
        	// The seven labels line up with positions 0 to 6 in popmenuItemClickListener, and the
        	// seven icons below follow the same order; adding or moving an entry means changing
        	// all three together.
        	popMenu.addItems(new String[]{getResources().getString(R.string.menu1),getResources().getString(R.string.menu7),
        			getResources().getString(R.string.menu2),
        			getResources().getString(R.string.menu3),getResources().getString(R.string.menu4),getResources().getString(R.string.menu5),
        			getResources().getString(R.string.menu6)  });  
        	popMenu.addimageItems(new int[]{R.drawable.group1,R.drawable.settings_account_ico,R.drawable.menu_setting,
        			R.drawable.menu_feedback,R.drawable.inst,R.drawable.about,R.drawable.menu_exit});
        	
        	popMenu.setOnItemClickListener(popmenuItemClickListener);  
        	
        	
        	//启动获取广告
    		Thread adsThread = new Thread(){
    			@Override
    			public void run() {
    				try {
    					// Waits 3000 ms off the UI thread before asking for ads, so the request
    					// does not compete with screen start-up; the reply comes back as
    					// HaveGetAdsInfoResp.
    					Thread.sleep(3000);
    					sendADSbroadcast.sendGetAdsInfo("");
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    			};
    		};
    		adsThread.start();
    		
        }
	}
	
	View.OnClickListener onViewClick = new View.OnClickListener() {  
        @Override  
        public void onClick(View v) {  
            switch (v.getId()) {  
                 case R.id.btn_title_popmenu:  
                	 popMenu.showAsDropDown(v);  
                     break;  
            }  
        }  
    };
    
    /**
     * Dispatches by list position, not by item id: 0 asks for logout, 1 to 5 open account, push
     * settings, alarm events, description and about screens, and 6 asks for exit. The menu is
     * dismissed after every choice.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {  
         @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position,  
                long id) {  
            switch (position) {  
                 case 0: 
                	 // Passing true makes the OK button also unbind push and return to the login
                	 // screen with auto-login turned off.
                	 showCustomMessage(getResources().getString(R.string.prompt),true,getResources().getString(R.string.askinfo2));
                     break;  
                 case 1: 
                	 Intent intent0 = new Intent(DevListActivity.this,AccountInfo.class);
                	 startActivity(intent0);
                     break;  
                 case 2: 
                	 Intent intent2 = new Intent(DevListActivity.this,PushSettings.class);
                	 startActivity(intent2);
                     break; 
                 case 3:                	 
                	 Intent intent3 = new Intent(DevListActivity.this,AlarmEvents.class);
                	 startActivity(intent3);
                     break;  
                 case 4: 
                	 Intent intent = new Intent(DevListActivity.this,Description.class);
                	 startActivity(intent);
                	 break;
                 case 5: 
                	 Intent intentus = new Intent(DevListActivity.this,AboutUs.class);
                	 startActivity(intentus);
                	 break;
                 case 6: 
                	 showOut();
                     break; 
                 default: 
                     break;  
            }  
            popMenu.dismiss();  
        }  
    };
    
    /**
     * Reads the unread alarm count from the alarm database into StaticString.noreadcount, for
     * example 3 shows a red badge reading "3" and 0 hides it, then closes the database.
     */
    private void setnoread(){
    	AlarmListDB = new AlarmListSQL(this);
    	StaticString.noreadcount = AlarmListDB.findNoreadcount();
        if(StaticString.noreadcount == 0){
        	badge.hide();
        }else{
        	badge.setText(Integer.toString(StaticString.noreadcount));
        	badge.setBadgeBackgroundColor(droidRed);
        	badge.show();
        }
        AlarmListDB.close();
    }
    
    /**
     * Called once in onCreate and again on each successful login-state reply. delete() runs first,
     * then add() once per device, and each add requeries and redraws. An empty list only refreshes
     * the view and shows a toast, leaving the table as delete() left it.
     */
    private void setList(List lis)
    {
    	mBooksDB.delete();
    	if (lis.size()!=0){
			for(int i = 0;i<lis.size();i++)
			{
				DeveceInfo devinfo = (DeveceInfo)lis.get(i);
				add(devinfo.getDevID(),
						devinfo.getDevLoc(),
						String.valueOf(devinfo.isOnline()),
						devinfo.getSignalAddr(),
						devinfo.getSignalPort(), 
						devinfo.getStreamAddr(),
						devinfo.getStreamPort(), 
						devinfo.isState(),
						devinfo.isPtz(), 
						devinfo.isAudio(),
						devinfo.getCHCount(),devinfo.getCHInfo());
			}
		}else {
			mCursor.requery();
			CameraList.invalidateViews();
			Toast.makeText(DevListActivity.this, getResources().getString(R.string.listinfo1), Toast.LENGTH_SHORT).show();
		}    	
    }
	
	/**
	 * Opens the camera database and binds the list to a cursor over it; row taps go to listener2
	 * and the per-row button goes to ItemListener.
	 */
	public void setUpViews() {
		mBooksDB = new CamerSQL(this);
		
		mCursor = mBooksDB.select();
		CameraList = (ListView) findViewById(R.id.dev_list);
		CameraList.setAdapter(new MyAdapter(this, mCursor));
		
		CameraList.setOnItemClickListener(listener2);
	}
	/**
	 * 按钮点击事件对应的监听器
	 */
	class ItemListener implements View.OnClickListener{
		/**
		 * Adapter position of the row this button was bound to, set again on each getView because
		 * row views are reused.
		 */
		private int m_position;

		ItemListener(int pos) {
			m_position = pos;
		}

		/**
		 * Copies the row's columns into StaticString for the next screen to read: column 1 as UID,
		 * 2 as password (also saveCheckAddress), 3 as host address, 4 as name, 8 as the disarm
		 * flag, and 20 to 23 as stream and service addresses and ports.
		 */
		public void onClick(View v) {
			mCursor.moveToPosition(m_position);
			
			StaticString.info_uid = mCursor.getString(1);
			StaticString.info_passward = mCursor.getString(2);
			StaticString.saveCheckAddress = mCursor.getString(2);
			StaticString.info_host_address = mCursor.getString(3);
			StaticString.info_name = mCursor.getString(4);
			StaticString.saveCheckDisarm = mCursor.getString(8);
			
			StaticString.camera_StreamAddr=mCursor.getString(20);
			StaticString.camera_StreamPort=mCursor.getString(21);
			StaticString.camera_ServiceAddr=mCursor.getString(22);
			StaticString.camera_ServicePort=mCursor.getString(23);
			
			Log.v("info_uid", "data:"+StaticString.info_uid);
			Log.v("info_host_address", "data:"+StaticString.info_host_address);
			Log.v("info_name", "data:"+StaticString.info_name);
			Log.v("saveCheckDisarm", "data:"+StaticString.saveCheckDisarm);
			
			// The detail screen opens only when an SD card is present; otherwise message 3 posts a
			// toast on the main thread.
			if(sdcard.hasSdcard()){
				Intent intent4 = new Intent(DevListActivity.this,CheckView.class);
				startActivity(intent4);
			}else{
				handler.sendEmptyMessage(3);
			}
		}
	}
	/**
	 * Adds a single Exit entry to the options menu, handled by onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_OUT, 0, getResources().getString(R.string.menu6));
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		
		case MENU_OUT:
			showOut();
			break;
		}
		return true;
	}
	
	/**
	 * Stores one device as a table row, with every value turned into a string. Booleans become
	 * "true" or "false", which the adapter later compares against. Up to four channels fill the id
	 * and location pairs in order. For example, a two-entry chlist fills pairs 1 and 2 and leaves
	 * 3 and 4 null. A channel list of size 0 or above 4 leaves all four pairs null.
	 */
	public void add(String uid,String location,String isonline,String serviceAddr,int servicePort,
			String streamAddr,int streamPort,Boolean isDisarm,Boolean isPtz,Boolean isAudio,int channelCount,List chlist) {
		String channelId1 = null;
		String channelLocation1 = null;
        String channelId2 = null;
		String channelLocation2 = null;
		String channelId3 = null;
		String channelLocation3 = null;
		String channelId4 = null;
		String channelLocation4 = null;
		
		
		switch (chlist.size()) {
		case 1:
			ChannelInfo channelinfo = (ChannelInfo)chlist.get(0);
			channelId1 = String.valueOf(channelinfo.getChID());
			channelLocation1 = channelinfo.getChLoc();
			break;
		case 2:
			ChannelInfo channelinfo1 = (ChannelInfo)chlist.get(0);
			channelId1 = String.valueOf(channelinfo1.getChID());
			channelLocation1 = channelinfo1.getChLoc();
			ChannelInfo channelinfo2 = (ChannelInfo)chlist.get(1);
			channelId2 = String.valueOf(channelinfo2.getChID());
			channelLocation2 = channelinfo2.getChLoc();
			break;
		case 3:
			ChannelInfo channelinfo3 = (ChannelInfo)chlist.get(0);
			channelId1 = String.valueOf(channelinfo3.getChID());
			channelLocation1 = channelinfo3.getChLoc();
			ChannelInfo channelinfo4 = (ChannelInfo)chlist.get(1);
			channelId2 = String.valueOf(channelinfo4.getChID());
			channelLocation2 = channelinfo4.getChLoc();
			ChannelInfo channelinfo5 = (ChannelInfo)chlist.get(2);
			channelId3 = String.valueOf(channelinfo5.getChID());
			channelLocation3 = channelinfo5.getChLoc();
			break;
		case 4:
			ChannelInfo channelinfo6 = (ChannelInfo)chlist.get(0);
			channelId1 = String.valueOf(channelinfo6.getChID());
			channelLocation1 = channelinfo6.getChLoc();
			ChannelInfo channelinfo7 = (ChannelInfo)chlist.get(1);
			channelId2 = String.valueOf(channelinfo7.getChID());
			channelLocation2 = channelinfo7.getChLoc();
			ChannelInfo channelinfo8 = (ChannelInfo)chlist.get(2);
			channelId3 = String.valueOf(channelinfo8.getChID());
			channelLocation3 = channelinfo8.getChLoc();
			ChannelInfo channelinfo9 = (ChannelInfo)chlist.get(3);
			channelId4 = String.valueOf(channelinfo9.getChID());
			channelLocation4 = channelinfo9.getChLoc();
			break;
		default:
			break;
		}	
			mBooksDB.insert(uid,
			location,
			isonline,
			serviceAddr,
			String.valueOf(servicePort),
			streamAddr,
			String.valueOf(streamPort),
			String.valueOf(isDisarm),
			String.valueOf(isPtz),
			String.valueOf(isAudio),
			String.valueOf(channelCount),			
			channelId1,
			channelLocation1,
			channelId2,
			channelLocation2,
			channelId3,
			channelLocation3,
			channelId4,
			channelLocation4
			);
		
	    // Requeries after every insert, so filling a list of n devices requeries and redraws n
	    // times.
	    mCursor.requery();
		CameraList.invalidateViews();
	}
	
	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		
		public BadgeView badge,badge1,badge2;
		public ImageView img;//左侧图章显示
		public TextView title,info1,info2,info4;//右侧标题和文本显示
		public TextView info7;
		public LinearLayout viewBtn;//浏览按钮
	}

	/**
	 * Wraps the given cursor directly. The row count is the cursor's count, and getItem and
	 * getItemId return fixed values because clicks use the position only.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Cursor mCursor;

		public MyAdapter(Context context, Cursor cursor) {
			this.mInflater = LayoutInflater.from(context);
			mCursor = cursor;
		}

		public int getCount() {
			return mCursor.getCount();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Draws a row from the cursor at this position. Column 6 equal to "true" marks the camera
		 * online, with a black title, green status and the armed state from column 8. Any other
		 * value gives a red title and a blank arm state. Column 11 equal to "1" picks the
		 * single-camera icon and any other value the alternate icon. The title is column 3, or
		 * column 1 when column 3 is empty.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.list, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info1 = (TextView)convertView.findViewById(R.id.info1);
				holder.info2 = (TextView)convertView.findViewById(R.id.info2);
				holder.info7 = (TextView)convertView.findViewById(R.id.info7);
				holder.viewBtn = (LinearLayout) convertView.findViewById(R.id.turnleft_btn);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			mCursor.moveToPosition(position); 
			
			if(mCursor.getString(6).equals("true"))
			{
				holder.info1.setText(getResources().getString(R.string.online));
				holder.title.setTextColor(droidblack);
				holder.info1.setTextColor(droidGreen);
				
				if(mCursor.getString(8).equals("true"))
	            {	
					holder.info2.setText(getResources().getString(R.string.protection));
					holder.info2.setTextColor(droidGreen);
	            }else{
	            	holder.info2.setText(getResources().getString(R.string.removal));
	            	holder.info2.setTextColor(droidRed);
	            }
				
				if(mCursor.getString(11).equals("1"))
				{
					holder.img.setBackgroundResource(R.drawable.online_camera1);		
				}else{
					holder.img.setBackgroundResource(R.drawable.online_camera4);		
				}
			}else {
				holder.info1.setText(getResources().getString(R.string.offline));
				holder.title.setTextColor(droidRed);
				holder.info1.setTextColor(droidRed);
				if(mCursor.getString(8).equals("true"))
	            {	
					holder.info2.setText("");
					holder.info2.setTextColor(droidblack);
	            }else{		            	
	            	holder.info2.setText("");
	            	holder.info2.setTextColor(droidblack);
	            }
				
				if(mCursor.getString(11).equals("1"))
				{
					holder.img.setBackgroundResource(R.drawable.camera1);		
				}else{
					holder.img.setBackgroundResource(R.drawable.camera4);		
				}
			}
			if(mCursor.getString(3).equals("")){					
					holder.title.setText(mCursor.getString(1));//标题文本
			}else{
					holder.title.setText(mCursor.getString(3));
			}
			
			//为按钮绑定一个监听器
			ItemListener itemListener = new ItemListener(position); 
			// A fresh listener each time, because a recycled row view must point at its new
			// position.
			holder.viewBtn.setOnClickListener(itemListener);
			return convertView;
		}
	}	
	
	//获取屏幕密度
	public static float getMetrics(Activity activity) {

		// density is the scale factor against a 160 dpi screen, for example 2.0 on a 320 dpi
		// display.
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		return metrics.density;
	}
	
	/**
	 * Sends a global broadcast with the given action and a single string extra stored under
	 * BroadcastContent.
	 */
	public void sendbroadcast(String BroadcastMsg,String BroadcastContent,String msg){
        	
            Intent intent1 = new Intent();
            intent1.setAction(BroadcastMsg);
            intent1.putExtra(BroadcastContent, msg);
            DevListActivity.this.sendBroadcast(intent1);
    }

	//从相应的sharePreference中获取联网信息
	public String getVideoConnectionFlag() {
		// Mode 0 is MODE_PRIVATE; a missing key reads as "false", which makes CconnectCamera set
		// pushPlayVideo to true.
		SharedPreferences userInfo = getSharedPreferences(
				"save_Videoconnection_info", 0);
		return userInfo.getString("VideoconnectionFlag", "false");
	}
	
	/**
	 * Created on the main thread, so the dialogs and toasts it shows run there even when the
	 * message is sent from the receiver. Message 1 shows the offline dialog once, 2 shows a
	 * network error dialog, 3 shows a toast, and 0 does nothing.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			
			if(msg.what==0){
					
			}else if(msg.what==1){
				if(!isdialogoffline){
					showdialogoffline("", "");
					isdialogoffline = true;
				}
			}else if(msg.what==2){
				showCustomMessageOK(getResources().getString(R.string.intenterror), getResources().getString(R.string.reminduser), "");				
			}else if(msg.what==3){
				Toast.makeText(DevListActivity.this, getResources().getString(R.string.setinfo4), Toast.LENGTH_SHORT).show();				
			}
		}
    };

    AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {
    	 
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CconnectCamera(position,true);
		}
	};
	
	/**
	 * Opens live video for a camera. With where true, the row at position supplies the
	 * StaticString fields and the per-camera image and video folders, for example
	 * /sdcard/Miletro/<Username>/<uid>/images/. With where false, the UID already in StaticString
	 * is used, and mCursor stays wherever it was last moved.
	 */
	public void CconnectCamera(int position,boolean where){
		
		// A stored flag of "true" turns pushPlayVideo off; any other value turns it on.
		if(getVideoConnectionFlag().equals("true")){
			StaticString.pushPlayVideo = false;
	    }else{
	    	StaticString.pushPlayVideo = true;
	    }
		if(where){
			mCursor.moveToPosition(position);			
			setuid = mCursor.getString(1);
			StaticString.info_uid = setuid;
			StaticString.info_passward = mCursor.getString(2);
			StaticString.info_host_address = mCursor.getString(3);
			StaticString.info_name = mCursor.getString(4);
					
			StaticString.camera_StreamAddr=mCursor.getString(20);
			StaticString.camera_StreamPort=mCursor.getString(21);
			StaticString.camera_ServiceAddr=mCursor.getString(22);
			StaticString.camera_ServicePort=mCursor.getString(23);
			
			System.out.println("CAMERA_StreamAddr="+mCursor.getString(20));
			System.out.println("CAMERA_StreamPort="+mCursor.getString(21));
			System.out.println("CAMERA_ServiceAddr="+mCursor.getString(22));
			System.out.println("CAMERA_ServicePort="+mCursor.getString(23));

				StaticString.currentDevImageDir = "/sdcard/Miletro/"+StaticString.Username+"/"+StaticString.info_uid+"/images/";
				StaticString.currentDevRecordDir = "/sdcard/Miletro/"+StaticString.Username+"/"+StaticString.info_uid+"/videos/";
		}else{
			setuid = StaticString.info_uid;
		}

						// Only online cameras open video; offline ones get a toast, but
						// setPicVideoFlie still runs for them.
						if(mCursor.getString(6).equals("true")){
							sdcard.setPicVideoFlie(setuid);
							// A four-channel camera shows a picker built from columns 13, 15, 17
							// and 19. The chosen index, 0 to 3, becomes currentChn. Any other
							// channel count opens channel 0 directly.
							if(mCursor.getString(11).equals("4"))
							{
								StaticString.items = new String[] {mCursor.getString(13),mCursor.getString(15),mCursor.getString(17),mCursor.getString(19)};
								new AlertDialog.Builder(this)
						        .setTitle(getResources().getString(R.string.dialoginfo3))
						        .setItems(StaticString.items, new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int item) {	
						            	StaticString.currentChn=item;
										Intent mIntent = new Intent(DevListActivity.this, VideoShowActivity.class);
										mIntent.putExtra("","1");
										startActivity(mIntent);
						            }
						        })
						        .show();
							}else{
								StaticString.currentChn = 0;
								Intent mIntent = new Intent(DevListActivity.this, VideoShowActivity.class);
								mIntent.putExtra("","1");
								startActivity(mIntent);
							}
						}else{
							Toast.makeText(DevListActivity.this, getResources().getString(R.string.dialoginfo2), Toast.LENGTH_SHORT).show();
							sdcard.setPicVideoFlie(setuid);
						}
	
	}
	
public void showInfo(){
    
    
    showCustomMessageOK(getResources().getString(R.string.rightsinfo1), getResources().getString(R.string.rightsinfo2), getResources().getString(R.string.rightsinfo));
  
}

/**
 * Confirm dialog shared by exit and logout. Cancel or a touch outside only closes it. OK closes
 * the cursor and the camera database and finishes this screen in both cases. When ischange is
 * true, OK first stops updates, clears all notifications, unbinds push for the current user and
 * opens MainActivity with NoAutoLogin set to "YES".
 */
private void showCustomMessage(String pTitle, Boolean ischange , String pMsg) {
    final Dialog lDialog = new Dialog(this, R.style.dialog);
    lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    lDialog.setContentView(R.layout.r_okcanceldialogview);
    lDialog.setCanceledOnTouchOutside(true);
    ((TextView)lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
    ((TextView)lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
    ((Button)lDialog.findViewById(R.id.ok)).setText(getResources().getString(R.string.isok));
    
    ((Button)lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener()
    {
        public void onClick(View v) {
            lDialog.dismiss();
        }
    });
    ((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() 
    {
        public void onClick(View v) {
            lDialog.dismiss();
            if(ischange){
            	// 百度 解绑
        		AlarmHandler ammAlarmHandler = AlarmHandler.getInstance();	
        		SendBroadcast.sendStopUpdate();
        		if(DemoApplication.mApplication!=null)
        		{
        			NotificationManager mgr = (NotificationManager) DemoApplication.mApplication.getApplicationContext()
        				.getSystemService(Context.NOTIFICATION_SERVICE);
        			mgr.cancelAll();
        		}						
        		// Passing false as the last argument unbinds push for these credentials; this runs
        		// before the login screen is started.
        		ammAlarmHandler.baiduYunPushBind(StaticString.Username, StaticString.Userpassword, false);
            	
            	Intent intent1 = new Intent(DevListActivity.this,MainActivity.class);
				intent1.putExtra("NoAutoLogin", "YES");
				startActivity(intent1);
            }
            mCursor.close();
            mBooksDB.close();
            finish();            
        }
    });
    lDialog.show();
}

/**
 * Dialog for a failed login-state reply. A touch outside does not close it, so only OK does, and
 * OK resets isdialogoffline so a later failure can show it again.
 */
private void  showdialogoffline(String pTitle, String pMsg) {
	
	final Dialog lDialog = new Dialog(this, R.style.dialog);
	lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    lDialog.setContentView(R.layout.dialogview);
    lDialog.setCanceledOnTouchOutside(false);
    ((TextView)lDialog.findViewById(R.id.dialog_title10)).setText(pTitle);
    ((TextView)lDialog.findViewById(R.id.dialoginfo)).setText(pMsg);
    ((Button)lDialog.findViewById(R.id.dialogok)).setText(getResources().getString(R.string.isok));
    
    ((Button)lDialog.findViewById(R.id.dialogok)).setOnClickListener(new View.OnClickListener() 
    {
        public void onClick(View v) {
            lDialog.dismiss();
            isdialogoffline = false;
        }
    });
    lDialog.show();
    
}

/**
 * Single-button message dialog with a title and two message lines; OK only dismisses it.
 */
private void showCustomMessageOK(String pTitle, String pMsg, String msg2) {
    final Dialog lDialog = new Dialog(this, R.style.dialog);
    lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    lDialog.setContentView(R.layout.r_okdialogview);
    ((TextView)lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
    ((TextView)lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
    ((TextView)lDialog.findViewById(R.id.dialog_message2)).setText(msg2);
    
    ((Button)lDialog.findViewById(R.id.ok)).setText(getResources().getString(R.string.isok));
    
    ((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() 
    {
        public void onClick(View v) {
            lDialog.dismiss();          
        }
    });
    lDialog.show();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean flag = false;
	// Only the first back press event routes to the exit dialog and is consumed; repeat events
	// from a held key go to the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		showOut();
		flag =  true;
	}else{
		flag = super.onKeyDown(keyCode, event);
	}
	return flag;
}

public void showOut(){
	showCustomMessage(getResources().getString(R.string.prompt), false, getResources().getString(R.string.askinfo3));
}

@Override
protected void onPause() {
	super.onPause();
	// Umeng analytics sessions need matching onPause and onResume calls on the same activity.
	MobclickAgent.onPause(DevListActivity.this);
}
	 
@Override  
public void onResume() {  
    super.onResume();
    MobclickAgent.onResume(DevListActivity.this);
}

@Override  
protected void onDestroy() {  
    super.onDestroy();  
    // Unregisters the receiver registered in onCreate, so broadcasts stop reaching a destroyed
    // screen.
    unregisterReceiver(receiver);   
} 

/**
 * Runs on the main thread and applies device state replies to the camera table, then requeries and
 * redraws. It also handles close requests, unread refreshes, login-state replies and ad replies.
 * Parse errors are only printed, and each state reply updates only the first parsed device.
 */
private BroadcastReceiver receiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("CloseActivity")) {
			DevListActivity.this.finish();
		}else if(action.equals("NoreadRefresh_Req")){
			// Reuses the alarm database object from setnoread to read the new count, then closes
			// it again.
			StaticString.noreadcount = AlarmListDB.findNoreadcount();
			if(StaticString.noreadcount == 0){
	        	badge.hide();
	        }else{
	        	badge.setText(Integer.toString(StaticString.noreadcount));
	        	badge.setBadgeBackgroundColor(droidRed);
	        	badge.show();
	        }
			AlarmListDB.close();
		}else if(action.equals("DevOnlineOffLine_Req")){
			String author = intent.getStringExtra("Key_DevOnlineOffLine");
			StaticString staticString = StaticString.getInstance();
			try {
				Devnewlis = staticString.XMLParserDisarm(author);

				String changeDisarm;
				
				// bit 30 of the area state marks the device as armed
				if(DemoApplication.IsEnableAlerm(Integer.parseInt(Devnewlis.get(0).getAreaName()))){
					changeDisarm = "true";
				}else{
					changeDisarm = "false";
				}
				mBooksDB.updateSQL(Devnewlis.get(0).getDevID(), "changeDisarm", changeDisarm);
				String changeisonline;
				// A time field of "1" is stored as online; any other value is stored as offline.
				if(Devnewlis.get(0).getTime().equals("1")){
					changeisonline = "true";
				}else{
					changeisonline = "false";
				}
				mBooksDB.updateSQL(Devnewlis.get(0).getDevID(), "changeisonline", changeisonline);
				mCursor.requery();
			    CameraList.invalidateViews();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}           
		
		}else if(action.equals("InstallLoction_Req")){
			String author = intent.getStringExtra("Key_InstallLoction");
			StaticString staticString = StaticString.getInstance();
			try {
				// Only the location column of the first parsed device is updated.
				Devnewlis = staticString.XMLParserLoc(author);
                mBooksDB.updateSQL(Devnewlis.get(0).getDevID(), "changelocation", Devnewlis.get(0).getDevLoc());
                mCursor.requery();
    			CameraList.invalidateViews();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}          		
		
		}
		else if(action.equals("SetAlarm_Req")){
			String author = intent.getStringExtra("Key_SetAlarm");
			StaticString staticString = StaticString.getInstance();
			try {
				Devnewlis = staticString.XMLParserDisarm(author);

				String changeDisarm;
				
				if(DemoApplication.IsEnableAlerm(Integer.parseInt(Devnewlis.get(0).getAreaName()))){
					changeDisarm = "true";
				}else{
					changeDisarm = "false";
				}
				mBooksDB.updateSQL(Devnewlis.get(0).getDevID(), "changeDisarm", changeDisarm);
				String changeisonline;
				if(Devnewlis.get(0).getTime().equals("1")){
					changeisonline = "true";
				}else{
					changeisonline = "false";
				}
				mBooksDB.updateSQL(Devnewlis.get(0).getDevID(), "changeisonline", changeisonline);
				mCursor.requery();
			    CameraList.invalidateViews();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}           
		
		}else if(action.equals("SetCameraDisarm")){
			String getinfo = intent.getStringExtra("Key_SetAreState");
			String getUidString = null;
			String getDisarmString = null;
			// The extra has the form "uid%state". For example, "ABC%true" sets changeDisarm to
			// "true" for ABC. Parts after the second are ignored, and a missing second part passes
			// null.
			String[] newsplitstr=getinfo.split("%");
			for(int i=0;i<newsplitstr.length;i++)
			{
				if(i==0){getUidString=newsplitstr[i];
				}else if(i==1){getDisarmString=newsplitstr[i];}
			}
			mBooksDB.updateSQL(getUidString, "changeDisarm", getDisarmString);
			mCursor.requery();
		    CameraList.invalidateViews();
			
		}
		else if(action.equals("MiletroLoginStateResp")){
			String author = intent.getStringExtra("Key_MiletroLoginState");
			// "error" shows the offline dialog. Any other text is parsed as a device list and
			// rebuilds the table, and a failed parse (null) shows the network error dialog.
			if(author.equals("error")){
				handler.sendEmptyMessage(1);
			}else{
				lis = new DevInfoParser().ParserString(author);
		        if(lis!=null){
	        		setList(lis);
	        	}
		        else if(lis==null){
		        	
		        	handler.sendEmptyMessage(2);
		        }
			}
		}
		else if(action.equals("HaveGetAdsInfoResp")){
			String bdcstinfo = intent.getStringExtra("adserrorInfoResp");
			if(bdcstinfo.equals("error")){
				Log.e(LOG_TAG, "error when  request ADS,which return error");
			}else{
				// The ad time is saved before the image fetch starts, so it is stored even if the
				// download fails.
				saveAdsTimeInfo();
				new Thread(){
					@Override
					public void run(){
						try{
							Thread.sleep(100);
							// The fetch runs off the UI thread. The bitmap is only checked and
							// recycled at once, so this thread shows nothing and only logs whether
							// the download worked.
							Bitmap bitmap = SaveBitmap.getHttpBitmap(StaticString.Ads_URL);
							if (bitmap != null){
								Log.v(LOG_TAG, "down ADS succeed");
								bitmap.recycle();
							}else{	
								Log.v(LOG_TAG, "error when down ADS,which no bitmap");
							}
						} catch(InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();	
			}		
		}
	}
};

/**
 * Stores StaticString.Ads_times under ads_time in the private save_ads_time preferences; commit()
 * writes synchronously on the calling thread.
 */
private void saveAdsTimeInfo(){
	SharedPreferences ads_time_Info = getSharedPreferences(
			 "save_ads_time", 0);
	SharedPreferences.Editor mEdit = ads_time_Info.edit();
	mEdit.putString("ads_time" ,StaticString.Ads_times);
	mEdit.commit();
}


}
