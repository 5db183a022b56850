/*
 * Static helpers for a video client: a shared frame queue, string-to-value and byte-order
 * conversions, RC4-plus-Base64 string wrapping, pan/tilt command encoding, YUV to ARGB conversion,
 * and saving pictures and clips to external storage. Frames enter through addData, which empties
 * the queue when playback or receiving is off and trims the tail when the backlog grows. The head
 * is read with getDataListFist and dropped with removeData, which nulls the frame bytes first.
 * StaticString byte and frame counters rise in addData and are reset by clearMapList.
 */
package com.sellavio.mb.eye.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.util.Log;

import com.Data.StaticString;
import com.miletro.SendBroadcast;
import com.net.ConnectDevClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

/***************************************************************
 * 描述：帮助类
 **************************************************************/
public class VideoHandler {
	private static final String RC4_KEY = "RC4_KEY_PLACEHOLDER";
	/**
	 * Lock object for the StaticString stream and frame counters in addData; the list operations
	 * themselves run outside it.
	 */
	public static final String syncString = "";
	static long ti;
	public static boolean videoExit = false;

	// //////////////////////////////////////////////////
	// 视频数据缓存链表
	public static List<DecodeObj> datalist = new ArrayList<DecodeObj>();
	// 设备Socket连接列表
	public static List<ConnectDevClient> socketdatalist = new ArrayList<ConnectDevClient>();
	/**
	 * 向Socket列表中添加Socket
	 * @param device
	 */
	public static void addSocketList(ConnectDevClient device) {
		socketdatalist.add(device);
	}
	/**
	 * 移除视频数据缓存链表中指定位置的元素
	 * 
	 * @param index
	 *            要删除的位置
	 */
	public static void removeVideoSocketList(int index) {
		datalist.remove(index);
	}

	/**
	 * 移除指定元素
	 * 
	 * @param data
	 */
	public static void removeSocketList(byte[] data) {
		datalist.remove(data);
	}

	/**
	 * 向视频数据缓存链表中添加数据，缓存过多时丢弃末尾的数据
	 * 
	 * @param obj，数据
	 */
	public static void addData(final DecodeObj obj) {
		// When playback has exited, video is stopped or receiving is off, the whole queue is
		// cleared and the frame is not queued, so a late frame never outlives a stop.
		if (StaticString.exitPlayState || videoExit || !StaticString.reiceveState) {
			clearMapList();
			return;
		}
		// Frames whose data is shorter than offset plus 4 bytes are dropped without being counted.
		if (obj.getOffest() + 4 > obj.getData().length) {
			return;
		}
		synchronized (VideoHandler.syncString) {
			StaticString.countStream += obj.getLen();
			StaticString.countFrame++;
		}
		// The byte four past the offset is the frame type; only a 'g' frame triggers trimming
		// below.
		int frameType = obj.getData()[obj.getOffest() + 4];
		int s = datalist.size();
		// 如果缓存数量超过100且为'g'帧，则从末尾每次移除5个
		// 如果缓存数量超过20且为'g'帧，则从末尾移除3个
		if (s > 100) {
			// Each pass removes five tail entries while more than five remain, for at most 100.
			// Example: s = 120 ends at 20 before the new frame is added; s = 101 ends at 1.
			if (frameType == 'g') {
				for (int i = 0; i < 20; i++) {
					if (datalist.size() > 5) {
						VideoHandler.removeData(datalist.size() - 1);
						VideoHandler.removeData(datalist.size() - 1);
						VideoHandler.removeData(datalist.size() - 1);
						VideoHandler.removeData(datalist.size() - 1);
						VideoHandler.removeData(datalist.size() - 1);
					}
				}
			}
		} else if (s > 20 && frameType == 'g') {
			// Between 21 and 100 queued frames, a 'g' frame drops the newest three, so 25 becomes
			// 22 before the new frame goes on.
			VideoHandler.removeData(datalist.size() - 1);
			VideoHandler.removeData(datalist.size() - 1);
			VideoHandler.removeData(datalist.size() - 1);
		}
		datalist.add(obj);
	}

	/**
	 * 清空视频数据缓存链表
	 * 
	 */
	public static void clearMapList() {
		// Besides emptying the list, this resets the byte and frame counters and bumps
		// StaticString.clearCount, and it leaves datalist non-null either way.
		if (datalist != null) {
			StaticString.clearCount++;
			datalist.clear();
			StaticString.countStream = 0;
			StaticString.countFrame = 0;
			datalist = null;
			datalist = new ArrayList<DecodeObj>();
			datalist.clear();
		} else {
			datalist = new ArrayList<DecodeObj>();
			if (datalist != null) {
				datalist.clear();
			}
		}

	}

	/**
	 * 移除指定位置的数据
	 * 
	 * @param index
	 *            要删除的位置 为了释放空间，移除之前把其中的BYTE设置为NULL 再移除。
	 */
	public static void removeData(int index) {
		try {
			LogUtl.decodelog("removeData");
			// Out-of-range indexes are ignored, so calling this with size() - 1 on an empty list
			// does nothing.
			if (datalist.size() > index) {
				if (datalist.get(index) != null) {
					// Nulling the data makes any caller still holding this DecodeObj see null
					// bytes.
					datalist.get(index).setData(null);
				}
				datalist.remove(index);
			}
		} catch (Exception der) {
			der.printStackTrace();
		}
	}

	/**
	 * 
	 * 返回链表中的数据个数
	 * */ 
	public static int getdatalistsize() {
		return datalist.size();
	}

	/**
	 * 得到下标为0的DecodeObj
	 */

	public static DecodeObj getDataListFist() {
		LogUtl.decodelog("getDataListFist");
		DecodeObj obj = null;
		// Returns the head without removing it. A head that is null or has null data is removed
		// and null is returned, so callers get null both for an empty queue and for a skipped bad
		// entry and should retry.
		if (datalist.size() > 0) {
			if (datalist.get(0) != null && datalist.get(0).getData() != null) {
				obj = datalist.get(0);
			} else {
				removeData(0);
			}
		}
		return obj;
	}

	public static int strreconnection = 0;
	public static int strtextlen = 0;

	
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~下面为通用转换
	// ////////////////////////////////////////////
	public static int StringToInt(String s) {
		// Null or empty gives 0; anything else not a base-10 integer makes Integer.parseInt throw
		// NumberFormatException.
		if (s == null || s.equals(""))
			return 0;
		else
			return Integer.parseInt(s, 10);
	}

	public static String StringNull(Object s) {
		// Null and the texts "NULL" and "null" all become ""; other objects give their toString().
		if (s == null || s == "" || s.equals("NULL") || s.equals("null"))
			return "";
		else
			return s.toString();
	}

	public static boolean StringToBool(String s) {
		if (s == null || s == "") {
			return false;
		} else {
			// Only exactly "1" is true; "true", "01" or " 1" are false.
			if ("1".equals(s)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static byte[] int2Byte(int data) {
		// Low 16 bits in little-endian order: 0x1234 gives {0x34, 0x12}; higher bits are dropped.
		byte[] temp = new byte[2];
		temp[1] = (byte) ((data >> 8) & 0xff);
		temp[0] = (byte) (data & 0xff);
		return temp;
	}

	public static String getEncodeString(String content) {
		if (content == null)
			return null;
		// The string from Rc4.encry_RC4_string with RC4_KEY goes through Rc4.HexString2Bytes to
		// bytes, then to Base64 with line breaks stripped so the result is one line.
		byte[] b = Rc4.HexString2Bytes(Rc4.encry_RC4_string(content, RC4_KEY));
		String info = Base64.encodeToString(b, Base64.DEFAULT).replace("\n", "");
		return info;
	}

	public static String getDcodeString(String content) {
		if (content == null)
			return null;
		// Reverses getEncodeString with the same key: Base64 decode, then Rc4.decry_RC4, with
		// newlines removed from the text.
		byte[] b = Base64.decode(content, Base64.DEFAULT);
		String info = Rc4.decry_RC4(b, RC4_KEY).replace("\n", "");
		return info;
	}

	public static byte[] int4Byte(int data) {
		// Little-endian: 0x11223344 gives {0x44, 0x33, 0x22, 0x11}.
		byte[] temp = new byte[4];
		temp[3] = (byte) ((data >> 24) & 0xff);
		temp[2] = (byte) ((data >> 16) & 0xff);
		temp[1] = (byte) ((data >> 8) & 0xff);
		temp[0] = (byte) (data & 0xff);
		return temp;
	}

	public static byte[] int4Byte1(int data) {
		// Big-endian: 0x11223344 gives {0x11, 0x22, 0x33, 0x44}.
		byte[] temp = new byte[4];
		temp[0] = (byte) ((data >> 24) & 0xff);
		temp[1] = (byte) ((data >> 16) & 0xff);
		temp[2] = (byte) ((data >> 8) & 0xff);
		temp[3] = (byte) (data & 0xff);
		return temp;
	}

	public static short UnBytetoShort(byte by) {
		int i = by;
		// Reads the byte as unsigned: (byte) 0xFF, which is -1, gives 255.
		return (short) (i < 0 ? i + 256 : i);
	}

	public static String getLocIP() {
		String ip = null;
		// Needs SendBroadcast.DevListACct as the Context; returns null when it is null or Wi-Fi is
		// off.
		if (SendBroadcast.DevListACct != null) {
			WifiManager wifiManager = (WifiManager) SendBroadcast.DevListACct.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				// 已经开启wifi
				WifiInfo winfo = wifiManager.getConnectionInfo();
				int tempip = winfo.getIpAddress();
				ip = intToIp(tempip);
			}
		}
		return ip;
	}

	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}

	public static boolean isSameNetworkSegment(String reqip1, String reqip2) {
		String DEF_MASK = "255.255.255.0";
		return isSameNetworkSegment(reqip1, DEF_MASK, reqip2, DEF_MASK);
	}

	public static boolean isSameNetworkSegment(String ip1, String mask1, String ip2, String mask2) {
		int int_ip1 = IptoInt(ip1);
		int int_mask1 = IptoInt(mask1);
		int int_ip2 = IptoInt(ip2);
		int int_mask2 = IptoInt(mask2);
		return ((int_ip1 & int_mask1) == (int_ip2 & int_mask2));
	}

	public static int IptoInt(String ipAddr) {
		byte[] ret = new byte[4];
		try {
			// Any null, missing part or non-number becomes IllegalArgumentException; parts after
			// the fourth are ignored, and each part keeps only its low 8 bits, so 256 reads as 0.
			String[] ipArr = ipAddr.split("\\.");
			// 把每段取值范围为0-255的十进制数转成一个字节
			ret[0] = (byte) (Integer.parseInt(ipArr[0]) & 0xFF);
			ret[1] = (byte) (Integer.parseInt(ipArr[1]) & 0xFF);
			ret[2] = (byte) (Integer.parseInt(ipArr[2]) & 0xFF);
			ret[3] = (byte) (Integer.parseInt(ipArr[3]) & 0xFF);
			return bytesToInt(ret);
		} catch (Exception e) {
			throw new IllegalArgumentException(ipAddr + " is invalid IP");
		}
	}

	public static int bytesToInt(byte[] bytes) {
		// Big-endian: {0xC0, 0xA8, 0x00, 0x01} gives 0xC0A80001, which is negative as an int.
		int addr = bytes[3] & 0xFF;
		addr |= ((bytes[2] << 8) & 0xFF00);
		addr |= ((bytes[1] << 16) & 0xFF0000);
		addr |= ((bytes[0] << 24) & 0xFF000000);
		return addr;
	}

	public static long bytesToIntL_H(byte[] bytes) {
		// Little-endian and unsigned: a set top bit makes the OR sign-extend into the long, so
		// 2^32 is added back; {0, 0, 0, 0x80} gives 2147483648.
		long addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr < 0 ? (addr + 4294967296L) : addr;
	}

	public static long bytesToIntL_H2(byte[] bytes, int pos) {
		// Returns -1 when fewer than four bytes remain from pos; valid results are never negative,
		// so -1 cannot be confused with data.
		if (pos > bytes.length - 4) {
			return -1;
		}
		long addr = bytes[pos] & 0xFF;
		addr |= ((bytes[pos + 1] << 8) & 0xFF00);
		addr |= ((bytes[pos + 2] << 16) & 0xFF0000);
		addr |= ((bytes[pos + 3] << 24) & 0xFF000000);
		return addr < 0 ? (addr + 4294967296L) : addr;
	}

	public static int bytesToShortL_H(byte[] bytes) {
		// The compound |= narrows to short, so {0xFF, 0xFF} is -1 before the fix-up and 65535
		// after; {0x34, 0x12} gives 4660.
		short addr = (short) (bytes[0] & 0xFF);
		addr |= ((bytes[1] << 8) & 0xFF00);
		return addr < 0 ? (addr + 65536) : addr;
	}

	private static boolean DEBUG = true;
	private static boolean PDEBUG = true;
	private static boolean VDEBUG = true;
	private static boolean TDEBUG = true;
	private static boolean PTDEBUG = true;
	/**
	 * Default tag for the one-argument LOG, ProtoLog and VideoLog overloads; each flag above gates
	 * its own family of log calls.
	 */
	private static String TAG = "MiletroPlayer";

	public static void LOG(String className, String message) {
		if (DEBUG) {
			Log.i(className, message + "");
		}
	}

	public static void LOGConectProtoc(String className, String message) {
		if (PTDEBUG) {
			Log.i(className, message + "");
		}
	}

	public static void LOG(String message) {
		if (DEBUG) {
			Log.i(TAG, message + "");
		}
	}

	public static void ProtoLog(String className, String message) {
		if (PDEBUG) {
			Log.i(className, message + "");
		}
	}

	public static void TempLog(String className, String message) {
		if (TDEBUG) {
			Log.i(className, message + "");
		}
	}

	public static void ProtoLog(String message) {
		if (PDEBUG) {
			Log.i(TAG, message + "");
		}
	}

	public static void VideoLog(String className, String message) {
		if (VDEBUG) {
			Log.i(className, message + "");
		}
	}

	public static void VideoLog(String message) {
		if (VDEBUG) {
			Log.i(TAG, message + "");
		}
	}


	/**
	 * 云台控制命令：
	 * <p>STOP 停止<br>
	 * UP 上<br>
	 * DOWN下<br>
	 * LEFT 左<br>
	 * RIGHT 右<br>
	 * ZOOMIN 变大<br>
	 * ZOOMOUT变小<br>
	 * LIGHTON 开灯<br>
	 * SETPOINT 预置位<br>
	 * DLEPOINT 删除预置位<br>
	 * GOTOPOINT转到预置位<br>
	 */
	public static int STOP = 0;
	/**
	 * Values passed as cmd_id to Cmd_Ptz, which splits them into high and low bytes: FOCUSIN 0x80
	 * has high byte 0, while FOCUSOUT 0x100 has high byte 0x01 and low byte 0.
	 */
	public static int RIGHT = 2;
	public static int LEFT = 4;
	public static int UP = 8;
	public static int DOWN = 0x10;
	public static int ZOOMIN = 0x20;
	public static int ZOOMOUT = 0x40;
	public static int FOCUSIN = 0x80;
	public static int FOCUSOUT = 0x100;
	public static int SQUARIN = 0x200;
	public static int SQUAROUT = 0x400;
	public static int LIGHTOFF = 0x0B;// 关灯
	public static int LIGHTON = 0x09;// 开灯
	public static int GOTOPOINT = 0x07;
	public static int SETPOINT = 0x03;
	public static int DLEPOINT = 0x05;
	// 云台方向速度
	public static int SPEED0 = 0x20;
	public static int COMMANDLOGIN = 2;
	public static int COMMANDLIST = 9;
	public static int COMMANDDOWNLOAD = 10;

	public static String Cmd_Ptz(int cmd_id) {
		// Builds seven bytes: start, address, command high and low, speed high and low, and a
		// checksum equal to the sum of the first six plus 1, keeping only the low byte. For UP
		// (8): 255 + 1 + 0 + 8 + 0 + 32 + 1 = 297, and 297 % 256 = 41 = 0x29, giving
		// "ff010008002029".
		short[] temp = new short[7];
		int sum = 0;
		temp[0] = 0xff;// 起始码
		temp[1] = 0x01;// 地址码--0x01 跟小板约定
		temp[2] = (short) ((cmd_id >> 8) & 0xff);// 指令高
		temp[3] = (short) (cmd_id & 0xff);
		temp[4] = (short) ((SPEED0 >> 8) & 0xff);// 方向速度
		temp[5] = (short) (SPEED0 & 0xff);
		for (int i = 0; i < 6; i++) {
			sum = sum + temp[i];
		}
		sum = sum + 0x01;
		// Both branches leave the low 8 bits of the non-negative sum.
		if (sum > 255) {
			temp[6] = (short) ((sum % 256) & 0xff);
		} else {
			temp[6] = (short) (sum & 0xff);// 累加和
		}
		return byteToHexString(temp, 7);
	}

	static Semaphore semaphore = new Semaphore(1);// 进行资源访问控制的Semaphore
	public static int ncountFrame = 0;
	static long[] timee = new long[20];
	static int count = 1;
	static int three = 0;

	public static String byteToHexString(short[] data, int len) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			// Values up to 0xff give two lowercase digits, with a leading zero below 0x10.
			String hex = Integer.toHexString((int) data[i]);
			if (hex.length() < 2) {
				sb.append("0");
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		// An empty array gives null without calling BitmapFactory; a null array throws
		// NullPointerException.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	static public void decodeYUV420(int[] rgb, byte[] yuv420sp, byte[] uvs, byte[] vvs, int width, int height) {
		int xp = 0;
		int uvp = 0;
		for (int j = 0; j < height; j++) {// 主要是相乘运算
			// Rows are taken in groups of four sharing one width-long chroma stretch: rows with j
			// % 4 of 0 or 1 start at width * (j / 4) + width / 2, and rows with 2 or 3 start at
			// width * (j / 4). For j = 4 that is width + width / 2.
			if ((j & 0x3) > 1) {
				uvp = width * (j >> 2);
			} else {
				uvp = width * (j >> 2) + width / 2;
			}
			int v = 0;
			int u = 0;
			for (int i = 0; i < width; i++) {
				int y = (0xff & ((int) yuv420sp[xp])) - 16;
				if (y < 0) {
					y = 0;
				}
				// Each pair of pixels shares one U and V sample, so a row uses width / 2 chroma
				// entries.
				if ((i & 1) == 0) {
					v = (0xff & vvs[uvp]) - 128;
					u = (0xff & uvs[uvp]) - 128;
					uvp++;
				}

				// Fixed-point colour math with results clamped to 18 bits (0..262143); the shifts
				// below take bits 10 to 17 of each channel as the 8-bit red, green and blue of an
				// opaque ARGB pixel.
				int y1192 = 1192 * y;
				int r = (y1192 + 1634 * v);
				int g = (y1192 - 833 * v - 400 * u);
				int b = (y1192 + 2066 * u);

				r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
				g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
				b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);
				rgb[xp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
				xp++;

			}

		}
	}

	public static boolean SaveBitmap(Bitmap bitmap) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		// The /sdcard/miletro/ directory is created, but the image path comes from
		// StaticString.currentDevImageDir plus a second-resolution timestamp.
		File mFile = new File("/sdcard/miletro/");
		if (!mFile.exists()) {

			mFile.mkdirs();
		}
		File mFile1 = new File(StaticString.currentDevImageDir + str + ".JPG");
		// If a file with that name already exists, nothing is written and true is still returned.
		if (!mFile1.exists()) {
			try {
				mFile1.createNewFile();
				FileOutputStream outStream = new FileOutputStream(mFile1);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public static boolean SaveGJBitmap(Bitmap bitmap, String fileName) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		formatter.format(curDate);
		File mFile = new File("/sdcard//miletro/alarm");
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		// Colons, hyphens and spaces are removed from the name, so "a-b c:d" becomes "abcd.JPG".
		File mFile1 = new File("/sdcard//miletro/alarm/" + fileName.replace(":", "").replace("-", "").replace(" ", "")
				+ ".JPG");
		if (!mFile1.exists()) {
			try {
				mFile1.createNewFile();
				FileOutputStream outStream = new FileOutputStream(mFile1);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// When the method returns true the bitmap has been recycled, even if no file was written,
		// so callers must not draw it afterwards.
		if (bitmap != null) {
			bitmap.recycle();
		}
		return true;
	}

	public static boolean SaveGJVideo(byte[] data, String fileName, int len) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		formatter.format(curDate);
		File mFile = new File("/sdcard//miletro/alarm");
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		File mFile1 = new File("/sdcard//miletro/alarm/" + fileName.replace(":", "").replace("-", "").replace(" ", "")
				+ ".mp4");
		if (!mFile1.exists()) {
			try {
				mFile1.createNewFile();
				FileOutputStream outStream = new FileOutputStream(mFile1);
				// Only the first len bytes of data are written; len must not exceed data.length.
				outStream.write(data, 0, len);
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public static void ShowToast(String str) {
	}

	public static void ShowToast(int id) {
	}
	/**
	 * 检查SD卡是否可用
	 * 
	 * @return boolean类型
	 */
	public static boolean isSDCardAvailable() {
		// True only when external storage is mounted for read and write.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	/**
	 * 将[]byte转为16进制字符串
	 * 
	 * @param src
	 *            要转换的byte[]
	 * @return 返回 16进制字符串
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null, not ""; {0x0A, (byte) 0xFF} gives "0aff".
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	/**
	 * 从输入流中获取字节数组
	 * 
	 * @param inStream
	 * @return 返回 [] byte
	 * @throws Exception
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads to end of stream in 1 KB chunks; an empty stream gives an empty array.
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		buffer = null;
		outSteam.close();
		// The caller's stream is closed here, so it cannot be read again.
		inStream.close();
		return outSteam.toByteArray();
	}
}
