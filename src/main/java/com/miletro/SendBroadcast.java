/*
 * Central helper for the app's internal broadcasts. Each sender builds an Intent with a fixed
 * action string and usually one string extra, then sends it through a stored Context. The login
 * and ad senders use static activity Contexts that callers must set first, while most others use
 * DemoApplication.mApplication. When the chosen Context is null, each sender does nothing or only
 * logs. Several video and signalling senders also record the current time in
 * StaticString.testTime, and some limit delivery to this app with setPackage.
 */
package com.miletro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.Data.StaticString;
import com.melvirex.client.DemoApplication;
import com.brasaNor.UtilYF;

public class SendBroadcast
{
	private static final String TAG = "SendBroadcast";
	/**
	 * Static slots for activity Contexts, written by the set and clear methods below; each keeps
	 * the last value passed in until it is replaced.
	 */
	public static Context LoadAct = null;
	public static Context DevListACct = null;
	public static Context fistAct = null;
	public static Context AlarmAct = null;

	private static SendBroadcast SBInstance = null;

	/**
	 * Lazily creates the shared instance on first call. The instance has no fields of its own;
	 * every field it touches is static.
	 */
	public static SendBroadcast getInstance()
	{
		if (SBInstance == null)
		{
			SBInstance = new SendBroadcast();
		}

		return SBInstance;
	}
	public void clearLoadActConext(Context context)
	{
		// Clearing is a plain assignment of the passed value, the same as in the matching set
		// method.
		LoadAct = context;
	}
	public void clearfistActACctConext(Context context)
	{
		fistAct = context;
	}
	public void clearDevListACctConext(Context context)
	{
		DevListACct = context;
	}
	public void clearAlarmActConext(Context context)
	{
		AlarmAct = context;
	}
	public void setFirstContext(Context context)
	{
		fistAct = context;
	}
	public void setLoadContext(Context context)
	{
		LoadAct = context;
	}
	public void setDevListContext(Context context)
	{
		DevListACct = context;
	}
	public void setAlarmContext(Context context)
	{
		AlarmAct = context;
	}

	/**
	 * Registers a receiver of the app's own broadcasts. From API 33 it is not exported, so only
	 * broadcasts from this app reach it.
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
	{
		// The three-argument overload with a flag exists only from API 33 (TIRAMISU), so older
		// versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			context.registerReceiver(receiver, filter);
		}
	}

	public void sendLoginBroadcast(String state)
	{
		Intent intent = new Intent();
		intent.setAction("MiletroLoginStateResp");
		Bundle bundle = new Bundle();
		bundle.putString("Key_MiletroLoginState", state);
		// The Bundle's entries are merged into the intent's extras, so a receiver reads
		// Key_MiletroLoginState with getStringExtra, the same as a plain putExtra.
		intent.putExtras(bundle);
		// Sent only through LoadAct; if no login Context is set, nothing is sent.
		if (LoadAct != null)
		{
			LoadAct.sendBroadcast(intent);
		}
	}

	public void sendLoginSever(String server, String user, String passwd)
	{
		// Fields are joined with '%': server "s", user "u" and password "p" give "s%u%p". A '%'
		// inside a field adds another piece for any receiver that splits on it.
		String logString = server + "%" + user + "%" + passwd;

		Intent intent = new Intent();
		intent.setAction("MiletroLoginStateReq");
		intent.putExtra("Key_MiletroLoginState", logString);
		// Tries LoadAct, then AlarmAct, then the application Context, and sends through the first
		// one that is not null; setPackage keeps delivery inside this app.
		if (LoadAct != null)
		{
			intent.setPackage(LoadAct.getPackageName());
			LoadAct.sendBroadcast(intent);
		}
		else if (AlarmAct != null)
		{
			intent.setPackage(AlarmAct.getPackageName());
			AlarmAct.sendBroadcast(intent);
		}
		else if (DemoApplication.mApplication != null)
		{
			intent.setPackage(DemoApplication.mApplication.getPackageName());
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public void sendLogState(String getString)
	{
		Intent intent = new Intent();
		intent.setAction("MiletroLoginStateResp");
		intent.putExtra("Key_MiletroLoginState", getString);
		// Same action and key as sendLoginBroadcast, but sent through the application Context, so
		// it still goes out when LoadAct is null.
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}
	public void sendWaitVideoTimeout(String getString)
	{
		Intent intent = new Intent();
		intent.setAction("VideoTimout_Req");
		intent.putExtra("Key_VideoTimout", getString);
		// Sent through the application Context with no setPackage; the argument becomes the
		// Key_VideoTimout extra.
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public void sendVideoFWDReq(String getString)
	{
		Intent intent = new Intent();
		intent.setAction("VideoFWD_Req");
		intent.putExtra("Key_VideoFWD", getString);
		// Unlike most senders here, a null application Context is logged instead of being skipped
		// silently.
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
		else {
			Log.e(TAG, "DemoApplication.mApplication =========== null");
		}
	}

	public void sendGetAdsInfo(String getString)
	{
		Intent intent = new Intent();
		intent.setAction("GetAdsInfo");
		// Sent only after a Context has been stored in fistAct, for example through
		// setFirstContext.
		if (fistAct != null)
		{
			fistAct.sendBroadcast(intent);
		}
	}

	public void sendhavegetAdsInfo(String getString)
	{
		Intent intent = new Intent();
		intent.setAction("HaveGetAdsInfoResp");
		// The reply text goes under adserrorInfoResp and is sent through fistAct, as in
		// sendGetAdsInfo.
		intent.putExtra("adserrorInfoResp", getString);
		if (fistAct != null)
		{
			fistAct.sendBroadcast(intent);
		}
	}
	
	public void sendGetAuthorInfo(String getString)
	{
		Intent intent = new Intent();
		intent.setAction("GetAuthorReq");
		// Only the GetAuthorReq action is sent, with no extras.
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public void sendVideoComming(String getString)
	{
		Intent intent = new Intent();
		intent.setAction("VideoComeReq");
		intent.putExtra("Key_VideoCome", getString);
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public void sendGetNatBroadcast(String msgString)
	{

		Intent intent = new Intent();
		intent.setAction("GetNatReq");
		Bundle bundle = new Bundle();
		// The value goes into a Bundle and reaches receivers as the Key_GetNat string extra.
		bundle.putString("Key_GetNat", msgString);
		intent.putExtras(bundle);
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public void sendgetdiarmBroadcast(String msgString)
	{

		Intent intent = new Intent();
		intent.setAction("SetAreState_Req");
		Bundle bundle = new Bundle();
		// The Key_SetAreState string is the only payload; the receiver decides what it means.
		bundle.putString("Key_SetAreState", msgString);
		intent.putExtras(bundle);
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public void updateVideoInfo(String msgString)
	{

		Intent intent = new Intent();
		intent.setAction("UpdateVideoInfo");
		Bundle bundle = new Bundle();
		bundle.putString("Key_UpdateVideoInfo", msgString);
		intent.putExtras(bundle);
		// testTime is stamped before the null check, so it changes even when nothing is sent.
		StaticString.testTime = System.currentTimeMillis();
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public void disconnectVideo(String msgString)
	{

		Intent intent = new Intent();
		intent.setAction("VideoDiscount_Req");
		Bundle bundle = new Bundle();
		// Request to drop a video link, carrying the Key_VideoDiscount string.
		bundle.putString("Key_VideoDiscount", msgString);
		intent.putExtras(bundle);
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public void updatePlayMode(String msgString)
	{
		Intent intent = new Intent();
		intent.setAction("UpdatePlayMode");
		Bundle bundle = new Bundle();
		// Carries the new play mode string under Key_UpdatePlayMode.
		bundle.putString("Key_UpdatePlayMode", msgString);
		intent.putExtras(bundle);
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	// 静态发送方法
	public static void sendStopRec()
	{
		// The static senders from here on need no instance and all send through the application
		// Context.
		Intent intent = new Intent();
		intent.setAction("NotifyStopRec");
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public static void sendStartUpdate()
	{
		Intent intent = new Intent();
		// StartUpdateReq and the CloseUpdateReq below carry no extras; receivers go by the action
		// alone.
		intent.setAction("StartUpdateReq");
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public static void sendStopUpdate()
	{
		Intent intent = new Intent();
		intent.setAction("CloseUpdateReq");
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public static void sendVideoContrlInfoText(String connet)
	{
		Intent intent = new Intent();
		intent.setAction("sendVideoContrlInfoText");
		// The text is sent as-is under VideoContrlInfoText.
		intent.putExtra("VideoContrlInfoText", connet);
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public static void sendlock()
	{
		// testTime is stamped even when the application Context is null and nothing is sent.
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("Videolockshow_Req");
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public static void sendVideoConnect(String connet)
	{
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroStartLinkVideoReq");
		intent.putExtra("Key_MiletroStartLinkVideo", connet);
		if (DemoApplication.mApplication != null)
		{
			// setPackage keeps delivery inside this app; a null application Context is logged as a
			// serious error.
			intent.setPackage(DemoApplication.mApplication.getPackageName());
			DemoApplication.mApplication.sendBroadcast(intent);
		}
		else
		{
			UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo()
					+ "    DemoApplication.mApplication is null           ");
		}
	}

	public static void YFSendForwardVideoConnect(String connet)
	{
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroYFStartFrowardVideoReq");
		intent.putExtra("Key_MiletroYFStartFrowardVideo", connet);
		if (DemoApplication.mApplication != null)
		{
			// Same pattern as sendVideoConnect, with its own action and extra key for the
			// forwarded path.
			intent.setPackage(DemoApplication.mApplication.getPackageName());
			DemoApplication.mApplication.sendBroadcast(intent);
		}
		else
		{
			UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo()
					+ "    DemoApplication.mApplication is null           ");
		}
	}

	public static void YFSendReconnectSignSvr(String connet)
	{
		// Logged at KeyProcess level before sending; unlike the connect senders, this one does not
		// call setPackage.
		UtilYF.Log(UtilYF.KeyProcess,TAG,UtilYF.getLineInfo() + "  start reconnect Signsvr " + connet);
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroYFReconnectSignSvrReq");
		intent.putExtra("Key_MiletroYFReconnectSignSvr", connet);
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
		else
		{
			UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo()
					+ "    DemoApplication.mApplication is null           ");
		}
	}

	public static void YFSendReconnectVideoSvr(String printLin,String connet)
	{
		// printLin only goes into the log line and is not put into the intent.
		UtilYF.Log(UtilYF.KeyProcess,TAG,UtilYF.getLineInfo() + "  start reconnect VideoSvr " + connet + " infolin " +printLin);
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroYFReconnectVideoSvrReq");
		intent.putExtra("Key_MiletroYFReconnectVideoSvr", connet);
		if (DemoApplication.mApplication != null)
		{
			DemoApplication.mApplication.sendBroadcast(intent);
		}
		else
		{
			UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo()
					+ "    DemoApplication.mApplication is null           ");
		}
	}
	public void test()
	{
		// Only logs, and only when UtilYF.netStreamVersion is below 10; nothing is broadcast.
		if(UtilYF.netStreamVersion <10)
		{
			UtilYF.Log(UtilYF.KeyProcess, TAG,UtilYF.getLineInfo() + " lll ");
		}
	}

	public static void YFSendTrySignConnect(String connet)
	{
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroStartLinkSignReq");
		intent.putExtra("Key_MiletroStartLinkSign", connet);
		// Logged before the null check, so the log line appears even when nothing is sent.
		UtilYF.Log(UtilYF.KeyProcess,TAG,UtilYF.getLineInfo() + "start sign link   " + connet);
		if (DemoApplication.mApplication != null)
		{
			intent.setPackage(DemoApplication.mApplication.getPackageName());
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public static void YFSendTryP2PConnect(String connet)
	{
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("AnxinYFReconnectP2PVideoSvrReq");
		intent.putExtra("Key_MiletroYFReconnectP2PVideoSvr", connet);
		// The log text matches the sign-link senders, so the log line alone does not tell them
		// apart; receivers must match this action and extra key exactly.
		UtilYF.Log(UtilYF.KeyProcess,TAG,UtilYF.getLineInfo() + "start sign link   " + connet);
		if (DemoApplication.mApplication != null)
		{
			intent.setPackage(DemoApplication.mApplication.getPackageName());
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public static void sendDisconnectVideo(String connet)
	{
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroStopLinkVideoReq");
		intent.putExtra("Key_MiletroStopLinkVideo", connet);
		UtilYF.Log(UtilYF.KeyProcess,TAG,UtilYF.getLineInfo() + "B_YFStopLinkVideo_REQ video link   " + connet);
		if (DemoApplication.mApplication != null)
		{
			// No setPackage here, and a null application Context drops the request without a log.
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}

	public static void YFSendForwradSignConnect(String connet)
	{
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroYFStartFrowardSignReq");
		intent.putExtra("Key_MiletroYFStartFrowardSign", connet);
		UtilYF.Log(UtilYF.KeyProcess,TAG,UtilYF.getLineInfo() + "start sign link   " + connet);
		if (DemoApplication.mApplication != null)
		{
			intent.setPackage(DemoApplication.mApplication.getPackageName());
			// Package-limited like the other forwarding and connect requests.
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}
	public static void YFSendSignalTime(String connet)
	{
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroYFStartDebugSignReq");
		intent.putExtra("Key_MiletroYFStartDebugSign", connet);
		UtilYF.Log(UtilYF.KeyProcess,TAG,UtilYF.getLineInfo() + "I_YFStartDebugSign   " + connet);
		if (DemoApplication.mApplication != null)
		{
			// Sent without setPackage; the argument is logged and then sent under
			// Key_MiletroYFStartDebugSign.
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}
	public static void YFSendRePlay(String connet)
	{
		StaticString.testTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("MiletroYFReStartVideoPlayReq");
		intent.putExtra("Key_MiletroYFReStartVideoPlay", connet);
		UtilYF.Log(UtilYF.KeyProcess,TAG,UtilYF.getLineInfo() + "YFSendRePlay   " + connet);
		if (DemoApplication.mApplication != null)
		{
			// Asks for playback to restart, with the argument under Key_MiletroYFReStartVideoPlay;
			// testTime is stamped first, as in the other video senders.
			DemoApplication.mApplication.sendBroadcast(intent);
		}
	}
}
