/*
 * Captures 16-bit mono microphone audio on its own thread and passes it to the Speex singleton in
 * 1600-sample chunks. startRecode picks the rate from StaticString.audioEncode, opens and starts
 * an AudioRecord, then starts this thread. run reads while isRecording stays true and Speex
 * reports speaking. stopRecode ends the loop, releases the recorder and drops the singleton.
 */
package com.sellavio.mb.core.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import com.Data.StaticString;
import com.sellavio.mb.eye.util.VideoHandler;
import com.brasaNor.UtilYF;

import java.io.File;

public class MyAudioRecord extends Thread {
	private final static String TAG = "MyAudioRecord";
	private AudioRecord recordInstance;
	/**
	 * Volatile because stopRecode clears it from another thread while run polls it.
	 */
	private volatile boolean isRecording = false;

	/**
	 * Static, so the rate chosen last time is kept when audioEncode matches neither Speex
	 * 10-packet type.
	 */
	private static int frequency = 8000;
	private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private int bufferSize;// 录音时创建音频流的最小缓冲区大小
	private static MyAudioRecord mAudioRecord = null;
	private Recorddata mRecord;

	public interface Recorddata{
		void recordData(short []audiochunk, int readSize);
		
	}
	
	public void setInterFace(Recorddata record){
		mRecord= record;
	}

	private MyAudioRecord() {
	}

	public static  MyAudioRecord getInstance(){
		if ( mAudioRecord == null) {
			mAudioRecord = new MyAudioRecord();
		}
		return mAudioRecord;
	}
	
	@Override
	public void run() {
		// last read position; kept across loop passes
		int len = 0;
		Log.e(TAG, UtilYF.getLineInfo()+"jkkk   KKKKKKKKKKKKKKKKKKKKKKKK  "+isRecording);
		while (isRecording) {
			if(Speex.getInstance().getSpeek()){
				// Priority is raised only while speaking and set to lowest otherwise.
				Process.setThreadPriority(Process.THREAD_PRIORITY_VIDEO);
				// 从MIC保存数据到缓冲区
				short[] tempBuffer = new short[1600];
				int readSize = 0;
				int pos = 0;
				// Keeps reading until the full 1600 samples are filled, or recording stops; failed or
				// empty reads just retry.
				do {
					readSize = recordInstance.read(tempBuffer, pos, tempBuffer.length - pos);
					if (readSize > 0) {
						pos += readSize;
						len = pos;

					}
					
				} while (len < tempBuffer.length && isRecording);
				// Leaving here keeps a partly filled chunk from being sent once recording stops.
				if (!isRecording) {
					break;
				}
				
				UtilYF.Log(UtilYF.KeyProcess, TAG,UtilYF.getLineInfo()+"  read data  length  "+len);
				// A netStreamVersion below 10 selects processAudioRecordData, otherwise
				// YFProcessAudioRecordData; both receive the chunk and its sample count.
				if(UtilYF.netStreamVersion <10){
					Speex.getInstance().processAudioRecordData(tempBuffer, len);
				}
				else {
					Speex.getInstance().YFProcessAudioRecordData(tempBuffer, len);
				}
			}else{
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
			}

			try {
				// The 50 ms pause runs on every pass, speaking or not.
				sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		VideoHandler.LOG("MyAudioRecordcall pthread  exit exit ....");
		Log.e(TAG, "call pthread  exit exit .... ");

	}


	public void startRecode() {
		if(!isRecording){
			isRecording  = true;
			Log.e(TAG,UtilYF.getLineInfo()+"xlllll StaticString.audioEncode  "+StaticString.audioEncode);
			if (StaticString.audioEncode == AudioInfoProcess.STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET) {
				frequency = 8000;
			}
			if (StaticString.audioEncode == AudioInfoProcess.STREAM_ENCTYPE_AUDIO_SPEEXPCM16X16K_10PACKET) {
				frequency = 16000;
			}
			bufferSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
			recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,AudioFormat.CHANNEL_IN_MONO, audioEncoding, bufferSize);
			if (recordInstance != null) {
				recordInstance.startRecording();
			}
			Speex.getInstance().setSpeekstate();
			UtilYF.Log(UtilYF.KeyProcess, TAG,UtilYF.getLineInfo()+" start send audio data . playmode : "+StaticString.pushPlayVideo+" frequency: "+frequency);
			// A Thread can be started only once, and a second start throws
			// IllegalThreadStateException; stopRecode drops the singleton so getInstance builds a
			// new thread for the next session.
			this.start();
		}

	}

	public void stopRecode() {
			Speex.getInstance().setSpeekstate();
			if(isRecording){
				isRecording = false;
				recordInstance.stop();
				recordInstance.release();
				mAudioRecord = null;
			}
	}
	
	/**
	 * Deletes the recordbegin marker file if present; any exception is only printed.
	 */
	public void savetext(){
    	try {    		   		
    		File test = new File("/sdcard/miletro/video/recordbegin");
    		if(test.exists()){
    			test.delete();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
