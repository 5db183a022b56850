/*
 * Screen for viewing and switching alarm push per device or for all devices at once, by exchanging
 * broadcasts with another component of the app. onCreate broadcasts a list request. The receiver
 * registered in onResume turns each response into a string flag plus a message code for the
 * handler, which updates the dialog, the rows and the checkbox state on the main thread. Every
 * request also starts a worker thread that checks a response flag every 100 ms, up to 80 times
 * (about 8 seconds), and posts failure code 6 (0 for the list) if the flag never turns "true".
 * isSetatSameTime blocks a second request while one is pending.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Data.AlarmPushList;
import com.Data.CamerSQL;
import com.Data.DeveceInfo;
import com.Data.StaticString;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushSettings extends Activity {
	ListView lv = null;
	private ImageButton btn_setalarmpush_back;
	private Button btn_setallopen;
	private Button btn_setallclose;
	/**
	 * Sent as the target state in every set request; the single-device path picks it from the
	 * row's current checkbox.
	 */
	private String pushState = "off";// on ：开启  off： 关闭
	/**
	 * Device IDs the user switched on from this screen. Each click adds or removes one ID, and
	 * handler codes 4 and 5 rebuild it.
	 */
	ArrayList<String> listStr = null;
	private CamerSQL mBooksDB = new CamerSQL(this);
	/**
	 * Rows for MyAdapter, one map per device with keys "camera_id_name" (label) and "camera_cb"
	 * (Boolean push state).
	 */
	private List<HashMap<String, Object>> list = null;	
	private List<DeveceInfo> devList = null;//设备列表
	/**
	 * Starts empty and is replaced by StaticString.pushlist when the receiver gets a successful
	 * list response.
	 */
	private ArrayList<AlarmPushList>alarmpushlist = new ArrayList<AlarmPushList>();//推送的设备列表
	private Dialog myDialog;
	private MyAdapter adapter;
	/**
	 * Row view and position of the last clicked row, kept so handler codes 2 and 3 can toggle that
	 * row's checkbox once the reply arrives.
	 */
	private View myview; 
	private int myposition;
	/**
	 * These flags hold the strings "true" or "false" and are compared with equals. The receiver
	 * sets them on the main thread; the polling threads read and reset them.
	 */
	private String isGetlist ="false";//是否获取到列表
	private String isSetallON ="false";//是否收到全部开启的响应
	private String isSetallOFF ="false";//是否收到全部关闭的响应
	private String isSetoneON ="false";//是否收到单个开启的响应
	private String isSetoneOFF ="false";//是否收到单个关闭的响应
	private String isSetatSameTime ="false";//是否有设置请求正在进行
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setalarmpush);
		// The reply comes back as MiletroAlarmPush_Resp and is handled in receiver.
		Intent intent1 = new Intent();
		intent1.setAction("MiletroAlarmPush_Req");
		sendBroadcast(intent1);
		myDialog=MyProgressDialog.show(PushSettings.this, getResources().getString(R.string.dialoginfo7), false,true);
				
		// Waits for the list reply. If the receiver sets isGetlist, the flag is reset and nothing
		// is posted, because the receiver already posted the outcome. After 80 × 100 ms without
		// it, code 0 shows the failure toast.
		new Thread(){
			public void run() {
				try { 
					for(int i =0;i<80;i++){
						Thread.sleep(100);
						if("true".equals(isGetlist)){
							isGetlist ="false";
							return;
						}
					}	
					handler.sendEmptyMessage(0);	
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	
		lv = (ListView) findViewById(R.id.list_alarm_push);
		btn_setalarmpush_back = (ImageButton)findViewById(R.id.btn_setalarmpush_back);
		btn_setallopen = (Button)findViewById(R.id.btn_setallopen);
		btn_setallclose = (Button)findViewById(R.id.btn_setallclose);
        // listener1 acts only on the back button. The two setOnClickListener calls below replace
        // it on the open and close buttons, since a view keeps a single click listener.
        btn_setalarmpush_back .setOnClickListener(listener1);		        
        btn_setallopen.setOnClickListener(listener1);
        btn_setallclose.setOnClickListener(listener1);    
        // alarmpushlist is still empty here, so no rows are built yet. Handler code 1 calls this
        // again once the list has arrived.
        showCheckBoxListView();
        //全部开启按钮
        btn_setallopen.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {	
				pushState = "on";
				//防止连续点击
				if(!(isSetatSameTime.equals("true"))){
					isSetatSameTime = "true";
					Intent intent1 = new Intent();
					intent1.putExtra("Key_SetAllAlarmPush", pushState);
					intent1.setAction("SetAllAlarmPush_Req");
					sendBroadcast(intent1);
					myDialog=MyProgressDialog.show(PushSettings.this, getResources().getString(R.string.dialoginfo1), false,true);
					// If isSetallON turns "true", the wait stops and the pending gate is cleared.
					// Otherwise code 6 reports a timeout after about 8 seconds.
					new Thread(){
						@Override
						public void run() {
							try {
								//超时未收到响应则提示失败
								for(int i =0;i<80;i++){
									Thread.sleep(100);
									if("true".equals(isSetallON)){
										isSetallON="false";
										isSetatSameTime = "false";
										if (myDialog != null) {
											myDialog.dismiss();
											myDialog = null;
										}
										return;
									}
								}
								handler.sendEmptyMessage(6);
							} catch (InterruptedException e) {
								e.printStackTrace();		
							}
						}
					}.start();
				}
			}
		});
        btn_setallclose.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {	
				//防止连续点击
				if(!(isSetatSameTime.equals("true"))){
					isSetatSameTime = "true";
					pushState = "off";
					Intent intent1 = new Intent();
					intent1.putExtra("Key_SetAllAlarmPushOff", pushState);
					intent1.setAction("SetAllAlarmPushOff_Req");
					sendBroadcast(intent1);
					myDialog=MyProgressDialog.show(PushSettings.this, getResources().getString(R.string.dialoginfo1), false,true);
					//判断超时
					new Thread(){
						@Override
						public void run() {
							try {
								for(int i =0;i<80;i++){
									Thread.sleep(100);
									if("true".equals(isSetallOFF)){
										isSetallOFF="false";
										isSetatSameTime = "false";
										if (myDialog != null) {
											myDialog.dismiss();
											myDialog = null;
										}
										return;
									}
								}
								handler.sendEmptyMessage(6);
							} catch (InterruptedException e) {
								e.printStackTrace();		
							}
						}
					}.start();
				}
			}
		});
	}
	// 显示checkboxlistview
	public void showCheckBoxListView() {
		// Rebuilt from alarmpushlist on each call, so rows always follow that list's order and
		// indexes. Handler codes 4 and 5 rely on this.
		list = new ArrayList<HashMap<String, Object>>();		
		CamerSQL mBooksDB = new CamerSQL(this);
		for (int i = 0; i < alarmpushlist.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The label is the value CamerSQL stores for the device ID. When that value is empty,
			// the device ID itself is shown.
			String str = mBooksDB.getLocValue(alarmpushlist.get(i).getDevID());
			if(str.equals("")){
				map.put("camera_id_name", alarmpushlist.get(i).getDevID());
			}else
			{
				map.put("camera_id_name",mBooksDB.getLocValue(alarmpushlist.get(i).getDevID()));
			}
			// MyAdapter.init casts this value to Boolean, so anything else here throws
			// ClassCastException.
			map.put("camera_cb",alarmpushlist.get(i).getDevPushState());
			list.add(map);
			// A new adapter and click listener are set on every pass. The ones from the last pass
			// cover every row, since list is shared and complete by then.
			adapter = new MyAdapter(this, list,
					R.layout.list_set_alarm_push, new String[] { "camera_id_name", "camera_cb" },
					new int[] { R.id.camera_id_name, R.id.camera_cb });		
			lv.setAdapter(adapter);	
			listStr =new ArrayList<String>();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				//点击lv某条数据的事件
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					//防止连续点击
					if(!(isSetatSameTime.equals("true"))){
						isSetatSameTime = "true";
						// The tag is the ViewHolder that MyAdapter.getView attached to the row.
						ViewHolder holder = ((ViewHolder) view.getTag());
						myview =view;		
						myposition = position;
						 // The checkbox is not toggled here. Its current state only picks the
						 // request: unchecked asks for "on", checked asks for "off". The visible
						 // toggle waits for handler code 2 or 3.
						 if (!holder.cb.isChecked()) {
							 pushState = "on";
							 listStr.add(alarmpushlist.get(position).getDevID());
						} else {
							 listStr.remove(alarmpushlist.get(position).getDevID());
							 pushState = "off";
						}
						 myDialog=MyProgressDialog.show(PushSettings.this, getResources().getString(R.string.dialoginfo1), false,true);
						// 将result发送给设备
						Intent intent1 = new Intent();
						// Fields are joined with "%", for example device "D1" with password "pw"
						// turning on gives "D1%pw%on".
						String msg =alarmpushlist.get(position).getDevID()+"%"+  StaticString.Userpassword + "%"
								+ pushState;
						intent1.putExtra("Key_I_SetSingleAlarmPush", msg);
						intent1.setAction("SetSingleAlarmPush_Req");
						// Restricts delivery to receivers inside this app's own package.
						intent1.setPackage(getPackageName());
						sendBroadcast(intent1);
						
						// Either flag ends the wait. The receiver sets one of them on failure too,
						// so a failed reply posts code 6 once and the timeout does not post it
						// again.
						new Thread(){
							@Override
							public void run() {
								try { 
									//超时未收到响应则提示失败
									for(int i =0;i<80;i++){
										Thread.sleep(100);
										if("true".equals(isSetoneOFF)
												||"true".equals(isSetoneON)){
											isSetoneOFF="false";
											isSetoneON="false";
											isSetatSameTime = "false";
											return;
										}
									}
									handler.sendEmptyMessage(6);
								} catch (InterruptedException e) {
									e.printStackTrace();		
								}
							}
						}.start();				
					}			
				}
			});
		}
		// Closes the local CamerSQL created above, not the mBooksDB field.
		mBooksDB.close();
	}


	/**
	 * Created while the activity is constructed, so it is bound to the main thread. Worker threads
	 * and the receiver post codes 0–7 here, and all dialog and view work happens on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing the gate on every code means a timeout (6) or any reply lets the user send
			// the next request.
			isSetatSameTime = "false";
			if (msg.what == 0) {// 获取推送设备列表失败
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				Toast.makeText(PushSettings.this, getResources().getString(R.string.dialoginfo8),
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == 1) {// 获取推送设备列表成功
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				showCheckBoxListView();
						
			} else if(msg.what == 2) {//开启成功
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				ViewHolder holder = ((ViewHolder) myview.getTag());
				holder.cb.toggle();
				// Written to the static map so getView draws the same state when this row's view
				// is rebound or recycled.
				MyAdapter.isSelected.put(myposition, holder.cb.isChecked());
			}else if(msg.what == 3) {//关闭成功		
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				ViewHolder holder = ((ViewHolder) myview.getTag());
				holder.cb.toggle();
				MyAdapter.isSelected.put(myposition, false);
			}else if(msg.what == 4) {//全部开启成功
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				listStr = new ArrayList<String>();
				// Uses the same index for list and alarmpushlist, which holds because
				// showCheckBoxListView builds one row per alarmpushlist entry in order.
				for (int i = 0; i < list.size(); i++) {
					MyAdapter.isSelected.put(i, true);
					listStr.add(alarmpushlist.get(i).getDevID());
				}
				adapter.notifyDataSetChanged();	
			}else if(msg.what == 5) {//全部关闭成功
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				listStr = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					MyAdapter.isSelected.put(i, false);
					listStr.add(alarmpushlist.get(i).getDevID());
				}
				adapter.notifyDataSetChanged();					
			}else if(msg.what == 6)
			{//设置失败
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				isSetatSameTime = "false";
				Toast.makeText(PushSettings.this, getResources().getString(R.string.dialoginfo9),
						Toast.LENGTH_SHORT).show();
			}else if(msg.what == 7){//获取列表为空
				if (myDialog != null) {
					myDialog.dismiss();
					myDialog = null;
				}
				Toast.makeText(PushSettings.this, getResources().getString(R.string.listinfo1),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Binds the text of each row from its map and its checkbox from the static isSelected map.
	 * Rows are keyed by position, and init refills that map whenever an adapter is constructed.
	 */
	public static class MyAdapter extends BaseAdapter {
		private Context context = null;

		private LayoutInflater inflater = null;

		private List<HashMap<String, Object>> list = null;

		private String[] keyString = null;

		private String itemString = null; // 记录每个item的值

		private int[] idValue = null;

		/**
		 * Static, so it is shared by all adapter instances. The handler writes to it through the
		 * class name to record confirmed states.
		 */
		public static HashMap<Integer, Boolean> isSelected;

		public MyAdapter(Context context,
				List<HashMap<String, Object>> list, int resource, String[] from,
				int[] to) {
			this.context = context;
			this.list = list;
			// 数据绑定
			keyString = new String[from.length];
			idValue = new int[to.length];
			// Copies the key and id arrays, so later changes to the caller's arrays do not affect
			// binding.
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, idValue, 0, to.length);
			inflater = LayoutInflater.from(context);
			init();
		}

		// 初始化isSelected 的数据
		public void init() {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, (Boolean) list.get(i).get("camera_cb"));
				System.out.println("================"
						+ list.get(i).get("camera_cb"));
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns 0 for every position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				// Always inflates list_set_alarm_push. The resource argument passed to the
				// constructor is not used.
				convertView = inflater.inflate(R.layout.list_set_alarm_push, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.camera_id_name);
				holder.cb = (CheckBox) convertView.findViewById(R.id.camera_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> itemMap = list.get(position);
			if (itemMap != null) {
				// keyString[0] is the first key passed in, "camera_id_name" from
				// showCheckBoxListView.
				itemString = (String) itemMap.get(keyString[0]);
				holder.tv.setText(itemString);
			}
		
			// Set on every bind, because a recycled convertView still shows the checkbox state of
			// its previous row.
			holder.cb.setChecked(isSelected.get(position));
			

			return convertView;
		}
	}

	/**
	 * Cached child views, stored as the row view's tag so lookups happen only when a row is first
	 * inflated.
	 */
	public static class ViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
	/** 单击事件监听器 */
	private View.OnClickListener listener1 = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_setalarmpush_back:
				finish();
				break;
			}
		}
	};

	/**
	 * Sorts the four reply actions. Each branch sets the flag its waiting thread polls, then posts
	 * the outcome code.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		
			if(intent.getAction().equals("MiletroAlarmPush_Resp")){//获取推送列表
					// On "true", a null list posts 0, an empty list posts 7, and anything else
					// posts 1. isGetlist is set in both branches so the list wait ends quietly.
					if(intent.getStringExtra("Key_MiletroAlarmPush").equals("true")){
						alarmpushlist = StaticString.pushlist;
						isGetlist ="true";
						if(alarmpushlist == null||alarmpushlist.size() == 0){
							if(alarmpushlist == null){
								handler.sendEmptyMessage(0);
							}else{
								handler.sendEmptyMessage(7);
							}
						}else{
							handler.sendEmptyMessage(1);
						}
					}else{
						isGetlist ="true";
						handler.sendEmptyMessage(0);
					}	
					
			}else if(intent.getAction().equals("I_SetSingleAlarmPush_Resp")){//设置单个推送
				String result = intent.getStringExtra("Key_I_SetSingleAlarmPush");
				String getStateString = null;
				String getOKString =null;
				// The reply is "state%ok". For example, "on%true" sets isSetoneON and posts 2,
				// while "off%false" sets isSetoneOFF and posts 6.
				String[] getmsg = result.split("%");
				for (int i = 0; i < getmsg.length; i++) {
					if(i == 0){
						getStateString = getmsg[i];
					}else if(i == 1){
						getOKString = getmsg[i];
					}
				}
				if(getOKString.equals("true")){
					if(getStateString.equals("on")){//成功打开
						isSetoneON = "true";
						handler.sendEmptyMessage(2);
					}else{//成功关闭
						isSetoneOFF = "true";
						handler.sendEmptyMessage(3);
					}
				}else{
					if(getStateString.equals("on")){
						isSetoneON ="true";
					}else{
						isSetoneOFF ="true";
					}
					handler.sendEmptyMessage(6);
				}	
			}else if(intent.getAction().equals("SetAllAlarmPush_Resp")){//全部推送开启
				String result = intent.getStringExtra("Key_SetAllAlarmPush");
				// Set before the result is checked, so the wait ends on failure too and does not
				// post a second failure.
				isSetallON = "true";
				if(result.equals("true")){
					handler.sendEmptyMessage(4);
				}else{
					// A failed "all on" with no devices in StaticString.pushlist shows the
					// empty-list toast (7) instead of the generic failure (6).
					if(StaticString.pushlist.size()==0){
						handler.sendEmptyMessage(7);
					}else{
						handler.sendEmptyMessage(6);
					}
								
				}	
			}else if(intent.getAction().equals("SetAllAlarmPushOff_Resp")){//全部推送关闭
				String result = intent.getStringExtra("Key_SetAllAlarmPushOff");
				// On failure with a non-empty pushlist, no code is posted. The dialog then stays
				// until a later handler message closes it.
				isSetallOFF = "true";
				if(result.equals("true")){
					handler.sendEmptyMessage(5);
				}else{
					if(StaticString.pushlist.size()==0){
						handler.sendEmptyMessage(7);
					}
				}	
			}			
		}	
	};
	
	@Override
	public void onResume()   
	{   
	    super.onResume();
	    IntentFilter intentFilter = new IntentFilter();
	    MobclickAgent.onResume(this);
	    intentFilter.addAction("SetAllAlarmPush_Resp");
	    intentFilter.addAction("MiletroAlarmPush_Resp");
	    intentFilter.addAction("I_SetSingleAlarmPush_Resp");
	    intentFilter.addAction("SetAllAlarmPushOff_Resp");
	    // Registered only while the screen is in front, for the four reply actions. Replies that
	    // arrive while paused are missed, and the waiting threads then time out.
	    SendBroadcast.registerReceiver(this, receiver, intentFilter);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the registration in onResume.
		unregisterReceiver(receiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}


}
