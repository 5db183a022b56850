/*
 * Holds process-wide state in public static fields, which any screen or thread reads and writes
 * directly, with no locking. The single instance only carries the XML parsers. Every parser runs
 * through parser(), which cuts the input at the first NUL character. ParaseAlarmXml turns each
 * child of the root into a map of the requested tags. parseDevices starts a DeveceInfo record at
 * each DevId tag.
 */
package com.Data;

import android.util.Xml;

import com.sellavio.mb.core.audio.AudioInfoProcess;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 全局状态: the account, the current camera and the live-view counters that the screens and the
 * network threads share, and the parsers of the alarm server's XML replies.
 */
public class StaticString {

	/**
	 * Created eagerly when the class loads; getInstance returns this object, and the parse methods
	 * are instance methods.
	 */
	private static final StaticString instance = new StaticString();

	// 账号
	public static String Username = "";
	public static String Userpassword = "";
	public static String Userserviceaddress = "";
	public static String currentUser = "";
	/**
	 * Ports are kept as strings, so callers parse them before using them as numbers.
	 */
	public static String serverPort = "80";
	public static String SQLname = "";
	public static String Auth = "";
	public static String isEnglish = "NO";

	// 当前设备
	public static String info_uid = "";
	public static String info_passward = "";
	public static String info_host_address = "";
	public static String info_name = "";
	public static String devID = "";
	public static String camera_StreamAddr = "";
	public static String camera_StreamPort = "0";
	public static String camera_ServiceAddr = "";
	public static String camera_ServicePort = "0";
	public static String getnextAddress = "";
	public static String currentDevImageDir = "";
	public static String currentDevRecordDir = "";
	public static String saveCheckDisarm = "false";
	public static String saveCheckAddress = "";
	public static String playModeString = "0";
	public static String downpicname = "";
	public static String[] items = { "CH1", "CH2", "CH3", "CH4" };
	public static List mylist = new ArrayList();
	public static ArrayList<String> decInfo;
	public static float getMetrics = 1;

	// 广告
	public static String Ads_V = "";
	public static String Ads_URL = "";
	public static String Ads_times = "3";

	// 录像与截图: the raw H.264 goes to H264tmp + tmpH264, the MP4 to
	// mp4FileString + user + "/" + uid + mp4Videos + mp4FileHead + time + ".mp4"
	public static String saveScreenshotpath = "/sdcard/Miletro/";
	public static String H264tmp = "/sdcard/Miletro/";
	public static String tmpH264 = "record.h264";
	/**
	 * Both are built once, when the class loads, from the initial H264tmp and tmpH264, so each is
	 * "/sdcard/Miletro/record.h264". Changing H264tmp or tmpH264 later does not update them.
	 */
	public static String tmpRecord = H264tmp + tmpH264;
	public static String H264FileString = H264tmp + tmpH264;
	public static String mp4FileString = "/sdcard/Miletro/";
	public static String mp4Videos = "/videos/";
	public static String mp4FileHead = "VID_";

	// 视频
	public static int currentChn = 0;
	public static int currentStream = 0;
	public static int nvideoSizeChang = 0;
	public static int nvideoSize = 100;
	public static int videowidth = 0;
	public static int videoheight = 0;
	public static int isvideoplay = 0;
	public static int socketCount = 0;
	public static int clearCount = 0;
	public static int countStream = 0;
	public static int countFrame = 0;
	public static int allSizefps = 0;
	public static int fpsTcp = 15;
	public static int audioEncode = AudioInfoProcess.STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET;
	public static int isListen = 0;
	public static int isCall = 0;
	public static int noreadcount = 0;
	public static int videoLent = 0;
	public static int videoOffset = 0;
	/**
	 * One 1024 * 1024 = 1048576-byte array is allocated at class load and shared by every user of
	 * this field.
	 */
	public static byte[] videoBuffer = new byte[1024 * 1024];
	public static long allSizeRate = 0;
	public static long gettime = 0;
	public static long testTime = 0;
	public static long tmpH264Length = 0;

	// Handler 消息码
	public static final int VideoPlayModeUpdate = 14;
	public static final int VideoPlayModeUpdateFWD = 15;
	public static final int VideoHDSDSwitch = 16;

	public static boolean pushPlayVideo = false;
	public static boolean exitPlayState = false;
	public static boolean reiceveState = false;
	public static boolean reiceveExitSucces = false;
	public static boolean startVideoThread = false;
	public static boolean hdsdLock = false;
	public static boolean lastnextVideoLock = false;
	public static boolean islockshow = false;
	public static boolean enterVideoShow = false;
	public static boolean timeOutExit = false;
	public static boolean isCoding = false;

	// 报警推送
	public static ArrayList<AlarmPushList> pushlist = new ArrayList<AlarmPushList>();
	public static ArrayList<AlarmPushList> tmp = new ArrayList<AlarmPushList>();

	public static StaticString getInstance() {
		return instance;
	}

	/** "en", "zh-TW", "zh-CN"...: the language, with the region for Chinese. */
	public static String getLanguageEnv() {
		// Only Chinese gets a region suffix: zh_TW gives "zh-TW", while en_US gives "en" and fr_FR
		// gives "fr".
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		if ("zh".equals(language)) {
			return language + "-" + l.getCountry();
		}
		return language;
	}

	/** One map per record (each child of the root) of a reply, keyed by the tags asked for; "Target" is always there. */
	public List<Map> ParaseAlarmXml(String xml, String... tags) {
		// The list is built up as the parse goes, so the caller receives whatever was collected
		// before any error.
		List<Map> records = new ArrayList<Map>();
		try {
			XmlPullParser parser = parser(xml);
			Map<String, String> record = null;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				// Depth 2 is a direct child of the root. In
				// <List><Alarm><DevId>5</DevId></Alarm></List>, the Alarm tag opens a new map with
				// "Target" preset to "". The DevId tag, at depth 3, is stored only if it is among
				// the requested tags.
				if (parser.getDepth() == 2) {
					record = new HashMap<String, String>();
					record.put("Target", "");
					records.add(record);
				} else if (record != null && contains(tags, parser.getName())) {
					// nextText moves the parser to the closing tag. A requested tag that has child
					// elements makes nextText throw, which ends the parse at that point.
					record.put(parser.getName(), parser.nextText());
				}
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are only printed, so a broken reply gives a partial or empty
			// list instead of an exception.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return records;
	}

	/** A device-state reply: DevId, its state word in AreaName and its online flag in Time. */
	public List<DeveceInfo> XMLParserDisarm(String xml) throws XmlPullParserException, IOException {
		return parseDevices(xml, "State", "Online");
	}

	/** A device-detail reply: DevId and its location. */
	public List<DeveceInfo> XMLParserLoc(String xml) throws XmlPullParserException, IOException {
		return parseDevices(xml, "Location", null);
	}

	private List<DeveceInfo> parseDevices(String xml, String valueTag, String onlineTag)
			throws XmlPullParserException, IOException {
		List<DeveceInfo> list = new ArrayList<DeveceInfo>();
		XmlPullParser parser = parser(xml);
		DeveceInfo info = null;
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("DevId")) {
				info = new DeveceInfo();
				info.setDevID(parser.nextText());
				list.add(info);
			} else if (info != null && name.equals(valueTag)) {
				// Location mode, where onlineTag is null, writes DevLoc; state mode writes
				// AreaName. A value tag seen before the first DevId is skipped because info is
				// still null.
				if (onlineTag == null) {
					info.setDevLoc(parser.nextText());
				} else {
					info.setAreaName(parser.nextText());
				}
			} else if (info != null && name.equals(onlineTag)) {
				// In location mode onlineTag is null, and name.equals(null) is false, so Time is
				// never set.
				info.setTime(parser.nextText());
			}
		}
		return list;
	}

	private static XmlPullParser parser(String xml) throws XmlPullParserException {
		// Everything from the first '\0' on is dropped, so zero characters padding the end of the
		// XML never reach the parser.
		int end = xml.indexOf('\0');
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(end < 0 ? xml : xml.substring(0, end)));
		return parser;
	}

	private static boolean contains(String[] tags, String name) {
		// The match is exact and case-sensitive. A null entry in tags would throw a
		// NullPointerException here.
		for (String tag : tags) {
			if (tag.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
