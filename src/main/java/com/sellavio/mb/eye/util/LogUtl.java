/*
 * Writes timestamped log lines to a file, gated by the shared counter islog. The write, close and
 * timer methods act only while islog is 1, and initLog opens the file only when islog is 0, then
 * increments it. Logging therefore starts only if islog is set to 0 and initLog is called once;
 * from the starting value 3, every call is skipped.
 */
package com.sellavio.mb.eye.util;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class LogUtl {
	
	public static long secontmil = 0;
	public static int islog = 3;
	
	public static DataOutputStream outputStream;
	
	
	public  static void initLog(){
		if(islog ==0){
		try {
			outputStream = new DataOutputStream(new FileOutputStream(("/sdcard/miletro/video/logtext")+ new Date()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		}
		islog++;
	}
	
	/**
	 * 保存log到文件中
	 * @param str1
	 */
	public static void savelog(String str1) {
		if(islog==1)
		try {
			// Each entry is the startTimer value, the message between marker characters, and the
			// milliseconds elapsed since startTimer, with no separator between entries.
			outputStream.writeBytes(secontmil+"  +++"+str1+"+++  "+(System.currentTimeMillis() - secontmil));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存log到文件中
	 * @param str1
	 */
	public static void decodelog(String str1) {
		if(islog==1)
		try {
			outputStream.writeBytes(secontmil+"  ---"+str1+"---  "+(System.currentTimeMillis() - secontmil));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭log文件
	 */
	public static void Logclose() {
		if(islog==1)
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 * 记录计时起点
	 */
	public static void startTimer() {
		if(islog==1)
		secontmil = System.currentTimeMillis();
	}

}
