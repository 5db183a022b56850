/*
 * Serializes all alarm-server traffic on one worker thread. That worker runs the tasks queued by
 * the bind and state-notify calls, and the broadcast requests that the receiver forwards to it.
 * Each task gets the shared connection from connect(), which reopens it whenever it is missing or
 * has dropped. The task sends a packed XML request, then reports a "true" or "false" result
 * through DemoApplication. getInstance must run once before any screen broadcasts a request,
 * because that first call registers the receiver.
 */
package com.melvirex.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.Data.CamerSQL;
import com.Data.Constant;
import com.Data.DeveceInfo;
import com.Data.StaticString;
import com.Data.sdcard;
import com.Obrotix.BroadcastType;
import com.miletro.SendBroadcast;
import com.net.GJCallback;
import com.net.GJSocketClient;
import com.sellavio.mb.eye.util.ToServerPro_Pack;
import com.sellavio.mb.eye.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 报警推送控制: keeps the connection to the alarm server (the login server, port
 * BroadcastType.T_DevPort1), binds the push client id to the account, answers the push settings
 * and alarm-picture requests of the screens, and asks for a device's state after a state push.
 * All network work runs in order on one worker thread.
 */
public class AlarmHandler {
	private static final String TAG = "AlarmHandler";
	/**
	 * Created lazily inside the synchronized getInstance, so two threads never build two
	 * instances.
	 */
	private static AlarmHandler instance;

	/** The account's devices, as the last login listed them. */
	public List<DeveceInfo> devList = new ArrayList<DeveceInfo>();

	/**
	 * A single thread runs the tasks one at a time, in the order they were submitted. The client
	 * field is touched only inside these tasks, so connection use never overlaps.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Kept between tasks so requests reuse one connection, and replaced by connect() once it
	 * drops.
	 */
	private GJSocketClient client;

	public static synchronized AlarmHandler getInstance() {
		if (instance == null) {
			instance = new AlarmHandler();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BroadcastType.B_ALARMPUSH_REQ);
			filter.addAction(BroadcastType.B_SetAllAlarmPush_REQ);
			filter.addAction(BroadcastType.B_SetAllAlarmPushOFF_REQ);
			filter.addAction(BroadcastType.B_SetSingleAlarmPush_REQ);
			filter.addAction(BroadcastType.B_AlarmPicDownLoad_REQ);
			SendBroadcast.registerReceiver(DemoApplication.mApplication, instance.receiver, filter);
		}
		return instance;
	}

	/** Binds (at login) or unbinds (at logout) the push client id to the account. */
	public void baiduYunPushBind(final String user, final String password, final boolean bind) {
		worker.execute(new Runnable() {
			public void run() {
				// Only a bind reloads devList from the camera database, and it does so before
				// trying the network, so the list is refreshed even if the server is unreachable.
				if (bind) {
					CamerSQL db = new CamerSQL(DemoApplication.mApplication);
					devList = db.getScrollData();
					db.close();
				}
				GJSocketClient c = connect();
				if (c == null) {
					Log.e(TAG, "alarm server not reached; push " + (bind ? "bind" : "unbind") + " of " + user + " skipped");
					return;
				}
				String xml = Constant.getBaiduID(bind);
				c.sendBind(pack(c, Util.UserBaiduIDBindInstNumb, xml).GetHeadBufBaiduID(), xml, "baidu");
				// An unbind closes the socket and clears client, so the next task opens a new
				// connection.
				if (!bind) {
					c.CloseSocket();
					client = null;
				}
			}
		});
	}

	/** A state push: ask the alarm server for the device's state (0x8100, 0x8200) or detail (0x8300). */
	public void devStateChangeNotify(final String devId, final String devSn, final String msgType) {
		// The number is parsed before any work is queued, so a push with a non-numeric type is
		// dropped right away.
		final int type;
		try {
			type = Integer.parseInt(msgType);
		} catch (NumberFormatException e) {
			return;
		}
		worker.execute(new Runnable() {
			public void run() {
				GJSocketClient c = connect();
				if (c == null) {
					return;
				}
				// On-off and alarm-state pushes send the same DevStateInfo request and differ only
				// in the tag passed. An install push sends DevDetailInfo. Any other number sends
				// nothing.
				if (type == Util.DevOnOffLine || type == Util.DevSetAlarmState) {
					String xml = Constant.getDevStateInfo(devId, devSn);
					c.sendStateChange(pack(c, Util.DevStateInfo, xml).GetHeadBuf(), xml,
							type == Util.DevOnOffLine ? "onoff" : "alarm");
				} else if (type == Util.DevInstallAddress) {
					String xml = Constant.getDevDetailInfo(devId, devSn);
					c.sendStateChange(pack(c, Util.DevDetailInfo, xml).GetHeadBuf(), xml, "install");
				}
			}
		});
	}

	/**
	 * onReceive only queues the intent, so the socket work runs on the worker and never on the
	 * thread that delivers the broadcast.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			worker.execute(new Runnable() {
				public void run() {
					handle(intent);
				}
			});
		}
	};

	private void handle(Intent intent) {
		String action = intent.getAction();
		// The connection is attempted before the action is checked. Each branch then reports false
		// when c is null, because the && short-circuits before any send.
		GJSocketClient c = connect();
		if (BroadcastType.B_ALARMPUSH_REQ.equals(action)) {
			// The list is cleared before the request, even when the server can't be reached.
			StaticString.pushlist.clear();
			String xml = Constant.getCurrentUserAllDevBindSvr();
			boolean ok = c != null && c.sendPushSeting(pack(c, Util.GetCurrentUserAllDevSvr, xml).GetHeadBuf(), xml, "get");
			DemoApplication.sendGetPushSeting(String.valueOf(ok));
		} else if (BroadcastType.B_SetAllAlarmPush_REQ.equals(action)) {
			String xml = Constant.addCurrentUserAllDevBindSvr();
			boolean ok = c != null && c.sendPushSeting(pack(c, Util.CurrentUserAllDevBindSvr, xml).GetHeadBuf(), xml, "on");
			DemoApplication.sendAllPushOnState(String.valueOf(ok));
		} else if (BroadcastType.B_SetAllAlarmPushOFF_REQ.equals(action)) {
			String xml = Constant.delCurrentUserAllDevBindSvr();
			boolean ok = c != null && c.sendPushSeting(pack(c, Util.CurrentUserAllDevDelSvr, xml).GetHeadBuf(), xml, "off");
			DemoApplication.sendAllPushOffState(String.valueOf(ok));
		} else if (BroadcastType.B_SetSingleAlarmPush_REQ.equals(action)) {
			// devId%password%on|off
			String[] msg = intent.getStringExtra("Key_I_SetSingleAlarmPush").split("%");
			// The extra must split into three parts. For "cam01%pw%on", msg[0] is "cam01", msg[1]
			// is "pw" and msg[2] is "on"; any third part other than "on" is handled as off.
			boolean on = "on".equals(msg[2]);
			String xml = on ? Constant.BindServer(msg[0], msg[1], DemoApplication.userID, "35")
					: Constant.getDevBindServer(msg[0], msg[1]);
			boolean ok = c != null && c.sendPushSeting(pack(c, on ? Util.BindInstNumber : Util.getBindinstNumber, xml)
					.GetHeadBuf(), xml, msg[2]);
			// The reply echoes the third part with the result, for example "on%true".
			DemoApplication.sendSinglePushOffState(msg[2] + "%" + ok);
		} else if (BroadcastType.B_AlarmPicDownLoad_REQ.equals(action)) {
			// devId%time
			String[] msg = intent.getStringExtra("Key_AlarmPicDownLoad").split("%");
			// The extra is split the same way into device id and time, so the time must not
			// contain '%'.
			DemoApplication.sendPicDownloadState(String.valueOf(c != null && downloadPicture(c, msg[0], msg[1])));
		}
	}

	/** Fetches an alarm's picture into the device's alarm folder and records its name. */
	private boolean downloadPicture(GJSocketClient c, final String devId, final String time) {
		// An empty folder path means no folder could be made, and the method returns false without
		// sending anything.
		final String dir = sdcard.makeALarmIamgeDir(devId);
		if (dir.equals("")) {
			return false;
		}
		// Only the digits of the time are kept, so "12:30:05" becomes "123005.JPG".
		final String name = time.replaceAll("[^0-9]", "") + ".JPG";
		// A one-element array lets the anonymous callback set a flag that this method reads later.
		final boolean[] saved = { false };
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Image><DevId>" + devId + "</DevId><Time>" + time
				+ "</Time></Image>";
		// saved is read right after sendData returns, so only a callback that has already run by
		// then counts as success.
		c.sendData(pack(c, Util.DownIamge, xml).GetHeadBuf(), xml, new GJCallback() {
			public void callBack(byte[] data, int length) {
				// A zero or negative length writes nothing and leaves saved false.
				if (length <= 0) {
					return;
				}
				sdcard card = sdcard.getInstance();
				// Any older file with the same name is deleted first, so the new picture replaces
				// it.
				new java.io.File(dir + name).delete();
				if (card.openImageFile(dir, name)) {
					try {
						card.saveImage(data, length);
						saved[0] = true;
					} catch (Exception e) {
						Log.e(TAG, "alarm picture not saved: " + e);
					}
					card.closeImageFile();
				}
			}
		});
		// The file name goes into the database only after the bytes were written.
		if (saved[0]) {
			DemoApplication.saveAlarmFilenametoDatebase(devId, time, name);
		}
		return saved[0];
	}

	/** The open connection to the alarm server, opened when needed; null when it can't be reached. */
	private GJSocketClient connect() {
		// A new client is also registered as GJSocketClient's shared client.
		if (client == null || !client.getConnectState()) {
			client = new GJSocketClient(StaticString.Userserviceaddress, Integer.parseInt(BroadcastType.T_DevPort1));
			GJSocketClient.setClientSocket(client);
		}
		// A client that failed to connect stays in the field; because its state is false, the next
		// call builds a new one.
		return client.getConnectState() ? client : null;
	}

	private static ToServerPro_Pack pack(GJSocketClient c, int command, String xml) {
		// The XML body is encoded in the platform default charset, and the two version values come
		// from the connected client.
		return new ToServerPro_Pack(command, xml.getBytes(), c.getVersion()[0], c.getVersion()[1]);
	}
}
