/*
 * Shows a live H.264 camera stream on an OpenGL ES 2.0 surface and can record it to a file.
 * startThread runs one decode thread that takes frames from VideoHandler or NetBufferList (chosen
 * by UtilYF.netStreamVersion), decodes them through a native handle into three YUV 4:2:0 planes,
 * and calls requestRender so onDrawFrame draws those planes. A one-permit semaphore keeps the
 * planes from being resized or freed while a render is using them. When recording is on, each
 * frame is also written to a file in writeVideoToFlash, and a padding thread repeats the last
 * frame when too few arrive. closeVideo and ChangeStream stop the decode thread by raising
 * isHaveClose and waiting until that thread clears it.
 */
package com.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Data.StaticString;
import com.miletro.R;
import com.miletro.SendBroadcast;
import com.ffmpeg.H264Decode;
import com.sellavio.mb.eye.util.DecodeObj;
import com.sellavio.mb.eye.util.VideoHandler;
import com.net.DevNetInfo;
import com.net.SignalLingProcess;
import com.lorlanix.NetBufferList;
import com.lorlanix.YFAVInfo;
import com.opengles.OpenGLESDisplay;
import com.brasaNor.UtilYF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 视频画面显示类
 */
public class GLVideoView extends GLSurfaceView implements
		GLSurfaceView.Renderer {
	protected static final String LOG_TAG = "GLVideoView";

	private Context mContext;
	// 是否保存截图
	static boolean mSaveBitmap = false;
	/**
	 * 是否可以开始录像
	 */
	static boolean brecordEnable = false;

	/**
	 * 是否已写入SPS帧
	 * */
	static int nSpsPpsFlag = 0;
	/**
	 * Set to 1 once the stop-recording broadcast has gone out for the current over-size file, so
	 * that it goes out only once; set back to 0 when a new file is opened.
	 */
	static int nSendFlag = 0;

	int mWidth = 1280; // 视频宽度
	int mHeigh = 720; // 视频高
	int mFps = 10; // 帧率
	int mLen = 0;

	int ncountBlack = 0;

	// YUV数据 保存
	byte[] ybmp;
	byte[] ubmp;
	byte[] vbmp;
	
	
	// YUV数据 显示
	byte[] yCompontent;
	byte[] uCompontent;
	byte[] vCompontent;

	/**
	 * Holds the copy of the first SPS frame of a recording. That frame must fit in its 307200
	 * bytes, or System.arraycopy throws.
	 */
	public  byte[] tmpBuffer = new byte[1024 * 300];

	private long lasttime = 0;
	/**
	 * Milliseconds per frame, recomputed by setVideoInfo as 1000 / fps; for example, 15 fps gives
	 * 66.
	 */
	private long frameTime = 66;
	private boolean sizeState = false;
	private boolean isPlay = false;
	private boolean isLock = true;
	private ProgressBar mProgressBar = null;
	private boolean showProgress = false;
	private int wicthNal = 0;
	private boolean isSelect = false;
	private boolean mRecord = false;
	private boolean isFinish = true;
	private String mPROTO = "";
	public int nvideoIdle = 0;

	boolean issetData = false;
	/**
	 * Native decoder handle from H264Decode.Initlization. The decode thread sets it to 0 after
	 * Destory, and closeVideo and ChangeStream skip their own Destory when they see 0.
	 */
	long glhandler = 1;
	GLVideoView glvidewview;

	/**
	 * Asks for an OpenGL ES 2.0 context, uses this view as its own renderer, and draws only on
	 * requestRender. The semaphore starts with one permit, shared by the decode thread and
	 * onDrawFrame.
	 */
	public GLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		glvidewview = this;
		glvidewview.setEGLContextClientVersion(2);
		glvidewview.setRenderer(this);
		glvidewview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		semaphore = new Semaphore(1);

	}

	public long getVideoDataSize(byte[] data, int Offset) {
		long datalen = 0;
		if(null == data){
			datalen = 0;
		}
		return datalen;
	}
	
	
	/**
	 * Logs each line of /proc/meminfo and returns nothing. It stops at end of file or at the first
	 * read error.
	 */
	public void getTotalMemory() {  
	    FileReader fileReader = null;  
	    BufferedReader reader = null;  
	    String path ="/proc/meminfo";
	    try {  
	        fileReader = new FileReader(path);
	        reader = new BufferedReader(fileReader, 8192);  
	        
	        while (true) {
				try {
					String readLine = reader.readLine();
					if(readLine == null){
						return;
					}
					Log.i("GLVideoView", "---" + readLine);
				} catch (IOException e) {
					return;
				}
			}
	           
	    } catch (IOException e) {  
	           
	     
	    }  
	      
	}  
	
	
	 /**
	  * The padding thread keeps looping while this is false. The decode loop writes false again
	  * when YFAVInfo.startAddFrame is set.
	  */
	 public static Boolean addFrameThreadState = false;
	 public static Thread addFrameThread = null;
	 public static boolean hdsdState = false;
	 /**
	  * Every 500 ms, if fewer than YFAVInfo.RecordFrameMax frames were recorded since the last
	  * check, this writes the last recorded frame (StaticString.videoBuffer) again (20 -
	  * RecordFrame) / 2 times, clamped at 0, and then resets the count. For example, 6 recorded
	  * frames give 7 repeats. An interrupt ends the thread.
	  */
	 public  void startAddFramThread()
	{
		addFrameThread = new Thread(){
			public void run(){

				while(addFrameThreadState==false){
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						UtilYF.Log(UtilYF.SeriousError, LOG_TAG, UtilYF.getLineInfo() + " addFrame  thread  exit. ");
						break;
					}
					// Uses the same lock as the decode loop, so a padding write and a live write
					// never overlap in the file or in the shared videoBuffer.
					synchronized (YFAVInfo.AVRecordSythFlage)
					{
						if(YFAVInfo.RecordFrame<YFAVInfo.RecordFrameMax)
						{							
							int addCount = (20-YFAVInfo.RecordFrame)/2;
							if(addCount < 0)
							{
								addCount = 0;
							}
							UtilYF.Log(UtilYF.KeyProcess, LOG_TAG, UtilYF.getLineInfo() + " addCount "+addCount);
							for(int i=0;i<addCount;i++)
							{
								writeVideoToFlash(StaticString.videoBuffer, StaticString.videoLent, StaticString.videoOffset);				
							}
							YFAVInfo.RecordFrame  = 0;
						}													
					}
				}				
			}
		};
		addFrameThread.start();
	}
	
	/**
	 * 写视频数据到Flash
	 */
	private void writeVideoToFlash(byte[] videoBuffer, int length, int offest) {


		TestSaveVideo testSave = TestSaveVideo.getIntance();

		// 判断帧序列是否录制完毕
		if (nSpsPpsFlag == 0 && videoBuffer[0] == 0x00 && videoBuffer[1] == 0x00
				&& videoBuffer[2] == 0x00 && videoBuffer[3] == 0x01 && videoBuffer[4] == 0x67) {
			lastLastFrame =1;
			System.arraycopy(videoBuffer, 0, tmpBuffer, 0, length);
			StaticString.tmpH264Length = length;
			nSpsPpsFlag = 1;
			// 写入帧数据
			try {
				testSave.saveToSDCard(tmpBuffer, length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (nSpsPpsFlag == 1) {

			// Once the running total passes 20971520, frames are no longer written. The stop
			// broadcast is sent once, and the file is reopened only after something outside this
			// class sets StaticString.isCoding back to false. The state then returns to 0, so the
			// next SPS frame starts the new file.
			if (StaticString.tmpH264Length > 20971520L) {
				if (nSendFlag == 0) {
					// 发送停止录像广播
					StaticString.isCoding = true;
					SendBroadcast.sendStopRec();
					nSendFlag = 1;
				}
				if (StaticString.isCoding == false) {
					testSave.openSDFile(StaticString.tmpH264);
					StaticString.tmpH264Length = 0;
					nSpsPpsFlag = 0;
					nSendFlag = 0;
				}

			} else {
				try {
					testSave.saveToSDCard(videoBuffer, length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This runs after a reset too, so the new total starts at this frame's length rather
			// than 0.
			StaticString.tmpH264Length += length;
		}
	}

	// 视频写入文件
	private void YFWriteVideoToFlash(byte[] videoBuffer, int length, int offest) {


		TestSaveVideo testSave = TestSaveVideo.getIntance();

		// 判断帧序列是否录制完毕
		if (nSpsPpsFlag == 0 && videoBuffer[0] == 0x00 && videoBuffer[1] == 0x00
				&& videoBuffer[2] == 0x00 && videoBuffer[3] == 0x01 && videoBuffer[4] == 0x67) {
			lastLastFrame =1;
			System.arraycopy(videoBuffer, 0, tmpBuffer, 0, length);
			StaticString.tmpH264Length = length;
			nSpsPpsFlag = 1;
			// 写入帧数据
			try {
				testSave.saveToSDCard(tmpBuffer, length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (nSpsPpsFlag == 1) {

			if (StaticString.tmpH264Length > 20971520L) {
				if (nSendFlag == 0) {
					// 发送停止录像广播
					StaticString.isCoding = true;
					SendBroadcast.sendStopRec();
					nSendFlag = 1;
				}
				if (StaticString.isCoding == false) {
					testSave.openSDFile(StaticString.tmpH264);
					StaticString.tmpH264Length = 0;
					nSpsPpsFlag = 0;
					nSendFlag = 0;
				}

			} else {
				try {
					testSave.saveToSDCard(videoBuffer, length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			StaticString.tmpH264Length += length;
		}		
	}
	
	
	
   /**
    * Maps a decoded frame width to the index kept in StaticString.nvideoSize. For example, 704
    * gives 4. Any width not listed, like 320, gives 0.
    */
   public void setVideoSize(int x)
   {
	   switch(x)
	   {
	   case 320:
		   StaticString.nvideoSize = 0;
		   break;
	   case 640:
		   StaticString.nvideoSize = 1;
		   break;
	   case 1280:
		   StaticString.nvideoSize = 2;
		   break;
	   case 176:
		   StaticString.nvideoSize = 3;
		   break;
	   case 704:
		   StaticString.nvideoSize = 4;
		   break;
	   case 352:
		   StaticString.nvideoSize = 5;
		   break;
	   case 160:
		   StaticString.nvideoSize = 6;
		   break;
	   default:
		   StaticString.nvideoSize = 0;
		   break;
	   }
   }
	   
	/**
	 * Set by closeVideo; the decode loop exits when it sees it.
	 */
	boolean isclose = false;
	/**
	 * Handshake flag: closeVideo and ChangeStream set it to ask the decode thread to stop, and
	 * that thread clears it once its decoder and planes are released.
	 */
	boolean isHaveClose = false;
	final int LISTLENGTH = 100;
	int lastLastFrame = 0;
	int lastFrame = 0;	
	int tmpLength = 0;
	/**
	 * Starts a new decode thread running runnable2. It resets isHaveClose first so the new loop
	 * does not exit at once.
	 */
	public void setMovieFileName() {

		try {

			isHaveClose = false;
			movieLength = 0;
			
			decodeThread = new Thread(runnable2);
			decodeThread.start();

		} catch (Exception e) {
			e.printStackTrace();
		
		}
	}

	long movieLength = 0;
	/** The decode thread last started, which closeVideo and ChangeStream wait for. */
	Thread decodeThread = new Thread();
	/**
	 * 解码播放线程
	 */
	Runnable runnable2 = new Runnable() {
		// Clears the recording and stream-switch flags, raises the thread priority, and waits 500
		// ms. It then allocates the planes at the current size and opens a fresh decoder.
		public void run() {

			StaticString.startVideoThread = true;

			brecordEnable = false;
			mSaveBitmap = false;

			nSpsPpsFlag = 0;
			lastLastFrame = 0;
			lastFrame =0;
			StaticString.reiceveState = false;
			StaticString.hdsdLock = false;
			StaticString.lastnextVideoLock = false;
			
			// 设置优先级
			Process.setThreadPriority(-11);

			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			UtilYF.Log(UtilYF.KeyProcess, LOG_TAG, UtilYF.getLineInfo() + " start video decode  play thread.");
			initYUV();
			
			glhandler = H264Decode.Initlization();
			if (!issetData) {
				issetData = true;
			}

			
			try {
				int t=0;
				DecodeObj obj = null;
				isclose = false;
				
				StaticString.exitPlayState = false;
				// Versions below 10 use VideoHandler's queue and later ones use NetBufferList. The
				// same test picks the queue at every step below.
				if (UtilYF.netStreamVersion < 10) {
					VideoHandler.clearMapList();
				}else {
					NetBufferList.clearMapList();
				}
				UtilYF.Log(UtilYF.KeyProcess, LOG_TAG, UtilYF.getLineInfo() + " "+" start  while  from list  get data. ");
				while (true) {
					if (isclose||isHaveClose) {
						Log.e("GLVideoView", "close ......... exit .........");
						break;
					}else if(StaticString.exitPlayState)
					{
						VideoHandler.LOG("GLVideoViewEEEEEEEEEEEEEEEEEEEEE hd sd exit play.... ");
						Log.e("GLVideoView", "hd sd exit play....");
						break;
					}else if(StaticString.reiceveState == false){
						//接收已经停止，保证播黑屏
						if (UtilYF.netStreamVersion < 10) {
							VideoHandler.clearMapList();
						}else {
							NetBufferList.clearMapList();
						}
						Thread.sleep(40);//保证黑屏的帧率不要太高
						blackSurface();
						continue;
					}else {
						VideoHandler.videoExit = false;
						
						if(UtilYF.netStreamVersion < 10){
							obj = VideoHandler.getDataListFist();
						}else{
							obj = NetBufferList.getDataListFist();
						}
						
						if (obj != null && obj.getData() != null) {
							// Recording copies the frame into StaticString.videoBuffer under the
							// shared lock before writing it. This leaves the padding thread a last
							// frame it can repeat.
							if (brecordEnable) {
								
								if(YFAVInfo.startAddFrame == true){
									addFrameThreadState = false;
									YFAVInfo.startAddFrame = false;
								}
								
								synchronized (YFAVInfo.AVRecordSythFlage) {
									System.arraycopy(obj.getData(), obj.getOffest(), StaticString.videoBuffer, 0, obj.getLen());
									StaticString.videoLent = obj.getLen();
									StaticString.videoOffset = obj.getOffest();
									YFAVInfo.RecordFrame++;
									writeVideoToFlash(StaticString.videoBuffer, obj.getLen(),
											obj.getOffest());
								}
								
							}

							int ret = H264Decode.DecodeH264Frame(glhandler,
									obj.getData(), obj.getOffest(),
									obj.getLen());

							
							//如果解码的的尺寸跟预定不一致
							if(mWidth!=H264Decode.GetWidth(glhandler))
							{
								// The planes and their size change together, never during a render.
								semaphore.acquireUninterruptibly();
								try {
									mWidth = H264Decode.GetWidth(glhandler);
									mHeigh = H264Decode.GetHeight(glhandler);
									UtilYF.Log(UtilYF.KeyProcess, LOG_TAG, UtilYF.getLineInfo() + " reInit YUV  ");
									initYUV();
								} finally {
									semaphore.release();
								}
								setVideoSize(mWidth);
							}
							
							if (ret > 0 ) {
								DevNetInfo.getState = true; 								
								
								// The decoded picture is copied into the three display planes,
								// which the renderer reads on the next onDrawFrame.
								int retP= H264Decode.GetYUVPixels(glhandler, yCompontent, uCompontent,
										vCompontent);
								
								// While StaticString.isvideoplay is 1, the first decoded frame is
								// blanked instead of shown. The block below then clears the flag
								// and announces the connection, so later frames are shown.
								if(retP>0&&StaticString.isvideoplay!=1)
								{
									// For width 176 the decoder's rows are 192 bytes apart. Each
									// of 132 luma rows is packed to 176 bytes; for example, row 2
									// moves from offset 384 to offset 352.
									if(mWidth == 176)
									{// 宽176时按行重新排列YUV数据
										mWidth = 176;
										mHeigh = 132;
										byte[] tmp = new byte[yCompontent.length];
										Arrays.fill(tmp, (byte) 0);
										System.arraycopy(yCompontent, 0, tmp, 0, yCompontent.length);
										Arrays.fill(yCompontent, (byte) 0);
										for(int i=0;i<mHeigh;i++)
										{
											System.arraycopy(tmp, i*192, yCompontent, i*176, 176);
										}
										Arrays.fill(tmp, (byte) 0);
										System.arraycopy(uCompontent, 0, tmp, 0, uCompontent.length);
										Arrays.fill(uCompontent, (byte) 0);
										// Each chroma plane has half the rows and half the width:
										// rows 96 bytes apart are packed to 88 bytes.
										for(int i=0;i<mHeigh/2;i++)
										{
											System.arraycopy(tmp, i*96, uCompontent, i*88, 88);
										}
										Arrays.fill(tmp, (byte) 0);
										System.arraycopy(vCompontent, 0, tmp, 0, vCompontent.length);
										Arrays.fill(vCompontent, (byte) 0);
										for(int i=0;i<mHeigh/2;i++)
										{
											System.arraycopy(tmp, i*96, vCompontent, i*88, 88);
										}
									}

									
									glvidewview.requestRender();
								}
								else
								{
									blackSurface();
									glvidewview.requestRender();
								}

								if (StaticString.isvideoplay == 1) {
									StaticString.isvideoplay = 0;
									SendBroadcast.getInstance().sendVideoComming("0");
									UtilYF.Log(UtilYF.KeyProcess, LOG_TAG, UtilYF.getLineInfo() + 
											" isvideoplay "+StaticString.isvideoplay);
									// The height is read from the decoder again here, and the size
									// index is broadcast with the connection message.
									mHeigh = H264Decode.GetHeight(glhandler);
									
									Log.e("GLVideoView", "x   "	+ mWidth + " mHeigh " + mHeigh);
									setVideoSize(mWidth);
									SendBroadcast.sendVideoContrlInfoText(getResources().getString(R.string.VideoconnectionOk));
																		
								}

								
							}
							// The display planes are copied into the bmp planes before the message
							// is posted. The screenshot handler then converts a stable copy while
							// decoding goes on into the display planes.
							if (mSaveBitmap) {
								// 复制YUV数据，交给主线程保存截图
								System.arraycopy(yCompontent, 0, ybmp, 0, yCompontent.length);
								System.arraycopy(uCompontent, 0, ubmp, 0, uCompontent.length);
								System.arraycopy(vCompontent, 0, vbmp, 0, vCompontent.length);
								bitmapHandler.sendEmptyMessage(0);
								mSaveBitmap = false;
							}
							// The head of the queue is removed only after a non-null frame has
							// been handled. An empty poll just sleeps.
							if(UtilYF.netStreamVersion < 10){
								VideoHandler.removeData(0);
							}else{
								NetBufferList.removeData(0);
							}
						}
						// 根据列表长度调整休眠时间
						if (UtilYF.netStreamVersion < 10) {
							if (VideoHandler.datalist.size() >= 5
									&& VideoHandler.datalist.size() < 30) {
								Thread.sleep((1000 / StaticString.fpsTcp) - 15);
							} else if (VideoHandler.datalist.size() >= 30) {
								Thread.sleep(10);
							} else {
								Thread.sleep(15);
							}
						}else {
							if (NetBufferList.datalist.size() >= 5
									&& NetBufferList.datalist.size() < 30) {
								Thread.sleep((1000 / StaticString.fpsTcp) - 15);
							} else if (NetBufferList.datalist.size() >= 30) {
								Thread.sleep(10);
							} else {
								Thread.sleep(15);
							}
						}
						
						
						// Every 400 passes through the frame branch, System.gc is requested and
						// the counter restarts.
						t++;
						if(t==400)
						{
							System.gc();
							UtilYF.Log(UtilYF.KeyProcess, LOG_TAG, UtilYF.getLineInfo() + " memory  comback.");
							t =0;
						}
						
					}
				}
				UtilYF.Log(UtilYF.SeriousError, LOG_TAG, UtilYF.getLineInfo() + "  start "
						+" exiexit "+" video StaticString.exitPlayState: "+ StaticString.exitPlayState);
				StaticString.startVideoThread = false;
				
			} catch (Exception e) {
				// On any exception the decoder and planes are released and a new decode thread is
				// started in place of this one. decodeThread then points at the new thread, so
				// closeVideo and ChangeStream wait on that one.
				movieLength = 0;
				H264Decode.Destory(glhandler);
				glhandler = 0;
				isHaveClose = false;
				Log.i("H264Decode.Destory", "H264Decode.Destory__end 11");
				
				if (UtilYF.netStreamVersion < 10) {
					VideoHandler.removeData(0);
				} else {
					NetBufferList.removeData(0);
				}
				
				semaphore.acquireUninterruptibly();
				freeYuv();
				semaphore.release();
				decodeThread = new Thread(runnable2);
				decodeThread.start();
				e.printStackTrace();
				// Released above: the cleanup below is for a thread that ends without a new one.
				return;
			}
			
			// The normal exit path: the decoder is destroyed, the handle zeroed, one queued frame
			// dropped, and the planes freed under the semaphore so no render is using them.
			StaticString.startVideoThread = false;

				H264Decode.Destory(glhandler);
				glhandler = 0;
				Log.i("H264Decode.Destory", "H264Decode.Destory__end  222");
				
				if (UtilYF.netStreamVersion < 10) {
					VideoHandler.removeData(0);
				} else {
					NetBufferList.removeData(0);
				}
				semaphore.acquireUninterruptibly();
				freeYuv();
				semaphore.release();
			// Clearing isHaveClose here, once the decoder is released, is the signal closeVideo
			// and ChangeStream spin on.
			isHaveClose = false;

				UtilYF.Log(UtilYF.KeyProcess, LOG_TAG, UtilYF.getLineInfo() + " EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE exit video"
						+" paly decoede thread .");
		}
	};
	int datasize = 0;

	/**
	 * Queues a frame for decoding only while playing, and only on VideoHandler's queue. The
	 * DecodeObj keeps the caller's array, not a copy. isFinish reports whether the last call found
	 * playback off. isLock makes a call return without queuing when another call has it set to
	 * false.
	 */
	public void SaveH264Video2(byte[] data, int Offset, int Len) {

		if (isLock) {
			isLock = false;

			if (isPlay()) {
				isFinish = false;
				DecodeObj dobj = new DecodeObj();
				dobj.setData(data);
				dobj.setLen(Len);
				dobj.setOffest(Offset);
				VideoHandler.addData(dobj);

			} else {
				isFinish = true;
			}
			isLock = true;
		}
	}

	/**
	 * Draws a 2-pixel black rectangle outline from the two corners, one line per edge.
	 */
	public void drawRect(Canvas canvas, int x1, int y1, int x2, int y2) {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(x1, y1, x2, y1, mPaint);
		canvas.drawLine(x1, y2, x2, y2, mPaint);
		canvas.drawLine(x1, y1, x1, y2, mPaint);
		canvas.drawLine(x2, y1, x2, y2, mPaint);
	}

	/**
	 * Creates the directory /sdcard/miletro/video and an empty decodedata file inside it if they
	 * do not exist yet.
	 */
	public void savetext() {
		File mmovieFile = new File("/sdcard/miletro/video");
		if (!mmovieFile.exists()) {
			mmovieFile.mkdirs();
		}
		File mmovieFile1 = new File("/sdcard/miletro/video/decodedata");
		if (!mmovieFile1.exists()) {
			try {
				mmovieFile1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	long ee ;
	/**
	 * Only logs elapsed times and counts calls while playing. Nothing is queued or saved, since n
	 * is always 0.
	 */
	public void SaveH264Video3(byte[] data, int Offset, int Len) {
		ee = System.currentTimeMillis();
		if (isPlay()) {

			isFinish = false;
			int n = 0;
			if (n <= 0) {
				Log.d("SaveH264Video3", n + "  --------" + "fail to save");
			}
			Log.d("SaveH264Video3", "#####  " + (System.currentTimeMillis() - ee) + "  "
					+ (System.currentTimeMillis() - esave));
			esave = System.currentTimeMillis();
			datasize++;

		} else {
			isFinish = true;
		}
	}

	public void setWitchNal(int i) {
		wicthNal = i;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setProgressBar(ProgressBar p) {
		mProgressBar = p;
	}

	public void saveBitmap(boolean b) {
		mSaveBitmap = b;
	}

	/**
	 * Sets the expected frame size and rate, reallocates the planes, and enables playback. An fps
	 * of 0 makes the division throw ArithmeticException.
	 */
	public void setVideoInfo(int Width, int Heigh, int Fps) {
		mWidth = Width;
		mHeigh = Heigh;
		mFps = Fps;
		frameTime = 1000 / mFps;
		initYUV();
		setPlay(true);
	}

	/**
	 * Drops every plane reference. onDrawFrame tests vCompontent for null, so nothing is drawn
	 * afterwards until initYUV runs again.
	 */
	public void freeYuv() {

		if (yCompontent != null) {
			yCompontent = null;
		}
		if (uCompontent != null) {
			uCompontent = null;
		}
		if (yCompontent != null) {
			yCompontent = null;
		}
		if (vCompontent != null) {
			vCompontent = null;
		}
		// bmp
		if (ybmp != null) {
			ybmp = null;
		}
		if (ubmp != null) {
			ubmp = null;
		}
		if (vbmp != null) {
			vbmp = null;
		}
		Log.e("GLVideoView", "free YUNV  YUV YUV  YUV .....");
	}
	
	/**
	 * Writes black into every plane that exists: luma 0 and chroma -128, which is byte 0x80, the
	 * neutral chroma value.
	 */
	public void blackSurface(){
		
		if (yCompontent != null) {
			Arrays.fill(yCompontent, (byte) 0);
		}
		if (uCompontent != null) {
			Arrays.fill(uCompontent, (byte) -128);
		}
		if (vCompontent != null) {
			Arrays.fill(vCompontent, (byte) -128);
		}
		// bmp
		if (ybmp != null) {
			Arrays.fill(ybmp, (byte) 0);
		}
		if (ubmp != null) {
			Arrays.fill(ubmp, (byte) -128);
		}
		if (vbmp != null) {
			Arrays.fill(vbmp, (byte) -128);
		}
	}

	/**
	 * Allocates 4:2:0 planes for the current size: luma is width × height and each chroma plane is
	 * a quarter of that. For example, 1280x720 gives 921600 and 230400 bytes. The display and
	 * screenshot sets are both filled black.
	 */
	public void initYUV() {

		// YUV数据 显示
		yCompontent = new byte[mWidth * mHeigh];
		uCompontent = new byte[(mWidth * mHeigh) / 4];
		vCompontent = new byte[(mWidth * mHeigh) / 4];

		// YUV数据 保存
		ybmp = new byte[mWidth * mHeigh];
		ubmp = new byte[(mWidth * mHeigh) / 4];
		vbmp = new byte[(mWidth * mHeigh) / 4];

		Arrays.fill(yCompontent, (byte) 0);
		Arrays.fill(uCompontent, (byte) -128);
		Arrays.fill(vCompontent, (byte) -128);
		// bmp
		Arrays.fill(ybmp, (byte) 0);
		Arrays.fill(ubmp, (byte) -128);
		Arrays.fill(vbmp, (byte) -128);

		Log.e("GLVideoView", UtilYF.getLineInfo() + "initYUV initYUV  SSSSSSSSSSSSSSSSSSS ");
	}

	public void showProgress(boolean b) {
		showProgress = b;
	}

	public String getUserName() {
		StaticString.currentUser = StaticString.Username;
		return StaticString.currentUser;
	}

	public void startThread() {
		UtilYF.Log(UtilYF.KeyProcess, LOG_TAG, UtilYF.getLineInfo() + "  start   runn  decoe.");
		setMovieFileName();// 启动线程
	}

	long sleeptime = 0;

	boolean whichinstream = true;

	
	/**
	 * 上下左右控制
	 * @param temp  0,1,2,3上下左右
	 */
    private void  Ptz_Ctr(final int temp){
    	final int tmp = temp; 
        Thread t = new Thread(){
    		public void run() {
    			if(null==ptz_CtrProcess){
    				ptz_CtrProcess = new SignalLingProcess();
    				ptz_CtrProcess.setHostInfo(StaticString.camera_ServiceAddr, Integer.parseInt(StaticString.camera_ServicePort));
    			}
    			ptz_CtrProcess.sendPtzCtrl(StaticString.info_uid, tmp);
    		}
    	};
    	t.start();
    }

	private SignalLingProcess ptz_CtrProcess = null;
	private float last_x, last_y;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String choose = "";
		float x,y,distance_x,distance_y;
		// A press only records the start point. A swipe is judged on release against that point.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 触摸屏按下
			last_x = event.getX(); // 保存水平位置
			last_y = event.getY(); // 保存垂直位置
			break;
		case MotionEvent.ACTION_UP:
			x = event.getX(); // 抬起时的水平位置
			y = event.getY(); // 抬起时的垂直位置
			distance_x = x - last_x; // 计算出历史位置与抬起时的差
			distance_y = y - last_y;
			// For example, a release 30 px right and 5 px down of the press gives 35 > 15. The
			// horizontal part is larger and positive, so code 3 (right) is sent. A total of
			// exactly 15 passes neither this test nor the lock test below, and only falls through
			// to super.
			if (Math.abs(distance_x) + Math.abs(distance_y) > 15) // 移动超过15个像素才移动
			{
				if (Math.abs(distance_x) > Math.abs(distance_y)) // 水平位移大于垂直位移
				{
					if (distance_x > 0) // 向右移动
					{
						Ptz_Ctr(3);
						choose = ""+getResources().getString(R.string.direction_right);
					} else { // 向左移动
						Ptz_Ctr(2);
						choose = ""+getResources().getString(R.string.direction_left);
					}
				} else { // 垂直位移大于水平位移
					if (distance_y > 0) // 向下移动
					{
						Ptz_Ctr(1);
						choose = ""+getResources().getString(R.string.direction_down);
					} else { // 向上移动
						Ptz_Ctr(0);
						choose = ""+getResources().getString(R.string.direction_up);
					}
				}
				SendBroadcast.sendVideoContrlInfoText(choose);
				return true;
			} else {
				// 图像锁定，横屏的时候。
				if (Math.abs(distance_x) + Math.abs(distance_y) < 15) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						StaticString.islockshow = true;
						SendBroadcast.sendlock();
					}
				}
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	public boolean getSizeState() {
		return sizeState;
	}

	public void setSizeState(boolean b) {
		sizeState = b;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean play) {
		isPlay = play;
	}

	public void setRecord() {
		return;
	}

	public boolean getmRecord() {
		return mRecord;
	}

	public void setmPROTO(String mPROTO) {
		this.mPROTO = mPROTO;
	}

	/**
	 * Stops playback and asks the decode thread to exit. The call then blocks until that thread
	 * clears isHaveClose or is no longer alive, and clears VideoHandler's queue.
	 */
	public void closeVideo() {
		Log.i("H264Decode.Destory", "H264Decode.Destory__start");
		setPlay(false);
		isclose = true;
		isHaveClose = true;

		// This blocks the caller in 200 ms steps until the decode thread exits and clears
		// isHaveClose. With no decode thread running there is nothing to wait for.
		while (isHaveClose && decodeThread.isAlive()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		// The decode thread releases its decoder as it ends, and zeroes the handle.
		if (glhandler != 0)
			H264Decode.Destory(glhandler);
		Log.i("H264Decode.Destory", "H264Decode.Destory__end");
		VideoHandler.clearMapList();
	}

	/**
	 * Stops the current decode thread the same way as closeVideo but leaves playback on, then
	 * starts a new decode thread with a fresh decoder.
	 */
	public void ChangeStream() {
		isHaveClose = true;

		while (isHaveClose && decodeThread.isAlive()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		if (glhandler != 0)
			H264Decode.Destory(glhandler);
		setMovieFileName();

	}

	/**
	 * Reads a w × h block of RGBA pixels from the current GL framebuffer. Each int has its bits
	 * 0-7 and 16-23 swapped, and row i is written to row h - 1 - i, because GL rows start at the
	 * bottom. The result is returned as an RGB_565 bitmap.
	 */
	public static Bitmap SavePixels(int x, int y, int w, int h, GL10 gl) {
		int b[] = new int[w * h];
		int bt[] = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
		for (int i = 0, k = 0; i < h; i++, k++) {
			for (int j = 0; j < w; j++) {
				int pix = b[i * w + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				bt[(h - k - 1) * w + j] = pix1;
			}
		}
		Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.RGB_565);
		return sb;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Process.setThreadPriority(-7);
		// 调用glSurfaceView.requestRender()后调用
		try {
			// Only draws while planes exist. After each draw, an empty Message is sent to the
			// handler set by setHandler.
			if (vCompontent != null && vCompontent.length > 0) {
				

				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
						| GLES20.GL_DEPTH_BUFFER_BIT);
				GLES20.glClearColor(0, 0, 0, 0);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
						| GLES20.GL_DEPTH_BUFFER_BIT);
				// The semaphore permit is taken around the render call, and given back even when it
				// fails.
				semaphore.acquire();
				try {
					// freeYuv may have run since the test above
					if (vCompontent != null)
						OpenGLESDisplay.render(yCompontent, uCompontent, vCompontent,
								mWidth, mHeigh);
				} finally {
					semaphore.release();
				}
				
				if(handler != null){
					Message msg = new Message();
					handler.sendMessage(msg);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The display module is told the new surface size, and the viewport is set to cover the
		// whole surface.
		OpenGLESDisplay.setup(width, height);
		int w = width, h = height;
		GLES20.glViewport(0, 0, w, h);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	String ip = "";
	
	public String setIP(String ip) {
		this.ip = ip;
		return ip;
	}
	
	/**
	 * Optional receiver notified once per drawn frame from the GL thread; null means no notice.
	 */
	Handler handler = null; 
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	Semaphore semaphore = null;
	
	
	long esave = 0;
	/**
	 * 保存截图
	 */
	Handler bitmapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int[] VideoBit = new int[mWidth * mHeigh];
			isSelect = true;
			VideoHandler.decodeYUV420(VideoBit, ybmp, ubmp, vbmp, mWidth,
					mHeigh);
			Bitmap bmp = Bitmap
					.createBitmap(VideoBit, mWidth, mHeigh, Bitmap.Config.ARGB_8888);
			if (VideoHandler.SaveBitmap(bmp)) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.Takephotosinfo1),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(),
						getResources().getString(R.string.Takephotosinfo2),
						Toast.LENGTH_SHORT).show();
			}

			bmp.recycle();
		}
	};
}
