/*
 * Keeps one TCP connection to a host and exchanges length-framed messages over it. The constructor
 * connects through InitSocket and throws if that fails. The send methods write a head and a body,
 * then usually block reading a reply whose first byte must be zero, followed by a length field,
 * and hand the body to a NetComback callback. The receive methods instead fill a caller buffer
 * with one frame, using a 3-, 8- or 5-byte header layout. All methods share the same two streams,
 * which CloseSocket closes and sets to null, after which the null checks skip the writes.
 */
package com.lorlanix;

import android.util.Log;

import com.sellavio.mb.eye.util.VideoHandler;
import com.brasaNor.UtilYF;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class YangShortBase {
	private static final String TAG = "YangShortBase";
	/**
	 * The socket and its two streams are set together in InitSocket and nulled together in
	 * CloseSocket; each method checks the stream it uses for null rather than the socket.
	 */
	private Socket mSocket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private byte[] version = new byte[2];
	private byte[] radonnum = new byte[16];
	private byte tmp3Des[] = new byte[16];
	private String mode;
	private String mHost;
	private int mPort;

	/**
	 * Stores the address and mode, then connects at once; a connect failure surfaces only as a
	 * generic Exception, because InitSocket prints and swallows the cause.
	 */
	public YangShortBase(String host, int port, String mode) throws Exception {
		mHost = host;
		mPort = port;
		this.mode = mode;
		if (!InitSocket(host, port, mode)) {
			throw new Exception("exit1");
		}
	}

	private boolean InitSocket(String ipString, int port, String mode) {
		boolean retState = true;
		try {
			mSocket = new Socket(ipString, port);
			// Only "sign" (10 s) and "video" (15 s) get a read timeout; any other mode leaves
			// reads able to block until the peer sends or closes. A timed-out read throws
			// SocketTimeoutException, which the send methods turn into false and the receive
			// methods propagate.
			if ("sign".equals(mode)) {
				mSocket.setSoTimeout(10000);
			} else if ("video".equals(mode)) {
				mSocket.setSoTimeout(15000);
			}
			mSocket.setKeepAlive(true);
			outputStream = mSocket.getOutputStream();
			inputStream = mSocket.getInputStream();
			if (inputStream == null || outputStream == null) {
				UtilYF.Log(
						UtilYF.SeriousError,
						getClass().getName(),
						UtilYF.getLineInfo()
								+ "outputStream or inputStream  is  null.");
				retState = false;
			} else {
				UtilYF.Log(UtilYF.KeyProcess, getClass().getName(),
						UtilYF.getLineInfo() + "conncet success get randnumber."
						);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			retState = false;
		} catch (IOException e) {
			e.printStackTrace();
			retState = false;
		}
		return retState;
	}

	public byte[] getRadonnum() {
		return radonnum;
	}

	public byte[] getVersion() {
		return version;
	}

	/**
	 * Sends the head, the body and a single zero terminator byte, then reads a reply: a status
	 * byte that must be 0 and a 2-byte length, followed by that many body bytes. Returns true once
	 * a zero-status reply is read, whatever the callback returns; any I/O error or EOF yields
	 * false.
	 */
	public synchronized Boolean sendData(byte[] head, byte[] msendData,
			NetComback callback) {
		Boolean retState = false;
		try {
			if (outputStream != null) {
				if (head != null) {
					outputStream.write(head);
				}
				if (msendData != null) {
					outputStream.write(msendData);
				}
				outputStream.write(new byte[1]);
				outputStream.flush();
			}

			// The reply buffer starts at 2000 bytes and is replaced only when the announced length
			// is larger.
			byte[] inputBuffer = new byte[2000];
			int temp1 = 0;
			int recDataLength;
			if (inputStream != null) {
				// read may return fewer bytes than asked, so the loop keeps reading until all 3
				// header bytes are in.
				while (temp1 < 3) {
					recDataLength = inputStream.read(inputBuffer, temp1, 3
							- temp1);
					if (recDataLength == -1)
						throw new EOFException();
					temp1 += recDataLength;

				}
			}

			// A non-zero status byte aborts without reading the body; the three header bytes are
			// logged in hex and false is returned.
			if (0 == inputBuffer[0]) {
				byte[] lengthbyte = new byte[2];
				for (int i = 0; i < 2; i++) {
					lengthbyte[i] = inputBuffer[1 + i];
				}
				int length = UtilYF.bytesToShort(lengthbyte, 0);
				temp1 = 0;

				// For lengths of 4 or less no body is read, yet the callback is still called with
				// that length and a buffer that then holds the header bytes. Example: a length
				// field decoding to 100 reads 100 bytes into the 2000-byte buffer at offset 0 and
				// calls back with length 100.
				if (inputStream != null && length > 4) {
					
					if (length > inputBuffer.length) {
						inputBuffer = new byte[length];
					}
					while (temp1 < length) {
						recDataLength = inputStream.read(inputBuffer, temp1,
								length - temp1);
						if (recDataLength == -1) {
							throw new EOFException();
						}
						temp1 += recDataLength;
					}
				}

				if (length >= 0) {
					peocessReciveData(inputBuffer, callback, length);
				}
				retState = true;
			} else {
				UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo()
						+ " read  dataProgram error  data: ");
				UtilYF.printHexString(inputBuffer, 3);
				retState = false;
			}
		} catch (SocketException se) {
			se.printStackTrace();
			retState = false;
		} catch (Exception e) {
			e.printStackTrace();
			retState = false;
		}
		return retState;
	}

	/**
	 * Closes input, output, then socket, nulling each; an IOException from one close skips the
	 * remaining closes, leaving those fields set.
	 */
	public void CloseSocket() {
		try {

			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback gets the whole buffer, which can be longer than the frame, so it must rely on
	 * length rather than buffer.length.
	 */
	private Boolean peocessReciveData(byte[] buffer, NetComback mCallback,
			int length) {
		return mCallback.callBack(buffer, length);
	}

	/**
	 * Streams a String body in 1024-byte chunks after the head, then a zero terminator byte. For
	 * videoname "ackCH" or "heart" it returns true right after flushing; otherwise it reads a
	 * 3-byte reply header and returns the callback's own result, unlike the byte[] overload. A
	 * null msendData or videoname throws NullPointerException inside the try and is reported as
	 * false.
	 */
	public synchronized Boolean sendData(byte[] head, String msendData,
			String videoname, NetComback callback) {
		Boolean retState = false;
		try {
			UtilYF.Log(UtilYF.KeyProcess, getClass().getName(),
					UtilYF.getLineInfo() + "sendData  " + videoname
							+ " msendData lenth  " + msendData.length());
			InputStream is = new ByteArrayInputStream(msendData.getBytes());
			byte[] buffer = new byte[1024];
			int temp = 0;
			if (outputStream != null) {
				outputStream.write(head);
				while ((temp = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}
				is.close();

				outputStream.write(new byte[1]);
				outputStream.flush();

				buffer = null;
			}

			if (videoname.equals("ackCH")) {// ackSet 平台通道回应只要发送过去就不管平台了
				UtilYF.Log(UtilYF.KeyProcess, "YangShortBase",
						UtilYF.getLineInfo() + "reaply  chnel acke... ");
				return true;
			}
			// Heartbeats expect no reply, so no read is attempted.
			if (videoname.equals("heart")) {
				return true;
			}
			byte[] inputBuffer = new byte[100];
			int temp1 = 0;

			UtilYF.Log(UtilYF.KeyProcess, "YangShortBase", UtilYF.getLineInfo()
					+ "start recevie data from network. ");

			int recDataLength;
			if (inputStream != null) {
				while (temp1 < 3) {
					recDataLength = inputStream.read(inputBuffer, temp1, 3
							- temp1);
					if (recDataLength < 0) {
						throw new EOFException();
					}
					temp1 += recDataLength;

				}
			}

			if (0 == inputBuffer[0]) {

				byte[] lengthbyte = new byte[2];
				for (int i = 0; i < 2; i++) {
					lengthbyte[i] = inputBuffer[1 + i];
				}
				// Here the payload size is the length field plus one: a field of 99 gives length
				// 100, so exactly 100 bytes are read after the header.
				int length = UtilYF.bytesToShort(lengthbyte, 0) + 1;
				temp1 = 0;

				if (inputStream != null && length > 4) {
					inputBuffer = null;
					// Up to 61440 bytes get an exactly sized buffer; larger frames get a fixed
					// 3145728-byte buffer, and only the first 3145728 bytes of such a frame are
					// read.
					if (length <= 61440) {
						inputBuffer = new byte[length];
					} else {
						inputBuffer = new byte[3145728];
						if (length > 3145728)
							length = 3145728;
					}

					Arrays.fill(inputBuffer, (byte) 0);

					while (temp1 < length) {

						recDataLength = inputStream.read(inputBuffer, temp1,
								length - temp1);
						if (recDataLength < 0) {
							throw new EOFException();
						}
						temp1 += recDataLength;
					}
				}

				if (length >= 0) {
					// The callback's return value becomes this method's result.
					retState = peocessReciveData(inputBuffer, callback, length);
				}
			} else {
				UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo()
						+ " read  dataProgram error  data: ");
				UtilYF.printHexString(inputBuffer, 3);
				retState = false;
			}
		} catch (SocketException se) {
			se.printStackTrace();
			retState = false;
		} catch (Exception e) {
			e.printStackTrace();
			retState = false;
		}
		return retState;
	}

	/**
	 * Same send path as the String sendData but without the trailing zero byte, and the reply
	 * header is 5 bytes: a status byte that must be 0, then a 4-byte length decoded by
	 * bytesToIntL_H and used without the +1. Returns true after any zero-status reply, regardless
	 * of the callback.
	 */
	public synchronized Boolean YFSendForwardData(byte[] head,
			String msendData, String videoname, NetComback callback) {
		Boolean retState = false;
		try {
			UtilYF.Log(UtilYF.KeyProcess, getClass().getName(),
					UtilYF.getLineInfo() + "sendData  " + videoname
							+ " msendData lenth  " + msendData.length());
			InputStream is = new ByteArrayInputStream(msendData.getBytes());
			byte[] buffer = new byte[1024];
			int temp = 0;
			if (outputStream != null) {
				outputStream.write(head);
				while ((temp = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}
				is.close();

				outputStream.flush();

				buffer = null;
			}

			if (videoname.equals("ackCH")) {// ackSet 平台通道回应只要发送过去就不管平台了
				UtilYF.Log(UtilYF.KeyProcess, "YangShortBase",
						UtilYF.getLineInfo() + "reaply  chnel acke... ");
				return true;
			}
			if (videoname.equals("heart")) {
				UtilYF.Log(UtilYF.KeyProcess, "YangShortBase",
						UtilYF.getLineInfo() + "heart heart heart.. ");
				return true;
			}
			byte[] inputBuffer = new byte[100];
			int temp1 = 0;

			UtilYF.Log(UtilYF.KeyProcess, "YangShortBase", UtilYF.getLineInfo()
					+ "start recevie data from network. ");

			int recDataLength;
			if (inputStream != null) {
				while (temp1 < 5) {
					recDataLength = inputStream.read(inputBuffer, temp1, 5
							- temp1);
					if (recDataLength < 0) {
						throw new EOFException();
					}
					temp1 += recDataLength;
				}
			}

			if (0 == inputBuffer[0]) {
				byte[] lengthbyte = new byte[4];
				for (int i = 0; i < 4; i++) {
					lengthbyte[i] = inputBuffer[1 + i];
				}
				// The length is a long, so it is cast to int for buffer and read sizes; for
				// lengths above 4 the 3145728 clamp keeps that cast in range.
				long length = UtilYF.bytesToIntL_H(lengthbyte, 0);
				temp1 = 0;

				if (inputStream != null && length > 4) {
					inputBuffer = null;
					if (length <= 61440) {
						inputBuffer = new byte[(int) length];
					} else {
						inputBuffer = new byte[3145728];
						if (length > 3145728)
							length = 3145728;
					}

					Arrays.fill(inputBuffer, (byte) 0);

					while (temp1 < length) {
						recDataLength = inputStream.read(inputBuffer, temp1,
								(int) (length - temp1));
						if (recDataLength < 0) {
							throw new EOFException();
						}
						temp1 += recDataLength;
					}
				}

				if (length >= 0) {
					peocessReciveData(inputBuffer, callback, (int) length);
				}
				retState = true;
			} else {
				UtilYF.Log(UtilYF.SeriousError, TAG, UtilYF.getLineInfo()
						+ " read  dataProgram error  data: ");
				UtilYF.printHexString(inputBuffer, 3);
				retState = false;
			}
		} catch (SocketException se) {
			se.printStackTrace();
			retState = false;
		} catch (Exception e) {
			e.printStackTrace();
			retState = false;
		}
		return retState;
	}

	/**
	 * 3个字节的数据头
	 */

	public synchronized long onReceiveSign(byte[] buffer) throws IOException {
		// Reads one frame into the caller's buffer: 3 header bytes at offset 0, then the length
		// field plus one body bytes at offset 3; the status byte is not checked. The buffer must
		// hold up to 10003 bytes. Example: a field of 9 reads 10 body bytes and returns 13.
		// Returns 0 when the stream is null or the length exceeds 10000, leaving that frame's body
		// unread; EOF and timeouts propagate as IOException.
		long ret = 0;
		int headSize = 0;
		if (inputStream != null) {
			while (headSize < 3) {
				ret = inputStream.read(buffer, headSize, 3 - headSize);
				if (ret == -1) {
					// the peer closed the connection: the rest of the frame never comes
					throw new EOFException();
				} else {
					headSize = (int) (headSize + ret);
				}
			}
			byte[] lengthbyte = new byte[2];
			for (int i = 0; i < 2; i++) {
				lengthbyte[i] = buffer[1 + i];
			}

			long length = UtilYF.bytesToShort(lengthbyte, 0) + 1;
			if(length > 10000)
			{
				Log.e(TAG, UtilYF.getLineInfo()+"data  error  too long.");
				return 0;
			}
			int bodySize = 0;
			if (inputStream != null && length > 0) {
				while (bodySize < length) {
					ret = inputStream.read(buffer, headSize + bodySize,
							(int) (length - bodySize));
					if (ret == -1) {
						// the peer closed the connection: the rest of the frame never comes
						throw new EOFException();
					} else {
						bodySize = (int) (bodySize + ret);
					}
				}
			}
			return bodySize + headSize;
		} else {

			UtilYF.Log(UtilYF.SeriousError, getClass().getName(),
					UtilYF.getLineInfo() + " no available data or data is null.");
			return 0;
		}
	}

	/**
	 * Returns 0 at once unless available() reports waiting bytes, so callers can poll an idle
	 * socket; once a header is present it blocks until the whole frame is in. The 8-byte header
	 * carries a 4-byte length at offset 0; 4 is subtracted and the remainder is read at offset 8.
	 * Example: a field of 104 reads 100 body bytes and returns 108.
	 */
	public synchronized long onReceiveStream(byte[] buffer) throws IOException {
		int headSize = 0;
		int receiveHeadLength = 8;
		if (inputStream != null && inputStream.available() > 0) {
			long ret = 0;
			while (headSize < receiveHeadLength) {
				ret = inputStream.read(buffer, headSize, receiveHeadLength
						- headSize);
				if (ret == -1) {
					// the peer closed the connection: the rest of the frame never comes
					throw new EOFException();
				} else {
					headSize = (int) (headSize + ret);
				}
			}
			byte[] lengthbyte = new byte[4];
			for (int i = 0; i < 4; i++) {
				lengthbyte[i] = buffer[0 + i];
			}
			long length = VideoHandler.bytesToIntL_H(lengthbyte);
			length = length - 4;
			// -1 separates an oversized frame (more than 1048576 body bytes) from the 0 that means
			// nothing was waiting; the buffer must hold 8 + 1048576 bytes for the largest accepted
			// frame.
			if(length > 1048576)
			{
				Log.e(TAG, UtilYF.getLineInfo()+"data  buffer   too big.");
				return -1;
			}
			int bodySize = 0;
			if (inputStream != null && length > 0) {
				while (bodySize < length) {
					ret = inputStream.read(buffer, receiveHeadLength
							+ bodySize, (int) (length - bodySize));
					if (ret == -1) {
						// the peer closed the connection: the rest of the frame never comes
						throw new EOFException();
					} else {
						bodySize = (int) (bodySize + ret);
					}
				}
			}

			return bodySize + headSize;
		} else {
			return 0;
		}
	}

	/**
	 * Same polling pattern with a 5-byte header whose 4-byte length sits at offset 1, after an
	 * unchecked first byte, and is used without adjustment, so the body lands at offset 5.
	 * Example: a field of 200 returns 205.
	 */
	public synchronized long YFOnReceiveForwardStream(byte[] buffer)
			throws IOException {
		int headSize = 0;
		int receiveHeadLength = 5;
		if (inputStream != null && inputStream.available() > 0) {
			long ret = 0;
			while (headSize < receiveHeadLength) {
				ret = inputStream.read(buffer, headSize, receiveHeadLength
						- headSize);
				if (ret == -1) {
					// the peer closed the connection: the rest of the frame never comes
					throw new EOFException();
				} else {
					headSize = (int) (headSize + ret);
				}
			}
			byte[] lengthbyte = new byte[4];
			for (int i = 0; i < 4; i++) {
				lengthbyte[i] = buffer[1 + i];
			}
			long length = VideoHandler.bytesToIntL_H(lengthbyte);
			// Unlike onReceiveStream, an oversized length returns 0, the same value as when no
			// data was waiting, and the body stays in the stream.
			if(length > 1048576)
			{
				Log.e(TAG, UtilYF.getLineInfo()+"data  buffer   too big. length : "+length);
				return 0;
			}
			int bodySize = 0;
			if (inputStream != null && length > 0) {
				while (bodySize < length) {
					ret = inputStream.read(buffer, receiveHeadLength
							+ bodySize, (int) (length - bodySize));
					if (ret == -1) {
						// the peer closed the connection: the rest of the frame never comes
						throw new EOFException();
					} else {
						bodySize = (int) (bodySize + ret);
					}
				}
			}

			return bodySize + headSize;
		} else {
			return 0;
		}
	}

	/**
	 * Writes one prefix byte (0x10 for "FWD", 0 otherwise), then the first length bytes of
	 * msendData, and a zero trailer only for "TCP"; no reply is read. length must not exceed
	 * msendData.length. Write errors propagate as IOException, and false is returned only when the
	 * stream is null.
	 */
	public Boolean YFSendData(byte[] head, byte[] msendData, String playMode,
			int length) throws IOException {
		Boolean flag;
		if (outputStream != null) {
			if ("FWD".equals(playMode)) {
				outputStream.write(new byte[] { 0x10 });
			} else {
				outputStream.write(new byte[1]);
			}
			if (msendData != null) {
				outputStream.write(msendData, 0, length);
			}
			if ("TCP".equals(playMode)) {
				outputStream.write(new byte[1]);
			}
			outputStream.flush();
			flag = true;
		} else {
			UtilYF.Log(UtilYF.SeriousError, "YangShortBase",
					UtilYF.getLineInfo()
							+ " audio send is error.  outputstream is null ");
			flag = false;
		}
		return flag;
	}

	/**
	 * Writes five zero bytes, the size of the header YFOnReceiveForwardStream reads, and reports a
	 * write failure as false instead of throwing.
	 */
	public Boolean YFSendKeepAlivePacket() {
		Boolean flag;
		try {
			if (outputStream != null) {
				UtilYF.Log(
						UtilYF.SeriousError,
						"YangShortBase",
						UtilYF.getLineInfo()
								+ "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
				outputStream.write(new byte[5]);
				outputStream.flush();
				flag = true;
			} else {
				UtilYF.Log(UtilYF.SeriousError, "YangShortBase",
						UtilYF.getLineInfo() + "  out put srea is null");
				flag = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

}
