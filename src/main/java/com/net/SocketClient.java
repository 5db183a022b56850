/*
 * Keeps one TCP connection to a fixed host and port and exchanges framed text messages over it. A
 * request is written as a zero byte, the length bytes from VideoHandler.int2Byte, the message and
 * a closing zero byte. readReply then collects one reply frame, and peocessReciveData hands its
 * payload to the SocketCallback. sendDataAsy runs the exchange on the calling thread and sendData
 * on a new thread; both hold the instance lock, so their exchanges do not interleave. Any
 * exception clears connectIsok and calls reConnection, which reopens the socket and resends,
 * allowing two retries on consecutive failures.
 */
package com.net;

import com.Data.StaticString;
import com.sellavio.mb.eye.util.VideoHandler;
import com.brasaNor.UtilYF;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SocketClient
{
	private static final String TAG = "SocketClient";
	private OutputStream outputStream;
	private InputStream inputStream;

	private Socket mSocket;

	private String mHost;
	private int mPort;
	/**
	 * Counts consecutive failed exchanges and is reset to 0 only after a successful one, so once
	 * the retries run out, later failures do not retry.
	 */
	private int reConnection_times=0;
	private boolean connectIsok = false;
	
	public boolean getConnectState(){
		return connectIsok;
	}

	private boolean InitSocket(String host, int port)
	{
		try
		{
			mSocket = new Socket(host, port);
			VideoHandler.ProtoLog("SocketClientxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
			// A reply read blocking longer than 15 s throws SocketTimeoutException, which the send
			// methods' generic catch turns into a reconnect.
			mSocket.setSoTimeout(15 * 1000);
			mSocket.setKeepAlive(true);
			outputStream = mSocket.getOutputStream();
			inputStream = mSocket.getInputStream();
			connectIsok = true;
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
			connectIsok = false;
			return false;
		} catch (IOException e)
		{
			connectIsok = false;
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public SocketClient(String host, int port)
	{
		mHost = host;
		mPort = port;
		// If connecting fails the streams stay null, so the first send throws and goes through
		// reConnection.
		InitSocket(host, port);
	}
	
	public void sendDataAsy(String msendData ,SocketCallback callback){
		VideoHandler.ProtoLog(TAG+UtilYF.getLineInfo()+" SocketClient sendData " + msendData);
		
		try
		{
			synchronized (this)
			{

				InputStream is = new ByteArrayInputStream(
						msendData.getBytes());
				byte[] buffer = new byte[1024];
				byte[] mlen;
				short length = (short) msendData.getBytes().length;
				int temp = 0;
				StaticString.gettime = System.currentTimeMillis();

				mlen = VideoHandler.int2Byte(length);
				outputStream.write(new byte[]
				{ 0 });
				outputStream.write(mlen);

				while ((temp = is.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, temp);
				}
				
				is.close();
				outputStream.write(new byte[]
				{ 0 });
				outputStream.flush();
				
				VideoHandler.LOG(TAG,
						UtilYF.getLineInfo()
								+ "write data time "
								+ (System.currentTimeMillis() - StaticString.gettime));
				StaticString.gettime = System.currentTimeMillis();

				
				byte[] inputBuffer = new byte[REPLY_MAX];
				int tmpleng = readReply(inputBuffer);
				VideoHandler.LOG(TAG,
						UtilYF.getLineInfo() + "from write   to  read .. time "
								+ (System.currentTimeMillis() - StaticString.gettime)
								+ "  " + tmpleng);

				// An empty read leaves the buffer zeroed, which peocessReciveData rejects as size
				// 0.
				peocessReciveData(inputBuffer,callback);

				reConnection_times = 0;
				
			}
		} catch (SocketException se)
		{
			connectIsok = false;
			// The retry always goes through the threaded sendData, whichever send method failed.
			reConnection(msendData,callback);
			se.printStackTrace();
		}
		catch(Exception e){
			connectIsok = false;
			reConnection(msendData,callback);
			e.printStackTrace();
		}
		
	}

	/**
	 * The synchronized method only starts the worker; the worker takes the same lock for the
	 * exchange, so queued requests run one at a time, in lock-acquire order rather than call
	 * order.
	 */
	public synchronized void sendData(final String msendData ,final SocketCallback callback)
	{
		VideoHandler.LOGConectProtoc(TAG, " unblock SocketClient sendData " + msendData);

		Thread mSendDataThread = new Thread()
		{
			public void run()
			{
				try
				{
					synchronized (SocketClient.this)
					{

						InputStream is = new ByteArrayInputStream(
								msendData.getBytes());
						byte[] buffer = new byte[1024];
						byte[] mlen;
						short length = (short) msendData.getBytes().length;
						int temp = 0;
						StaticString.gettime = System.currentTimeMillis();

						mlen = VideoHandler.int2Byte(length);
						outputStream.write(new byte[]
						{ 0 });
						outputStream.write(mlen);

						while ((temp = is.read(buffer)) != -1)
						{
							outputStream.write(buffer, 0, temp);
						}
						
						is.close();
						outputStream.write(new byte[]
						{ 0 });
						outputStream.flush();
						
						VideoHandler.LOG(TAG,
								UtilYF.getLineInfo()
										+ "write data time "
										+ (System.currentTimeMillis() - StaticString.gettime));
						StaticString.gettime = System.currentTimeMillis();

						
						byte[] inputBuffer = new byte[REPLY_MAX];
						int tmpleng = readReply(inputBuffer);
						VideoHandler.LOG(TAG,
								"from write   to  read .. time "
										+ (System.currentTimeMillis() - StaticString.gettime)
										+ "  " + tmpleng);

						if (tmpleng > 0)
							peocessReciveData(inputBuffer,callback);

						reConnection_times = 0;
						
					}
				} catch (SocketException se)
				{
					connectIsok = false;
					se.printStackTrace();
					reConnection(msendData,callback);
				}
				catch(Exception e){
					connectIsok = false;
					e.printStackTrace();
					reConnection(msendData,callback);
				}

			}
		};

		mSendDataThread.start();
	}

	/** The longest reply frame: 00 | LE16 size | size bytes | 00. */
	private static final int REPLY_MAX = 3 + 65535 + 1;

	/**
	 * Reads one reply frame into buffer, in as many reads as its segments take; the bytes read,
	 * fewer than the frame when the stream ends first.
	 */
	private int readReply(byte[] buffer) throws IOException
	{
		int read = inputStream.read(buffer);
		// Bytes 1 and 2 hold the little-endian payload size, and the whole frame is size + 4
		// bytes: 00 2C 01 gives 300 and a target of 304. Until three bytes have arrived, the
		// unread array slots are still 0.
		while (read > 0 && read < VideoHandler.UnBytetoShort(buffer[2]) * 256 + VideoHandler.UnBytetoShort(buffer[1]) + 4)
		{
			int n = inputStream.read(buffer, read, buffer.length - read);
			if (n < 0)
				break;
			read += n;
		}
		return read;
	}

	private void reConnection(String sendData,SocketCallback mCallback)
	{
		reConnection_times ++;
		if (reConnection_times < 3){
			InitSocket(mHost, mPort);
			sendData(sendData,mCallback);
		}
	}

	/**
	 * Accepts only data starting "SK", takes a little-endian size from bytes 6 and 7, and logs the
	 * text from position 10 up to that size; the callback is not called.
	 */
	private void handlerReciveData(byte[] buffer,SocketCallback mCallback)
	{
		int size=0;
		String str;
		
		if (buffer[0] == 'S'&& buffer[1] == 'K' )
			{
				
				size=VideoHandler.UnBytetoShort(buffer[7])*256+ VideoHandler.UnBytetoShort(buffer[6]);
				
				str = new String(buffer);
				if (size < 10 || size > str.length())
					return;
				str = (String) str.subSequence(10, size);
				VideoHandler.LOG(TAG, "uuuuuuu   " + str);
			}

	}
	
	/**
	 * Example: 00 03 00 'a' 'b' 'c' 00 gives size 3, byte 6 is 0, and the callback receives "abc".
	 * The text is cut by char index from the whole decoded buffer, which lines up with byte
	 * positions when the text before the end decodes one char per byte.
	 */
	private void peocessReciveData(byte[] buffer,SocketCallback mCallback)
	{
		int size=0;
		String str;
		
		if (buffer[0]==0)
		{
				
				size=(VideoHandler.UnBytetoShort(buffer[2])*256+ VideoHandler.UnBytetoShort(buffer[1]));
				if (size < 1 || size + 3 >= buffer.length)
					return;
				str = new String(buffer);
				if (size + 3 > str.length())
					return;
				str = (String) str.subSequence(3, size+3);
				if (buffer[size+3]==0)
					mCallback.callBack(str);
			}

	}

	/**
	 * If a close throws, the later closes and the flag reset are skipped.
	 */
	public void CloseSocket(){
		try
		{
			if (inputStream!=null)
			{
				inputStream.close();
			}

			if (outputStream!=null)
			{
				outputStream.close();
			}
			
			if (mSocket!=null)
			{
				mSocket.close();
			}
			connectIsok = false;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	
		
	}

}
