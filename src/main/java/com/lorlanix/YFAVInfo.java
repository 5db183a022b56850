/*
 * Measures incoming video for display. YFCountFrameAndRate adds one frame and its byte length
 * under the AVInfoCountSythFlage monitor. A single background thread takes the same monitor every
 * 3 seconds and turns those totals into a frame rate and a KB/s rate. It feeds the raw rate into a
 * running average, rounds the rate up to a bucket, broadcasts both values through SendBroadcast
 * and zeroes the totals. Setting videoInfoCountThreadExitState to true stops the thread.
 */
package com.lorlanix;

import com.Data.StaticString;
import com.miletro.SendBroadcast;
import com.brasaNor.UtilYF;

public class YFAVInfo {
	
	//连接方式
	public static int YFAVStreamType =0;
	public static String AVInfoCountSythFlage ="YFCountVideoStreamInfo";
	public static String AVRecordSythFlage ="YFAVRecordSythFlage";
	public static String TAG =YFAVInfo.class.getSimpleName();
	public static int YFVideoStreamCount = 0;
	public static int YFVideoFrameCount = 0;
	public static int videoWidth =0; //视频的宽度
	public static int videoHeight =0; //视频的高度
	public static Thread videoInfoCountThread =null;
	/**
	 * Starts true and is set to false just before a thread starts.
	 */
	public static Boolean videoInfoCountThreadExitState =true;
	
	/**
	 * 开始码流流量计数
	 */
	public static void YFStartVideoStreamCount() {
		//开启码流流量计数线程
		if (videoInfoCountThread ==null) {
			videoInfoCountThreadExitState =false;
			videoInfoCountThread = new Thread() {
				public void run() {
					SendBroadcast msb = SendBroadcast.getInstance();
					while (!videoInfoCountThreadExitState) {
						try {
							sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo() + " ing ing  exit  video coutn thread. ");
							// An interrupted sleep skips this tick's report and rechecks the exit
							// flag.
							continue;
						}
						synchronized (AVInfoCountSythFlage) {
							if(ConstarData.connectMode.equals("GTCP") || ConstarData.connectMode.equals("LTCP")){
								StaticString.playModeString ="0"; //连接模式（"1":转发  " 0 "：直连
							}else{
								StaticString.playModeString ="1"; //连接模式 "1":转发  " 0 "：直连
							}
				 			// Three seconds with 40 frames gives 13 fps, which the buckets below
				 			// raise to 15.
				 			YFVideoFrameCount =YFVideoFrameCount/3; //得到帧数
				 			YFAVInfo.avagerFrame(YFVideoFrameCount);
				 			if(YFVideoFrameCount >=0 && YFVideoFrameCount<=5){
				 				YFVideoFrameCount =5;
				 			}else if(YFVideoFrameCount >5 && YFVideoFrameCount<=10){
				 				YFVideoFrameCount =10;
				 			}else if(YFVideoFrameCount >10 && YFVideoFrameCount<=15){
				 				YFVideoFrameCount =15;
				 			}else if(YFVideoFrameCount >15 && YFVideoFrameCount<=25){
				 				YFVideoFrameCount =25;
				 			}else if(YFVideoFrameCount >25){
				 				YFVideoFrameCount =30;
				 			}
				 			
				 			// After the buckets above, only a negative count reaches this and
				 			// becomes 30.
				 			if(YFVideoFrameCount <0 || YFVideoFrameCount >30){
				 				//超出范围取默认值
				 				YFVideoFrameCount =30;
				 			}
				 			//3秒字节数换算为每秒KB
				 			YFVideoStreamCount =YFVideoStreamCount/3072;
				 			String kb = UtilYF.createMsgPercent(String.valueOf(YFVideoStreamCount), String.valueOf(YFVideoFrameCount));
			    	 		UtilYF.Log(UtilYF.KeyProcess, TAG, UtilYF.getLineInfo() +" YFVideoStreamCount "+kb);
			    	 		msb.updateVideoInfo(kb);
				 			YFVideoStreamCount =0;
				 			YFVideoFrameCount =0;
						}
					}
					// Resetting the flag and clearing the reference lets a later
					// YFStartVideoStreamCount start a fresh thread.
					videoInfoCountThreadExitState =false;
					videoInfoCountThread =null;
					UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo() + "Exit  video count thread. ");
				}
			};
			videoInfoCountThread.start();
		}else{
			UtilYF.Log(UtilYF.KeyProcess, TAG, UtilYF.getLineInfo() + " video info count trhead  no  exit... ");
		}
	}

	/**
	 * 1,计数帧
	 * 2,计数码流
	 * @param framelenth
	 */
	public static Boolean YFCountFrameAndRate(int framelenth ) {
		//本次视频请求流量记数
		synchronized (AVInfoCountSythFlage) {
			YFVideoFrameCount++;
			YFVideoStreamCount = YFVideoStreamCount + framelenth;
			return true;
		}
	}
	
	
	
	
	public static long countFrameNu =0;
	public static long countFrameAllValue =0;
	public static int writeFrameCount =0;
	public static int RecordFrame =0;
	public static int RecordFrameMax =30;
	public static boolean startAddFrame =false;
	/**
	 * Running mean over every sample since clearAvager, e.g. 12 then 18 gives a total of 30 over 2
	 * samples, so 15. A negative sample is not counted and returns 0.
	 */
	public static int avagerFrame( long newData  ){
		int avager =0;
		if(newData >= 0 && countFrameNu >=0 ){
			countFrameAllValue =countFrameAllValue + newData;
			countFrameNu++;
			avager =(int) (countFrameAllValue/countFrameNu);
		}
		return avager;
	}
	/**
	 * Divides by the sample count, so at least one sample must be recorded first. The mean rounds
	 * up to a multiple of 5 (17 becomes 20), while 0 or values above 30 are returned unchanged.
	 */
	public static int _avagerFrame(  ){
		int avager =(int) (countFrameAllValue/countFrameNu);
		if(avager >0 && avager<=5){
			avager =5;
		}else if(avager >5 && avager<=10){
			avager =10;
		}else if(avager >10 && avager<=15){
			avager =15;
		}else if(avager >15 && avager<=20){
			avager =20;
		}else if(avager >20 && avager<=25){
			avager =25;
		}else if(avager >25 && avager<=30){
			avager =30;
		}
		return avager;
	}
	public static void clearAvager( ){
		countFrameAllValue = 0 ;
		countFrameNu =0;
	}
}
