/*
 * Appends raw byte buffers to a file through the FileOutputStream in fos, held by a lazily created
 * single instance. saveToSDCard writes only while the StaticString.tmpRecord file exists and a
 * stream is open. Otherwise it calls openSDFile, which deletes tmpRecord if present and opens
 * StaticString.H264tmp plus the given name for appending. closeSDFile closes the stream.
 */
package com.video;

import android.os.Environment;

import com.Data.StaticString;
import com.brasaNor.UtilYF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TestSaveVideo {
	private final static String TAG = "TestSaveVideo";
	private static final String FILENAME = "MyVideo.h264";
	private static TestSaveVideo testSDin = null;
	FileOutputStream fos;
	OutputStream out = null;

	/**
	 * Set when an instance is built; stack element 1 is the method that called the constructor,
	 * which is getIntance when the instance is created through it.
	 */
	String funcName2 = new Throwable().getStackTrace()[1].getMethodName();

	public static TestSaveVideo getIntance() {
		if (testSDin == null)
			testSDin = new TestSaveVideo();
		return testSDin;
	}

	// 判断 SDCard 是否存在
	public void saveVideoToSDCard(Byte[] videoBuffer) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
		}
	}

	public void saveToSDCard(byte[] tt, int len) throws Exception {
		if (fileIsExist(StaticString.tmpRecord)) {
			if (fos != null) {
				fos.write(tt, 0, len);
			}
		} else {
			// On this branch only the stream is opened; the bytes in tt are not written.
			String funcName2 = "CreateRecordFile";
			if (UtilYF.StringValidity(TAG, funcName2, StaticString.tmpH264)) {
				// 创建一个新文件
				openSDFile(StaticString.tmpH264);
			}
		}
	}

	public boolean fileIsExist(String pathName) {
		boolean isValued = false;
		File file;
		try {
			file = new File(pathName);
			if (file.exists()) {
				isValued = true;
			}
		} catch (Exception e) {
		}
		return isValued;
	}

	public boolean fileIsExists(String fileName) {
		File file;
		try {
			file = new File(fileName);
			if (!file.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		// Reached only when the file exists, which is then deleted and true returned; a missing
		// file or an exception gives false.
		file.delete();
		return true;
	}

	public void openSDFile(String s) {
		try {
			if (UtilYF.StringValidity(TAG, funcName2, StaticString.tmpRecord,
					StaticString.H264tmp, s)) {
				fileIsExists(StaticString.tmpRecord);
				fos = new FileOutputStream(
						StaticString.H264tmp + s, true);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void openImageFile(String imagePath, String s) {
		try {
			// Appends to imagePath + s, joined with no separator added.
			fos = new FileOutputStream(
					imagePath + s, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void closeSDFile() {
		try {
			if (fos != null)
				fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 字符串转换成十六进制字符串
	 */
	public static String str2HexStr(String str) {

		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = str.getBytes();
		int bit;

		// Each byte of the default-charset encoding becomes two upper-case hex digits followed by
		// a space, and trim drops the last space: "AB" gives "41 42".
		for (int i = 0; i < bs.length; i++) {
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
			sb.append(' ');
		}
		return sb.toString().trim();
	}

	public void saveVideoSDCardThread() {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				long threadNow = System.currentTimeMillis();
				long threadStart = System.currentTimeMillis();
				TestSaveVideo intance = TestSaveVideo.getIntance();
			}
		};
		mThread.start();
	}

}
