/*
 * Holds the string and number constants that name messages passed between parts of the program and
 * a server, together with a few default connection and device values. I_ names mostly hold keys
 * beginning with "Key_", B_ names hold message names, usually in _REQ/_RESP pairs, and _SIG names
 * hold signalling notices. Every member but the singleton field and the two device fields is
 * static final, and every final one is set from a literal, so the compiler copies its value into
 * calling classes. A caller that changes such a value must be rebuilt as well. The only mutable
 * shared state is the two device fields and the lazily created instance.
 */
package com.Obrotix;

/**
 * The class has no instance fields; each value is static and reads the same through the class name
 * or through the instance returned by getInstance.
 */
public class BroadcastType {

	/**
	 * Starts as null and is filled on the first getInstance call; after that the same object is
	 * returned.
	 */
	private static BroadcastType btBoadBroadcastType = null;

	/**
	 * Not final, so any class can reassign it at run time and every reader sees the latest value;
	 * it is not inlined into callers like the final constants are.
	 */
	public static String T_DevIP1 = "";
	/**
	 * Also mutable and shared; the port is kept as text, so code that opens a connection must
	 * parse it into a number first.
	 */
	public static String T_DevPort1 = "10156";
	/**
	 * Final, so changing the server address or port means rebuilding every class that reads them,
	 * because their values were copied at compile time.
	 */
	public static final String T_SeverIP = "192.168.5.72";
	public static final String T_ServerPort = "5060";
	/**
	 * Holds the same text as T_DEVLIST below, so a receiver comparing strings cannot tell the two
	 * names apart.
	 */
	public static final String I_DEVLIST = "Msg_DEVLIST";
	 
	/**
	 * A compile-time int inlined into callers; the comment marks it as the main/sub stream choice,
	 * and the code gives no other meaning for 0.
	 */
	public static final int T_STREAM = 0;//主副码流
	 
	/**
	 * Also an inlined compile-time int, like T_STREAM.
	 */
	public static final int T_CH = 0;
	 
	/**
	 * Its value matches the field name; the value prefixed with "send" is used by
	 * B_sendVideoContrlInfoText_REQ further down.
	 */
	public static final String VideoContrlInfoText = "VideoContrlInfoText";//设备操作
	public static final String VideoscreenshotText = "VideoscreenshotText";//图像图像
	public static final String T_DEVLIST = "Msg_DEVLIST";


	
	//接口命令
	public static final String I_LOGINSTATE = "Key_MiletroLoginState";
	/**
	 * Each of these keys is its field name with "I_" replaced by a longer prefix, so the key text
	 * cannot be worked out from the name alone; copy it exactly.
	 */
	public static final String  I_StartLinkVideo = "Key_MiletroStartLinkVideo";
	public static final String I_StopLinkVideo = "Key_MiletroStopLinkVideo";
	public static final String I_StartLinkSign = "Key_MiletroStartLinkSign";
	public static final String I_StopLinkSign = "Key_MiletroStopLinkSign";
	public static final String I_YFStartFrowardSign ="Key_MiletroYFStartFrowardSign";
	public static final String I_YFStartFrowardVideo = "Key_MiletroYFStartFrowardVideo";
	public static final String I_YFStartDebugSign = "Key_MiletroYFStartDebugSign";
	public static final String I_YFReconnectSignSvr = "Key_MiletroYFReconnectSignSvr";
	public static final String I_YFReStartVideoPlay= "Key_MiletroYFReStartVideoPlay";
	public static final String I_YFReconnectP2PVideoSvr = "Key_MiletroYFReconnectP2PVideoSvr";
	public static final String I_YFReconnectVideoSvr =  "Key_MiletroYFReconnectVideoSvr";
	public static final String I_ALARMPUSH = "Key_MiletroAlarmPush";
   public static final String I_ADDDEV = "Key_AddDev";
	/**
	 * This and the next two keys start with "I_" rather than "Key_", unlike most of the keys
	 * around them.
	 */
	public static final String I_NOTFYDEVPLAYMODE = "I_NotfyDevPlayMode";
	/**
	 * Its value differs from I_LOGINCMDFWDSVR below ("Key_LoginCommandFWDSvr"), so the two are
	 * separate keys even though their names look alike.
	 */
	public static final String I_CREATDEVCMDCHNEL = "I_LoginCommandFWDSvr";
	public static final String I_ACKCHNNEL = "I_AckChnnel";
	public static final String I_GETADSINFO = "Key_GetAdsInfo";

	// 命令
	public static final String B_YFStartLinkSign_REQ = "MiletroStartLinkSignReq";
	/**
	 * Request and response names come in pairs, and a request is matched to its reply only through
	 * these exact strings; the stop request for this pair is B_YFStopLinkSign_REQ further down.
	 */
	public static final String B_StartLinkSign_RESP = "MiletroStartLinkSignResp";
    public static final String B_YFStartFrowardSign_REQ = "MiletroYFStartFrowardSignReq";
    public static final String B_YFStartFrowardSign_RESP = "MiletroYFStartFrowardSignResp";
    public static final String B_YFStartFrowardVideo_REQ = "MiletroYFStartFrowardVideoReq";
    public static final String B_YFStartFrowardVideo_RESP = "MiletroYFStartFrowardVideoResp";
    public static final String B_YFStartDebugSign_REQ = "MiletroYFStartDebugSignReq";
    public static final String B_YFStartDebugSign_RESP = "MiletroYFStartDebugSignResp";
    public static final String B_YFReconnectSignSvr_REQ = "MiletroYFReconnectSignSvrReq";
    public static final String B_YFReconnectSignSvr_RESP = "MiletroYFReconnectSignSvrResp";
	public static final String B_YFReStartVideoPlay_REQ = "MiletroYFReStartVideoPlayReq";
	public static final String B_YFReStartVideoPlay_RESP = "MiletroYFReStartVideoPlayResp";
	/**
	 * This pair starts with a different leading word from its neighbours, so it can't be rebuilt
	 * from the pattern of the others; copy the text as written.
	 */
	public static final String B_YFReconnectP2PVideoSvr_REQ = "AnxinYFReconnectP2PVideoSvrReq";
	public static final String B_YFReconnectP2PVideoSvr_RESP = "AnxinYFReconnectP2PVideoSvrResp";
	public static final String B_YFReconnectVideoSvr_REQ = "MiletroYFReconnectVideoSvrReq";
	public static final String B_YFReconnectVideoSvr_RESP = "MiletroYFReconnectVideoSvrResp";
	/**
	 * Its request, B_YFStopLinkSign_REQ, is declared further down, away from this response.
	 */
	public static final String B_StopLinkSign_RESP = "MiletroStopLinkSignResp";
	public static final String B_StartLinkVideo_REQ = "MiletroStartLinkVideoReq";
	public static final String B_StartLinkVideo_RESP = "MiletroStartLinkVideoResp";
	public static final String B_StopLinkVideo_RESP = "MiletroStopLinkVideoResp";
	public static final String B_ALARMPUSH_REQ = "MiletroAlarmPush_Req";
	public static final String B_ALARMPUSH_RESP = "MiletroAlarmPush_Resp";
	/**
	 * The spelling inside the value is part of the message name; changing it changes which message
	 * is matched.
	 */
	public static final String B_CONNECTDEV_REQ = "ConectDevReq";
	public static final String B_CONNECTDEV_RESP = "ConectDevResp";
	public static final String B_DELDEV_REQ = "DelDevReq";
	public static final String B_DELDEV_RESP = "DelDevResp";
	public static final String B_SIPXML_RESP = "SipXmlResp";
	public static final String B_STARTSIPHAND_REQ = "StartSipHandlerReq";
	public static final String B_GETADSINFO_REQ = "GetAdsInfo";
	public static final String B_GETADSINFO_RESP = "GetAdsInfoResp";
	public static final String B_STARTSIPSVR_REQ = "StartSipSvrReq";
	public static final String B_HAVEGETADSINFO_RESP = "HaveGetAdsInfoResp";
	public static final String B_ADSERROR_INFO = "adserrorInfoResp";
	public static final String B_LOGINSTATE_REQ = "MiletroLoginStateReq";
	public static final String B_LOGINSTATE_RESP = "MiletroLoginStateResp";
	/**
	 * These two hold the same text as B_CREATDEVCMDCHNEL_REQ and _RESP below, so all four names
	 * stand for one pair of messages on the wire.
	 */
	public static final String B_LOGINCMDFWDSVR_REQ = "LoginCommandFWDSvrReq";
	public static final String B_LOGINCMDFWDSVR_RESP = "LoginCommandFWDSvrResp";
	//视频播放
	public static final String B_PLAYDEVVIDEO_REQ = "PlayDevReq";

	public static final String B_ADDDEV_REQ = "AddDevReq";
	public static final String B_ADDDEV_RESP = "AddDevResp";
	public static final String B_STOPDEVVIDEO_REQ = "StopVideoReq";
	
	public static final String B_NOTFYDEVPLAYMODE_REQ = "NotfyDevPlayModeReq";
	public static final String B_NOTFYDEVPLAYMODE_RESP = "NotfyDevPlayModeResp";
	
	/**
	 * Same values as B_LOGINCMDFWDSVR_REQ and _RESP above; a string switch cannot have case labels
	 * for both names at once.
	 */
	public static final String B_CREATDEVCMDCHNEL_REQ = "LoginCommandFWDSvrReq";
	public static final String B_CREATDEVCMDCHNEL_RESP = "LoginCommandFWDSvrResp";
	
	public static final String B_ACKCHNNEL_REQ = "AckChnnel_Req";
	public static final String B_ACKCHNNEL_RESP = "AckChnnel_Resp";
	
	//SIp信令
	
	public static final String B_DEVKEEPLIVE_SIG = "DevKeepLive";
	/**
	 * Has the same value as B_INITJRTP_SIG, so receiving "NotifyInitJrtp" cannot tell which of the
	 * two names was meant.
	 */
	public static final String B_CONNECTDEVOK_SIG = "NotifyInitJrtp";
	public static final String B_INITJRTP_SIG =    "NotifyInitJrtp";
	public static final String B_STARTRTPREC_SIG = "NotifyStartRTP";
	public static final String B_STOPPREC_SIG = "NotifyStopRec";
	public static final String B_UPDATEPLAYMODE_SIG = "UpdatePlayMode";
	public static final String B_DEVOFF_SIG = "NotifyDevOffSig";
	public static final String B_UPDATEVIDEOINFO_SIG = "UpdateVideoInfo";
	/////////////////////////////////////
	//接口
	public static final String I_STARTALERSVR = "Key_StartAlertSver";
	public static final String I_LOGINCMDFWDSVR = "Key_LoginCommandFWDSvr";
	public static final String I_GETCMDSVR = "Key_GetCommandSver";
	public static final String I_GETDEVPORTINFO = "Key_GetDevPortInfo";
	public static final String I_SIPXMLRESP = "Key_SipXmlResp";
	//参数
	public static final String I_DevPasswd = "012345678";
	/**
	 * Device name and password defaults are final and inlined, so changing them needs a rebuild of
	 * every class that reads them.
	 */
	public static final String I_DevName = "XX-XXX-0000000000003";
	public static final String T_DevName = "XX-XXX-0000000000002";
	public static final String T_DevPasswTTT = "012345678";
	public static final String T_DevPasswd = "012345678";
	public static final String B_GETDEVPORTINFO_REQ = "GetDevPortInfoReq";
	/**
	 * Holds the same text as B_LOGINCMDFWDSVR_RESP, so this response is not told apart from that
	 * one by its name.
	 */
	public static final String B_GETDEVPORTINFO_RESP = "LoginCommandFWDSvrResp";
	public static final String I_UPDATEVIDEOINFO = "Key_UpdateVideoInfo";
	
	//////////////////////////////////////////////////
	public final static String I_CONNECTDEV = "Key_CONNECTDEV";
	public final static String I_DELDEV = "Key_DelDev";
	public final static String I_DEVKEEPLIVE = "Key_DevKeepLive";
	public final static String I_GETRATE = "Key_GetRate";
	/**
	 * The request and response names here end in "_Req"/"_Resp" with an underscore, while many
	 * others use "Req"/"Resp" without one, so suffixes cannot be added by a fixed rule.
	 */
	public final static String B_GETRATE_REQ = "GetRate_Req";
	public final static String B_GETRATE_RESP = "GetRate_Resp";
	public final static String I_SENDlOVELIST = "Key_SendLoveDevList";
	
	public final static String B_SENDLOVELIST_REQ = "SendLoveDevListReq";
	public final static String B_SENDLOVELIST_RESP = "SendLoveDevListResp";
	public final static String I_STOPVIDEO = "Key_StopVideo";
	public static final String B_REPORTID_REQ = "GetReportIDReq";
	public static final String B_REPORTID_RESP = "GetReportIDResp";
	public static final String I_NOREADREFRESH = "Key_NOREADREFRESH";
	public static final String I_UPDATEPLAYMODE_SIG ="Key_UpdatePlayMode";
	public static final String B_NOREADREFRESH_REQ = "NoreadRefresh_Req";

	// 命令
	public static final String B_AlarmPicDownLoad_REQ = "AlarmPicDownLoad_Req";
	public static final String B_AlarmPicDownLoad_RESP = "AlarmPicDownLoad_Resp";
	public static final String B_BindAccount_REQ = "BindAccount_Req";
	public static final String B_BindAccount_RESP = "BindAccount_Resp";
	public static final String B_CloseUpdate_REQ = "CloseUpdateReq";
	/**
	 * Holds the same text as B_GetAUTHOR_RESP below, so a reply under this name also matches that
	 * one.
	 */
	public static final String B_CloseUpdate_RESP = "GetAuthorResp";
	public static final String B_DevOnlineOffLine_REQ = "DevOnlineOffLine_Req";
	public static final String B_DevOnlineOffLine_RESP = "DevOnlineOffLine_Resp";
	public static final String B_DevStatePush_REQ = "DevStatePush_Req";
	public static final String B_DevStatePush_RESP = "DevStatePush_Resp";
	public static final String B_DevStateQuery_REQ = "DevStateQuery_Req";
	public static final String B_DevStateQuery_RESP = "DevStateQuery_Resp";
	public static final String B_GETCMDSVR_REQ = "GetCommandSverReq";
	public static final String B_GETCMDSVR_RESP = "GetCommandSverResp";
	public static final String B_GETDEVNETWORKINFO_REQ = "GetDevNetWorkInfoReq";
	public static final String B_GETDEVNETWORKINFO_RESP = "GetDevNetWorkInfoResp";
	public static final String B_GETNAT_REQ = "GetNatReq";
	public static final String B_GETNAT_RESP = "GetNatResp";
	public static final String B_GetAUTHOR_REQ = "GetAuthorReq";
	public static final String B_GetAUTHOR_RESP = "GetAuthorResp";
	public static final String B_HDSDCHANGE_REQ = "HDSDChange_Req";
	public static final String B_HDSDCHANGE_RESP = "HDSDChange_Resp";
	public static final String B_InstallLoction_REQ = "InstallLoction_Req";
	public static final String B_InstallLoction_RESP = "InstallLoction_Resp";
	public static final String B_LASTNEXTDEV_REQ = "LastNextDev_Req";
	public static final String B_LASTNEXTDEV_RESP = "LastNextDev_Resp";
	public static final String B_LOVEDEVSTATE_REQ = "LoveDevStateReq";
	public static final String B_LOVEDEVSTATE_RESP = "LoveDevStateResp";
	/**
	 * Request-only names like this, B_PicNumberUpdate_REQ, B_VideoLockShow_REQ and
	 * B_VideoNumberUpdate_REQ have no matching _RESP constant here.
	 */
	public static final String B_NEWREFRESH_REQ = "NewRefresh_Req";
	public static final String B_PTZ_REQ = "PTZ_Req";
	public static final String B_PTZ_RESP = "PTZ_Resp";
	public static final String B_PicNumberUpdate_REQ = "PicNumberUpdate_Req";
	/**
	 * Its value has no "Req" suffix, unlike the field name.
	 */
	public static final String B_SENDLOVELISTADDRESS_REQ = "GetReportListAddress";
	public static final String B_SETALARMPUSH_REQ = "SetAlarmPush_Req";
	public static final String B_SETALARMPUSH_RESP = "SetAlarmPush_Resp";
	public static final String B_SETARESTATE_REQ = "SetAreState_Req";
	public static final String B_SETARESTATE_RESP = "SetAreState_Resp";
	/**
	 * The request value has no suffix, while its response adds "Resp"; matching on a suffix would
	 * miss this request.
	 */
	public static final String B_STARTALERSVR_REQ = "StartAlertSver";
	public static final String B_STARTALERSVR_RESP = "StartAlertSverResp";
	public static final String B_SetAlarm_REQ = "SetAlarm_Req";
	public static final String B_SetAlarm_RESP = "SetAlarm_Resp";
	public static final String B_SetAllAlarmPushOFF_REQ = "SetAllAlarmPushOff_Req";
	public static final String B_SetAllAlarmPushOFF_RESP = "SetAllAlarmPushOff_Resp";
	public static final String B_SetAllAlarmPush_REQ = "SetAllAlarmPush_Req";
	public static final String B_SetAllAlarmPush_RESP = "SetAllAlarmPush_Resp";
	public static final String B_SetSingleAlarmPush_REQ = "SetSingleAlarmPush_Req";
	/**
	 * The response value starts with "I_", which the request value does not.
	 */
	public static final String B_SetSingleAlarmPush_RESP = "I_SetSingleAlarmPush_Resp";
	public static final String B_StartUpdate_REQ = "StartUpdateReq";
	public static final String B_StartUpdate_RESP = "StartUpdateResp";
	public static final String B_UPDATELOCATION_REQ = "UpdateLocationReq";
	public static final String B_UPDATELOCATION_RESP = "UpdateLocationResp";
	public static final String B_UPDATEPASSWD_REQ = "UpdatePasswordReq";
	public static final String B_UPDATEPASSWD_RESP = "UpdatePasswordResp";
	public static final String B_VideoCome_REQ = "VideoComeReq";
	public static final String B_VideoCome_RESP = "VideoComeResp";
	public static final String B_VideoDiscount_REQ = "VideoDiscount_Req";
	public static final String B_VideoDiscount_RESP = "VideoDiscount_Resp";
	public static final String B_VideoFWD_REQ = "VideoFWD_Req";
	public static final String B_VideoFWD_RESP = "VideoFWD_Resp";
	public static final String B_VideoLockShow_REQ = "Videolockshow_Req";
	public static final String B_VideoNumberUpdate_REQ = "VideoNumberUpdate_Req";
	public static final String B_VideoTimout_REQ = "VideoTimout_Req";
	public static final String B_VideoTimout_RESP = "VideoTimout_Resp";
	public static final String B_YFStopLinkSign_REQ = "MiletroStopLinkSignReq";
	public static final String B_YFStopLinkVideo_REQ = "MiletroStopLinkVideoReq";
	/**
	 * Built as "send" plus the value of VideoContrlInfoText and VideoscreenshotText above; keep
	 * them in step if either changes.
	 */
	public static final String B_sendVideoContrlInfoText_REQ = "sendVideoContrlInfoText";
	public static final String B_sendVideoscreenshot_REQ = "sendVideoscreenshotText";

	//接口
	public static final String I_AlarmPicDownLoad = "Key_AlarmPicDownLoad";
	public static final String I_BindAccount = "Key_BindAccount";
	public static final String I_CloseUpdate = "Key_CloseUpdate";
	public static final String I_DevOnlineOffLine = "Key_DevOnlineOffLine";
	public static final String I_DevStatePush = "Key_DevStatePush";
	public static final String I_DevStateQuery = "Key_DevStateQuery";
	public static final String I_GETALARMLIST = "Key_GetAlarmList";
	public static final String I_GETDEVNETWORKINFO = "Key_GetDevNetWorkInfo";
	public static final String I_GETNAT = "Key_GetNat";
	public static final String I_GetAUTHOR = "Key_GetAuthor";
	public static final String I_HDSDCHANGE = "Key_HDSDChange";
	public static final String I_InstallLoction = "Key_InstallLoction";
	public static final String I_LASTNEXTDEV = "Key_LastNextDev";
	public static final String I_LOVEDEVSTATE = "Key_LoveDevState";
	public static final String I_PTZ = "Key_PTZ";
	public static final String I_SENDlOVELISTADDRESS = "Key_listAddress";
	public static final String I_SETARESTATE = "Key_SetAreState";
	public static final String I_SetAlarm = "Key_SetAlarm";
	public static final String I_SetAllAlarmPush = "Key_SetAllAlarmPush";
	public static final String I_SetAllAlarmPushOFF = "Key_SetAllAlarmPushOff";
	/**
	 * The key carries both "Key_" and "I_" prefixes, unlike its neighbours.
	 */
	public static final String I_SetSingleAlarmPush = "Key_I_SetSingleAlarmPush";
	public static final String I_StartUpdate = "Key_StartUpdate";
	public static final String I_UPDATELOCATION = "Key_UpdateLocation";
	public static final String I_UPDATEPASSWORD = "Key_UpdatePassword";
	public static final String I_VideoCome = "Key_VideoCome";
	public static final String I_VideoDiscount = "Key_VideoDiscount";
	public static final String I_VideoFWD = "Key_VideoFWD";
	public static final String I_VideoTimout = "Key_VideoTimout";

	/**
	 * Returns one shared object, created on first use; since every member is static, it gives no
	 * access beyond what the class name already gives.
	 */
	public static BroadcastType getInstance() {
		// The null check and assignment are not synchronized, so a single instance is held only
		// when the first calls do not overlap.
		if (btBoadBroadcastType == null) {
			btBoadBroadcastType = new BroadcastType();
		}
		return btBoadBroadcastType;
	}
}
