package com.miletro;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Data.AlarmListSQL;
import com.Data.DeveceInfo;
import com.Data.StaticString;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class AlarmEvents extends Activity implements AbsListView.OnScrollListener {
	private ListView alarmList;
	protected static final int MENU_ADD = Menu.FIRST;
	private AlarmListSQL AlarmListDB;
	private MyAdapter myadapter;
	private TextView noreadcount;

	/**
	 * The total is refreshed from the database on every scroll state change.
	 */
	private int allRecorders = 0;// 总记录数
	private static final int lineSize = 20;// 每页显示的最大条数
	private int pageSize = 1;// 总页数
	private int lastItem;
	private int currentPage = 1;

	private TextView loadInfo;

	private Cursor mCursor;
	private LinearLayout loadLayout;
	private ArrayList<DeveceInfo> items = new ArrayList<DeveceInfo>();
	private int deleteNumber = 0;

	private View.OnClickListener listener1 = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_alarmlist_back: // 返回
				mCursor.close();
				AlarmListDB.close();
				AlarmEvents.this.finish();
				break;
			}
		}
	};

	private ListView lvFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_show);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NoreadRefresh_Req");
		intentFilter.addAction("NewRefresh_Req");
		SendBroadcast.registerReceiver(this, receiver, intentFilter);
		noreadcount = (TextView) findViewById(R.id.noreadcount);
		getmsgcounnt();
		loadLayout = new LinearLayout(this);
		loadLayout.setGravity(Gravity.CENTER);
		loadInfo = new TextView(this);
		loadInfo.setText(getResources().getString(R.string.alarminfo3));
		loadInfo.setGravity(Gravity.CENTER);
		loadLayout.addView(loadInfo, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		showAllData();
		ImageButton btn_checkview_back = (ImageButton) findViewById(R.id.btn_alarmlist_back);
		btn_checkview_back.setOnClickListener(listener1);
		noreadcount
				.setText(Integer.toString(AlarmListDB.findNoreadcount()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_ADD, 0, getResources().getString(R.string.Deleteall));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_ADD:

			showDeleteMessage(getResources().getString(R.string.prompt),
					getResources().getString(R.string.askinfo1));
			break;
		}
		return true;
	}

	public static void sdeleteFile(File file) {
		if (file.exists() && file.isFile())
			file.delete();
	}

	public void showAllData() {
		alarmList = (ListView) findViewById(R.id.dev_list3);
		AlarmListDB = new AlarmListSQL(this);
		mCursor = AlarmListDB.select();

		allRecorders = AlarmListDB.getCount();// 获取记录总数
		// More than 100 stored alarms trigger a notice, message 3, while the list still shows only
		// the first page.
		if (allRecorders > 100) {
			handler.sendEmptyMessage(3);
		}
		// Ceiling division: 45 records give (45 + 19) / 20 = 3 pages, and 0 records give 0 pages.
		pageSize = (allRecorders + lineSize - 1) / lineSize;// 获取总页数
		items = AlarmListDB.getAllItems(currentPage, lineSize, deleteNumber);// 翻页读取记录

		for (int i = 0; i < items.size(); i++) {
			System.out.println(items.get(i));
		}
		// The footer is attached only while the database holds more rows than the first page
		// shows. With 15 records and a page of 15 it is removed, and with 45 it is added.
		if (allRecorders <= items.size()) {
			alarmList.removeFooterView(loadLayout); // 去除listview最后的加载显示
		} else {
			alarmList.addFooterView(loadLayout); // 增加listview的最后一项，显示加载提示
		}
		alarmList.setOnScrollListener(this);

		myadapter = new MyAdapter(this, items);
		alarmList.setAdapter(myadapter);

		alarmList.setOnItemClickListener(listener2);
	}

	// 删除文件夹
	// param folderPath 文件夹完整绝对路径
	public void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			File myFilePath = new File(folderPath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			System.out
					.println(getResources().getString(R.string.Deleteinfo1));
			e.printStackTrace();
		}
	}

	public void delAllFile(String path) {

		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;

		// File.list returns null when the directory cannot be read, so tempList must not be
		// assumed non-null.
		if (tempList == null) {
			return;
		}
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}

			if (temp.isDirectory()) {
				// Each subdirectory is emptied first and then removed by delFolder, because
				// File.delete does not remove a directory that still has entries.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
			}

		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.titleinfo1));
		menu.add(0, 4, 0, getResources().getString(R.string.Deleteall));

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {

		case 4:

			showDeleteMessage(getResources().getString(R.string.prompt),
					getResources().getString(R.string.askinfo1));
			return true;

		default:
			return super.onContextItemSelected(item);
		}

	}

	private void showDeleteMessage(String pTitle, String pMsg) {
		final Dialog lDialog = new Dialog(this, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText(
				getResources().getString(R.string.delete));
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						AlarmListDB.delete();

						noreadcount
								.setText(Integer.toString(AlarmListDB
										.findNoreadcount()));
						// Clearing items empties the adapter's list as well, since the two share
						// the same instance. The count is then set to 0 to match.
						items.clear();
						myadapter.setCount(items.size());
						myadapter.notifyDataSetChanged();
						alarmList.removeFooterView(loadLayout);
						handler.sendEmptyMessage(1);
						lDialog.dismiss();
						Toast.makeText(
								AlarmEvents.this,
								getResources().getString(R.string.listinfo2),
								Toast.LENGTH_SHORT).show();
					}
				});
		lDialog.show();
	}

	private void getmsgcounnt() {

		TextView allmsg2 = (TextView) findViewById(R.id.allmsg2);
		// A separate short-lived database instance is used and closed here, so the shared
		// AlarmListDB stays open.
		AlarmListSQL AlarmListDBc = new AlarmListSQL(this);
		allmsg2.setText(AlarmListDBc.getCount() + "");
		AlarmListDBc.close();
	}

	// 将数据库中的数据在页面上显示出来
	public void setUpViews() {
		AlarmListDB = new AlarmListSQL(this);
		mCursor = AlarmListDB.select();
		alarmList = (ListView) findViewById(R.id.dev_list3);
		alarmList.setAdapter(new MyAdapter(this, mCursor));
		alarmList.setOnItemClickListener(listener2);

		mCursor.requery();
		alarmList.invalidateViews();
		handler.sendEmptyMessage(1);
	}

	AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Intent intent2 = new Intent(AlarmEvents.this, AlarmActivity.class);

			startActivity(intent2);

		}

	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getmsgcounnt();
			}
			if (msg.what == 2) {
				Toast.makeText(AlarmEvents.this,
						getResources().getString(R.string.alarminfo1),
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 3) {
				Toast.makeText(AlarmEvents.this,
						getResources().getString(R.string.alarminfo2),
						Toast.LENGTH_SHORT).show();
			}

		}

	};

	private void appendDate() {

		// The page is read with currentPage and deleteNumber together, so rows already removed
		// from the database do not shift the next page and cause records to be skipped. The
		// adapter count is raised by the number of rows actually returned, not by lineSize.
		ArrayList<DeveceInfo> additems = AlarmListDB.getAllItems(currentPage, lineSize, deleteNumber);
		int b = myadapter.getCount();

		b += additems.size();
		myadapter.setCount(b);
		allRecorders = AlarmListDB.getCount();
		// The footer is removed only when the adapter count equals the database total exactly. If
		// the two counts drift apart, the footer stays attached.
		if (allRecorders == myadapter.getCount()) {
			alarmList.removeFooterView(loadLayout); // 去除listview最后的加载显示
		}
		items.addAll(additems);
		myadapter.notifyDataSetChanged();

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("NewRefresh_Req")) {
				StaticString.noreadcount = AlarmListDB.findNoreadcount();
				noreadcount.setText(Integer
						.toString(StaticString.noreadcount));
			} else if (intent.getAction().equals("NoreadRefresh_Req")) {
				StaticString.noreadcount = AlarmListDB.findNoreadcount();
				noreadcount.setText(Integer
						.toString(StaticString.noreadcount));
				getmsgcounnt();
				handler.sendEmptyMessage(2);
				allRecorders = 0;
				pageSize = 1;
				currentPage = 1;
				lastItem = 0;
				items.clear();
				deleteNumber = 0;
				alarmList.removeFooterView(loadLayout);
				myadapter = null;
				alarmList.setAdapter(myadapter);
				showAllData();
			}
		}

	};

	protected void onDestroy() {
		super.onDestroy();
		// The cursor and database are closed here as well as in the back button handler.
		mCursor.close();
		AlarmListDB.close();
		unregisterReceiver(receiver);
		// When this screen closes it broadcasts NoreadRefresh_Req. The receiver is already
		// unregistered at this point, so only other registered listeners react to it.
		Intent intent = new Intent();
		intent.setAction("NoreadRefresh_Req");
		sendBroadcast(intent);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}
	


	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount,
			int totalCount) {
		// Subtracting deleteNumber keeps lastItem in the same frame as the adapter count minus
		// deletions, so the page-end test in onScrollStateChanged still matches after rows are
		// removed in place. The extra minus one turns the visible count into the index of the last
		// visible row, which is the footer when it is attached.
		lastItem = (firstVisible + visibleCount - 1) - deleteNumber;// 减1是因为底部加了个loadLayout

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scorllState) {
		System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

		int lastIndex = myadapter.getCount();
		allRecorders = AlarmListDB.getCount();
		pageSize = (allRecorders + lineSize - 1) / lineSize;

		// A new page is fetched only when the scroll has come to rest (state 0 is idle) and the
		// last visible index equals the adapter count less the local deletions. With no deletions
		// and 20 rows shown, lastItem must reach 20, the footer position.
		if (lastItem == lastIndex - deleteNumber && scorllState == 0) {

			currentPage++;
			alarmList.setSelection(lastItem);
			appendDate();

		}
		// 针对删除
		// The rows deleted in place are gone from both counts already.
		if (allRecorders == myadapter.getCount()
				&& allRecorders > lineSize) {
			alarmList.removeFooterView(loadLayout); // 去除listview最后的加载显示
		}
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<DeveceInfo> myitems = new ArrayList<DeveceInfo>();
		private float x, ux;
		private Button curDel_btn;
		/**
		 * The value 20 remains only for the Cursor constructor. That constructor never fills
		 * myitems, so the count does not match any data.
		 */
		int count = 20;
		private Cursor mCursor;

		public MyAdapter(Context context, Cursor cursor) {
			mInflater = LayoutInflater.from(context);
			mCursor = cursor;
		}

		public MyAdapter(Context context, ArrayList<DeveceInfo> alarms) {
			mInflater = LayoutInflater.from(context);
			myitems = alarms;
			count = myitems.size();
		}

		public int getCount() {
			return count;
		}

		/**
		 * getCount returns this stored value, not myitems.size(), so every change to the list must
		 * be followed by setCount. Otherwise getView can index past the end of the list.
		 */
		public void setCount(int count) {
			this.count = count;
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.alarmlist, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.ivFileIcon);
				holder.noread = (ImageView) convertView.findViewById(R.id.noread);
				holder.alarm_time = (TextView) convertView
						.findViewById(R.id.alarm_time);
				holder.alarmIDinfo = (TextView) convertView
						.findViewById(R.id.alarmIDinfo);
				holder.addressinfo = (TextView) convertView
						.findViewById(R.id.addressinfo);
				

				holder.btnDel = (Button) convertView
						.findViewById(R.id.del);
				

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.img.setBackgroundResource(R.drawable.alarmlogo);
			holder.alarm_time.setText(myitems.get(position).getTime());
			holder.alarmIDinfo.setText(myitems.get(position).getDevID());
			holder.addressinfo.setText(myitems.get(position).getDevLoc());
			if (myitems.get(position).getDevischeck().equals("false")) {
				holder.noread.setVisibility(View.GONE);
			} else {
				holder.noread.setVisibility(View.VISIBLE);
			}

			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					ViewHolder holder1 = (ViewHolder) v.getTag();// 根据按下的view获取对应ViewHolder

					if (event.getAction() == MotionEvent.ACTION_DOWN) // 假如按下
					{
						v.setBackgroundResource(R.drawable.mm_listitem_pressed);
						x = event.getX(); // 获取坐标x
						// Only one delete button is shown at a time. The one shown before is
						// hidden when a new press starts.
						if (curDel_btn != null) // 假如之前已经有删除按钮显示
						{
							curDel_btn.setVisibility(View.GONE); // 隐藏
						}

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.mm_listitem_simple);

						ux = event.getX();
						if (holder1.btnDel != null) {
							// A horizontal move of more than 20 pixels between press and release
							// reveals this row's delete button. A shorter move counts as a tap: it
							// marks the alarm read and opens its details.
							if (Math.abs(x - ux) > 20) // 假如移动超过20像素，显示删除按钮
							{
								holder1.btnDel.setVisibility(View.VISIBLE);
								curDel_btn = holder1.btnDel;
							} else {
								// 将数据库是否查看标志位置为FALSE，更新未读报警数量
								AlarmListDB.updateIscheck(
										items.get(position).getTime(), items
												.get(position).getDevID(),
										StaticString.Username,
										StaticString.Userserviceaddress, "false");
								noreadcount
										.setText(Integer
												.toString(AlarmListDB
														.findNoreadcount()));
								holder1.noread.setVisibility(View.GONE);
								myitems.get(position).setDevischeck("false");

								handler.sendEmptyMessage(1);

								Intent intent2 = new Intent(
										AlarmEvents.this,
										AlarmActivity.class);

								ArrayList<String> camerainfo = new ArrayList<String>();
								camerainfo.add(myitems.get(position).getDevID());// 报警源ID
								camerainfo
										.add(myitems.get(position).getDevLoc());// 地址
								camerainfo.add(myitems.get(position).getTime());// 报警时间
								String channelnum = myitems.get(position)
										.getChannel();// 通道号
								camerainfo.add(channelnum);
								camerainfo.add(myitems.get(position).getWType());
								camerainfo.add(myitems.get(position)
										.getAreaName());
								// The details are passed through a static field, not intent
								// extras, in this order: device ID, location, time, channel, type
								// and area name.
								StaticString.decInfo = camerainfo;
								startActivity(intent2);
							}

						}

					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						v.setBackgroundResource(R.drawable.mm_listitem_pressed);

					} else {
						v.setBackgroundResource(R.drawable.mm_listitem_simple);

					}
					// Returning true consumes every touch on the row. This is why item clicks are
					// handled here rather than through listener2.
					return true;
				}
			});

			holder.btnDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (curDel_btn != null) {
						curDel_btn.setVisibility(View.GONE);
					}

					// After the database delete, the row is removed from the shared items list and
					// deleteNumber is incremented, so that paging offsets and the end-of-list
					// check stay in line with the database.
					AlarmListDB.deletealarm(myitems.get(position).getTime(),
							myitems.get(position).getDevID(),
							StaticString.Username,
							myitems.get(position).getStreamAddr());

					noreadcount
							.setText(Integer.toString(AlarmListDB
									.findNoreadcount()));
					items.remove(position);
					deleteNumber += 1;
					
					myadapter.setCount(items.size());
					
					myadapter.notifyDataSetChanged();
					handler.sendEmptyMessage(1);
				}

			});

			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView alarmIDinfo;
		public TextView addressinfo;
		public ImageView noread;
		public TextView alarm_time;
		public Button btnDel;
	}
}
