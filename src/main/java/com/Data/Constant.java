/*
 * Holds shared storage keys and process-wide flags, and builds the XML request strings that the
 * client sends, by appending fixed tags around caller values. Requests for a device use an outer
 * MSG_TCP_P2P_REQ message addressed by PUA_ID, with the real request nested in a second Message
 * inside P2P_MSGS. The Bind, DevState and DevInfo builders instead emit a single root element with
 * no Message envelope. Some builders read global state rather than parameters:
 * StaticString.currentStream for the stream, and DemoApplication.userID for the user. Those values
 * must be set before these builders are called. Every argument is appended verbatim between its
 * tags.
 */
package com.Data;

import android.content.Context;

import com.melvirex.client.DemoApplication;

public class Constant {

	// 数据存储索引
	public static String DEVICEINFO = "deviceinfo";
	public static String DEVICEID = "deviceid";
	public static String DEVICEHOST = "devicehost";
	public static String DEVICECHNUM = "device_ch_num";
	public static String DEVICEPORT = "device_port";
	public static String DEVICELOC = "device_loc";
	public static String DEVICEONLINE = "device_online";
	public static String DEVICESTATE = "device_state";
	public static String DEVICECHN = "device_chn";

	public static String USERINFO = "userinfo";
	public static String USERNAME = "username";
	public static String USERPASSWORD = "userpassword";
	public static String RMPASSWORDSTATE = "rm_password_state";

	public static String LOGIN_URL = "LOGIN_URL";
	public static String CanLoadVideo = "CanLoadVideo";

	public static boolean isClisk = false;
	/**
	 * Starts as null, so code that reads it must check for null until some caller assigns it.
	 */
	public static Context mAplicationContext = null;

	public static boolean isCoding = false;

	/**
	 * Builds a MSG_PUC_LOGIN_REQ message whose only variable part is the PUC_ID. The network type
	 * and port fields are fixed at -1, and the two IP elements are left empty. For example,
	 * username "u1" yields "...<PUC_ID>u1</PUC_ID><DSW_NET_TYPE>-1</DSW_NET_TYPE>...".
	 */
	public static String getLoginXml(String username) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Message Version=\"1.0.0\">" + "<DSW_HEADER>"
				+ "<MessageType>MSG_PUC_LOGIN_REQ</MessageType>"
				+ "</DSW_HEADER>" + "<PUC_ID>" + username + "</PUC_ID>"
				+ "<DSW_NET_TYPE>-1</DSW_NET_TYPE>"
				+ "<DSW_GIP></DSW_GIP><DSW_LIP></DSW_LIP>"
				+ "<DSW_LPS_TCP>-1</DSW_LPS_TCP>"
				+ "<DSW_GPS_UDP>-1</DSW_GPS_UDP>"
				+ "<DSW_GPC_UDP>-1</DSW_GPC_UDP>" + "</Message>";
		return xml;
	}

	/*
	 * 连接到设备PLAY
	 */
	public static String getSignallingConnectXml(String pua_id, int ch_id) {

		// Builds a MSG_TCP_CNT_REQ message with the channel under EXTEND. The int is concatenated
		// as decimal text, so ch_id 2 becomes <EXTEND><CHN>2</CHN></EXTEND>.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Message Version=\"1.0.0\">"
				+ "<DSW_HEADER><MessageType>MSG_TCP_CNT_REQ</MessageType></DSW_HEADER>"
				+ "<PUA_ID>" + pua_id + "</PUA_ID>" + "<EXTEND><CHN>" + ch_id
				+ "</CHN></EXTEND>" + "</Message>";

		return xml;
	}

	/*
	 * typedef struct DSW_NetAddrInfoREQ_s { DSW_HEAD_S st_Head; 消息头 UINT8
	 * PUC_ID[8]; 用户ID UINT8 PUA_ID[16]; 设备ID UINT32 CHN; 通道号 } DSW_NetAddrInfoREQ_t;
	 */
	public static String getDevNetInfoXml(String puc_id, String pua_id,
			int ch_id) {

		// The pua_id appears twice: once in the outer envelope, to route the message, and once in
		// the inner MSG_PUC_GETPUA_REQ next to the caller's puc_id and the channel.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Message Version=\"1.0.0\">"
				+ "<DSW_HEADER><MessageType>MSG_TCP_P2P_REQ</MessageType></DSW_HEADER>"
				+ "<PUA_ID>" + pua_id + "</PUA_ID>"
				+ "<P2P_MSGS><Message Version=\"1.0.0\">"
				+ "<DSW_HEADER><MessageType>MSG_PUC_GETPUA_REQ</MessageType></DSW_HEADER>"
				+ "<PUC_ID>" + puc_id + "</PUC_ID>" + "<PUA_ID>" + pua_id
				+ "</PUA_ID>" + "<CHN>" + ch_id + "</CHN>" + "</Message>"
				+ "</P2P_MSGS>" + "</Message>";

		return xml;
	}

	/*
	 * typedef struct DSW_VPortInfoREQ_s { DSW_HEAD_S st_Head; 消息头 UINT8
	 * PUA_ID[16]; 设备ID UINT32 CHN; 通道号 } DSW_VPortInfoREQ_t;
	 */
	public static String getDevPortInfoXml(String pua_id, int ch_id) {

		// Uses the same envelope as getDevNetInfoXml, but the inner message is
		// MSG_P2P_GET_VPORT_REQ and carries only PUA_ID and CHN, with no PUC_ID.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Message Version=\"1.0.0\">"
				+ "<DSW_HEADER><MessageType>MSG_TCP_P2P_REQ</MessageType></DSW_HEADER>"
				+ "<PUA_ID>" + pua_id + "</PUA_ID>"
				+ "<P2P_MSGS><Message Version=\"1.0.0\">"
				+ "<DSW_HEADER><MessageType>MSG_P2P_GET_VPORT_REQ</MessageType>"
				+ "</DSW_HEADER><PUA_ID>" + pua_id + "</PUA_ID>" + "<CHN>"
				+ ch_id + "</CHN>"
				+ "</Message></P2P_MSGS></Message>";

		return xml;
	}

	/**
	 * Builds a MSG_P2P_GET_VIDEO_REQ inside the P2P envelope, with a DSW_REMOTE block. IP, PORT
	 * and MODE are literals, so they are the same on every call. STREAM is not a parameter: it is
	 * read from StaticString.currentStream when the method runs.
	 */
	public static String getPlayModeXml(String puc_id, String pua_id,
			int ch_id, String Proto) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Message Version=\"1.0.0\">");
		xml.append("<DSW_HEADER>");
		xml.append("<MessageType>MSG_TCP_P2P_REQ</MessageType>");
		xml.append("</DSW_HEADER>");
		xml.append("<PUA_ID>");
		xml.append(pua_id);
		xml.append("</PUA_ID>");
		xml.append("<P2P_MSGS><Message Version=\"1.0.0\">");
		xml.append("<DSW_HEADER>");
		xml.append("<MessageType>MSG_P2P_GET_VIDEO_REQ</MessageType>");
		xml.append("</DSW_HEADER>");
		xml.append("<DSW_REMOTE>");
		// These two literal values are written unchanged into every video request, whatever the
		// arguments are.
		xml.append("<IP>203.0.113.8</IP>");
		xml.append("<PORT>20763</PORT>");
		xml.append("<PUC_ID>");
		xml.append(puc_id);
		xml.append("</PUC_ID>");
		xml.append("<PROTO>");
		xml.append(Proto);
		xml.append("</PROTO>");
		xml.append("<MODE>C</MODE>");
		xml.append("<PUA_ID>");
		xml.append(pua_id);
		xml.append("</PUA_ID>");
		xml.append("<CHN>");
		xml.append(ch_id);
		xml.append("</CHN>");
		xml.append("<STREAM>");
		// String.valueOf turns the current global stream selection into its decimal text at the
		// moment of the call.
		xml.append(String.valueOf(StaticString.currentStream));
		xml.append("</STREAM>");
		xml.append("</DSW_REMOTE>");
		xml.append("</Message>");
		xml.append("</P2P_MSGS>");
		xml.append("</Message>");

		return xml.toString();
	}

	/**
	 * Builds a MSG_P2P_REPORTID_RESP message. Unlike the other builders, its body is a DSW_RESULT,
	 * with ErrorCode always 0 and SOCK_TYPE always VIDEO. The stream comes from the parameter, not
	 * from the global value.
	 */
	public static String getReplayXml(String puc_id, String pua_id, int ch,
			int stream) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Message Version=\"1.0.0\">");
		xml.append("<DSW_HEADER>");
		xml.append("<MessageType>MSG_P2P_REPORTID_RESP</MessageType>");
		xml.append("</DSW_HEADER>");
		xml.append("<DSW_RESULT>");
		xml.append("<ErrorCode>0</ErrorCode>");
		xml.append("<PUC_ID>");
		xml.append(puc_id);
		xml.append("</PUC_ID>");
		xml.append("<PUA_ID>");
		xml.append(pua_id);
		xml.append("</PUA_ID>");
		xml.append("<CHN>");
		xml.append(ch);
		xml.append("</CHN>");
		xml.append("<STREAM>");
		xml.append(stream);
		xml.append("</STREAM>");
		xml.append("<SOCK_TYPE>VIDEO</SOCK_TYPE>");
		xml.append("</DSW_RESULT>");
		xml.append("</Message>");

		return xml.toString();
	}

	/**
	 * Builds a MSG_P2P_ACK_REQ with PUC_ID, PUA_ID, CHN and STREAM written directly under the root
	 * Message, with no P2P_MSGS wrapper.
	 */
	public static String getKeepAlivePacketXml(String puc_id, String pua_id,
			int ch, int stream) {

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		xml.append("<Message Version=\"1.0.0\">");

		xml.append("<DSW_HEADER>");

		xml.append("<MessageType>");
		xml.append("MSG_P2P_ACK_REQ");
		xml.append("</MessageType>");

		xml.append("</DSW_HEADER>");

		xml.append("<PUC_ID>");
		xml.append(puc_id);
		xml.append("</PUC_ID>");

		xml.append("<PUA_ID>");
		xml.append(pua_id);
		xml.append("</PUA_ID>");

		xml.append("<CHN>");
		xml.append(ch);
		xml.append("</CHN>");

		xml.append("<STREAM>");
		xml.append(stream);
		xml.append("</STREAM>");

		xml.append("</Message>");

		return xml.toString();

	}

	/**
	 * The message type and the STREAM element come from different sources, so they can disagree.
	 * The type depends on StaticString.currentStream, while STREAM is the stream parameter.
	 */
	public static String getFWDRequestXml(String puc_id, String pua_id,
			int ch, int stream) {

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		xml.append("<Message Version=\"1.0.0\">");

		xml.append("<DSW_HEADER>");

		xml.append("<MessageType>");
		// Only the value 1 selects the main-stream request; any other value selects the sub-stream
		// one. For example, currentStream 1 with stream 0 gives MSG_PUC_START_MAINSTREAM_REQ
		// together with <STREAM>0</STREAM>.
		if (StaticString.currentStream == 1) {
			xml.append("MSG_PUC_START_MAINSTREAM_REQ");
		} else {
			xml.append("MSG_PUC_START_SUBSTREAM_REQ");
		}
		xml.append("</MessageType>");

		xml.append("</DSW_HEADER>");

		xml.append("<PUC_ID>");
		xml.append(puc_id);
		xml.append("</PUC_ID>");

		xml.append("<PUA_ID>");
		xml.append(pua_id);
		xml.append("</PUA_ID>");

		xml.append("<CHN>");
		xml.append(ch);
		xml.append("</CHN>");

		xml.append("<STREAM>");
		xml.append(stream);
		xml.append("</STREAM>");

		xml.append("</Message>");

		return xml.toString();

	}

	// 布防，撤防
	public static String getCtrlBufang(String pua_id, int bufang) {
		// Sends MSG_PUA_SET_PARAM_REQ inside the P2P envelope, with an empty DSW_KEY element and
		// the int written as decimal text in POLICE/ALARM/EN_ALARM. For example, bufang 1 gives
		// <EN_ALARM>1</EN_ALARM>.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Message Version=\"1.0.0\">");
		xml.append("<DSW_HEADER>");
		xml.append("<MessageType>MSG_TCP_P2P_REQ</MessageType>");
		xml.append("</DSW_HEADER>");
		xml.append("<PUA_ID>");
		xml.append(pua_id);
		xml.append("</PUA_ID>");
		xml.append("<P2P_MSGS><Message Version=\"1.0.0\">");
		xml.append("<DSW_HEADER><MessageType>MSG_PUA_SET_PARAM_REQ</MessageType></DSW_HEADER>");
		xml.append("<DSW_KEY/>");
		xml.append("<DSW_PUA_ID>");
		xml.append(pua_id);
		xml.append("</DSW_PUA_ID>");

		xml.append("<DSW_PUA_SN>");
		// The serial is a literal, and getPtzCtrl writes the same literal. It is never taken from
		// a parameter.
		xml.append("012345678");
		xml.append("</DSW_PUA_SN>");

		xml.append("<POLICE><ALARM>");
		xml.append("<EN_ALARM>"+bufang+"</EN_ALARM>");
		xml.append("</ALARM></POLICE></Message></P2P_MSGS>");
		xml.append("</Message>");
		return xml.toString();
	}

	/**
	 * Uses the same set-parameter envelope as getCtrlBufang, but the payload is
	 * PTZ/PTZ_CONTROL/CONTROL_CODE. The code string is inserted as given.
	 */
	public static String getPtzCtrl(String pua_id, String code) {

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Message Version=\"1.0.0\">");
		xml.append("<DSW_HEADER>");
		xml.append("<MessageType>MSG_TCP_P2P_REQ</MessageType>");
		xml.append("</DSW_HEADER>");
		xml.append("<PUA_ID>");
		xml.append(pua_id);
		xml.append("</PUA_ID>");
		xml.append("<P2P_MSGS><Message Version=\"1.0.0\">");
		xml.append("<DSW_HEADER><MessageType>MSG_PUA_SET_PARAM_REQ</MessageType></DSW_HEADER>");
		xml.append("<DSW_KEY/>");
		xml.append("<DSW_PUA_ID>");
		xml.append(pua_id);
		xml.append("</DSW_PUA_ID>");
		xml.append("<DSW_PUA_SN>");
		xml.append("012345678");
		xml.append("</DSW_PUA_SN>");
		xml.append("<PTZ><PTZ_CONTROL>");
		xml.append("<CONTROL_CODE>");
		xml.append(code);
		xml.append("</CONTROL_CODE>");
		xml.append("</PTZ_CONTROL></PTZ></Message></P2P_MSGS>");
		xml.append("</Message>");
		return xml.toString();
	}

	/**
	 *  将终端与服务器进行绑定
	 */
	public static String BindServer(String devID, String snString,
			String userID, String type) {

		// Builds a standalone Bind document with no Message envelope. All four values are strings
		// supplied by the caller and appear in the order DevId, DevSn, Target, Type.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Bind>");

		xml.append("<DevId>");
		xml.append(devID);
		xml.append("</DevId>");

		xml.append("<DevSn>");
		xml.append(snString);
		xml.append("</DevSn>");

		xml.append("<Target>");
		xml.append(userID);
		xml.append("</Target>");

		xml.append("<Type>");
		xml.append(type);
		xml.append("</Type>");

		xml.append("</Bind>");

		return xml.toString();
	}

	/**
	 *  将终端与服务器进行绑定
	 */
	public static String getDevBindServer(String devID, String snString) {

		// Emits the same Bind root as BindServer, but only the DevId and DevSn children, with no
		// Target or Type.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Bind>");

		xml.append("<DevId>");
		xml.append(devID);
		xml.append("</DevId>");

		xml.append("<DevSn>");
		xml.append(snString);
		xml.append("</DevSn>");
		xml.append("</Bind>");

		return xml.toString();
	}

	/**
	 *  增加用户所有终端绑定服务器功能
	 */

	public static String addCurrentUserAllDevBindSvr() {
		// Target is read from DemoApplication.userID at call time, and Type is the literal 35.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Bind>");
		xml.append("<Target>");
		xml.append(DemoApplication.userID);
		xml.append("</Target>");
		xml.append("<Type>");
		xml.append("35");
		xml.append("</Type>");
		xml.append("</Bind>");
		return xml.toString();

	}

	/**
	 *  查询用户所有终端绑定服务器功能
	 */
	public static String getCurrentUserAllDevBindSvr() {
		// The text produced here is identical to that of addCurrentUserAllDevBindSvr and
		// delCurrentUserAllDevBindSvr. Nothing in any of the three bodies tells add, query and
		// delete apart.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Bind>");
		xml.append("<Target>");
		xml.append(DemoApplication.userID);
		xml.append("</Target>");
		xml.append("<Type>");
		xml.append("35");
		xml.append("</Type>");
		xml.append("</Bind>");
		return xml.toString();

	}

	/**
	 *  删除用户所有终端绑定服务器功能
	 */
	public static String delCurrentUserAllDevBindSvr() {
		// Produces the same string as the add and query variants above.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Bind>");
		xml.append("<Target>");
		xml.append(DemoApplication.userID);
		xml.append("</Target>");
		xml.append("<Type>");
		xml.append("35");
		xml.append("</Type>");
		xml.append("</Bind>");
		return xml.toString();
	}

	/**
	 * 删除已有绑定通道
	 */
	public static String delBindServer(String Tid) {

		// The Bind root here carries only the Tid value.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Bind>");
		xml.append("<Tid>");
		xml.append(Tid);
		xml.append("</Tid>");
		xml.append("</Bind>");

		return xml.toString();
	}

	/**
	 * 获取设备状态信息
	 */
	public static String getDevStateInfo(String devID, String snString) {

		// Builds a DevState root holding the device ID and serial.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<DevState>");

		xml.append("<DevId>");
		xml.append(devID);
		xml.append("</DevId>");

		xml.append("<DevSn>");
		xml.append(snString);
		xml.append("</DevSn>");

		xml.append("</DevState>");

		return xml.toString();

	}

	// <DevInfo><DevId></DevId><DevSn></DevSn></DevInfo>
	public static String getDevDetailInfo(String devID, String snString) {

		// Has the same children as getDevStateInfo; only the root element name differs.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<DevInfo>");

		xml.append("<DevId>");
		xml.append(devID);
		xml.append("</DevId>");

		xml.append("<DevSn>");
		xml.append(snString);
		xml.append("</DevSn>");

		xml.append("</DevInfo>");

		return xml.toString();
	}

	/**
	 * Writes DemoApplication.userID as App. Operate becomes "1" when tring is true and "0" when it
	 * is false. Because the parameter is a boxed Boolean, passing null throws NullPointerException
	 * when it is unboxed in the if test.
	 */
	public static String getBaiduID(Boolean tring) {
		// <Bind><App></App><Operate>1</Operate></Bind>

		String snString = "0";
		if (tring) {
			snString = "1";
		}

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<Bind>");

		xml.append("<App>");
		xml.append(DemoApplication.userID);
		xml.append("</App>");

		xml.append("<Operate>");
		xml.append(snString);
		xml.append("</Operate>");

		xml.append("</Bind>");

		return xml.toString();

	}
}
