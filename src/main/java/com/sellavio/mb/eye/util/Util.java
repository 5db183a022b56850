/*
 * Static helpers shared across the app. They keep a queue of DecodeObj frames that is trimmed as
 * new frames arrive, plus a list of raw socket buffers. They also cover string and number
 * conversions, little- and big-endian byte packing, IPv4 conversion and subnet checks,
 * RC4-plus-Base64 string encoding, pan-tilt command strings, YUV-to-ARGB conversion, and saving
 * pictures or video under /sdcard/miletro. Frames enter through addData; getDataListFist reads the
 * head without removing it, and removeData drops entries by index.
 */
package com.sellavio.mb.eye.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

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

public class Util {
	/**
	 * Same key for getEncodeString and getDcodeString, so text encoded by one is decoded only by
	 * the other.
	 */
	private static final String RC4_KEY = "RC4_KEY_PLACEHOLDER";
	private static boolean DEBUG = false;
	private static String TAG = "MB_eye";
	public static List<DecodeObj> datalist = new ArrayList<DecodeObj>();;
	public static List<byte[]> socketdatalist = new ArrayList<byte[]>();
	
	public static void addSocketList(byte data[]){
		// Both lists hold the caller's array objects; remove finds an entry by identity, since
		// arrays do not override equals.
		socketdatalist.add(data);
	}
	
	public static void removeSocketList(byte data[]){
		socketdatalist.remove(data);
	}
	
	
	public static void addData(DecodeObj data){
		LogUtl.savelog("addData");
		int  offeset = data.getOffest();
		// A frame needs a byte at offset+4, which is read as its type; shorter frames are dropped
		// without being queued.
		if(offeset+4<data.getData().length){
		int typ = data.getData()[offeset+4];
		int s = datalist.size();
		// Only type 0x67 trims, always from the tail. Above 100 items it removes 5 per round for
		// 20 rounds while more than 5 remain, so 101 items drop to 1 before the new frame is
		// added. With 21 to 100 items it removes the last 3. Other types are appended untouched.
		if(s>100){
			if( 0x67 == typ){
				for(int i0=0;i0<20;i0++){
					if(datalist.size()>5){
						removeData(datalist.size()-1);
						removeData(datalist.size()-1);
						removeData(datalist.size()-1);
						removeData(datalist.size()-1);
						removeData(datalist.size()-1);
					}
				}
			}
			
		}else if(s>20&&0x67 == typ){
				removeData(datalist.size()-1);
				removeData(datalist.size()-1);
				removeData(datalist.size()-1);
		}
		datalist.add(data);
		
		}
	}
	
	public static void clearMapList(){
		if(datalist!=null)
		datalist.clear();
	}
	
	/**
	 * The argument is an index, not a frame. The entry's data is cleared through setData(null)
	 * before removal; an index at or past the size does nothing, and exceptions are printed.
	 */
	public static void removeData(int data){
		try{
			LogUtl.decodelog("removeData");
			if(datalist.size()>data){
			if(datalist.get(data)!=null)
			datalist.get(data).setData(null);
			datalist.remove(data);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static  String getLineInfo() {
        // Element 1 of a fresh stack trace is the caller's frame, so the line reported is where
        // getLineInfo was called.
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        return "Line: "+ste.getLineNumber()+": ";
    }
	
	public static int getdatalistsize(){
		return datalist.size();
	}
	
	static long ti;
	public static DecodeObj getDataListFist(){
		LogUtl.decodelog("getDataListFist");
		DecodeObj dd=null;
		// Returns the head without removing it. A null head, or one with null data, is removed
		// instead and null is returned, so the next call sees the following entry.
		if(datalist.size()>0){
			if(datalist.get(0)!=null&&datalist.get(0).getData()!=null){
				dd = datalist.get(0);
			}else{
				removeData(0);
			}
		}
		
		return  dd;
	}
	
	public static int StringToInt(String str){
		// null or "" gives 0; any other non-decimal text throws NumberFormatException.
		if(str!=null&&!str.equals(""))
		return Integer.valueOf(str, 10) ;
		else
			return 0;
	}
	
	public static String StringNull(Object str){
		// Gives "" for null, "", "NULL" or "null", and toString() otherwise; a non-String argument
		// never equals those two words.
		if(str!=null&&str!=""&&!str.equals("NULL")&& !str.equals("null"))
			return str.toString() ;
		else
			return "";
	}
	
	public static boolean StringToBool(String str){
		// True only for exactly "1"; "true" or " 1" give false.
		if(str!=null&&str!=""&&"1".equals(str)){
			return true;
		}else{
			return false;
		}
	}
	
	public static byte[]  int2Byte(int data){
		// Low 16 bits, little-endian: 0x1234 gives {0x34, 0x12}.
		byte[] temp = new byte[2];
		temp[1] = (byte) ((data>>8)&0xff);
		temp[0] = (byte) (data&0xff);
		return temp;
	}
	
	public static String  getEncodeString(String str){
		
		if(str==null){
			return null;
		}
		// Encrypts with Rc4.encry_RC4_string, turns that result into bytes with
		// Rc4.HexString2Bytes, then Base64-encodes. Base64.DEFAULT wraps long output with
		// newlines, which are stripped here. null passes through as null.
		return Base64.encodeToString(Rc4.HexString2Bytes(Rc4.encry_RC4_string(str,RC4_KEY)), Base64.DEFAULT).replace("\n","");
	}
	public static String  getDcodeString(String str){
		
		if(str==null){
			return null;
		}
		// Reverse of getEncodeString: Base64-decode, then Rc4.decry_RC4 with the same key.
		return Rc4.decry_RC4(Base64.decode(str, Base64.DEFAULT), RC4_KEY).replace("\n","");
	}
	
	public static byte[]  int4Byte(int data){
		// Little-endian: 0x01020304 gives {4, 3, 2, 1}; int4Byte1 below gives big-endian {1, 2, 3,
		// 4}.
		byte[] temp = new byte[4];
		temp[3] = (byte) ((data>>24)&0xff);
		temp[2] = (byte) ((data>>16)&0xff);
		temp[1] = (byte) ((data>>8)&0xff);
		temp[0] = (byte) (data&0xff);
		return temp;
	}
	
	public static byte[]  int4Byte1(int data){
		byte[] temp = {(byte) ((data>>24)&0xff),(byte) ((data>>16)&0xff),(byte) ((data>>8)&0xff),(byte) (data&0xff)};
		return temp;
	}
	
	public static short  UnBytetoShort(byte data){
		// Reads the byte as unsigned, e.g. -1 becomes 255.
		return (short) ((data<0)?data+256:data);
	}
	
	public static short instructNumber=2;
	public static short getBindinstNumber=11;  //获取设备的最新绑定消息
	public static short delBindInstNumber=13;   //删除绑定设备的指令
	public static short BindInstNumber=12;      //添加绑定设备
	public static short DownIamge=10;
	public static short DevStateInfo=8;    //支持P2P的具体信息
	public static short DevDetailInfo=5;    //获取设备的详细信息
	
	public static short CurrentUserAllDevBindSvr=70;//用户所有设备的绑定
	public static short CurrentUserAllDevDelSvr=71; //用户所有设备的删除
	public static short GetCurrentUserAllDevSvr=72; //获取用户所有的设备信息
	
	/**
	 * Mode byte written by ToServerPro_Pack.GetHeadBufBaiduID in place of the usual mode 4.
	 */
	public static byte UserBaiduIDBindModeNumb=5;
	public static short UserBaiduIDBindInstNumb=69;//用户baiduID绑定消息
	
	public static int DevOnOffLine = 0x8100;
	public static int DevSetAlarmState = 0x8200;
	public static int DevInstallAddress = 0x8300;
	public static int DevAreaName = 0x8400;
	
	public static String getLocIP(){
		String ip = "";
		return ip;
	}
	
	/**
	 * 将Int类型的IP地址转化为真正的IP
	 * @param ip
	 * @return
	 */
	public static String intToIp(int ip) {

		return (ip  & 0xFF )  + "." 
	                + ((ip  >> 8 ) & 0xFF) + "." 
	                + ((ip  >> 16 ) & 0xFF) + "."
		            + ( ip >> 24 & 0xFF);
	}
	
	public static boolean isSameNetworkSegment(String ip1,String ip2) {
		 String DEF_MASK="255.255.255.0";
	     return isSameNetworkSegment(ip1, DEF_MASK, ip2, DEF_MASK);
	}
	public static boolean isSameNetworkSegment(String ip1,String mask1,String ip2,String mask2) {
		int int_ip1 = IptoInt( ip1 );
		int int_mask1 = IptoInt( mask1 );
		int int_ip2 = IptoInt( ip2 );
		int int_mask2 = IptoInt( mask2);
		return	(int_ip1 & int_mask1) == (int_ip2 & int_mask2);
	}
	
	/**
     * Convert a IP string to a int
     * @param ipAddr IP address string
     * @return the ip in int
     */
    public static int IptoInt(String ipAddr) {
        byte[] ret = new byte[4];
        try {
            // Any failure, such as null, fewer than four parts or non-numeric text, becomes
            // IllegalArgumentException. Parts beyond the fourth are ignored, and an octet above
            // 255 keeps only its low 8 bits, so 256 becomes 0.
            String[] ipArr = ipAddr.split("\\.");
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
        // Big-endian: bytes[0] lands in the high byte.
        int addr = bytes[3] & 0xFF;
        addr |= ((bytes[2] << 8) & 0xFF00);
        addr |= ((bytes[1] << 16) & 0xFF0000);
        addr |= ((bytes[0] << 24) & 0xFF000000);
        return addr;
    }
    
    public static  long bytesToIntL_H(byte[] bytes) {   
        int addr = bytes[0] & 0xFF;   
        addr |= ((bytes[1] << 8) & 0xFF00);   
        addr |= ((bytes[2] << 16) & 0xFF0000);   
        addr |= ((bytes[3] << 24) & 0xFF000000);   
        // Little-endian read as unsigned; a negative int gets 2^32 added, so {0,0,0,0x80} gives
        // 2147483648 rather than a negative value.
        return (addr<0)?((long)addr+4294967296L):addr;   
    }   
    
    public static  long bytesToIntL_H2(byte[] bytes,int index) {   
    	// Returns -1 when fewer than four bytes remain from index; valid results are never
    	// negative, so -1 cannot be a real value.
    	if(index+3>=bytes.length){
    		return -1;
    	}
        int addr = bytes[index] & 0xFF;   
        addr |= ((bytes[index+1] << 8) & 0xFF00);   
        addr |= ((bytes[index+2] << 16) & 0xFF0000);   
        addr |= ((bytes[index+3] << 24) & 0xFF000000);   
        return (addr<0)?((long)addr+4294967296L):addr;   
    }   
    
    public static  int bytesToShortL_H(byte[] bytes) {   
        short addr = (short) (bytes[0] & 0xFF);   
        addr |=    (short) ((bytes[1] << 8) & 0xFF00);   
        // The compound |= keeps addr a short, so {0xFF,0xFF} yields -1, which is lifted to 65535.
        return (addr<0)?(addr+65536):addr;   
    }  
    
	/**
	 * 调试logcat
	 * @param log
	 */
	public static void LOG(String log){
		// DEBUG is false, so nothing reaches logcat unless it is changed.
		if(DEBUG){
			Log.w(TAG, log+"");
		}
	}
	
	public static int SPEED0 = 0x20; //转速 
	public static int COMMANDLOGIN = 2; 
	public static int COMMANDLIST = 9; 
	public static int COMMANDDOWNLOAD = 10; 
	public static int STOP = 0x00; 
	public static int RIGHT = 0X02; 
	public static int LEFT = 0X04; 
	public static int UP = 0X08; 
	public static int DOWN = 0X10; 
	public static int ZOOMIN = 0X20; 
	public static int ZOOMOUT = 0X40; 
	public static int FOCUSIN = 0X80; 
	public static int FOCUSOUT = 0X100; 
	public static int SQUARIN = 0X200; //报警输入
	public static int SQUAROUT = 0X400; //报警输出
	public static int LIGHTOFF = 0X0B; //灯光关
	public static int LIGHTON = 0X09; //灯光开
	public static int GOTOPOINT = 0X07; //GOTOPOINT
	public static int SETPOINT = 0X03; //SETPOINT
	public static int DLEPOINT = 0X05; //DLEPOINT

	/**
	 * 生成云台控制命令的十六进制字符串
	 * @param cmd_id 控制命令
	 * @return
	 */
	public static String   Cmd_Ptz(int cmd_id){
		// Builds seven values: 0xFF, 0x01, command high and low bytes, SPEED0 high and low bytes,
		// and a checksum. The checksum is 1 plus the first six values, mod 256. For LEFT (0x04):
		// 1+255+1+0+4+0+32 = 293, 293 % 256 = 0x25, so the result is "ff010004002025". Both
		// branches below give the same value as sum & 0xFF.
		short[] temp = new short[7];
		
		temp[0] = (short) (0xff);
		temp[1] = (short) (0x01); 		//控制
		temp[2] = (short) ((cmd_id>>8&0xff));//命令
		temp[3] = (short) ((cmd_id&0xff));//命令
		temp[4] = (short) ((SPEED0>>8&0xff));//速度
		temp[5] = (short) ((SPEED0&0xff));//速度
		int  sum =0x01;
		for(int i=0;i<6;i++){
			sum+= (temp[i]);
		}
		if(sum>0xff){
			temp[6] =  (short) (sum%0x100&0XFF);//校验字符
		}else{
			temp[6] =  (short) (sum&0XFF);//校验字符
		}
		return byteToHexString(temp, 7);
	}
	
	public static String byteToHexString(short[] data,int len){
		StringBuffer buffer = new StringBuffer();
		String hex = null;
		for (int i = 0; i < len; i++) {
			hex = Integer.toHexString(data[i]);
			// Pads single hex digits to two; a value above 0xFF would print three or more digits.
			if (hex.length() < 2) {
				buffer.append("0");
			}
			buffer.append(hex);
		}
		return buffer.toString();
	}
	
	
	/**
	 * 根据byte数组，生成Bitmap
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		// An empty array gives null without decoding; BitmapFactory also returns null for bytes it
		// cannot decode.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
	/**
	 * YUV420转换为ARGB
	 * @param rgb
	 * @param ybuf
	 * @param ubuf
	 * @param vbuf
	 * @param width
	 * @param height
	 */
	public static void decodeYUV420(int[] rgb, byte[] ybuf, byte[] ubuf,byte[] vbuf, int width, int height)
	{   
        int i, j, uvp = 0, yp = 0, u = 0, v = 0, y1192, y, r, g, b; 
        // Expects rgb and ybuf of width*height entries. Every four image rows share one width-long
        // stretch of each chroma buffer: rows 0–1 of the block read its second half, rows 2–3 its
        // first half. Each chroma sample serves two adjacent pixels.
        int  wtmp = width >> 1;
        for(j = 0, yp = 0; j < height; j++) 
        {   
        	if ( ( j & 0x3 ) > 1 )
        		uvp = width * ( j >> 2 );
        	else
        		uvp = width * ( j >> 2 ) + wtmp;
        	
            for (i = 0; i < width; i++, yp++)
            {   
                y = (0xff & ((int) ybuf[yp])) - 16;   
                if ((i & 0x1)==0)
                {   
                    v = (0xff & vbuf[uvp]) - 128;   
                    u = (0xff & ubuf[uvp]) - 128; 
                    ++uvp;
                }   
                if (y < 0) y = 0;   
                // BT.601 coefficients scaled by 1024 (1.164, 1.596, 0.813, 0.391, 2.018).
                y1192 = 1192 * y;   
                r = (y1192 + 1634 * v);   
                g = (y1192 - 833 * v - 400 * u);   
                b = (y1192 + 2066 * u);   
        
                // Channels are clamped to 18 bits, and the shifts below keep bits 10–17 of each.
                // For example, Y=235 with U=V=128 gives 219*1192 = 261048 for all three channels,
                // and 261048>>10 = 254, a near-white pixel.
                r = (r < 0) ? 0 : ((r > (1<<18) - 1) ? (1<<18) - 1 : r);
                g = (g < 0) ? 0 : ((g > (1<<18) - 1) ? (1<<18) - 1 : g);
                b = (b < 0) ? 0 : ((b > (1<<18) - 1) ? (1<<18) - 1 : b);
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00)  | ((b>>10) & 0xff);   
            }   
        }   
	}
	/**
	 * 保存图片到本地
	 * @param bitmap
	 * @return
	 */
	public static boolean SaveBitmap(Bitmap bitmap){
		// Files are named by the current second. If that file already exists, nothing is written
		// and true is still returned.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");  
		Date   curDate   =   new   Date(System.currentTimeMillis()); //获取当前时间 
		String str = formatter.format(curDate);
		File mFile = new File("/sdcard/miletro/");//指定的文件夹路径
		if(!mFile.exists()){
			mFile.mkdirs();
		}
		mFile = new File("/sdcard/miletro/HHWS_"+str+".JPG");//指定的文件路径
		if(!mFile.exists()){
			try {
				mFile.createNewFile();
				FileOutputStream outStream = new FileOutputStream(mFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);  // 转换完成  
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}    
		}
		return true;
	}
	
	
	/**
	 * 保存图片到本地
	 * @param bitmap
	 * @return
	 */
	public static boolean SaveGJBitmap(Bitmap bitmap,String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");  
		Date   curDate   =   new   Date(System.currentTimeMillis()); //获取当前时间 
		String str = formatter.format(curDate);
		File mFile = new File("/sdcard//miletro/alarm");//指定的文件夹路径
		if(!mFile.exists()){
			mFile.mkdirs();
		}
		// Strips ':', '-' and spaces to form the file name, e.g. "10:20:30" becomes "102030.JPG".
		// An existing file is left as is.
		time = time.replace(":", "");
		time = time.replace("-", "");
		time = time.replace(" ", "");
		mFile = new File("/sdcard//miletro/alarm/"+time+".JPG");//指定的文件路径
		if(!mFile.exists()){
			try {
				mFile.createNewFile();
				FileOutputStream outStream = new FileOutputStream(mFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);  // 转换完成  
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}    
		}
		// The bitmap is recycled whenever true is returned, so callers must not use it afterwards.
		// The IOException path returns false before recycling.
		if(bitmap!=null)
			bitmap.recycle();
		return true;
	}
	/**
	 * 保存视频到本地
	 * @param b
	 * @return
	 */
	public static boolean SaveGJVideo(byte[]  b,String time,int len){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");  
		Date   curDate   =   new   Date(System.currentTimeMillis()); //获取当前时间 
		String str = formatter.format(curDate);
		File mFile = new File("/sdcard//miletro/alarm");//指定的文件夹路径
		if(!mFile.exists()){
			mFile.mkdirs();
		}
		
		time = time.replace(":", "");
		time = time.replace("-", "");
		time = time.replace(" ", "");
		// Same naming as SaveGJBitmap. Only the first len bytes of b are written, and an existing
		// file is kept without writing.
		mFile = new File("/sdcard//miletro/alarm/"+time+".mp4");//指定的文件路径
		if(!mFile.exists()){
			try {
				mFile.createNewFile();
				FileOutputStream outStream = new FileOutputStream(mFile);
				outStream.write(b, 0, len);
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}    
		}
		return true;
	}
	
	
	public static void ShowToast(String str){
	}
	public static void ShowToast(int id){
	}
	
	/**
     * SD卡是否可用
     * @return
     */
    public static boolean isSDCardAvailable() {
        String SDCardState = Environment.getExternalStorageState();
        // Only a mounted, writable state counts; a read-only mount returns false.
        if (SDCardState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
    
    static Semaphore semaphore = new Semaphore(1);;
    
	static long timee[] = new long[20];
	static int count =1;
	/**
	 * 尝试断线重连
	 */
	public static int strreconnection = 0;
	public static int strtextlen = 0;
	static int three = 0;
	public static String bytesToHexString(byte[] src)
	{
		  StringBuilder stringBuilder = new StringBuilder(""); 
		  // null or empty input gives null, not "". Otherwise it gives two lower-case digits per
		  // byte, e.g. {0x0A,0xFF} gives "0aff".
		  if (src == null || src.length <= 0)
			  return null;
		  for(int i = 0; i < src.length; i++)
		  {
		   int v = src[i] & 0xFF;
		   String hv = Integer.toHexString(v);
		   if (hv.length() < 2)
			   stringBuilder.append(0);
		   stringBuilder.append(hv);
		  }
		  return stringBuilder.toString();
	}
	
	

	/** 
	 * 从输入流中获取字节数组 
	 * @param inStream 
	 * @return 
	 * @throws Exception 
	 */ 
	public static byte[] readInputStream(InputStream inStream) throws Exception{ 
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream(); 
		byte[] buffer = new byte[1024]; 
		int len = -1; 
		// Reads 1 KB at a time until end of stream, then closes inStream, so the caller gives up
		// the stream. A read exception propagates before either stream is closed.
		while( (len = inStream.read(buffer)) != -1){ 
			outSteam.write(buffer, 0, len); 
		} 
		buffer = null; 
		outSteam.close(); 
		inStream.close(); 
		return outSteam.toByteArray(); 
	}  
    
    
    
}
