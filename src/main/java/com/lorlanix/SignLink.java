/*
 * Runs the signalling-server connection for camera playback, started by three broadcast actions:
 * try connect, forward connect and reconnect. Each connection gets one worker thread in the static
 * SignThread, which opens the static signSocket and sends chained requests, each reply callback
 * sending the next request on the same socket. Try mode goes login, signalling connect, device
 * network info, device port info, play mode; forward mode goes login, then play mode. A successful
 * play-mode reply broadcasts an ip%port video connect message. A 10-second watchdog moves a try
 * connection without video to forward mode, using DemoApplication.netExitMode so the try thread
 * skips its own reconnect.
 */
package com.lorlanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Data.Constant;
import com.Data.StaticString;
import com.miletro.SendBroadcast;
import com.sellavio.mb.eye.util.SignallingDataParser;
import com.sellavio.mb.eye.util.VideoHandler;
import com.melvirex.client.DemoApplication;
import com.brasaNor.UtilYF;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * All state is in static fields, so every receiver instance shares one sign worker, one socket and
 * one watchdog.
 */
public class SignLink  extends BroadcastReceiver{
	protected static final String TAG = "SignLink";

	/**
	 * Opened by handlerSignSvr and closed once the login chain returns; the watchdog and
	 * YFRelaseAppResource also close it from other threads.
	 */
	public static YangShortBase signSocket = null;
	/**
	 * Non-null while a connection worker is registered; both start methods wait for it to become
	 * null, and each worker clears it only if it still points to itself.
	 */
	public static Thread SignThread = null;
	public static Boolean SignThreadState = false;

	/**
	 * Watchdog started by tryModeWaitThread; non-null means one is already pending, so a second
	 * try connection does not start another.
	 */
	public static Thread tryFowrdThread  = null;
	/**
	 * Read by the watchdog after its 10-second wait: true keeps the try connection, and it is
	 * reset to false on both paths.
	 */
	public static Boolean tryFowrdThreadState  = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String data = null;

		if (intent.getAction().equals("MiletroStartLinkSignReq")) {
			// Expected as ip%port; the worker thread splits it, not the receiver.
			data = intent.getExtras().getString("Key_MiletroStartLinkSign");

			ConstarData.startConnectSignTime = System.currentTimeMillis();
			if(UtilYF.StringValidity(TAG, TAG ,data)){
				YFStartLoginSignSvr(data);
			}else{
				UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo() + "B_StartLinkSign_REQ data  is error.");
			}
		}

		else if (intent.getAction().equals("MiletroYFReconnectSignSvrReq")) {
			// The reconnect target is the configured camera service address and port, not the
			// intent data, which is only checked for validity.
			String connet = UtilYF.createMsgPercent(StaticString.camera_ServiceAddr, StaticString.camera_ServicePort );

			data = intent.getExtras().getString("Key_MiletroYFReconnectSignSvr");
			// Old socket and video resources are released, and the 2-second pause comes after
			// that, before the new connect broadcast.
			YFRelaseAppResource();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(UtilYF.StringValidity(TAG + UtilYF.getLineInfo(), TAG, data)){
				//tryMode
				if(StaticString.pushPlayVideo == false){
					SendBroadcast.YFSendTrySignConnect(connet);
				}else{
					SendBroadcast.YFSendForwradSignConnect(connet);
				}
			}
		}
		else if (intent.getAction().equals("MiletroYFStartFrowardSignReq")) {
			data = intent.getExtras().getString("Key_MiletroYFStartFrowardSign");

			ConstarData.startConnectSignTime = System.currentTimeMillis();
			if(UtilYF.StringValidity(TAG, TAG ,data)){
				YFStartLoginForwardSignSvr(data);
			}else{
				UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo() + "B_StartLinkSign_REQ data  is error.");
			}

		}
	}

	public Boolean YFStartLoginSignSvr(String data) {
		Boolean state = false;
		final String content = data;

		// Rejects invalid data and strings shorter than 2 characters; the returned state is false
		// on every path, so the outcome only shows up as later broadcasts.
		if(!UtilYF.StringValidity(TAG, TAG ,data) || (data.length() < 2)){
			UtilYF.Log(UtilYF.SeriousError,  TAG, UtilYF.getLineInfo() + " data error content :  " + data.length());
			state = false;
		}else{
			// Blocks the caller, polling every 300 ms, until the previous worker or a release
			// clears SignThread, so a new worker is registered only after the old one has let go
			// of the field.
			while (SignThread != null) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			SignThread = new Thread() {
				public void run() {
					String[] list;
					Boolean connectState = false;

					// For example "host%9000" gives ip "host" and port "9000"; fewer than two
					// parts skips the connect and leaves connectState false.
					list = content.split("%");
					if(UtilYF.StringValidity(TAG, TAG , list) && (list.length >= 2)){
						// The watchdog starts before the connect, so its 10 seconds cover login
						// and the whole request chain.
						tryModeWaitThread();
						connectState = handlerSignSvr(list[0], list[1], "try");
					}

					UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + " start connect svr: exit exit " );
					// The watchdog may have let a forward thread start already; that one stays.
					if (SignThread == this)
						SignThread = null;
					SignThreadState = false;
					// A failed connect with netExitMode 0 asks for a reconnect; with netExitMode 1
					// the watchdog has already switched to forward, so no reconnect is sent.
					// Success also lands in the else branch, which resets the flag to 0 for the
					// next run.
					if (	(connectState == false) &&
							(DemoApplication.netExitMode == 0)
						){
						UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + " start forward from  try. " );
						SendBroadcast.YFSendReconnectSignSvr(UtilYF.getLineInfo() + TAG);
					}else{
						DemoApplication.netExitMode = 0;
						UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + " DemoApplication.netExitMode  : " + DemoApplication.netExitMode );
					}
				}
			};
			SignThread.start();
		}
		return state;
	}

	// If no video stream arrives within 10 seconds, drop the try connection and switch to forward mode.
	public void tryModeWaitThread(){
		// While one watchdog is pending, later try connections start none of their own.
		if(tryFowrdThread == null){
			tryFowrdThread = new Thread() {
				public void run() {
					try {
						sleep(10000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return ;
					}

					// true means a video stream was flagged in time, so the try connection is left
					// running.
					if(tryFowrdThreadState == true){
						tryFowrdThreadState = false;
						tryFowrdThread = null;
						UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + "get video stream tryModeWaitThread exit.  " );

					}else{
						// Set before closing the socket so the try worker, when its connect
						// returns, takes its else branch instead of broadcasting a reconnect.
						DemoApplication.netExitMode = 1;
						if(VideoNetLink.VideoThread != null){
							VideoNetLink.VideoThreadState = false;
							VideoNetLink.VideoThread.interrupt();
							VideoNetLink.VideoThread = null;
						}
						// Clearing SignThread lets the forward start, which waits for it to be
						// null, proceed; the try worker's own clear then sees a different thread
						// and leaves the field alone.
						if(SignThread != null){
							SignThread = null;
							SignThreadState = false;
						}
						if(signSocket != null){
							signSocket.CloseSocket();
							signSocket = null;
						}

						UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + "10 10 10 10 10 10 1 01 10 10 10 10 10 10 10 10 10" );
						try {
							// Short pause between closing the try socket and sending the forward
							// connect broadcast.
							sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + "DemoApplication.netExitMode =  " +  DemoApplication.netExitMode);

		    			// Forward target is the configured camera service address and port joined
		    			// as address%port.
		    			String connet = UtilYF.createMsgPercent(StaticString.camera_ServiceAddr, StaticString.camera_ServicePort );
		    			UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + "10  no video  reconnect   " +connet);
						SendBroadcast.YFSendForwradSignConnect( connet );

		    			// Cleared on both paths, so the next try connection gets its own watchdog.
		    			tryFowrdThread =null;
						tryFowrdThreadState = false;
					}
				}
			};
			tryFowrdThread.start();
		}
	}
	/**
	 * Drops the SignThread reference without stopping that thread, closes the socket and stops the
	 * video context; returns true in every case.
	 */
	public  Boolean YFRelaseAppResource(){
		
		if (SignThread != null) {
			SignThread = null;
			SignThreadState = false;
		}

		if (signSocket != null) {
			signSocket.CloseSocket();
			signSocket = null;
		}
		VideoNetLink.releaseContextResource("stop");
		
		return true;
	}

	/**
	 * Same flow as YFStartLoginSignSvr in forward mode, but with no watchdog and a reconnect
	 * broadcast after every failed connect, whatever netExitMode holds.
	 */
	public  Boolean  YFStartLoginForwardSignSvr(String data){
		Boolean state = false;
		final String content = data;

		if(!UtilYF.StringValidity(TAG, TAG ,data) || (data.length() < 2)){
			UtilYF.Log(UtilYF.SeriousError,  TAG, UtilYF.getLineInfo() + " data error content :  " + data.length());
			state = false;
		}else{
			while (SignThread != null) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			SignThread = new Thread() {
				public void run() {
					String[] list;
					Boolean connectState = false;

					list = content.split("%");
					if(UtilYF.StringValidity(TAG, TAG , list) && (list.length >= 2)){
						connectState = handlerSignSvr(list[0], list[1], "forward");
					}
					SignThreadState = false;
					UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + " end connect svr: exit exit " );
					if (SignThread == this)
						SignThread = null;
					if (	(connectState == false)

						){
						SendBroadcast.YFSendReconnectSignSvr(TAG);
					}
				}
			};
			SignThread.start();
		}
		return state;
	}

	public Boolean handlerSignSvr(String ip,String port, String connectMode) {
		Boolean state = false;
		
		UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + "user: " + StaticString.Username   + " user mode: " + connectMode  + " start connect svr:  " + ip + " port: " + port);
		
		try {
			// A non-numeric port throws NumberFormatException here and the method returns false.
			signSocket = new YangShortBase(ip, Integer.valueOf(port),
					"sign");
			if (signSocket != null) {
				// Login carries the whole request chain on this socket, and the socket is closed
				// as soon as YFLoginSignSvr returns.
				state = YFLoginSignSvr(StaticString.Username, connectMode);
				if (signSocket != null) {
					signSocket.CloseSocket();
					signSocket = null;
				}
				UtilYF.Log(UtilYF.KeyProcess, TAG,UtilYF.getLineInfo() + " sign svr link is disconnect.");
				
			} else {
				state = false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			state = false;
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		}
		
		return state;
		
	}

	/**
	 * Sends the login request and, in the reply callback, branches on connectMode into the rest of
	 * the chain; the method returns what sendData returns.
	 */
	public  Boolean YFLoginSignSvr(final String userName, final String connectMode){
		Boolean state = false;
		byte[] head = new byte[3];

		StaticString.currentUser = StaticString.Username;
		final SignallingDataParser ins = SignallingDataParser.getInstance();
		String loginContent = Constant.getLoginXml(userName);
		// 3-byte header built from the body length; every request here uses the same
		// head-plus-body framing.
		NetTools.fillHead(head, loginContent.length());

		if(!UtilYF.StringValidity(TAG, TAG ,loginContent) || (signSocket == null)){
			state = false;
		}else{
			state = signSocket.sendData(head, loginContent, "sign",
				new NetComback() {
					public Boolean callBack(byte[] data, int length) {
						String content = "";
						try {
							// Replies are decoded as GB2312; an unsupported charset fails this
							// step.
							content = new String(data, "GB2312");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							return false;
						}

						UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + content);
						// Needs ErrorCode, PUC_ID and PUC_GIP; an unparsable reply fails this
						// step.
						Map map = ins.ParaseXml(content, "ErrorCode", "PUC_ID", "PUC_GIP");
						if (map == null) {
							UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo() + " data parese is error .");
							return false;
						}
						
						if ("0".equals(map.get("ErrorCode"))) {
							ConstarData.connectPUCID =(String)map.get("PUC_ID");
							ConstarData.connectPUCGIP = (String)map.get("PUC_GIP");
							UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + "  login succesful: ID: " + ConstarData.connectPUCID + " IP: " + ConstarData.connectPUCGIP);
							// PUAID and PUACHN are read, not set, in this class, so they must
							// already hold the device and channel before login.
							if(UtilYF.StringValidity(TAG, TAG ,ConstarData.connectPUCGIP, ConstarData.connectPUCID, 
										ConstarData.connectPUAID, ConstarData.connectPUACHN) == false){
								UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo() + "recevie  data is error ."
									+ "ID: " + ConstarData.connectPUCID + " IP: " + ConstarData.connectPUCGIP);
								return false;
							}else{
								// try goes through signalling connect and network probing; forward
								// skips straight to play mode as FWD; any other mode returns
								// false.
								if(connectMode.equals("try")){
									return newSignForwardChnelToDevice(ConstarData.connectPUAID, ConstarData.connectPUACHN);
								}
								if(connectMode.equals("forward")){
									ConstarData.connectMode ="FWD";
									return YFsendConnectMode(ConstarData.connectPUCID, ConstarData.connectPUAID, ConstarData.connectPUACHN, "FWD");
								}
							}
						}else{
							UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo() + "Login  failure." + userName);
							return false;
						}
						return false;
					}
				});
		}

		return state;
	}

	/**
	 * Asks the server to open a signalling path to device puaID on channel ch; ch must be numeric
	 * or Integer.valueOf throws. On ErrorCode 0 the reply continues with getDeviceNetInfo.
	 */
	public Boolean newSignForwardChnelToDevice(String puaID, String ch) {
		Boolean state = false;
		byte[] head = new byte[3];
		final SignallingDataParser instance = SignallingDataParser.getInstance();
		String forwardSignString = Constant.getSignallingConnectXml(puaID,Integer.valueOf(ch));

		UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + " newSignForwardChnelToDevice " + forwardSignString);
		if(!UtilYF.StringValidity(TAG, TAG ,forwardSignString) || (signSocket == null)){
			state = false;
		}else{
			NetTools.fillHead(head, forwardSignString.length());
			state = signSocket.sendData(head, forwardSignString, "sign",
				new NetComback() {
					public Boolean callBack(byte[] data, int length) {
						String content = "";

						try {
							content = new String(data, "GB2312");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							return false;
						}

						UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + content);
						Map map = instance.ParaseXml(content, "ErrorCode");
						if (map != null && "0".equals(map.get("ErrorCode"))){
							return getDeviceNetInfo();
						}else{
							return false;
						}
					}
				});
		}
		return state;
	}
	
	public Boolean getDeviceNetInfo(){
		Boolean state = false;
		final SignallingDataParser instance = SignallingDataParser.getInstance();
		byte[] head = new byte[3];
		
		UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + " getDeviceNetInfo ");
		// Channel, device and server IDs must all be valid before the network-info request is
		// built.
		if(UtilYF.StringValidity(TAG + UtilYF.getLineInfo(), TAG, ConstarData.connectPUACHN, ConstarData.connectPUAID, ConstarData.connectPUCID )){
			String content = Constant.getDevNetInfoXml(ConstarData.connectPUCID, ConstarData.connectPUAID
					,Integer.valueOf(ConstarData.connectPUACHN));
			if(!UtilYF.StringValidity(TAG, TAG ,content) || (signSocket == null)){
				state = false;
			}else{
				NetTools.fillHead(head, content.length());
				state = signSocket.sendData(head, content, "sign",
						new NetComback() {
							public Boolean callBack(byte[] data, int length) {
								String Mycontent = "";

								try {
									Mycontent = new String(data, "GB2312");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									return false;
								}
								
								UtilYF.Log(UtilYF.KeyProcess, TAG,  UtilYF.getLineInfo() + Mycontent);
								Map map = instance.ParaseXml(Mycontent,"ErrorCode",
										"DSW_NET_TYPE", "DSW_GIP", "DSW_LIP","DSW_P2PSVR");		
								if(map != null){
									if (!"0".equals(map.get("ErrorCode"))){
										return true;
									}else{
										String locIP = VideoHandler.getLocIP();
										// NetTools.connectMode picks the path from the reply and
										// the local IP; ILL fails the chain, and any other value
										// becomes ConstarData.connectMode.
										String st = NetTools.connectMode(map,locIP);
										if(st.equals("ILL")){
											UtilYF.Log(UtilYF.SeriousError, TAG,  UtilYF.getLineInfo() 
													+ " internet ip is error.start  reconnect:  " );
											return false;
										}else{
											// The forward IP comes from configuration, not from
											// the reply.
											ConstarData.connectForwardIP = StaticString.camera_StreamAddr;
											ConstarData.connectMode = st;

											getDevicePortInfo(ConstarData.connectPUAID, ConstarData.connectPUACHN);
										}
									}
								}
								return true;
							}
						});
			}
		}
		return state;
	}

	/**
	 * Asks for the device's video ports and, on ErrorCode 0, fills connectPUAGport before sending
	 * play mode.
	 */
	public Boolean getDevicePortInfo(String pua_id, String chn){
		Boolean state = false;
		byte[] head = new byte[3];
		final SignallingDataParser instance = SignallingDataParser.getInstance();

		if(!UtilYF.StringValidity(TAG, TAG ,pua_id, chn)){
			state = false;
		}else{
			String protocl = Constant.getDevPortInfoXml(pua_id,Integer.valueOf(chn));
			NetTools.fillHead(head, protocl.length());
			if(!UtilYF.StringValidity(TAG, TAG ,protocl) || (signSocket == null)){
				state = false;
			}else{
				state = signSocket.sendData(head, protocl, "sign",
					new NetComback() {
						public Boolean callBack(byte[] data, int length) {
							
							String Mycontent = "";

							try {
								Mycontent = new String(data, "GB2312");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								return false;
							}
							UtilYF.Log(UtilYF.KeyProcess,  TAG,  UtilYF.getLineInfo() + Mycontent);
							Map map = instance.ParaseXml(Mycontent, "ErrorCode", "VTCPPORT","VUDPPORT");
							if(map != null && "0".equals(map.get("ErrorCode"))){
								if("GTCP".equals(ConstarData.connectMode)
								|| "LTCP".equals(ConstarData.connectMode)
								){
									// TCP modes use the device's VTCPPORT passed through
									// VideoHandler.StringToInt and back to a String; FWD uses the
									// configured stream port.
									ConstarData.connectPUAGport = String.valueOf(VideoHandler.StringToInt
										((String)map.get("VTCPPORT")));
								}else if("FWD".equals(ConstarData.connectMode)){
									UtilYF.Log(UtilYF.KeyProcess,  TAG, UtilYF.getLineInfo() + "camera_StreamPort:  " + StaticString.camera_StreamPort);
									ConstarData.connectPUAGport = StaticString.camera_StreamPort;
								}
								String svrConnectMode;
								// GTCP and LTCP collapse to TCP for the server; every other mode,
								// FWD included, is sent as FWD.
								if(ConstarData.connectMode.equals("GTCP") || ConstarData.connectMode.equals("LTCP")){
									svrConnectMode = "TCP";
								}else{
									svrConnectMode = "FWD";
								}
								return YFsendConnectMode(ConstarData.connectPUCID,ConstarData.connectPUAID, 
										ConstarData.connectPUACHN,svrConnectMode);
							}else{
								UtilYF.Log(UtilYF.SeriousError,  TAG, UtilYF.getLineInfo() 
										+ "  mpa is null  or  error  no 0....");
								return false;
							}
						}
					});
				}
			}
		return state;
	}
	
	/**
	 * Tells the server the play mode for the device channel; on ErrorCode 0 the reply returns
	 * true, with or without the video broadcast.
	 */
	public Boolean YFsendConnectMode(String puc_id, String pua_id, String chn, final String playmode){
		Boolean state = false;
		byte[] head = new byte[3];
		final SignallingDataParser instance = SignallingDataParser.getInstance();

		if(UtilYF.StringValidity(TAG + UtilYF.getLineInfo(), TAG, pua_id, puc_id, chn, playmode) && (signSocket != null)){
			UtilYF.Log(UtilYF.KeyProcess,  TAG, UtilYF.getLineInfo() + " pua_id: " + pua_id + "pucid: " + puc_id
					+" chn: " + chn + " playmod: " + playmode + " StaticString.currentStream: " + StaticString.currentStream);
			String protocl = Constant.getPlayModeXml(puc_id,pua_id,Integer.valueOf(chn),playmode);
			UtilYF.Log(UtilYF.KeyProcess,  TAG,  UtilYF.getLineInfo() + " " + protocl);
			if(!UtilYF.StringValidity(TAG, TAG ,protocl) || (signSocket == null)){
				UtilYF.Log(UtilYF.SeriousError,  TAG, UtilYF.getLineInfo() + " signsocket or protoc is null ");
				state = false;
			}else{
				NetTools.fillHead(head, protocl.length());
				state = signSocket.sendData(head, protocl, "sign",
						new NetComback() {
							public Boolean callBack(byte[] data, int length) {
								String Mycontent = "";
		
								try {
									Mycontent = new String(data, "GB2312");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									return false;
								}
								UtilYF.Log(UtilYF.KeyProcess,  TAG,  UtilYF.getLineInfo() + Mycontent);
								Map map = instance.ParaseXml(Mycontent, "ErrorCode");
								if (map == null || !"0".equals(map.get("ErrorCode"))){
									UtilYF.Log(UtilYF.SeriousError,  TAG, UtilYF.getLineInfo() + "   eror or or  ... ");
									return false;
								}else{
									
									// The ip%port comes from getCameraPort, which reads
									// connectMode, so TCP goes with GTCP or LTCP and FWD with FWD.
									if(StaticString.exitPlayState == false){
										String xml = getCameraPort();
										if(UtilYF.StringValidity(TAG, TAG, xml)){
											if(playmode.equals("TCP")){
												SendBroadcast.sendVideoConnect(xml);
											}else if(playmode.equals("FWD")){
												SendBroadcast.YFSendForwardVideoConnect(xml);
											}
										}
									}										
									return true;
								}
							}
						});
			}
		}
		return state;
	}
	
	// Builds the video connect message (ip%port) for the current connect mode.
	private String getCameraPort(){
		String ip = null;
		String port = null;
		
		// For a connectMode other than GTCP, LTCP or FWD both parts stay null and go to
		// createMsgPercent unchanged; the caller's validity check then decides whether anything is
		// sent.
		if(ConstarData.connectMode.equals("GTCP")){
			ip = ConstarData.connectPUAGIP;
			port = ConstarData.connectPUAGport;
		}
		if(ConstarData.connectMode.equals("LTCP")){
			ip = ConstarData.connectPUALIP;
			port = ConstarData.connectPUAGport;
		}
		if(ConstarData.connectMode.equals("FWD")){
			ip = ConstarData.connectForwardIP;
			port = StaticString.camera_StreamPort;
		}
		return UtilYF.createMsgPercent(ip, port);
	}
	
	/**
	 * Paths tcpOrFwd can choose: device public IP, device LAN IP, forwarding, or ILL.
	 */
	private enum ConType {
		DSW_GIP, DSW_LIP, FWD, ILL
	}
	/**
	 * Picks DSW_LIP only when the device's DSW_GIP equals the server's PUC_GIP and its DSW_LIP
	 * shares a segment with locip; a null DSW_GIP gives ILL, and a missing local IP falls back to
	 * the NAT type.
	 */
	private ConType tcpOrFwd(Map map, String locip) {
		int netType = VideoHandler.StringToInt((String) map.get("DSW_NET_TYPE"));
		String DEV_GIP = (String) map.get("DSW_GIP");
		String DEV_LIP = (String) map.get("DSW_LIP");
		
		if (DEV_GIP == null) {
			UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo() + " DEV GIP IS NUll");
			return ConType.ILL;
		}

        if (locip == null || "".equals(locip)) {
			return FromNatGetType(netType);
        }
        
        
        if (DEV_GIP.equals(ConstarData.connectPUCGIP) && VideoHandler.isSameNetworkSegment(
																		DEV_LIP, locip)) {
			return ConType.DSW_LIP;
		} else {
			return FromNatGetType(netType);
		}
	}
	
	/**
	 * NAT types 0 and 1 map to DSW_GIP; any other value, for example 2, maps to FWD.
	 */
	private ConType FromNatGetType(int netType){
		if (netType == 0 || netType == 1) {
			return ConType.DSW_GIP;
		} else{
			return ConType.FWD;
		}
	}
	

}
