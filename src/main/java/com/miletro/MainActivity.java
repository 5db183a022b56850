/*
 * Runs the login screen: it restores saved accounts from shared preferences, shows a cached splash
 * image, and sends the login request through SendBroadcast. The reply arrives as a broadcast, and
 * the receiver turns it into a numeric code for `handler`. `handler` either opens the device list
 * or shows an error and brings back the login form. The flags `isadslogin` and `isadstimeout` are
 * shared with worker threads so that a splash started by auto-login stays up for the ad time
 * before the next screen or the error form appears. Saved accounts are kept in one "members"
 * string that is parsed into `lmbis` and `memberBaseInfos`, and those lists are written back to
 * it. The receiver exists only between `onResume` and `onPause`, so replies that arrive outside
 * that window are not handled.
 */
package com.miletro;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Data.DevInfoParser;
import com.Data.DeveceInfo;
import com.Data.SaveBitmap;
import com.Data.StaticString;
import com.sellavio.mb.eye.util.Util;
import com.igexin.sdk.PushManager;
import com.melvirex.client.AlarmHandler;
import com.umeng.analytics.MobclickAgent;
import com.brasaNor.UtilYF;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";
	private Button btn_login;
	private ImageButton dropDownButton;
	private EditText et_username;
	private EditText et_host_address;
	private EditText et_password;
	private SharedPreferences sharedPreferences;
	private File current_dir;
	private ListView listView;
	private PopupWindow popupWindow;
	private UserListAdapter userListAdapter;
	private Dialog myDialog;
	/**
	 * Holds the "NoAutoLogin" intent extra; when it is null and accounts are saved, `onCreate`
	 * logs in automatically behind the splash.
	 */
	private String isautoshow = null;
	/**
	 * Device list parsed from a successful login reply, handed to the next screen through
	 * `StaticString.mylist`.
	 */
	private List<DeveceInfo> lis = null;
	private ScrollView mScrollView;
	/**
	 * Arrow-icon state, toggled only while no saved accounts were loaded.
	 */
	private boolean isup = false;
	/**
	 * Saved accounts in display order, newest first, read from the "members" preference; this is
	 * the list shown and deleted from in the drop-down.
	 */
	private List<MemberBaseInfo> lmbis = null;
	private Handler mHandler = new Handler();
	/**
	 * Working copy of the saved accounts in stored order, oldest first; `checkUser` moves the
	 * current user to its end before `saveSPMember` writes it back.
	 */
	private List<MemberBaseInfo> memberBaseInfos;
	private String adspath="";
	private FrameLayout adsFramelayout;
	private FrameLayout loginFramelayout;
	private ImageView imageView;

	/**
	 * True while an auto-login runs behind the splash; in that mode no progress dialog exists, so
	 * the reply branches skip dismissing one.
	 */
	private boolean isadslogin=false;
	/**
	 * False while the splash must stay up; the timer thread in `Login` sets it true after
	 * `Ads_times` seconds, and the wait loops below poll it.
	 */
	private boolean isadstimeout=true;

	/**
	 * Static so that the list adapter's delete buttons can reach it; `onCreate` replaces it on
	 * every creation.
	 */
	public static Handler myHandler;

	/**
	 * Codes 0, 1, 2 and 6 come from the login reply (0 is success) and wait on a worker thread
	 * before acting; codes 3, 4 and 5 run on the main thread to show an error and restore the
	 * form.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				new Thread() {
					public void run() {
						try {
							// Sleeps 100 ms up to 50 times, so the wait lasts at most about 5
							// seconds, and ends early once `isadstimeout` is true. With
							// `Ads_times` "3" it ends after about 30 passes; after a manual login
							// the flag is already true, so it ends after one pass.
							for(int i=0;i<50;i++) {
								Thread.sleep(100);
								if(isadstimeout) {
									break;
								}
							}
							// Stores the account only after a successful login, with the password
							// encoded before it is written to preferences.
							saveSPMember(et_username.getText().toString(), Util.getEncodeString(et_getString(et_password)));
							Intent intent = new Intent(MainActivity.this,
									DevListActivity.class);
							// Set before `startActivity` so that the device list screen finds the
							// parsed devices when it starts.
							StaticString.mylist = lis;
							startActivity(intent);
							if(!isadslogin) {
								if (myDialog != null) {
									myDialog.dismiss();
									myDialog = null;
								}
							}
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}else if(msg.what == 1) {
				if(!isadslogin) {
					if (myDialog != null) {
						myDialog.dismiss();
						myDialog = null;
					}
				}
				new Thread() {
					public void run() {
						try {
							for(int i=0;i<50;i++) {
								Thread.sleep(100);
								if(isadstimeout) {
									break ;
								}
							}
							handler.sendEmptyMessage(3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}else if(msg.what == 2) {
				// Same pattern as code 1: drop the progress dialog now, then after the splash wait
				// post code 4, which shows the second error text.
				if(!isadslogin) {
					if (myDialog != null) {
						myDialog.dismiss();
						myDialog = null;
					}
				}
				new Thread() {
					public void run() {
						try {
							for(int i=0;i<50;i++) {
								Thread.sleep(100);
								if(isadstimeout) {
									break ;
								}
							}
							handler.sendEmptyMessage(4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}else if(msg.what == 3) {
				// Codes 3, 4 and 5 differ only in the toast text. Each swaps the splash back to
				// the login form and resets both flags, so a later manual login does not wait on
				// the splash.
				Toast.makeText(MainActivity.this,getResources().getString(R.string.logininfo1), Toast.LENGTH_SHORT).show();
				adsFramelayout.setVisibility(View.INVISIBLE);
				loginFramelayout.setVisibility(View.VISIBLE);
				isadslogin = false;
				isadstimeout = true;
			}else if(msg.what == 4) {
				Toast.makeText(MainActivity.this,getResources().getString(R.string.logininfo2), Toast.LENGTH_SHORT).show();
				adsFramelayout.setVisibility(View.INVISIBLE);
				loginFramelayout.setVisibility(View.VISIBLE);
				isadslogin = false;
				isadstimeout = true;
			}else if(msg.what == 5) {
				Toast.makeText(MainActivity.this,getResources().getString(R.string.reminduser), Toast.LENGTH_SHORT).show();
				adsFramelayout.setVisibility(View.INVISIBLE);
				loginFramelayout.setVisibility(View.VISIBLE);
				isadslogin = false;
				isadstimeout = true;
			}else if(msg.what == 6) {
				// Code 6 comes from an "error" reply and leads to code 5 after the same splash
				// wait.
				if(!isadslogin) {
					if (myDialog != null) {
						myDialog.dismiss();
						myDialog = null;
					}
				}
				new Thread() {
					public void run() {
						try {
							for(int i=0;i<50;i++) {
								Thread.sleep(100);
								if(isadstimeout) {
									break ;
								}
							}
							handler.sendEmptyMessage(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A login reply is sorted three ways: the literal "error", the exact error XML string,
			// or anything else. Anything else goes to `DevInfoParser`, and a null result counts as
			// a failure (code 2).
			if (action.equals("MiletroLoginStateResp")) {
				String b = intent.getStringExtra("Key_MiletroLoginState");
				UtilYF.Log(UtilYF.KeyProcess, TAG, UtilYF.getLineInfo() + " B_LOGINSTATE_RESP  " + b);
				if(b.equals("error")) {
					handler.sendEmptyMessage(6);
				}else{
					if(b.equals("<?xml version='1.0' encoding='gbk' ?><Devs><ErrorCode>-1</ErrorCode></Devs>")) {
						handler.sendEmptyMessage(2);
					}else{
						DevInfoParser mydevtree = new DevInfoParser();
						lis = mydevtree.ParserString(b);
						if (lis != null) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
			} else if (action.equals("HaveGetAdsInfoResp")) {
				// A reply to the auth info request sent by `Login`. It closes any progress dialog,
				// then picks the message title from `StaticString.Auth`: "1" and "2" each pick a
				// title, and an empty value shows nothing.
				if(myDialog != null) {
					if (myDialog != null) {
						myDialog.dismiss();
						myDialog = null;
					}
				}
				if(StaticString.Auth.equals("1")) {
					showCustomMessageOK(getResources().getString(R.string.anxininfo1),getResources().getString(R.string.anxininfo4));
				}else if(StaticString.Auth.equals("2")) {
					showCustomMessageOK(getResources().getString(R.string.anxininfo2),getResources().getString(R.string.anxininfo4));
				}else if(StaticString.Auth.equals("")){
				}
			}
		}
	};

	/**
	 * Copies the stored user name and stream setting into the "current" fields and sets the socket
	 * count to 0 before any login starts.
	 */
	public void systemEnvInit() {
		StaticString.currentUser = StaticString.Username;
		StaticString.currentStream = StaticString.nvideoSizeChang;
		StaticString.socketCount = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		UtilYF.Log(UtilYF.KeyProcess, TAG, UtilYF.getLineInfo() + "  XXXXXXXXXXXXXXXXXXgggggggggg");
		PushManager.getInstance().initialize(this.getApplicationContext());
		// umeng统计日志
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		loginFramelayout = (FrameLayout)findViewById(R.id.loginFramelayout);
		adsFramelayout = (FrameLayout)findViewById(R.id.adsFramelayout);
		adsFramelayout.setVisibility(View.INVISIBLE);
		loginFramelayout.setVisibility(View.VISIBLE);

		imageView = (ImageView)findViewById(R.id.imageViewURL);
		// Finds the splash image: `browseTo` returns the last file name listed in the cached
		// directory, and `getBitmap` decodes it. A missing directory, an empty listing or a failed
		// decode each fall back to the default drawable.
		adspath = SaveBitmap.isExistsFilePath();

		String adsname = null;
		if(adspath != null) {
			adsname = browseTo(new File(adspath));
		}
		if(adsname==null) {
			imageView.setBackgroundResource(R.drawable.anxintitle_defult);
		}else{
			Bitmap bitmap= getBitmap(adsname);
			if(bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}else{
				imageView.setBackgroundResource(R.drawable.anxintitle_defult);
			}
		}

		systemEnvInit();
		// Gives the broadcast sender the application context, which outlives this activity.
		SendBroadcast sBroadcast = SendBroadcast.getInstance();
		sBroadcast.setLoadContext(getApplicationContext());
		sBroadcast.setFirstContext(getApplicationContext());

		if (StaticString.getLanguageEnv().equals("en")) {
			StaticString.isEnglish = "YES";
		}
		et_username = (EditText) findViewById(R.id.et_qqNum);
		et_host_address = (EditText) findViewById(R.id.et_service);
		et_password = (EditText) findViewById(R.id.et_Pwd);
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		setOnTouchtoTop();
		// From here on, any change to the user name, including `setText` calls, clears the
		// password field.
		et_username.addTextChangedListener(mTextWatcher);
		dropDownButton = (ImageButton) findViewById(R.id.imDropDown);
		dropDownButton.setBackgroundResource(R.drawable.login_more);
		memberBaseInfos = new ArrayList<MainActivity.MemberBaseInfo>();
		sharedPreferences = getSharedPreferences("ueserinfo", MODE_PRIVATE);
		getHostAddressInfo();

		getAdsTimeInfo();
		// Returns null when nothing is saved, and in that case the drop-down list and auto-login
		// are skipped.
		lmbis = getSPMembers();
		isautoshow = getIntent().getStringExtra("NoAutoLogin");
		if (lmbis != null) {
			ListViewInit();
			// Entry 0 is the most recently saved account. The user name is set before the
			// password, because the text watcher clears the password when the name changes.
			et_username.setText(lmbis.get(0).getMemberName());
			System.out.println("==============="+lmbis.get(0).getMemberName());
			et_password.setText(Util.getDcodeString(lmbis.get(0).getPassword()));
			System.out.println("=====1111====");
			System.out.println("=====aaaaa====");
			// Auto-login hides the form behind the splash. `isadstimeout` is set false after
			// `Login` starts its timer thread, and that thread later flips it back to true.
			if(isautoshow == null) {
				loginFramelayout.setVisibility(View.INVISIBLE);
				adsFramelayout.setVisibility(View.VISIBLE);
				isadslogin = true;
				Login(true);
				isadstimeout = false;
			}
		}
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Login(false);
			}
		});
		dropDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built on the first tap, after layout, so it can copy the user name
				// field's width.
				if (popupWindow == null)
					PopupWindowInit();
				if (!popupWindow.isShowing()) {
					popupWindow.showAsDropDown(et_username);

					// Without saved accounts the arrow toggles on each tap; with accounts it
					// always shows the "up" icon, and the popup's dismiss listener sets it back.
					if (lmbis == null) {
						if (!isup) {
							isup = true;
							dropDownButton
									.setBackgroundResource(R.drawable.login_more_up);
						} else {
							isup = false;
							dropDownButton
									.setBackgroundResource(R.drawable.login_more);
						}
					} else {
						dropDownButton
								.setBackgroundResource(R.drawable.login_more_up);
					}

				}
			}
		});
		myHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// `arg1` is the row index sent by a delete button. The entry is removed from
				// preferences using the stored, still encoded password, then from the list, which
				// is then shown through a new adapter.
				if(msg.what == 1){
					int id = msg.arg1;
					System.out.println("==============="+lmbis.get(id).getMemberName());
					System.out.println("===============");
					System.out.println("===============");
					deleteSPMember(lmbis.get(id).getMemberName(), lmbis.get(id).getPassword());
					lmbis.remove(id);
					// the list shown is lmbis, which a login attempt reads anew
					listView.setAdapter(userListAdapter = new UserListAdapter(MainActivity.this, lmbis));
					// Closes the popup once the last account is gone, since an empty list has
					// nothing to choose from.
					if(lmbis.size() == 0) {
						popupWindow.dismiss();
					}
				}
			}
		};
	}

	/**
	 * Decodes the named file from the cached splash directory at full size (sample size 1). An
	 * `IOException`, such as a missing file, is printed and null is returned.
	 */
	private Bitmap getBitmap(String adsname) {
		Bitmap bitmap=null;
		String path = SaveBitmap.isExistsFilePath()+"/"+adsname;
		try {
			FileInputStream fis = new FileInputStream(path);
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inSampleSize = 1 ;
			bitmap = BitmapFactory.decodeStream(
					new BufferedInputStream(fis), null, opts);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the name of the last entry in the directory listing, or null when the path is not a
	 * directory or lists nothing. It also records the directory in `current_dir`.
	 */
	private String browseTo(File file) {
		String name = null;
		if(file.isDirectory()) {
			current_dir = file;
			File[] listFiles = current_dir.listFiles();
			if(listFiles != null) {
				for (File child : listFiles) {
					name = child.getName();
				}
			}
		}
		return name;
	}

	/**
	 * Writes all accounts as "name/00000/password" entries joined by ",,,,". Example: stored
	 * "a/00000/x,,,,b/00000/y" and a login as a with z give [b, a(z)], which is saved as
	 * "b/00000/y,,,,a/00000/z", and `getSPMembers` then returns a first.
	 */
	private void saveSPMember(String mName, String mPassword) {
		// Moves this user to the end of `memberBaseInfos` so that it is written last and read back
		// first.
		checkUser(mName,mPassword);
		String userinfos = "";
		if(memberBaseInfos != null) {
			for(MemberBaseInfo member : memberBaseInfos) {
				String memberName = member.memberName;
				String memberPassword = member.password;
				String userinfo = memberName + "/00000/" + memberPassword;
				if(userinfos == "") {
					userinfos = userinfo;
				}else{
					userinfos += ",,,," + userinfo;
				}
			}
		}else{
			// `memberBaseInfos` is null when nothing was saved before this login, so only the
			// current account is stored.
			userinfos = mName + "/00000/" + mPassword;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("members", userinfos);
		System.out.println("===============:");
		editor.commit();
	}


	private void setOnTouchtoTop() {
		et_username.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Waits 200 ms, then scrolls to the bottom and refocuses the field. Returning
				// false lets the touch still reach the `EditText` for its normal handling.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						et_username.requestFocus();
					}
				}, 200);
				return false;
			}
		});
		et_host_address.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						et_host_address.requestFocus();
					}
				}, 200);
				return false;
			}
		});
		et_password.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						et_password.requestFocus();
					}
				}, 200);
				return false;
			}
		});
	}
	public void showInfo() {
		showCustomMessageOK(getResources().getString(R.string.anxininfo1),
				getResources().getString(R.string.anxininfo2));
	}

	/**
	 * Shows a message dialog with one OK button that closes it; touching outside it does not close
	 * it.
	 */
	private void showCustomMessageOK(String pTitle, String pMsg) {
		final Dialog lDialog = new Dialog(this, R.style.dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		lDialog.setCanceledOnTouchOutside(false);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText(getResources()
				.getString(R.string.isok));
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}

	/**
	 * Removes one "name/00000/password" entry together with its ",,,," separator. Example:
	 * "a/00000/x,,,,b/00000/y" minus a finds no ",,,,a/00000/x", so the second replacement removes
	 * "a/00000/x,,,," and leaves "b/00000/y".
	 */
	private void deleteSPMember(String mName, String mPassword) {
		String userinfos = sharedPreferences.getString("members", "");
		System.out.println("1===");
		if(userinfos.contains(",,,,")) {
			String newuserinfos =  userinfos.replace(",,,," + (mName + "/00000/" + mPassword) ,"");
			if(userinfos.equals(newuserinfos)) {
				userinfos = userinfos.replace((mName + "/00000/" + mPassword) + ",,,," ,"");
			}else{
				userinfos = newuserinfos;
			}
			System.out.println("2===");
		}else{
			// With a single entry, the result is "", which `getSPMembers` treats as no saved
			// accounts.
			userinfos = userinfos.replace((mName + "/00000/" + mPassword) ,"");
			System.out.println("3===");
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("members", userinfos);
		editor.commit();
		System.out.println("4===");
	}

	/**
	 * Keeps at most one entry per user name: it removes the first entry with the same name, then
	 * appends the new name and password. When `memberBaseInfos` is null it does nothing.
	 */
	public void checkUser(String username, String password) {
		int count = -1;
		if(memberBaseInfos != null)
		{
			if(memberBaseInfos.size() > 0)
			{
				for(int i=0; i < memberBaseInfos.size(); i++)
				{
					if(memberBaseInfos.get(i).getMemberName().equals(username))
					{
						count = i;
						break;
					}
				}
			}

			if(count >= 0)
			{
				memberBaseInfos.remove(count);
			}

			MemberBaseInfo memberBaseInfo = new MemberBaseInfo();
			memberBaseInfo.memberName = username;
			memberBaseInfo.password = password;
			memberBaseInfos.add(memberBaseInfo);
		}
	}

	/**
	 * Parses the "members" string and returns the accounts newest first by reversing the stored
	 * order; it returns null when the string is empty. Every ",,,,"-separated part is expected to
	 * contain "/00000/".
	 */
	public List<MemberBaseInfo> getSPMembers() {
		List<MemberBaseInfo> savelistinfo = new ArrayList<MemberBaseInfo>();
		String userinfos = sharedPreferences.getString("members", "");
		if(!userinfos.equals("")) {
			if(userinfos.contains(",,,,")) {
				String[] users = userinfos.split(",,,,");
				for(String user:users) {
					MemberBaseInfo memberBaseInfo = new MemberBaseInfo();
					String[] mess = user.split("/00000/");
					memberBaseInfo.memberName = mess[0];
					memberBaseInfo.password = mess[1];
					savelistinfo.add(memberBaseInfo);
				}
			}else{
				MemberBaseInfo memberBaseInfo = new MemberBaseInfo();
				String[] mess = userinfos.split("/00000/");
				// A single entry without exactly two parts is skipped, which leaves an empty,
				// non-null list.
				if(mess.length == 2) {
					memberBaseInfo.memberName = mess[0];
					memberBaseInfo.password = mess[1];
					savelistinfo.add(memberBaseInfo);
				}
			}
		}else{
			return null;
		}
		List<MemberBaseInfo> savelistinfo2 = new ArrayList<MemberBaseInfo>();
		for(int i=savelistinfo.size()-1;i>=0;i--) {
			savelistinfo2.add(savelistinfo.get(i));
		}
		return savelistinfo2;
	}

	private String et_getString(EditText et) {
		if (et == null)
			return null;
		else
			return et.getEditableText().toString();
	}

	/**
	 * Saves the three fields into the "save_host_address" preferences on every login attempt,
	 * valid or not. The host address is then split at each dot and its pieces are appended in
	 * order to `SQLname`.
	 */
	private void saveuserInfo() {
		SharedPreferences preferences = getSharedPreferences(
				"save_host_address", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("et_username", et_getString(et_username));
		editor.putString("et_password", Util.getEncodeString(et_getString(et_password)));
		editor.putString("host_address", et_getString(et_host_address));
		editor.commit();
		String[] sina = et_getString(et_host_address).split("\\.");
		StaticString.SQLname = null;
		for(int i=0;i<sina.length;i++) {
			StaticString.SQLname += sina[i];
		}
		System.out.println("============================="+StaticString.SQLname);

	}

	private void getHostAddressInfo() {
		SharedPreferences mySharedPreferences = MainActivity.this
				.getSharedPreferences("save_host_address", Activity.MODE_PRIVATE);
		et_host_address.setText(mySharedPreferences.getString("host_address",
				""));
	}

	private void getAdsTimeInfo() {
		SharedPreferences mySharedPreferences = MainActivity.this
				.getSharedPreferences("save_ads_time", Activity.MODE_PRIVATE);
		// Number of seconds the splash stays up, read back as a string with "3" as the default;
		// `Login` parses it as an integer.
		StaticString.Ads_times = mySharedPreferences.getString("ads_time","3");
	}

	public void sendbroadcast(String BroadcastMsg, String BroadcastContent,
							  String msg) {
		Intent LoginSeverIntent = new Intent();
		LoginSeverIntent.setAction(BroadcastMsg);
		LoginSeverIntent.putExtra(BroadcastContent, msg);
		this.sendBroadcast(LoginSeverIntent);

	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clears the password after every change to the user name, so a saved password never
			// stays next to a different name.
			et_password.setText("");
		}
	};

	/**
	 * `isads` is true for auto-login, which shows the splash instead of a progress dialog. It runs
	 * in this order: save fields, reload accounts, validate, send requests, then start the splash
	 * timer.
	 */
	private void Login(Boolean isads) {
		saveuserInfo();
		// Both lists are read separately from preferences, so removing an entry from `lmbis` does
		// not change `memberBaseInfos`.
		lmbis = getSPMembers();
		memberBaseInfos = getSPMembers();
		if (et_host_address.getText().toString().equals("")
				|| et_username.getText().toString().equals("")
				|| et_password.getText().toString().equals("")) {
			// An empty field posts code 3, which shows a toast and restores the form; the second
			// test below then skips sending.
			handler.sendEmptyMessage(3);
		}
		if (et_host_address.getText().toString().equals("")
				|| et_username.getText().toString().equals("")
				|| et_password.getText().toString().equals("")) {

		} else {
			// Sends the auth info request, whose reply is handled under "HaveGetAdsInfoResp", and
			// then the login request with the raw field text.
			SendBroadcast sbBroadcast = SendBroadcast.getInstance();
			sbBroadcast.sendGetAuthorInfo("");
			sbBroadcast.sendLoginSever(et_host_address.getText().toString(),
			et_username.getText().toString(),
			et_password.getText().toString());
			System.out.println("5===");

			// The copies kept globally have all spaces removed.
			StaticString.Username = et_username.getText().toString().replaceAll(" ", "").trim();
			StaticString.Userpassword = et_password.getText().toString().replaceAll(" ", "").trim();
			StaticString.Userserviceaddress = et_host_address.getText().toString().replaceAll(" ", "").trim();

			String YFtag = TAG;
			// Index 1 of the stack trace is `Login`'s caller, whose name is passed to the validity
			// check.
			String YFtag_function = new Throwable().getStackTrace()[1].getMethodName();
			if (UtilYF.StringValidity(YFtag, YFtag_function,StaticString.Username,StaticString.Userpassword)) {
				// 百度推送开始
				AlarmHandler ammAlarmHandler = AlarmHandler.getInstance();
				ammAlarmHandler.baiduYunPushBind(StaticString.Username,StaticString.Userpassword,true);
			}
			new Thread() {
				public void run() {
					try {
						// Sleeps `Ads_times` seconds and then releases the splash wait loops in
						// `handler`.
						Thread.sleep(Integer.parseInt(StaticString.Ads_times) * 1000);
						isadstimeout = true;
			        } catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();

			if(!isads) {
				myDialog = MyProgressDialog.show(this, getResources()
						.getString(R.string.logininfo3), false, true);
			}
		}
	}

	/**
	 * Builds the drop-down list from `lmbis`; tapping a row fills in that account.
	 */
	private void ListViewInit() {
		listView = new ListView(this);
		userListAdapter = new UserListAdapter(this, lmbis);
		listView.setAdapter(userListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				et_username.setText(lmbis.get(position).getMemberName());
				// The password is set after the name, because setting the name clears it through
				// the text watcher.
				et_password.setText(Util.getDcodeString(lmbis.get(position).getPassword()));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}

		});
	}

	private void PopupWindowInit() {
		// Focusable popup as wide as the user name field, so a tap outside closes it and its
		// dismiss listener resets the arrow icon.
		popupWindow = new PopupWindow(listView, et_username.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.white));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dropDownButton.setBackgroundResource(R.drawable.login_more);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		MobclickAgent.onResume(this);
		intentFilter.addAction("MiletroLoginStateResp");
		intentFilter.addAction("HaveGetAdsInfoResp");
		// Listens for both reply actions sent after `Login`; `onPause` undoes this registration.
		SendBroadcast.registerReceiver(this, this.receiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the registration in onResume.
		this.unregisterReceiver(this.receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One saved account; the password stays in the encoded form it has in preferences.
	 */
	private class MemberBaseInfo{
		private String memberName = "";
		private String password = "";
		public String getMemberName() {
			return memberName;
		}
		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
	}

	/**
	 * Shows the accounts of the list it was given, which it keeps as a reference, with a row
	 * layout that has a delete button.
	 */
	public class UserListAdapter extends BaseAdapter {
		private List<MemberBaseInfo> listUsers;
		private Context context;

		public UserListAdapter(Context context, List<MemberBaseInfo> users) {
			this.context = context;
			listUsers = users;
		}

		@Override
		public int getCount() {
			return listUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return listUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			final int id = position;
			ListItemView listItem = null;
			// Inflates a row only when no recycled view is offered, and caches its child views in
			// the tag so that reused rows skip the lookups.
			if (convertView == null) {
				listItem = new ListItemView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_user, null);
				listItem.ivHead = (ImageView) convertView
						.findViewById(R.id.ivHead);
				listItem.tvUser = (TextView) convertView
						.findViewById(R.id.tvUser);
				listItem.imDelete = (ImageButton) convertView
						.findViewById(R.id.imDelete);
				convertView.setTag(listItem);
			} else {
				listItem = (ListItemView) convertView.getTag();
			}

			final String userName = listUsers.get(position).getMemberName();
			listItem.ivHead.setBackgroundResource(R.drawable.default_user_pic);
			listItem.tvUser.setText(userName);
			listItem.imDelete.setBackgroundResource(R.drawable.delete);
			// The delete button sends the row index as `arg1` with code 1 to `myHandler`, which
			// removes that index from `lmbis`.
			listItem.imDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg =new Message();
					msg.what=1;
					msg.arg1=id;
					myHandler.sendMessage(msg);
				}
			});
			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			public ImageView ivHead;
			public TextView tvUser;
			public ImageButton imDelete;
		}

	}

}
