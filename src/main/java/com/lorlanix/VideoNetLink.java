/*
 * Runs the client side of a video stream session, driven by broadcast intents. onReceive turns
 * start, stop and reconnect requests into calls to startLoginVideoSvr or releaseContextResource,
 * or into further connect broadcasts. startLoginVideoSvr runs one login on a worker thread. The
 * worker connects a YangShortBase socket, sends a TCP channel acknowledgement or a forward stream
 * request, and then blocks in a receive loop that routes each packet by its type byte to the video
 * or audio handlers. A companion thread sends a keep-alive every 20 seconds. Static fields hold
 * the socket, the two threads and the flags they use to stop each other, so a stop request, a
 * heartbeat failure or a failed login ends the session and may lead to a reconnect broadcast.
 */
package com.lorlanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Data.Constant;
import com.Data.StaticString;
import com.miletro.SendBroadcast;
import com.sellavio.mb.core.audio.AudioInfoProcess;
import com.sellavio.mb.eye.util.SignallingDataParser;
import com.sellavio.mb.eye.util.VideoHandler;
import com.net.TcpStreamHead;
import com.melvirex.client.DemoApplication;
import com.brasaNor.UtilYF;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

/**
 * The fields are static and shared by every instance the system creates for a broadcast, so one
 * session's socket, threads and flags outlive each onReceive call, and only one video session is
 * tracked at a time.
 */
public class VideoNetLink extends BroadcastReceiver{
	protected static final String TAG = "VideoNetLink";
	/**
	 * Socket of the current session. The login methods set it, the send, heartbeat and receive
	 * methods use it, and each login method closes it and sets it to null when it finishes.
	 */
	public static YangShortBase videoSocket = null;
	/**
	 * Worker running the current login. The worker sets this back to null when it ends, and
	 * startLoginVideoSvr polls for that before starting another.
	 */
	public static Thread        VideoThread = null;
	/**
	 * Stop request for the keep-alive loop. releaseContextResource sets it true, and each new
	 * heart thread resets it to false when it starts.
	 */
	public static Boolean videoHeartThreadState = false;
	/**
	 * Stop request for the TCP receive loop, checked on each pass. It is set true before an
	 * interrupt and cleared by the worker after its login returns. The forward receive loop does
	 * not read it.
	 */
	public static Boolean VideoThreadState = false;
	public static Thread        videoHeartThread = null;
	/**
	 * Goes false when the keep-alive thread stops after a failed send or a stop request. The
	 * receive loops poll it, exit, and set it back to true.
	 */
	public static Boolean videoHeartThreadRunState = true;
	
	public VideoNetLink()
	{
		
	}
	/**
	 * Start requests carry the server in an extra and hand it to startLoginVideoSvr in TCP or FWD
	 * mode. A stop request passes its extra to releaseContextResource, which acts only on the text
	 * stop. The two reconnect requests tear the session down, pause, and broadcast a new connect
	 * instead of connecting here.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String protocString = "";
		// The action strings all differ, so at most one branch runs, even though the start/stop
		// pair and the later branches are separate if chains.
		if(intent.getAction().equals("MiletroStartLinkVideoReq"))
		{
			Bundle recBundle = intent.getExtras();
			protocString = recBundle.getString("Key_MiletroStartLinkVideo");
			if(UtilYF.StringValidity(TAG,TAG, protocString))
		    	startLoginVideoSvr(protocString,"TCP");
		    else
			   UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+"B_StartLinkSign_REQ data  is error.");	 		      		
		}else if(intent.getAction().equals("MiletroStopLinkVideoReq")){
			Bundle recBundle = intent.getExtras();
			protocString = recBundle.getString("Key_MiletroStopLinkVideo");
			releaseContextResource(protocString);
		}
		
		
		if(intent.getAction().equals("MiletroYFStartFrowardVideoReq")){
			Bundle recBundle = intent.getExtras();
			protocString = recBundle.getString("Key_MiletroYFStartFrowardVideo");
		    if(UtilYF.StringValidity(TAG,TAG, protocString))
		    	startLoginVideoSvr(protocString,"FWD");
		    else
			   UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+"B_YFStartFrowardVideo_REQ data  is error.");	 		      		
		 }
         else if(intent.getAction().equals("MiletroYFReconnectVideoSvrReq"))
		 {
			// Built from the stream address before teardown. It is used only when pushPlayVideo is
			// set.
			String connet = UtilYF.createMsgPercent(StaticString.camera_StreamAddr,StaticString.camera_StreamPort);
			Bundle recBundle = intent.getExtras();
			recBundle.getString("Key_MiletroYFReconnectSignSvr");
			// Teardown comes first, then a 500 ms pause before the connect broadcast below.
			releaseContextResource("stop"); 
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
			
		    if(UtilYF.StringValidity(TAG+UtilYF.getLineInfo(),TAG, "XX"))
		    {
		    	if(!StaticString.pushPlayVideo)
		    	{
		    		String ip = null;
		    		String port = null;
		    		// The defaults are FWD with no address. When connectMode is none of GTCP, LTCP
		    		// or FWD, ip and port stay null.
		    		String playmode = "FWD";
		    		// GTCP and LTCP both pick a direct TCP login and differ in the ip field they
		    		// read. FWD uses the forward IP with the camera stream port.
		    		if(ConstarData.connectMode.equals("GTCP"))
		    		{
		    			ip = ConstarData.connectPUAGIP;
		    			port = ConstarData.connectPUAGport;
		    			playmode = "TCP";
		    		}		    		
		    		
					if(ConstarData.connectMode.equals("LTCP"))
					{
						ip = ConstarData.connectPUALIP;
						port = ConstarData.connectPUAGport;
						playmode = "TCP";
					}
					if(ConstarData.connectMode.equals("FWD"))
					{
						ip = ConstarData.connectForwardIP;
						port = StaticString.camera_StreamPort;
						playmode = "FWD";
					}
					// The message goes out as a TCP connect or a forward connect broadcast,
					// whichever playmode was chosen.
					String xml = UtilYF.createMsgPercent(ip,port);		
		    		UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" ip xml : "+xml);
		    		if(UtilYF.StringValidity(TAG,TAG, xml))
		    		{
		    			if(playmode.equals("TCP"))
		    				SendBroadcast.sendVideoConnect(xml);
		    			else if(playmode.equals("FWD"))
		    				SendBroadcast.YFSendForwardVideoConnect(xml);
		    		}
		    	}else{
		    		// With pushPlayVideo set, the forward connect always uses the camera stream
		    		// address captured at the top of this branch.
		    		UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"forward ip: "+connet);
				    SendBroadcast.YFSendForwardVideoConnect(connet);						    		
		    	}    	
			}
			// swithcFlage asks for one replay. It is cleared before the broadcast so a later
			// reconnect does not repeat it.
			if(DemoApplication.swithcFlage)
			{
				DemoApplication.swithcFlage = false;
			    SendBroadcast.YFSendRePlay("play");			
			}
		}else if(intent.getAction().equals("AnxinYFReconnectP2PVideoSvrReq")){
			
			// Start time for the elapsed-interval log at the end of this branch.
			long enter = UtilYF.getCurrentS();
			String connet = UtilYF.createMsgPercent(StaticString.camera_ServiceAddr,StaticString.camera_ServicePort);
			Bundle recBundle = intent.getExtras();
			recBundle.getString("Key_MiletroYFReconnectP2PVideoSvr");
			releaseContextResource("stop");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	     		 
			UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" content : "+connet);
		    if(UtilYF.StringValidity(TAG+UtilYF.getLineInfo(),TAG, "XX"))
		    {
		    	// As in the branch above, the sign-server retry is broadcast only when
		    	// pushPlayVideo is off.
		    	if(!StaticString.pushPlayVideo)
		    		SendBroadcast.YFSendTrySignConnect(connet);
		    }
		    
		    if(DemoApplication.swithcFlage)
		    {
		    	DemoApplication.swithcFlage = false;
		    	SendBroadcast.YFSendRePlay("play");
		    }	
		    UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" Exit Exit BroadcastType.B_YFReconnectVideoSvr_REQ Time interval "+(UtilYF.getCurrentS() - enter));

			
		}
		
	}
	/**
	 * Only the text stop triggers teardown. Any other valid text does nothing, and invalid text is
	 * logged. Each thread gets its flag set before its interrupt, because the loops test flags as
	 * well as interrupts.
	 */
	public static void releaseContextResource(String protocString)
	{
		
		if(UtilYF.StringValidity(TAG,TAG, protocString))
	    {
			if(protocString.equals("stop"))
			{
				UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"start release app resource.");
				// The video worker and heart thread are signalled only inside this check, so they
				// are left alone when videoSocket is null.
				if(videoSocket != null)
	    		{
					UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"start release sockt app resource.");
					if(VideoThread != null)
					{
						// The flag is set first because the TCP receive loop swallows the
						// interrupt from its sleep and ends only on VideoThreadState.
						VideoThreadState = true;
						VideoThread.interrupt();
		 				if(videoSocket != null)
		 				{
		 					videoSocket.CloseSocket();
		 				}
	 				
					}
		 			if(videoHeartThread != null)
		 			{		 				
		 				videoHeartThreadState = true;
		 				if(videoHeartThread != null)
		 					videoHeartThread.interrupt();
		 			}
				}
				// The SignLink signalling socket is closed as part of the same teardown.
				if(SignLink.signSocket != null)
				{
					UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"start release signsocket resource.");
					SignLink.signSocket.CloseSocket();
					SignLink.SignThreadState = true;
				}
				// The counting thread in YFAVInfo is stopped the same way, flag first and then
				// interrupt.
				if(YFAVInfo.videoInfoCountThread != null)
		 			{		
					UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"start release videoInfo count app resource.");
					YFAVInfo.videoInfoCountThreadExitState = true;
					if(YFAVInfo.videoInfoCountThread != null)
						YFAVInfo.videoInfoCountThread.interrupt();
		 			}				
			}	    	
	    }
	    else
		   UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+"B_StopLinkSign_REQ data  is error.");	 		        			
	}
	
	
    /**
     * Waits for a previous worker to clear VideoThread, polling every 300 ms until getCurrentS has
     * moved 3 past entry. A worker still alive then is flagged, interrupted and forgotten. The new
     * worker runs the login for connectMode; a mode other than TCP or FWD does no login. The
     * worker decides on a reconnect when the login fails, and the login's outcome stays on that
     * thread.
     */
    public Boolean startLoginVideoSvr(final String content,final String connectMode)
    {
    	Boolean state = false;
    	long enter = UtilYF.getCurrentS();
    	if(UtilYF.StringValidity(TAG,TAG, content))
	    {	   
    		    UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" wait  videoThrad exit.");
		 		while(VideoThread != null && (UtilYF.getCurrentS() - enter < 3 ))
		 		{
		 			try {
						Thread.sleep(300);
						UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" wait  videoThrad exit.");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		 		}
		 		if(VideoThread != null)
		 		{
		 			UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" VideoThread wait  timeout timeout ... ");
					VideoThreadState = true;		
		 			VideoThread.interrupt();
		 			VideoThread = null;	 	
				}
		 			UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" wait  videoThrad exit  successful."+connectMode);
		 		VideoThread = new Thread()
			    {
			 		public void run()
			 		{
			 			Boolean retState = false;
			 			// On Android's nice scale a lower value is more urgent, so -11 runs this
			 			// worker well ahead of the default 0.
			 			android.os.Process.setThreadPriority(-11);
			 			UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"enter  video login thread.");
			 			
				    	if(UtilYF.StringValidity(TAG,TAG, content))
				    	{
				    		if(connectMode.equals("TCP"))
				    			retState = LoginVideoSvr(content);
				    		else if(connectMode.equals("FWD"))
				    			retState = YFLoginForwardVideoSvr(content,"FWD");
				    	}
				    	// A thread stopped after the wait above timed out leaves the new one's reference.
				    	if(VideoThread == this)
				    		VideoThread = null;
				    	// Clears the stop request so the next session's TCP receive loop does not
				    	// end at once.
				    	VideoThreadState = false;	
				    	 if(!retState)
				 		 {
				 			UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"  VideoThread  exit exit .netExitMode."+DemoApplication.netExitMode);
				 			// netExitMode 2, 3 or 4 means no reconnect: the mode is reset to 0 and
				 			// the worker ends. Otherwise the worker waits 3 s and broadcasts a
				 			// reconnect, except after a TCP login with netExitMode 1. For example,
				 			// a forward session ending with mode 0 reconnects, while a TCP one
				 			// with mode 1 does not.
				 			if(DemoApplication.netExitMode == 2 || DemoApplication.netExitMode== 3 || DemoApplication.netExitMode== 4)
				 				DemoApplication.netExitMode = 0;
				 			else
				 			{
				 				try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"  exit exit login. break sleep");
									// An interrupt during the 3 s wait ends the worker without a
									// reconnect.
									return;
								}
				 				if(!connectMode.equals("TCP") ||DemoApplication.netExitMode != 1)
				 					SendBroadcast.YFSendReconnectVideoSvr(UtilYF.getLineInfo(),"reconnect");
				 			}
				 			UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"  exit exit login.");  			
				 		 }   	
				    	UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"  exit exit login.2");
			 		 }
			    };
			    VideoThread.start();
	    	
	    }
	    return state;
    }
    
    
	/**
	 * Connects to the two '%'-separated parts of protocl, so "host%8000" gives host and port 8000.
	 * It then reads the server's first message, a 3-byte header followed by GB2312 XML. Only a
	 * PUA_ID matching ConstarData.connectPUAID leads to the channel acknowledgement, and that call
	 * blocks for the whole stream. Fewer than two parts, a non-numeric port or any exception gives
	 * false.
	 */
	public Boolean LoginVideoSvr(String protocl)
	{		
		byte[] buffer = new byte[10*1024];
		Boolean state = false;
		long    videoLength = 0;
		SignallingDataParser ins = SignallingDataParser.getInstance();
		String[]  xmlStrings = protocl.split("%");		
		Arrays.fill(buffer, (byte) 0);
		if(xmlStrings.length >= 2)
		{
			UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" connect video ip:  "+xmlStrings[0]+" prot : "+xmlStrings[1]);
			try {
				videoSocket = new YangShortBase(xmlStrings[0],Integer.valueOf(xmlStrings[1]),"video");
				if(videoSocket != null)
				{
					videoLength = videoSocket.onReceiveSign(buffer);
					// There must be more than 3 bytes for any XML after the header. videoLength 20
					// decodes 17 bytes starting at index 3.
					if(videoLength > 3)
				    {
						String xmlMsg = new String(buffer,3,(int)(videoLength - 3),"GB2312");
						UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" ack chennel info:  "+xmlMsg);
					    Map xml = ins.ParaseXml(xmlMsg, "PUA_ID", "CHN");
					    if(xml != null)
					    {
		    				Object puaid = xml.get("PUA_ID");	
		    				// equals is called on the configured id, so a missing PUA_ID key
		    				// simply fails the match.
		    				if(ConstarData.connectPUAID.equals(puaid) ){	    				
		    					state = sendChnInfoAck(ConstarData.connectPUCID,ConstarData.connectPUAID,ConstarData.connectPUACHN,StaticString.currentStream);
		    				}
					    }
				    }
				}
			    UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"  video  start exit .");
			    if(videoSocket != null)
			    {
			    	videoSocket.CloseSocket();
			    	videoSocket = null;
			    }
				 
			} catch (NumberFormatException e) {
				e.printStackTrace();
				state = false;
			}
			 catch (Exception e)
			{
				e.printStackTrace();
				state = false;
			}
		}		
		return state;		
	}
	/**
	 * Connects like LoginVideoSvr but sends the forward stream request at once, without reading a
	 * greeting. YFSendStreamQuestInfo blocks while the forward stream runs. state is never
	 * assigned, so this returns false and the worker takes its failure path after every forward
	 * session, which is the path that can broadcast a reconnect. connectMode only appears in the
	 * logs.
	 */
	public Boolean YFLoginForwardVideoSvr(String protocl,String connectMode) 
	{
		byte[] buffer = new byte[10*1024];
		Boolean state = false;
		String[]  xmlStrings = protocl.split("%");		
		Arrays.fill(buffer, (byte) 0);
		if(xmlStrings.length >= 2)
		{
			UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" connect video ip:  "+xmlStrings[0]+" prot : "+xmlStrings[1]+" mode: "+connectMode);
			try {
				videoSocket = new YangShortBase(xmlStrings[0],Integer.valueOf(xmlStrings[1]),"video");
				if(videoSocket != null)
				{
					if(UtilYF.StringValidity(TAG,TAG, ConstarData.connectPUCID,ConstarData.connectPUAID,ConstarData.connectPUACHN))
					{	
						YFSendStreamQuestInfo(ConstarData.connectPUCID,ConstarData.connectPUAID,ConstarData.connectPUACHN,StaticString.currentStream);
					    }
		    			
				}
			    UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+connectMode+" mode  video  start exit .");
			    if(videoSocket != null)
			    {
			    	videoSocket.CloseSocket();
			    	videoSocket = null;
			    }
				    
				 
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			 catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
		return state;		
	}
    /**
     * Sends the forward request XML behind a 5-byte head sized by sendData.length(), the character
     * count. The callback decodes the reply as GB2312 only to catch an unsupported charset, then
     * runs YFStartRecevieForwardStream inside itself, so this call returns only after the forward
     * stream ends. A non-numeric ch throws NumberFormatException to the caller.
     */
    public Boolean YFSendStreamQuestInfo(String pucID,String puaID,String ch,int nstream)
    {
    	Boolean state = false;
    	String sendData;
    	byte[] head = new byte[5];
    	UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" pucID: "+pucID+" puaid: "+puaID+" ch: "+ch+" stream: "+nstream+" StaticString.currentStream: "+StaticString.currentStream);
    	sendData = Constant.getFWDRequestXml(pucID,puaID,Integer.valueOf(ch),nstream);
    	
		if(UtilYF.StringValidity(TAG,TAG, sendData) && videoSocket != null)
		{			
			NetTools.YFFillForwardHeadEx(head,(int)(sendData.length()), "sign");			
			if(videoSocket != null)
				state = videoSocket.YFSendForwardData(head, sendData,"sign", new NetComback() {
					@Override
					public Boolean callBack(byte[] data, int nread) {
						try {
							new String(data,0,nread,"GB2312");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
			                return false;
						}
			    		YFStartRecevieForwardStream();	    					 
						return null;
					}
				});
		}	
    	return state;
    }

    
    /**
     * Sends a replay XML behind a 3-byte head, the same header size LoginVideoSvr strips from
     * incoming messages. On a successful send it runs startRecevieStream and returns that result.
     * The callback accepts any reply.
     */
    public Boolean sendChnInfoAck(String pucID,String puaID,String ch,int nstream)
    {
    	Boolean state = false;
    	String sendData;
    	byte[] head = new byte[3];
    	sendData = Constant.getReplayXml(pucID,puaID,Integer.valueOf(ch),nstream);
		if(UtilYF.StringValidity(TAG,TAG, sendData) && videoSocket != null)
		{
			NetTools.fillHead(head,(int)(sendData.length()));		
			if(videoSocket != null)
				state = videoSocket.sendData(head, sendData,"ackCH",new NetComback() {
					@Override
					public Boolean callBack(byte[] data, int nread) {
						return true;
					}
				});
			if(state)
				state = startRecevieStream();
		}	
    	return state;
    }
    
    /**
     * The TCP heart thread calls this every 20 s and uses the send result to decide whether the
     * session is dead. The callback ignores any reply.
     */
    public Boolean sendKeepAliveHeart(String pucID,String puaID,String ch,int nstream)
    {
    	Boolean state = false;
    	String sendData;
    	byte[] head = new byte[3];
    	sendData = Constant.getKeepAlivePacketXml(pucID,puaID,Integer.valueOf(ch),Integer.valueOf(nstream));
		if(UtilYF.StringValidity(TAG,TAG, sendData) && videoSocket != null)
		{
			NetTools.fillHead(head,(int)(sendData.length()));		
			if(videoSocket != null)
				state = videoSocket.sendData(head, sendData,"heart",new NetComback() {
					@Override
					public Boolean callBack(byte[] data, int nread) {
						return null;
					}
				});
		}	
    	return state;
    }

    /**
     * Runs on the login worker until one of these happens: exitPlayState or VideoThreadState is
     * set, a receive throws, a receive returns -1, or the heart thread reports failure. Each pass
     * clears the 1 MB buffer, reads one packet, passes a non-empty one to handlerStream and sleeps
     * 10 ms.
     */
    public Boolean startRecevieStream()
    {
    	Boolean state = false;
    	byte[] buffer = new byte[1024*1024];
    	long videoLength = 0;
    	// The gap from startConnectSignTime to now is broadcast as the connect delay before
    	// streaming starts.
    	ConstarData.getStreamTime = System.currentTimeMillis();
    	UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" start recevice video starm mode: "+ConstarData.connectMode+" connect time  :  "+(ConstarData.getStreamTime - ConstarData.startConnectSignTime));
    	SendBroadcast.YFSendSignalTime( "" + (ConstarData.getStreamTime - ConstarData.startConnectSignTime));
        this.startHeartKeepAlive("TCP");  
        YFAVInfo.YFStartVideoStreamCount();
        SignLink.tryFowrdThreadState = true;
        while(!StaticString.exitPlayState && !VideoThreadState)
    	{
        	Arrays.fill(buffer, (byte) 0);
        	
        	if(videoSocket != null)
			{
        		try {
					videoLength = videoSocket.onReceiveStream(buffer);
				} catch (IOException e) {
					e.printStackTrace();
					state = false;
	    			UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+" recevie video stream error."+state);   
					break;					
				}
        		// state turns true after any read that does not throw, so a loop ended by a stop
        		// flag returns true.
        		state = true;
        		
        		if(videoLength > 0)
				    handlerStream(buffer,videoLength,"TCP");
				else if(videoLength == -1)
				{
					state = false;
	    			UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+" data  is error reconnect.");	 		      		
		    		// Resetting netExitMode to 0 on a -1 read lets the worker schedule a
		    		// reconnect.
		    		DemoApplication.netExitMode = 0;
		    		break;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!videoHeartThreadRunState)
			{
				state = false;
				// Setting the flag back to true consumes the signal, so the next session's loop
				// does not exit at once.
				videoHeartThreadRunState = true;
				UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"  heart thread send failer exit video recevie thread.");
				break;
			}
    	}
        // This session's keep-alive ends with it, before a reconnect starts another.
        videoHeartThread.interrupt();
        UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" end recevice video starm."+state);    	  	
    	return state;
    }
    
    /**
     * Forward counterpart of startRecevieStream. It ignores VideoThreadState and ends on
     * exitPlayState, a null socket, a read error, an interrupted 4 ms sleep or a heartbeat
     * failure. Before returning it interrupts the heart thread.
     */
    public Boolean YFStartRecevieForwardStream()
	{
		Boolean state = false;
		byte[] buffer = new byte[1024*1024];
		long videoLength = 0;
    	ConstarData.getStreamTime = System.currentTimeMillis();
    	SendBroadcast.YFSendSignalTime( "" + (ConstarData.getStreamTime - ConstarData.startConnectSignTime));
        this.startHeartKeepAlive("FWD");
        YFAVInfo.YFStartVideoStreamCount();
        while(!StaticString.exitPlayState )
    	{
        	Arrays.fill(buffer, (byte) 0);
        	if(videoSocket == null)
        	{
        		state = false;
	    		UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" videoSocket  is null ");  	
        		break;
        	}
			try {
				videoLength = videoSocket.YFOnReceiveForwardStream(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+" recevie video stream error.");
				state = false;
				break;
			}
			// A zero or negative read, including -1, is skipped here and does not end the loop.
			if(videoLength > 0)
			    handlerStream(buffer,videoLength,"FWD");
			try {
				Thread.sleep(4);
			} catch (InterruptedException e) {
				e.printStackTrace();
				UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+" interrupt  sleep  break;  ");
				state = false;
				break;
			}
			if(!videoHeartThreadRunState)
			{
				state = false;
				videoHeartThreadRunState = true;
				UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"  heart thread send failer exit video recevie thread.");
				break;
			}
    	}
        buffer = null;
        videoHeartThread.interrupt();
        UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" end recevice video starm.");    	  	
		return state;
	}
    /**
     * Routes each packet on byte 7 of the payload. 0x0C goes to video with a stream header and
     * sets YFAVStreamType 1. 0x01 goes to bare video. 0x02 goes to audio and sets YFAVStreamType
     * 0. Any other type is dropped, but reiceveState is still set. A 9-byte forward packet becomes
     * an 8-byte payload whose last byte is the type.
     */
    public Boolean handlerStream(byte[] buffer,long length,String streamMode)
    {
    	Boolean state = false;
    	byte[] DataPool = null;
		// The type is byte 7 of the payload, which the forward stream starts one byte later.
		if(length < 9)
		{
			state = false;
		}
		else
		{
			StaticString.reiceveState = true;
			
			if(streamMode.equals("TCP"))
			{
				// TCP packets are copied unchanged into an array of exactly length bytes.
				DataPool = new byte[(int)length];
				Arrays.fill(DataPool, (byte) 0);
				System.arraycopy(buffer,0, DataPool,0,(int)(length));
			}else if(streamMode.equals("FWD"))
			{
				// forward stream carries one extra leading byte
				DataPool = new byte[(int)(length - 1)];
				Arrays.fill(DataPool, (byte) 0);
				System.arraycopy(buffer,1, DataPool,0,(int)(length - 1));
				// length is reduced so the handlers see the payload size, not the packet size.
				length = length - 1;
			}
			
			if(DataPool[7] == 0x0C)
			{
				YFAVInfo.YFAVStreamType = 1;
				state = handlerHaveInfoVideoStream(DataPool,length);
			}
			else if(DataPool[7] == 0x01)
				state = handlerNoInfoVideoStream(DataPool,length);
			else if(DataPool[7] == 0x02)
			{
				YFAVInfo.YFAVStreamType = 0;
				state = handlerNoAudioInfoStream(DataPool,length);
			}
		}
    	return state;
    }
    /**
     * Decodes the stream header at offset 4, reads the frame size stored after it, and saves that
     * many bytes from index 40. The checks keep every read inside the array: length at least 40
     * and at least header size plus 8, and a size no larger than length minus 40. With length
     * 1040, a size of 1000 saves bytes 40 to 1039, while 1001 is rejected.
     */
    public Boolean handlerHaveInfoVideoStream(byte[] buffer,long length)
    {
    	if(buffer != null && length > 8 && length <= buffer.length
    			&& length >= 40 && length >= TcpStreamHead.getHeadsize() + 8)
    	{
			// The header is decoded for its side effect on StaticString.fpsTcp; the returned
			// object is not kept.
			DecodeTcpStreamHead(buffer,4);
			long nakedLength = getNakedVideoSize(buffer,4);
			if(nakedLength < 0 || nakedLength > length - 40)
			{
				UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+"  naked video size out of range: "+nakedLength);
				return false;
			}
			YFAVInfo.YFCountFrameAndRate((int)nakedLength);
    		NetBufferList.SaveVideoStream(buffer,40,(int)nakedLength);
    	}
    	return false;
    }
    public Boolean handlerNoInfoVideoStream(byte[] buffer,long length)
    {
    	if(buffer != null && length > 8)
    	{
    		// Everything after the 4-byte prefix is counted and saved, so a 100-byte payload saves
    		// 96 bytes from index 4.
    		YFAVInfo.YFCountFrameAndRate((int)(length - 4));    		
    		NetBufferList.SaveVideoStream(buffer,4,(int)(length - 4));
    	}
    	
    	return false;
    }
    public Boolean handlerHaveAudioInfoStream(byte[] buffer,long length)
    {
    	return false;
    }
    public Boolean handlerNoAudioInfoStream(byte[] buffer,long length)
    {
    	AudioInfoProcess ainstance = AudioInfoProcess.getInstance();
    	// The audio after the 4-byte prefix goes to AudioInfoProcess. handlerStream guarantees at
    	// least 8 payload bytes, so at least 4 are passed.
    	ainstance.ProcessAudio(buffer, 4, (int)(length - 4));
    	return false;
    }
    
    
    /**
     * Field offsets relative to offset: sign 0-3, serial 4-7, time 8-11, width 12-13, height
     * 14-15, fps 16-17, tail 28-31; bytes 18-27 are not read. The furthest read is offset plus 31,
     * so offset 4 needs 36 bytes, which the 40-byte minimum in handlerHaveInfoVideoStream covers.
     * The fps is also published to StaticString.fpsTcp.
     */
    public TcpStreamHead  DecodeTcpStreamHead(byte[] data,int offset)
	{
		TcpStreamHead headInfo = null;
		byte[] intdata = null;
		if(data == null)
		{
			UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+"  data is null");
			return null;
		} 
		headInfo = new TcpStreamHead();		
		
		System.arraycopy(data,offset,headInfo.sign,0,4);		

	    intdata = new byte[4];
	    System.arraycopy(data,offset + 4,intdata,0,4);
	    headInfo.serial = VideoHandler.bytesToIntL_H(intdata);//serial

	    System.arraycopy(data,offset + 8,intdata,0,4);
	    headInfo.time = VideoHandler.bytesToIntL_H(intdata);//time

	    System.arraycopy(data,offset + 28,intdata,0,4);
	    headInfo.tail = VideoHandler.bytesToIntL_H(intdata);//tail

	    intdata = new byte[2];
	    System.arraycopy(data,offset + 12,intdata,0,2);
	    headInfo.width = VideoHandler.bytesToShortL_H(intdata);//width

	    System.arraycopy(data,offset + 14,intdata,0,2);
	    headInfo.height = VideoHandler.bytesToShortL_H(intdata);//height

	    System.arraycopy(data,offset + 16,intdata,0,2);
	    headInfo.fps = VideoHandler.bytesToShortL_H(intdata);//fps
	    StaticString.fpsTcp = headInfo.fps;
		return headInfo;
	}
    /**
     * Reads the 4-byte frame size placed just after the header, at header size plus offset. A null
     * array gives 0.
     */
    public long getNakedVideoSize(byte[] data,int offset)
	{
		if(data == null)
		{
			UtilYF.Log(UtilYF.SeriousError,TAG, UtilYF.getLineInfo()+"  data is null");
			return 0;
		}			
		return VideoHandler.bytesToIntL_H2(data, TcpStreamHead.getHeadsize() + offset);
	}
    /**
     * Starts a heart thread and stores it in videoHeartThread, replacing any earlier reference.
     * The thread sends a keep-alive every 20 s: through sendKeepAliveHeart for TCP, or the
     * socket's own packet for FWD. A failed send sets videoHeartThreadRunState false so the
     * receive loop quits. An interrupt during the sleep, which each receive loop sends on exit,
     * returns without touching that flag.
     */
    public Boolean startHeartKeepAlive(final String connectMode)
    {
    	Boolean state = false;
		videoHeartThread = new Thread()
		{
			public void run()
			{				
				UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" start send herat beat keep alive  "+connectMode);
				Boolean heartState = true;
				// Each new thread clears the stop request and the failure signal left by the
				// previous session.
				videoHeartThreadState = false;
		    	videoHeartThreadRunState = true;
				while(!videoHeartThreadState)
				{
					try {
						Thread.sleep(20*1000);						
					} catch (InterruptedException e) {
						e.printStackTrace();
						UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" exit exit   eixt  sleep break");  
						return;
					}
					if(connectMode.equals("TCP"))
					   heartState = sendKeepAliveHeart(ConstarData.connectPUCID,ConstarData.connectPUAID,ConstarData.connectPUACHN,StaticString.currentStream);
					else if(connectMode.equals("FWD"))
					{
						// With no socket the previous heartState stands, so a null socket alone
						// does not count as a failed send.
						if(videoSocket != null)
							heartState = videoSocket.YFSendKeepAlivePacket();
					}
					if(!heartState)
					{
						UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" send heartbeat error.  "+connectMode);		
						videoHeartThreadRunState = false;
						break;
					}
				}
				UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+" end send herat beat keep alive  "+connectMode);
				UtilYF.Log(UtilYF.KeyProcess,TAG, UtilYF.getLineInfo()+"videoHeartThreadState   "+videoHeartThreadState +" heartState "+heartState);
				// This line is also reached when videoHeartThreadState stops the loop, so the
				// receive loop treats a requested stop as a failure too.
				videoHeartThreadRunState = false;
			}
		};
		videoHeartThread.start();
    	return state;
    }

}
