/*
 * Keeps one TCP connection to a server and runs request and reply exchanges over it. Each send
 * method writes a header and then the text body, reads a reply header of
 * ToServerPro_Pack.C_HeadSize bytes (byte 5 is the command code, bytes 6 to 9 the payload length),
 * and reports through a GJCallback or SocketCallback. The constructor connects at once and keeps
 * the version and random bytes from the server's greeting. Exchanges lock on the instance so
 * replies on the shared streams are not interleaved, and any failure clears connectIsok. sendBind,
 * sendStateChange, sendPushSeting and delDevBindServer go through the static instance, and
 * onRecive turns pushed frames into StaticString.pushlist entries.
 */
package com.net;

import android.util.Log;

import com.Data.AlarmPushList;
import com.Data.CamerSQL;
import com.Data.Constant;
import com.Data.DeveceInfo;
import com.Data.StaticString;
import com.sellavio.mb.eye.util.ToServerPro_Pack;
import com.sellavio.mb.eye.util.Util;
import com.sellavio.mb.eye.util.VideoHandler;
import com.melvirex.client.AlarmHandler;
import com.melvirex.client.DemoApplication;
import com.brasaNor.UtilYF;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GJSocketClient {
	protected static final String TAG = "GJSocketClient";

	private InputStream inputStream;
	private OutputStream outputStream;
	private Socket mSocket;
	
	/**
	 * Counts frames whose low four bits are 0x0b in onRecive. yfGetServer uses it as an index into
	 * AlarmHandler's devList, and it is raised before that call, so the first such frame looks up
	 * index 1.
	 */
	private int nrceive = 0;
	private String mHost;
	private int mPort;
	/**
	 * Failed exchanges in a row for the retry logic in reConnection. The GJCallback sendData
	 * overloads and sendDataChange reset it to 0 after a complete exchange.
	 */
	private int reConnection_times = 0;
	private boolean connectIsok	=false;//连接状态标志
	
	/**
	 * Set only through setClientSocket. sendBind, sendStateChange, sendPushSeting and
	 * delDevBindServer call through it rather than through this, so it must be set before any of
	 * them runs or they throw NullPointerException.
	 */
	private static GJSocketClient instance = null;

	/**
	 * Bytes 2 and 3 of the server greeting. delDevBindServer packs them into every header it
	 * builds.
	 */
	private byte[] version = new byte[2];
	private byte[] radonnum = new byte[16];
	/**
	 * Outcome of the latest sendPushSeting. Its callback writes this field and the method then
	 * returns it.
	 */
	Boolean state1 = false;

	/**
	 * Connects during construction. InitSocket catches its own failures, so the object is created
	 * even when no connection was made and getConnectState reports false.
	 */
	public GJSocketClient(String host, int port) {
		mHost = host;
		mPort = port;
		InitSocket(host, port);
	}
	public static void setClientSocket(GJSocketClient cs) {
		instance = cs;
	}
	
	/**
	 * 获取socket连接状态标志
	 */
	public boolean getConnectState(){
		return connectIsok;
	}
	
	/**
	 * 初始化socket连接
	 */
	private boolean InitSocket(String host, int port) {
		boolean state = true;// 连接成功标志
		try {
			mSocket = new Socket(host, port);
			// Any read that waits more than 60000 ms throws SocketTimeoutException, which is an
			// IOException. onRecive catches it in its IOException branch and keeps looping.
			mSocket.setSoTimeout(60000);
			mSocket.setKeepAlive(true);
			outputStream = mSocket.getOutputStream();
			inputStream = mSocket.getInputStream();
			
			byte[] inputBuffer = new byte[3072];
			// The greeting is taken from a single read call of up to 3072 bytes. The fields below
			// come from fixed offsets in whatever that one call returned.
			inputStream.read(inputBuffer);
			Util.bytesToHexString(inputBuffer);
			
			version[0] = inputBuffer[2];
			version[1] = inputBuffer[3];

			// Takes 16 bytes starting right after the header, so the greeting needs at least
			// C_HeadSize + 16 bytes.
			for (int i = 0; i < 16; i++) {
				radonnum[i] = inputBuffer[i + ToServerPro_Pack.C_HeadSize];
			}

			// Set only after the greeting has been parsed. A socket that connects but fails while
			// reading the greeting leaves this false.
			connectIsok = true;
			inputBuffer = null;

		} catch (UnknownHostException e) {
			e.printStackTrace();
			connectIsok = false;
			state = false;
			
		} catch (IOException e) {
			connectIsok = false;
			e.printStackTrace();
			state = false;
		}

		return state;
	}

	public byte[] getRadonnum() {
		return radonnum;
	}

	public byte[] getVersion() {
		return version;
	}

	/**
	 * Reads only the reply header and hands its first C_HeadSize bytes to the callback. On
	 * failure, reConnection resends through the three-argument GJCallback overload instead.
	 */
	public void sendData(byte[] head, String msendData, String videoname, GJCallback callback) {
		try {
			synchronized (this) {
				// getBytes with no argument encodes the body in the platform default charset.
				InputStream is = new ByteArrayInputStream(msendData.getBytes());
				byte[] buffer = new byte[1024];
				int temp = 0;
				outputStream.write(head);
				while ((temp = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}
				is.close();
				outputStream.flush();
				byte[] inputBuffer = new byte[1000];
				int currentLength = 0;
				int need2read = ToServerPro_Pack.C_HeadSize;
				// Loops because a single read may return fewer bytes than asked for.
				while (currentLength < need2read) {
					currentLength = currentLength + inputStream.read(inputBuffer, currentLength, need2read - currentLength);
				}

				byte[] lengthbyte = new byte[4];
				for (int i = 0; i < 4; i++) {
					lengthbyte[i] = inputBuffer[i + 6];
				}

				// only the 10-byte header is handed to the callback
				peocessReciveData(inputBuffer, callback, ToServerPro_Pack.C_HeadSize);

				reConnection_times = 0;
			}

		} catch (SocketException se) {
			// This branch comes before the general one because SocketException is a subclass of
			// IOException and would otherwise be caught there.
			connectIsok = false;
			reConnection(head, msendData, callback);
			se.printStackTrace();

		} catch (Exception e) {
			connectIsok = false;
			reConnection(head, msendData, callback);
			e.printStackTrace();
		}
	}

	// 存储
	public void savetext() {
		// Makes sure the directory and an empty text file exist on external storage. Nothing is
		// written into the file.
		File mmovieFile = new File("/sdcard/\ufffd\ufffd\ufffd\ufffd/video");
		if (!mmovieFile.exists()) {
			mmovieFile.mkdirs(); }
		File mmovieFile1 = new File("/sdcard/\ufffd\ufffd\ufffd\ufffd/video/gjdbjelper.txt");
		if (!mmovieFile1.exists()) {
			try {
				mmovieFile1.createNewFile();
			}
			catch (IOException e) {
				e.printStackTrace(); }
		}
	}

	/**
	 * The first two failures in a row (counter 1 and 2) reconnect and resend at once. The third
	 * waits, then resets the counter and tries again. A resend that fails comes back here through
	 * sendData, so retries nest on the stack.
	 */
	private void reConnection(byte[] head, String sendData, GJCallback mCallback) {
		reConnection_times++;
		if (reConnection_times < 3) {
			InitSocket(mHost, mPort);
			// The three-argument GJCallback overload of sendData reads the full reply.
			sendData(head, sendData, mCallback);
		} else {
			try {
				// 30 * 60 * 1000 * 60 = 108,000,000 ms, which is 30 hours. The calling thread is
				// blocked for that whole time.
				Thread.sleep(30 * 60 * 1000 * 60L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			reConnection_times = 0;

			InitSocket(mHost, mPort);
			sendData(head, sendData, mCallback);
		}

	}

	private void peocessReciveData(byte[] buffer, GJCallback mCallback, int length) {
		// Hands the buffer and length over unchanged. The GJCallback caller decides what the
		// length covers: the header only here, or the payload only in the full-reply overload.
		mCallback.callBack(buffer, length);
	}

	/**
	 * socket关闭
	 */
	public void CloseSocket() {
		// Closes the input stream, then the output stream, then the socket. If one close throws,
		// the later ones are skipped and connectIsok keeps its old value.
		try {
			if (null != inputStream)
				inputStream.close();
			if (null != outputStream)
				outputStream.close();
			if (null != mSocket)
				mSocket.close();
			
			connectIsok = false; 

		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Reports "OK" to the callback only when the reply's command byte equals the request's plus
	 * 128 and the reply's payload length is zero. Anything else reports "NO".
	 */
	public void sendDataBind(byte[] head, String msendData, SocketCallback callback) {
		byte[] inputBuffer = new byte[1024 * 10];
		try {
			synchronized (this) {
				InputStream is = new ByteArrayInputStream(msendData.getBytes());
				byte[] buffer = new byte[1024 * 10];
				int temp = 0;

				outputStream.write(head);

				while ((temp = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}

				is.close();
				buffer = null;
				is = null;

				outputStream.flush();

				int currentLength = 0;
				int need2read = ToServerPro_Pack.C_HeadSize;
				while (currentLength < need2read) {
					currentLength = currentLength + inputStream.read(inputBuffer, currentLength, need2read - currentLength);
				}

				byte[] lengthbyte = new byte[4];
				for (int i = 0; i < 4; i++) {
					lengthbyte[i] = inputBuffer[i + 6];
				}
				// Decodes bytes 6 to 9 of the reply header with Util.bytesToIntL_H.
				long replyLength = Util.bytesToIntL_H(lengthbyte);

				int sw = VideoHandler.UnBytetoShort(inputBuffer[5]);
				int hw = VideoHandler.UnBytetoShort(head[5]);

				boolean replyStatus = false;
				String ack="NO";
				// Example: a request whose byte 5 is 12 expects a reply with byte 5 equal to 140.
				if (sw == hw + 128) {
					if (replyLength == 0)
						replyStatus = true;
					if(replyStatus==true)
						ack="OK";
				}

				callback.callBack(ack);
			}

		} catch (SocketException se) {
			// On failure the callback is not called, so sendBind's callback never runs and nothing
			// is logged.
			connectIsok = false;
			se.printStackTrace();

		} catch (Exception e) {
			connectIsok = false;
			e.printStackTrace();
		}
	}
     
	/**
	 * Returns true whatever the reply. The outcome reaches the application only through
	 * sendBindAccount, which is called when state is "bind" and the reply is "OK".
	 */
	public Boolean sendBind(byte[]head, String xml, final String state) {
		instance.sendDataBind(head, xml, new SocketCallback() {
			
			@Override
			public void callBack(String data) {
				VideoHandler.ProtoLog("GJSocketClient", UtilYF.getLineInfo()+ "XXXXXXXXXXXXXX "+data);
				if("bind".equals(state) && "OK".equals(data))
				{
					DemoApplication.sendBindAccount(data);
				}
			}
		});

		return true;

	}
	
	/**
	 * sendDataChange calls this callback with the reply payload decoded as GB2312. If the exchange
	 * fails, handlerReciveData calls it instead, with its own result, which is "error" unless the
	 * buffer parses as a valid reply. Each state name forwards that string to one DemoApplication
	 * update method.
	 */
	public Boolean sendStateChange(byte[]head, String xml, final String state) {
		instance.sendDataChange(head, xml, new SocketCallback() {
			
			@Override
			public void callBack(String data) {
				VideoHandler.ProtoLog("GJSocketClient", UtilYF.getLineInfo()+ "XXXXXXXXXXXXXX "+data);
				if("onoff".equals(state))
				{
					DemoApplication.sendDevOnlineOffLineUpdate(data);
				}
				if("install".equals(state))
				{
					DemoApplication.sendDevInstallLoctionUpdate(data);
				}
				if("alarm".equals(state))
				{
					DemoApplication.sendDevSetAlarmUpdate(data);
				}
			}
		});

		return true;

	}
	
	public Boolean sendPushSeting(byte[]head, String xml, final String state) {
		final byte[]myhead = head;
		// The callback below sets the outcome of this request; none is left from an earlier one.
		state1 = false;
		// sendDataUnblock runs the callback before it returns, in this same thread, so state1 is
		// already set when it is returned below.
		instance.sendDataUnblock(head, xml, new SocketCallback() {

			@Override
			public void callBack(String data) {
				VideoHandler.ProtoLog("GJSocketClient", "set dev Push callback \ufffd\ufffd "+data);
				String tiString = null;
				StaticString ss = StaticString.getInstance();

				if(data.equals("error"))
				{
					state1 = false;
				}
				else if(state.equals("off"))
				{
					if(data.equals("true"))
					{
						state1 = true;
					}
					else
					{
						state1 = false;
						List<Map> tmpList = ss.ParaseAlarmXml(data,"DevId","Tid","Target","Type","State");
						AlarmPushList aa = new AlarmPushList();

						for(int i = 0; i < tmpList.size() ; i++)
						{
							if(tmpList.get(i).get("Target").equals(DemoApplication.userID))
							{
								tiString = (String) tmpList.get(i).get("Tid");
								break;
							}
						}
						if(tiString != null)
						{
							// This nested exchange runs while sendDataUnblock still holds the lock
							// on instance. Java monitors are reentrant, so the same thread enters
							// again, and the previous reply has already been read off the stream.
							state1 = delDevBindServer(myhead,tiString);
						}
						else
						{
							state1 = false;
						}
					}
				}
				else if(state.equals("on"))
				{
					VideoHandler.LOG("GJSocketClient", "on on on  successful.....");

					if(data.equals("true"))
					{
						state1 = true;
					}
				}
				else if(state.equals("get"))
				{
					state1 = true;
					String strnullString = "<Binds></Binds>";
					// An empty bind list clears pushlist. Otherwise, entries of Type "35" whose
					// Target is the current user are added with push on, unless a pushlist entry
					// already has that DevId.
					if(!data.equals(strnullString))
					{
						List<Map> tmpList = ss.ParaseAlarmXml(data,"DevId","Tid","Target","Type","State");
						for(int i = 0; i < tmpList.size() ; i++)
						{
							// Entries whose Target fails UtilYF.StringValidity are skipped before
							// any equals call on them.
							if(UtilYF.StringValidity("GJSocketClient", "sendDataUnblock callback ",(String) tmpList.get(i).get("Target")))
							{
								if (tmpList.get(i).get("Target").equals(DemoApplication.userID) && tmpList.get(i).get("Type").equals("35"))
								{
									int j = 0;
									while(j < StaticString.pushlist.size())
									{
										if (tmpList.get(i).get("DevId").equals(StaticString.pushlist.get(j).getDevID()))
										{
											break;
										}
										j++;
									}

									if(j >= StaticString.pushlist.size())
									{
										AlarmPushList aa = new AlarmPushList();
										aa.setDevID((String) tmpList.get(i).get("DevId"));
										aa.setTidString((String) tmpList.get(i).get("Tid"));
										aa.setDevPushState(true);
										StaticString.pushlist.add(aa);
									}
								}
							}
						}
					}
					else
					{
						StaticString.pushlist.clear();
					}

					CamerSQL mBooksDB = new CamerSQL(DemoApplication.mApplication);
					List<DeveceInfo> devList = mBooksDB.getScrollData();
					mBooksDB.close();

					// Only when the counts differ, every local device missing from pushlist is
					// queued in StaticString.tmp with push off. Example: 3 local devices and 1
					// pushlist entry queue 2 entries, assuming that entry matches one of the 3.
					if(StaticString.pushlist.size() != devList.size())
					{
						for(int i = 0 ; i < devList.size() ; i++)
						{
							int k = 0;
							while(k < StaticString.pushlist.size())
							{
								if (StaticString.pushlist.get(k).getDevID().equals(devList.get(i).getDevID()))
								{
									break;
								}
								k++;
							}

							if(k >= StaticString.pushlist.size())
							{
								AlarmPushList aa = new AlarmPushList();
								aa.setDevID(devList.get(i).getDevID());
								aa.setDevPushState(false);
								StaticString.tmp.add(aa);
							}
						}
					}

					// The queued entries are appended after the scan, so the scan above never
					// walks over entries added during the same pass. tmp is cleared for the next
					// call.
					for(int i = 0; i< StaticString.tmp.size(); i++)
					{
						StaticString.pushlist.add(StaticString.tmp.get(i));
					}
					StaticString.tmp.clear();
				}
			}
		});

		return state1;

	}
    
	/**
	 * Builds the delete-bind XML for one Tid, packs a header with Util.delBindInstNumber and the
	 * greeting version, and returns the result of the SocketCallback sendData overload. That
	 * result is true only when the reply code matches and the payload is empty. The callback is
	 * empty, so the return value is the only result.
	 */
	private Boolean delDevBindServer(byte[]head, String tidString) {
		String xmlString = Constant.delBindServer(tidString);

		ToServerPro_Pack pack = new ToServerPro_Pack(Util.delBindInstNumber, xmlString.getBytes(), version[0], version[1]);
		
		return instance.sendData(pack.GetHeadBuf(), Constant.delBindServer(tidString), new SocketCallback() {
			
			@Override
			public void callBack(String data) {
			}			
		});
	}

	/**
	 * Reads the header and then the payload into a 100 KiB buffer, placing the payload right after
	 * the header, and passes the whole buffer to handlerReciveData. Example: a length of 200 sets
	 * need2read to C_HeadSize + 200 and reading resumes at offset C_HeadSize.
	 */
	public Boolean sendDataUnblock(byte[] head, String msendData, SocketCallback callback) {
		byte[] inputBuffer = new byte[1024 * 100];
		try {
			synchronized (this) {
				InputStream is = new ByteArrayInputStream(msendData.getBytes());
				byte[] buffer = new byte[1024 * 10];
				int temp = 0;

				outputStream.write(head);

				while ((temp = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}

				is.close();
				buffer = null;
				is = null;
				outputStream.flush();

				int currentLength = 0;
				int need2read = ToServerPro_Pack.C_HeadSize;
				while (currentLength < need2read) {
					currentLength = currentLength + inputStream.read(inputBuffer, currentLength, need2read -currentLength);
				}

				byte[] lengthbyte = new byte[4];
				for (int i = 0; i < 4; i++) {
					lengthbyte[i] = inputBuffer[i + 6];
				}
				long length1 = Util.bytesToIntL_H(lengthbyte);

				// header is 10 bytes, payload follows
				if (length1 < 0 || length1 > inputBuffer.length - ToServerPro_Pack.C_HeadSize) {
					throw new IOException("reply length " + length1);
				}
				need2read = need2read + (int) length1;
				currentLength = ToServerPro_Pack.C_HeadSize;

				while (currentLength < need2read) {
					currentLength = currentLength + inputStream.read(inputBuffer, currentLength, need2read - currentLength);
				}

				return handlerReciveData(head, inputBuffer, callback);
			}

		} catch (SocketException se) {
			connectIsok = false;
			// The callback still runs on failure, with whatever the buffer holds. That keeps
			// sendPushSeting's state1 logic going on every path.
			handlerReciveData(head, inputBuffer, callback);
			se.printStackTrace();

		} catch (Exception e) {
			connectIsok = false;
			handlerReciveData(head, inputBuffer, callback);
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Reads the payload over the header, starting at offset 0, so only the payload reaches
	 * handlerReciveDataChange, cut to its exact length and decoded as GB2312.
	 */
	public void sendDataChange(byte[] head, String msendData, SocketCallback callback) {
		byte[] inputBuffer = new byte[1024 * 100];
		try {
			synchronized (this) {
				InputStream is = new ByteArrayInputStream(msendData.getBytes());
				byte[] buffer = new byte[1024 * 10];
				int temp = 0;

				outputStream.write(head);

				while ((temp = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}

				is.close();
				buffer = null;
				is = null;
				outputStream.flush();

				int currentLength = 0;
				int need2read = ToServerPro_Pack.C_HeadSize;
				while (currentLength < need2read) {
					currentLength = currentLength + inputStream.read(inputBuffer, currentLength,
							need2read - currentLength);
				}
				byte[] lengthbyte = new byte[4];
				for (int i = 0; i < 4; i++) {
					lengthbyte[i] = inputBuffer[i + 6];
				}

				long length1 = Util.bytesToIntL_H(lengthbyte);

				// The check is against the full buffer length, because the header bytes are reused
				// for the payload.
				if (length1 < 0 || length1 > inputBuffer.length) {
					throw new IOException("reply length " + length1);
				}

				// payload is read over the header, from offset 0
				currentLength = 0;
				while (currentLength < length1) {
					currentLength = currentLength + inputStream.read(inputBuffer, currentLength, (int) length1 - currentLength);
				}

				handlerReciveDataChange(head, Arrays.copyOf(inputBuffer, (int) length1), callback);
				reConnection_times = 0;
			}

		} catch (SocketException se) {
			connectIsok = false;
			// The failure path uses handlerReciveData, which checks the marker bytes and command
			// code, not the plain GB2312 decoding used on success.
			handlerReciveData(head, inputBuffer, callback);
			se.printStackTrace();

		} catch (Exception e) {
			connectIsok = false;
			handlerReciveData(head, inputBuffer, callback);
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the result is "true". The callback gets the payload text, "true" or
	 * "error".
	 */
	private Boolean handlerReciveData(byte[] head, byte[] buffer, SocketCallback mCallback) {
		String msgGetString = "error";

		// Without the two marker bytes in front, the result stays "error".
		if (buffer[0] == ToServerPro_Pack.C_Make1 && buffer[1] == ToServerPro_Pack.C_Make2) {

			// Only bytes 6 and 7 form the length here, with byte 7 as the high byte. Example: byte
			// 6 = 0x2C and byte 7 = 0x01 give 1 * 256 + 44 = 300.
			int length = VideoHandler.UnBytetoShort(buffer[7]) * 256 + VideoHandler.UnBytetoShort(buffer[6]);
			
			int sw = VideoHandler.UnBytetoShort(buffer[5]);
			int hw = VideoHandler.UnBytetoShort(head[5]);
			
			// The payload is decoded in the platform default charset, starting right after the
			// header.
			if (sw == hw + 128 && length > 0) {
				byte[] tmp = new byte[length];
				System.arraycopy(buffer, ToServerPro_Pack.C_HeadSize, tmp, 0, length);
				msgGetString = new String(tmp);
				tmp = null;
				
			} else
				msgGetString = "error";

			// Reply codes 140, 198 and 199 (requests 12, 70 and 71 plus 128) with an empty payload
			// count as success. The checks come after the branch above, so they override its
			// "error".
			if (sw == 140 && length == 0)
				msgGetString = "true";

			if (sw == 198 && length == 0) {
				msgGetString = "true";
			}
			if (sw == 199 && length == 0) {
				msgGetString = "true";
			}
		}

		mCallback.callBack(msgGetString);

		if (msgGetString.equals("true"))
			return true;
		else
			return false;
	}

	/**
	 * If the GB2312 charset is not available, the callback gets "error".
	 */
	private void handlerReciveDataChange(byte[] head, byte[] buffer, SocketCallback mCallback) {
		String msgGetString = "error";
		try {
			msgGetString = new String(buffer, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mCallback.callBack(msgGetString);

	}
	
	/**
	 * Returns true for a matching reply code with an empty payload, but calls the callback with
	 * "OK" only when that code is 139. A failed exchange returns false without calling the
	 * callback.
	 */
	public Boolean sendData(byte[] head, String msendData, SocketCallback callback) {
		try {
			synchronized (this) {
				InputStream is = new ByteArrayInputStream(msendData.getBytes());
				byte[] buffer = new byte[1024];
				int temp = 0;
				outputStream.write(head);
				while ((temp = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}
				is.close();
				outputStream.flush();
				// The same 100-byte buffer is reused to throw away the payload in chunks. Example:
				// a length of 250 is drained by reads of at most 100, 100 and 50 bytes.
				byte[] inputBuffer = new byte[100];
				int currentLength = 0;
				int need2read = ToServerPro_Pack.C_HeadSize;
				while (currentLength < need2read) {
					currentLength = currentLength + inputStream.read(inputBuffer, currentLength,
							need2read - currentLength);
				}
				
				byte[] lengthbyte = new byte[4];
				for (int i = 0; i < 4; i++) {
					lengthbyte[i] = inputBuffer[i + 6];
				}
				long length = Util.bytesToIntL_H(lengthbyte);

				int sw = VideoHandler.UnBytetoShort(inputBuffer[5]);
				int hw = VideoHandler.UnBytetoShort(head[5]);
				// The reply's payload is read off too, so the next request finds its own header.
				for (long left = length; left > 0; left -= currentLength) {
					currentLength = inputStream.read(inputBuffer, 0, (int) Math.min(left, inputBuffer.length));
					if (currentLength < 0)
						throw new IOException("connection closed");
				}

				// A reply that carries any payload counts as an error here, even when the code
				// matches.
				if (sw == hw + 128 && length == 0) {
					if (sw == 139) {
						callback.callBack("OK");
					}

				} else {
					callback.callBack("error");
					return false;
				}

			}

		} catch (SocketException se) {
			connectIsok = false;
			se.printStackTrace();
			return false;

		} catch (Exception e) {
			connectIsok = false;
			e.printStackTrace();
			return false;

		}

		return true;

	}

	/**
	 * 发送请求并读取完整的应答数据（按报头中的长度）
	 */
	public void sendData(byte[] head, String msendData, GJCallback callback) {
		try {
			synchronized (this) {
				InputStream is = new ByteArrayInputStream(msendData.getBytes());
				byte[] buffer = new byte[1024];
				int temp = 0;
				outputStream.write(head);
				while ((temp = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}
				is.close();
				outputStream.flush();
				// Only the first C_HeadSize bytes of this buffer are used. It is replaced below by
				// one sized to the payload.
				byte[] inputBuffer = new byte[1024 * 64];
				int currentLength = 0;
				int need2read = ToServerPro_Pack.C_HeadSize;
				while (currentLength < need2read) {
					int n = inputStream.read(inputBuffer, currentLength, need2read - currentLength);
					// The server closed the connection: the retry below reconnects.
					if (n < 0)
						throw new IOException("connection closed");
					currentLength = currentLength + n;
				}

				byte[] lengthbyte = new byte[4];
				for (int i = 0; i < 4; i++) {
					lengthbyte[i] = inputBuffer[i + 6];
				}

				long length = Util.bytesToIntL_H(lengthbyte);
				// Caps the payload at 1024000 bytes before allocating a buffer of exactly that
				// size.
				if (length < 0 || length > 1024000) {
					throw new IOException("reply length " + length);
				}
				inputBuffer = null;
				inputBuffer = new byte[(int) length];
				

				FileOutputStream outStream = null;
				currentLength = 0;
				int readflag =0;					
				while (currentLength < length) {
					int n = inputStream.read(inputBuffer, currentLength, (int)length - currentLength);
					if (n < 0)
						throw new IOException("connection closed");
					currentLength = currentLength + n;
					
					if(currentLength>=1024000)
					{
						break;
					}
				}
				
				if(readflag !=0)
					outStream.close();
				// The callback gets only the payload, without the header, with its exact length.
				peocessReciveData(inputBuffer, callback, (int) length);

				reConnection_times = 0;
			}

		} catch (SocketException se) {
			connectIsok = false;
			reConnection(head, msendData, callback);
			se.printStackTrace();

		} catch (Exception e) {
			connectIsok = false;
			reConnection(head, msendData, callback);
			e.printStackTrace();
		}
	}

	public void myOnReciveThread() {
		new Thread() {
			public void run() {
				// Android thread priorities below zero are favoured, so -12 runs the receive loop
				// ahead of normal threads.
				android.os.Process.setThreadPriority(-12);
				onRecive();

			}
		}.start();
	}
	
	/**
	 * Key 0x0b with a length of 4 adds an off entry for the device at index nrceive. Key 0x8b
	 * parses the payload as a bind list and always adds exactly one entry. That entry is on, with
	 * DevId and Tid, when some entry targets the current user, and off with no DevId otherwise.
	 */
	private void yfGetServer(int key, byte[] buffer, int length) {
		AlarmPushList aa = new AlarmPushList(); 
		AlarmHandler ammAlarmHandler = AlarmHandler.getInstance();
		
		StaticString ss = StaticString.getInstance();
		
		if(key == 0x0b)
		{
			if(length == 4 )
			{			 			
				aa.setDevID(ammAlarmHandler.devList.get(nrceive).getDevID()); 
				aa.setDevPushState(false); 
				StaticString.pushlist.add(aa);
			}

		}
		else if(key == 0x8b)
		{
			// The length passed in counts the header, so the header size is taken off to get the
			// payload text.
			String data = new String(buffer,ToServerPro_Pack.C_HeadSize,length-ToServerPro_Pack.C_HeadSize);
	        List<Map> tmpList = ss.ParaseAlarmXml(data,"DevId","Tid","Target","Type","State");	

			aa.setDevPushState(false); 
	        for(int i = 0; i < tmpList.size() ; i++)
	        {
	        	if(tmpList.get(i).get("Target").equals(DemoApplication.userID))
	        	{
			        aa.setDevID((String) tmpList.get(i).get("DevId")); 				 
			        aa.setTidString((String) tmpList.get(i).get("Tid"));
			        aa.setDevPushState(true);
			        Log.e("GJSocketClient","devid "+aa.getDevID()+" xx "+aa.getTidString());
			        break;
				}
	        }  
		 	StaticString.pushlist.add(aa);
		}
	}
	
	private void yfBindServer(int key, byte[] buffer, int length) {
		

	}
	
	private void yfDelServer(int key, byte[] buffer, int length) {


	}
	
	private void yfProtocPare(int key, byte[] buffer, int length) {
		
		// Only the low four bits select the handler, so 0x0b and 0x8b both reach yfGetServer and
		// both raise nrceive.
		switch(key&0x0f)
		{
			case 0x0b:
				nrceive++;
				yfGetServer(key,buffer,length);
				break;
				
			case 0x0c:
					yfBindServer(key,buffer,length);
				break;
				
			case 0x0d:
				yfDelServer(key,buffer,length);
				break;
				
			default:
				break;
		}
		
	}
	
	/**
	 * Loops until a SocketException. Each pass zeroes the buffer, reads two bytes, and reads a
	 * full frame only when they match the two marker bytes. Otherwise those two bytes are dropped
	 * and the next pass reads the following two, so the stream is searched for a marker two bytes
	 * at a time.
	 */
	public void onRecive() {
		byte[] inputBuffer = new byte[1024 * 10];
		int currentLength = 0;
		int need2read = 0;
		int ncount = 0;
		
		while (true) {
			try {
				ncount++;
				Arrays.fill(inputBuffer,(byte)0); 
				currentLength = 0;
				need2read = 2;
				while (currentLength < need2read) {
					currentLength = currentLength + inputStream.read(inputBuffer, currentLength,
							need2read - currentLength);
				}
				
				int mark1 = VideoHandler.UnBytetoShort(inputBuffer[0]);
				int mark2 = VideoHandler.UnBytetoShort(inputBuffer[1]);
				
				
				if (mark1 == ToServerPro_Pack.C_Make1 && mark2 == ToServerPro_Pack.C_Make2) {
					need2read = ToServerPro_Pack.C_HeadSize;
					while (currentLength < need2read) {
						currentLength = currentLength + inputStream.read(inputBuffer, currentLength,
								need2read - currentLength);
					}	
					
					// Five bytes are allocated but only four are filled, from offsets 6 to 9 of
					// the header.
					byte[] lengthbyte = new byte[5];
					for (int i = 0; i < 4; i++) {
							lengthbyte[i] = inputBuffer[i + 6];
					}
					
					long length = Util.bytesToIntL_H(lengthbyte);
					
					// The payload of that length follows the 10-byte header in the 10240-byte buffer.
					if (length < 0 || length > inputBuffer.length - ToServerPro_Pack.C_HeadSize) {
						throw new IOException("reply length " + length);
					}
					// Reading continues until the header and the whole payload are in the buffer,
					// so currentLength ends as C_HeadSize + length.
					while (currentLength < length + ToServerPro_Pack.C_HeadSize) {
							currentLength = currentLength + inputStream.read(inputBuffer, currentLength,(int) length + ToServerPro_Pack.C_HeadSize - currentLength);
					}
					// Byte 5 is the command key. yfProtocPare dispatches on its low four bits
					// only. The length handed on counts the header too.
					yfProtocPare(VideoHandler.UnBytetoShort(inputBuffer[5]),inputBuffer,currentLength);

				}

			} 
			catch (SocketException e) {
				// The connection is closed or reset: every further read would fail at once.
				e.printStackTrace();
				break;
			}
			catch (IOException e) {
				// Timeouts and rejected lengths land here, and the loop goes on with the next
				// frame.
				e.printStackTrace();

			}
		}
	}

}
