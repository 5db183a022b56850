/*
 * Static helpers with no state beyond the public level constants, which callers pass as the level
 * argument to Log. They check string arguments, join messages with '%', dump bytes as hex, parse
 * hex strings, format the wall clock, compare "yyyy-MM-dd HH:mm:ss" timestamps and decode
 * little-endian integers from byte arrays. The date methods build a new SimpleDateFormat on each
 * call and pass any ParseException to the caller.
 */
package com.brasaNor;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilYF {
	private static String TAG = "UtilYF";
	public static int RunDebugLevel=1;//编译版 禁止Log
	public static int ForbitLog=0;//禁止
	public static int FirstDebug=1;//没有问题才打印
	public static int SecondDebug=2;//整体性流程
	public static int ThirdDebug=3;//关键性流程
	public static int FourDebug=4;//细节流程
	public static int FiveDebug=5;//重要变量的值
	public static int SixDebug=6;//一般的变量值
	public static int SevenDebug=7;//临时打印 调试
	
	public static int SeriousError=1;//严重错误的提示
	public static int GeneralError=2;//一般错误的提示
	public static int KeyProcess=3;//关键流程 ，进去和退出来的
	public static int KeyValue=4;//关键变量的值
	public static int GeneralValue=5;//一般变量的值
	public static int DetailProcess=6;//详细流程
	public static int TempDebug=7;//跟踪变量 追踪变量
	
	public static int netStreamVersion=10;//国标网络流
	
	// 传进来的这些变量是否为空
	public static boolean StringValidity(String className, String founction,
			String... strings) {
		// Starts false, so an empty varargs array returns false without entering the loop and
		// reports index 0.
		Boolean retBoolean = false;
		int i;
		if (strings.length <= 0) {
			retBoolean = false;
		}
		// Stops at the first null, empty or literal "null" string, leaving i at its index: ("a",
		// "", "b") breaks at i = 1 and returns false. The method returns true only when every
		// string passes.
		for (i = 0; i < strings.length; i++) {
			if (strings[i] == null || strings[i].isEmpty()
					|| "null".equals(strings[i])) {
				retBoolean = false;

			} else
				retBoolean = true;
			if (retBoolean == false) {
				break;
			}
		}
		if (retBoolean == false) {

			UtilYF.Log(
					UtilYF.FirstDebug,
					TAG,
					className + "." + founction + " Invalid argument start:"
							+ i + ":end");

		}
		return retBoolean;
	}

	public static void Log(int type, String ModeName, String content) {
	}

	/**
	 *  <p>Title:createMsgPercent</p >
	 *  <p>Description: % 拼接的字符串</p >
	 *  <p>返回类型：String</p >
	 */
	public static String createMsgPercent(String...msg){
		// Stays null when no arguments are given. Otherwise the arguments are joined with '%'
		// between them and none after the last: ("a", "b", "c") gives "a%b%c" and ("a") gives "a".
		String ret = null;
		if (msg.length>0) {
			ret=msg.length == 1 ? msg[0] : msg[0]+"%";
			for (int i = 1; i < msg.length; i++) {
				if (i==msg.length-1) {
					ret=ret+msg[i];
				}else {
					ret=ret+msg[i]+"%";
				}
				
			}
		}
		return ret;
	}

	
	/** 打印行号 **/
	public static String getLineInfo() {
		// Element 0 is this method's own frame, so element 1 is the caller, and the line number
		// returned is where getLineInfo was called.
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return "+Line: " + ste.getLineNumber() + ": ";
	}

	
    public static void printHexString( byte[] b,int Len) { 
    	// Len must not exceed b.length. Masking with 0xFF keeps the unsigned value, so a byte of
    	// -1 prints as "ff"; one-digit results are padded, so 10 prints as "0a".
    	for (int i = 0; i < Len; i++) { 
    		 String hex = Integer.toHexString(b[i] & 0xFF); 
    		 if (hex.length() == 1) { 
    	        hex = '0' + hex; 
    		 } 
    		 Log(SeriousError,"printHexString"," "+i+": 0x" +hex);
    	} 
	 } 
	 public static Boolean snwHeadValidity( byte[] b,int Len) { 
		 Boolean state=false;
		// Only the first two bytes are checked, so b must hold at least two of them.
		if (b!=null&&b[0]=='S'&&b[1]=='K') {
			 state=true;
		}
	   return state;
	 } 
    
    public static void printHexStringEx( byte[] b,int start,int Len) { 
    	// Reads b[start] through b[start + Len - 1], so start + Len must not exceed b.length; the
    	// logged index is the absolute position in b.
    	for (int i = 0; i < Len; i++) { 
    		 String hex = Integer.toHexString(b[i+start] & 0xFF); 
    		 if (hex.length() == 1) { 
    	        hex = '0' + hex; 
    		 } 
    		 Log(KeyProcess,TAG," "+(i+start)+": 0x" +hex);
    	} 
	 } 
    public static void printHexStringExEx( byte[] b,int start,int Len) { 
    	for (int i = 0; i < Len; i++) { 
    		 String hex = Integer.toHexString(b[i+start] & 0xFF); 
    		 if (hex.length() == 1) { 
    	        hex = '0' + hex; 
    		 } 
    		 Log(KeyProcess,"printHexString"," "+(i+start)+": 0x" +hex);
    	} 
	 } 
    
	 public static byte uniteBytes(byte src0, byte src1) { 
		 // Each argument is an ASCII hex digit; Byte.decode parses "0x" plus that digit and throws
		 // NumberFormatException for any other character.
		 byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue(); 
		 // The first digit becomes the high nibble. The nibbles do not overlap, so XOR joins them
		 // as OR would: '3' and 'F' give 0x30 ^ 0x0F = 0x3F.
		 _b0 = (byte)(_b0 << 4); 
		 byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue(); 
		 byte ret = (byte)(_b0 ^ _b1); 
		 return ret; 
	 } 
	 
     public static byte[] HexString2Bytes(String src){ 
    	    // Two characters make one byte and an odd trailing character is dropped: "3F0A1" gives
    	    // {0x3F, 0x0A}.
    	    byte[] ret = new byte[src.length()/2]; 
    	    byte[] tmp = src.getBytes(); 
    	    for(int i=0; i<src.length()/2; i++){    	  
    	        ret[i] = uniteBytes(tmp[i*2], tmp[i*2+1]); 
    	    }  
    	    return ret; 
    	} 
    	    
    	
     public static long getCurrentS (){
    	 long currentS=System.currentTimeMillis()/1000;
    	 return currentS;
     }
     /***
      * 获取当前时间
            24小时制
      */
     @SuppressLint("SimpleDateFormat")
	 public static String getCurrentDateTime (){
    	 	// HH gives the hour as 0–23, in the default time zone.
    	 	SimpleDateFormat formatter = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    	 	Date curDate = new Date(System.currentTimeMillis());  
    	    String   str = formatter.format(curDate);
    	    return str;
     }
     
     @SuppressWarnings("finally")
	public static Boolean EffectiveDate(String myDate,String s,String e) throws ParseException{
    	 	Boolean flag=false;
    		SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    		Date start=sdf.parse(s);
    		Date end=sdf.parse(e);
    		Date my=sdf.parse(myDate);
    		// Both bounds are exclusive: a myDate equal to s or to e returns false.
    		if (my.getTime()<end.getTime()&&my.getTime()>start.getTime()) {
    			flag=true;
			}else {
				flag=false;
			}
    		
    	   return flag;
     }
     /***
      * @param s 设置开始日期
      * @param e 结束日期
      * @return True 早于结束日期
      * @throws ParseException
      */
     @SuppressWarnings("finally")
	public static Boolean EffectiveDateTask(String myDate,String s,String e) throws ParseException{
    	 	Boolean flag=false;
    		SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    		
    		// s must still parse, though only e takes part in the comparison below.
    		Date start=sdf.parse(s);		
    		Date end=sdf.parse(e);
    		Date my=sdf.parse(myDate);
    		if (my.getTime()<end.getTime()) {
    			flag=true;
			}else {
				flag=false;
			}
    		
    	   return flag;
     }
     
     @SuppressWarnings("finally")
	public static Boolean endAlarmActiveTime(String mdate,String l) throws ParseException{
    	 Boolean flag=false;
    	 Log.e(TAG,"mey data  "+mdate+ "  l  "+l);
    			
    	 SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     	 Date mlong=sdf.parse(l);
     	 Date mdate2=sdf.parse(mdate);
     	 //不超过20秒
     	 long s=Math.abs(mlong.getTime()-mdate2.getTime());
    	 Log.e(TAG,"sssssssss "+s);
     	 // 10000*2 is 20000 ms, counted inclusively and in either order: timestamps 20 seconds
     	 // apart give true, 21 seconds apart give false.
     	 if(s<=10000*2){
     		 flag=true;
     	 }else {
			flag=false;
		}
     	   return flag;
      
     }
     
     /**
      * checkEndAlarm
      * @param f 查询报警信息第一条
      * @param l 最后一条报警信息
      * @return true 删除
      * @throws ParseException
      */
     @SuppressWarnings("finally")
	public static Boolean AlarmActiveTime(String f,String l) throws ParseException{
    	 Boolean flag=false;
    		SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    	   	Date mlong=sdf.parse(l);
    	   	Date  mfirst=sdf.parse(f);
    	   	//不超过20秒
    	   	long s=Math.abs(mlong.getTime()-mfirst.getTime());
    		Log.e(TAG,"sssssssss "+s);
    	   	// Uses the same inclusive 20-second window as endAlarmActiveTime, measured between the
    	   	// first and last alarm timestamps.
    	   	if(s<=10000*2){
    	   		flag=true;
    	   	}else {
    	   		flag=false;
    	   	}
    	   return flag;
     }
     
     
    // 低字节在前
    public static long bytesToIntL_H(byte[] bytes,int i)
    {
    	
    	if (bytes==null) {
    		return 0;
		}
	   // Reads four bytes from i with bytes[i] as least significant, so i + 3 must lie inside the
	   // array: {0x01, 0x02, 0x00, 0x00} gives 513. The masks clear the sign bits that byte-to-int
	   // promotion spreads upward.
	   int addr = bytes[i + 0] & 0xFF;//最低位
	   addr |= ((bytes[i + 1] << 8) & 0xFF00); 
	   addr |= ((bytes[i + 2] << 16) & 0xFF0000);
	   addr |= ((bytes[i + 3] << 24) & 0xFF000000);//最高位
	   
	   if (addr<0) {
		    // A negative addr is turned into its unsigned value: -1 gives 4294967295.
		    long car=addr+4294967296L;
		    return car;
		}else {
			return addr;
		}
		
    }
    public static int bytesToShort(byte[] bytes,int i)
    {
    	
    	if (bytes==null) {
    		return 0;
		}
	   // Two bytes, low first, are masked into 0..65535: {0x34, 0x12} gives 0x1234 = 4660.
	   int addr = bytes[i + 0] & 0xFF;
	   addr |= ((bytes[i + 1] << 8) & 0xFF00); 
	   if (addr<0) {
			addr=32767+addr;
		}  
	   
	   return addr;
    }

}
