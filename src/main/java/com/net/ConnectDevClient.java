/*
 * Streams live or played-back device video over one TCP socket, decoding each received frame and
 * keeping the link alive. Connect opens the socket and, on the same thread, runs a whole session.
 * getCodeStream picks the "FWD" or "TCP" handshake from StaticString.pushPlayVideo, and either
 * handshake ends in ProcessFrameData. That loop reads length-prefixed frames until a stop flag, a
 * stream error or the 15-second no-frame watchdog ends it. Side threads send keep-alives and watch
 * for a first frame, and broadcasts arrive through onReceive; all of them share the socket streams
 * and the flags kept here and in StaticString. setDevInfo must run before Connect, since both
 * handshakes check the reply's PUA_ID against the one set there.
 */
package com.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Data.Constant;
import com.Data.StaticString;
import com.miletro.SendBroadcast;
import com.sellavio.mb.core.audio.AudioInfoProcess;
import com.sellavio.mb.core.audio.Speex;
import com.sellavio.mb.eye.util.LogUtl;
import com.sellavio.mb.eye.util.SignallingDataParser;
import com.sellavio.mb.eye.util.VideoHandler;
import com.video.GLVideoView;
import com.brasaNor.UtilYF;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The same object acts as the broadcast receiver for timeout and disconnect requests and drives
 * the socket session, so onReceive can close the socket under a running frame loop.
 */
public class ConnectDevClient extends BroadcastReceiver {
	private static final String TAG = "ConnectDevClient";
	private String mHost;
	private int mPort;
	private Socket mSocket;
	private String PROTO;
	/**
	 * Cleared by stopPlay and set again by Connect; the frame loop checks it before each frame and
	 * after each length read.
	 */
	private boolean isPlay = true;

	/**
	 * Set once a full frame arrives, which ends the videoWaitThread countdown.
	 */
	private boolean exitVideoWait = false;
	public boolean exitVideoReiceve = false;
	/**
	 * Counts failed FWD attempts: Connect gives up at 3, and entering the frame loop or a stream
	 * error inside it resets the count to 0.
	 */
	public int ConnectTime = 0;

	private int CH;
	private int STREAM;
	private String PUC_ID;
	private String PUA_ID;
	private String fileName;
	private ExecutorService executor;

	private OutputStream outputStream;
	private InputStream inputStream;

	byte[] inputBuffer;
	byte[] dataBuffer;
	public static long syse = 0;
	public VideoProcess videoProcess;
	private int headInfo;
	private boolean select = false;
	public boolean isHaveClose = false;

	public TimerTask streamCountTask = null;
	/**
	 * Set by the watchdog task when 15 s pass with no frame; the frame loop treats it as a stop
	 * request.
	 */
	public boolean videoReice = false;
	/**
	 * Together with streamCountTask this forms the no-frame watchdog; startStreamCount needs
	 * streamTimer to exist already.
	 */
	public Timer streamTimer = null;

	public ConnectDevClient() {

	}

	/**
	 * Live-view constructor: decoding goes to the given view, which is also told the host.
	 */
	public ConnectDevClient(String host, int port, GLVideoView videoView) {
		mHost = host;
		mPort = port;
		videoProcess = new VideoProcess(videoView);
		videoView.setIP(host);
		executor = Executors.newCachedThreadPool();
		isHaveClose = false;

	}

	public String getPROTO() {
		return PROTO;
	}

	public void setDevInfo(String PUC_ID, String PUA_ID, int CH, int STREAM,
			String PROTO) {
		this.PUC_ID = PUC_ID;
		this.PUA_ID = PUA_ID;
		this.CH = CH;
		this.STREAM = STREAM;
		this.PROTO = PROTO;
	}

	/**
	 * Recording constructor: the VideoProcess is set to record into fileName as it decodes.
	 */
	public ConnectDevClient(String host, int port, GLVideoView videoView,
			String fileName) {
		mHost = host;
		mPort = port;
		this.fileName = fileName;
		videoProcess = new VideoProcess(videoView);
		videoProcess.setFileName(fileName);
		videoProcess.setRecord(true);

		isHaveClose = false;
		exitVideoWait = false;
	}

	public String getTempFileName() {
		return fileName;
	}

	/**
	 * Marks the wait as timed out and broadcasts it so listeners can react; the failure paths
	 * below end here.
	 */
	private void changPlayMode() {

		StaticString.timeOutExit = true;
		SendBroadcast.getInstance().sendWaitVideoTimeout("");
	}

	/**
	 * Blocks until the session it starts is over, because getCodeStream runs the handshake and
	 * frame loop on this thread; the result only says whether the socket opened. In FWD mode an
	 * IOException retries by recursion with ConnectTime increased: failures at counts 0, 1 and 2
	 * lead to a call with count 3, which stops at the check below and broadcasts the timeout.
	 */
	public boolean Connect(String playmode) {
		boolean connUP = false;
		DevNetInfo.getState = true;
		StaticString.reiceveState = false;
		Log.e("TT", "FASE  fase Fse  fase  FASE .......");

		// Drops any previous socket first, so each attempt starts from fresh streams and
		// socketCount stays balanced.
		CloseSocket();
		VideoHandler.clearMapList();
		if (playmode.equals("FWD") && ConnectTime >= 3) {
			CloseSocket();
			Log.e(TAG, "60 count  exit connect connect  dev  video .....");
			changPlayMode();
			return false;
		}
		try {
			Log.e(TAG, "rrrhos t port  ... " + mHost + " xxx  " + mPort);
			mSocket = new Socket(mHost, mPort);
			StaticString.socketCount++;
			Log.e(TAG, "hos t port connect  IP  OK ... " + mHost + " xxx  "
					+ mPort);

			mSocket.setKeepAlive(true);

			mSocket.setReceiveBufferSize(442368);

			// Reads block at most 15 s; a timeout surfaces as an IOException, which the read paths
			// below treat as a failed read.
			mSocket.setSoTimeout(15000);

			outputStream = mSocket.getOutputStream();
			inputStream = mSocket.getInputStream();
			isPlay = true;
			Log.e(TAG,
					"rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrxjjjllll Connect ");
			// With exitPlayState already set, the socket is left open and no handshake runs.
			if (!StaticString.exitPlayState) {
				getCodeStream();
			}
			connUP = true;
			return connUP;
		} catch (UnknownHostException e) {
			Log.e(TAG, "UnknownHostException e");
			changPlayMode();
			e.printStackTrace();
			return connUP;
		} catch (IOException e) {
			Log.e(TAG, "IOException e");
			e.printStackTrace();
			if (playmode.equals("FWD")) {
				ConnectTime++;
				Connect("FWD");
			} else {
				changPlayMode();
			}
			return connUP;
		}
	}

	/**
	 * The protocol comes from StaticString.pushPlayVideo, not from Connect's playmode argument,
	 * and Speex is given the same protocol string.
	 */
	private void getCodeStream() {

		Log.e("xx ", "xxxxxxxxxxxxddddddddddfffffffsdfd");

		if (StaticString.pushPlayVideo) {
			PROTO = "FWD";
		} else {
			PROTO = "TCP";
		}

		Speex.getInstance().setProto(PROTO);

		if ("TCP".equals(PROTO)) {
			StaticString.playModeString = "0";
			Log.e(TAG, "TCP TCP TCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC");
			TCPPorto();
		} else if ("FWD".equals(PROTO)) {
			Log.e(TAG, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			StaticString.playModeString = "1";
			FWDProto();
		}
	}

	/**
	 * Sends the FWD request, then on an accepted reply starts keep-alives and the frame loop; a
	 * refused reply just closes the streams and socket.
	 */
	private void FWDProto() {
		FWDRequestData();
		try {
			// A failed request has already reconnected and run its own session, which leaves the
			// streams closed: there is no reply to read then.
			if (inputStream != null && ReadFWDResponse()) {
				startKeepAlive(10);
				ProcessFrameData("FWD");
			} else {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (mSocket != null) {
					mSocket.close();
				}
			}
		} catch (IOException e) {
			Log.e(TAG, " FWDProto  failer ..rrrhos t port  ... " + mHost
					+ " xxx  " + mPort);
			ConnectTime++;
			Connect("FWD");

			e.printStackTrace();
		}
	}

	/**
	 * Reads a reply framed as a zero byte, a 4-byte length from 0 to 1024 and an XML body, and
	 * accepts it only if ErrorCode is "0" and PUA_ID matches ours. The String is built from the
	 * whole 1024-byte buffer, so any unused tail is zeros after the body. A read timeout resets
	 * ConnectTime and broadcasts the timeout instead of retrying.
	 */
	private boolean ReadFWDResponse() {

		boolean connection = false;
		byte[] start = new byte[1];
		byte[] mbytexml = new byte[1024];
		try {
			inputStream.read(start);
			if (start[0] == 0) {

				byte[] msgSize = new byte[4];
				inputStream.read(msgSize);

				long size = VideoHandler.bytesToIntL_H(msgSize);
				if (size < 0 || size > 1024) {
					return connection;
				} else {
					inputStream.read(mbytexml, 0, (int) size);
					String xml = new String(mbytexml);
					VideoHandler.LOGConectProtoc(TAG, " zhuanf  jies hou    "
							+ xml);

					Map result = SignallingDataParser.getInstance().ParaseXml(
							xml, "ErrorCode", "PUA_ID");
					if (PUA_ID.equals(result.get("PUA_ID"))
							&& "0".equals(result.get("ErrorCode"))) {
						VideoHandler.clearMapList();
						connection = true;
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "\ufffd\ufffd\u0221\u05ea\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0773\ufffd\u02b1 ");
			ConnectTime = 0;
			changPlayMode();
			e.printStackTrace();
		}
		return connection;

	}

	/**
	 * Sends the replay request and starts keep-alives on a new thread, so the caller enters the
	 * frame loop without waiting on those writes.
	 */
	private void sendPlaymod() {

		Thread ttThread = new Thread() {
			public void run() {
					sendReplayData();
					startKeepAlive(10);
			}
		};

		ttThread.start();
	}

	/**
	 * TCP handshake: one read of up to 1024 bytes must hold the whole device greeting, which
	 * peocessReciveData checks. On success the play request goes out and this thread runs the
	 * frame loop; a stop flag or a rejected greeting closes the socket instead, and a 15 s read
	 * timeout broadcasts the timeout.
	 */
	private void TCPPorto() {
		byte[] inputBuffer = new byte[1024];
		try {

			long timmmLog = System.currentTimeMillis();
			StaticString.gettime = timmmLog;

			Log.e("Start xx read  ",
					"xx  " + (System.currentTimeMillis() - timmmLog));
			inputStream.read(inputBuffer);

			Log.e("Start xx11  ", "xx  "
					+ (System.currentTimeMillis() - timmmLog));
			boolean isSuccess = peocessReciveData(inputBuffer);
			if (isSuccess) {

				if (!StaticString.exitPlayState) {
					sendPlaymod();
					if (!StaticString.exitPlayState) {
						ProcessFrameData("TCP");
					} else {
						CloseSocket();
						VideoHandler.clearMapList();
					}

				} else {
					CloseSocket();
					VideoHandler.clearMapList();
				}

			} else {

				inputStream.close();
				outputStream.close();
				mSocket.close();
				VideoHandler.clearMapList();
			}
		} catch (IOException e) {
			Log.e(TAG, "get data  timeout ....");
			changPlayMode();
			e.printStackTrace();
		}
	}

	public File inputfile;
	public String inputfileName;
	public FileOutputStream outmovieputs;
	public FileOutputStream outmovieputs2;

	/**
	 * Opens two output files named with size under a fixed folder on /sdcard, creating folder and
	 * files if absent; the streams are left in outmovieputs and outmovieputs2 for the caller to
	 * write and close.
	 */
	public void savetext(long size) {
		File mmovieFile = new File("/sdcard/\ufffd\ufffd\ufffd\ufffd/video");
		if (!mmovieFile.exists())
			mmovieFile.mkdirs();
		File mmovieFile1 = new File("/sdcard/\ufffd\ufffd\ufffd\ufffd/video/text" + size);
		if (!mmovieFile1.exists()) {
			try {
				mmovieFile1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			outmovieputs = new FileOutputStream(mmovieFile1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		File mmovieFile2 = new File("/sdcard/\ufffd\ufffd\ufffd\ufffd/video/nexttext" + size);
		if (!mmovieFile2.exists()) {
			try {
				mmovieFile2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			outmovieputs2 = new FileOutputStream(mmovieFile2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Arms the watchdog: if no frame restarts it within 15 s, its task sets videoReice, which
	 * stops the frame loop, and broadcasts the timeout. streamTimer must be non-null here.
	 */
	public void startStreamCount() {

		streamCountTask = new TimerTask() {

			@Override
			public void run() {
				Log.e(TAG,
						"  15s  no  video stream ......  start FWD...  ");

				videoReice = true;
				changPlayMode();
			}
		};

		streamTimer.schedule(streamCountTask, 15 * 1000);
	}

	/**
	 * FWD frames begin with a 0x10 byte and TCP frames do not; both then carry a 4-byte length and
	 * the body. dataReiceve stays true when a stop flag ended the loop; an error exit leaves it
	 * false, so the watchdog stays armed and its task later reports the timeout.
	 */
	private void ProcessFrameData(String playMode) {


		byte[] msgSize = new byte[4];
		byte[] start = new byte[1];
		int temp = 0;
		ConnectTime = 0;
		Log.e(TAG, "ProcessFrameData start ");
		LogUtl.initLog();
		boolean dataReiceve = true;
		VideoHandler.clearMapList();
		// The first session creates and starts the watchdog; if one is left over, it is only
		// cancelled here and the first frame starts a new one.
		if (streamCountTask == null && streamTimer == null) {
			streamTimer = new Timer();
			videoReice = false;
			startStreamCount();
		} else {
			if (streamTimer != null) {
				streamTimer.cancel();
				streamTimer = null;
			}
			if (streamCountTask != null) {
				streamCountTask.cancel();
				streamCountTask = null;
			}
		}

		StaticString.reiceveState = false;
		StaticString.reiceveExitSucces = false;
		Log.e("TT",
				"jin rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr shou shosu  "
						+ VideoHandler.datalist.size());
		while (isPlay) {

			if (StaticString.exitPlayState || exitVideoReiceve || videoReice) {
				dataReiceve = true;
				VideoHandler.TempLog(TAG,
						" network recive video stream  is  exit .... ");
				VideoHandler.clearMapList();
				CloseSocket();
				VideoHandler.TempLog(TAG,
						" network recive video stream  is  exit .... ");
				break;
			}
			dataReiceve = true;

			// Raises this receiving thread's priority, repeated on each pass.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

			if ("FWD".equals(PROTO)) {
				try {
					if (inputStream != null) {
						inputStream.read(start);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				 VideoHandler.ProtoLog("FWD", String.valueOf(PROTO));
				int nextReadCount = 0;
				// a leading 0 byte carries a length-prefixed message; zero length means keep-alive
				if (start[0] == 0) {
					nextReadCount = SocketRead(4, msgSize);
					long kk = VideoHandler.bytesToIntL_H(msgSize);
					VideoHandler.LOG("FWD_11", String.valueOf(PROTO));
					if (kk == 0) {
						continue;
					}
				}
				// Anything but 0x10 ends the session, including a zero byte followed by a non-zero
				// length.
				if (start[0] != 0x10 || nextReadCount == -1) {
					ConnectTime = 0;
					VideoHandler.LOG(" \ufffd\ufffd\u0773\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					VideoHandler.TempLog(TAG,
							" network rec\ufffd\ufffd\u0773\ufffd\ufffd\ufffd \ufffd\ufffdeo stream  is  exit .... ");
					dataReiceve = false;
					break;
				}
			}

			if (!"FWD".equals(PROTO)) {
				videoReice = false;
			}
			// For FWD this is the length after the 0x10 byte; for TCP it is the first thing read
			// in each frame.
			int nextReadCount = SocketRead(4, msgSize);

			// Rechecked after the blocking read, since stopPlay, onReceive or the watchdog may
			// have acted while it waited.
			if (!isPlay || isHaveClose || StaticString.exitPlayState
					|| exitVideoReiceve || videoReice) {

				dataReiceve = true;
				VideoHandler.clearMapList();

				VideoHandler.TempLog(TAG,
						" network rec\ufffd\ufffd\u0773\ufffd\ufffd\ufffd \ufffd\ufffd 11 eo stream  is  exit .... ");
				CloseSocket();
				break;
			}
			long kk = VideoHandler.bytesToIntL_H(msgSize);
			if (kk == 0 || nextReadCount == -1) {
				ConnectTime = 0;
				dataReiceve = false;
				VideoHandler.LOGConectProtoc(TAG, " \ufffd\ufffd\u0773\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				VideoHandler.TempLog(
						TAG,
						" network rec00000000000000000 eo stream  is  exit .... ");
				break;

			}

			// Negative lengths or lengths above 400 KB (409600 bytes) are taken as a broken
			// stream; strreconnection counts these.
			if (kk < 0 || kk > 400 * 1024) {
				VideoHandler.strreconnection++;

				ConnectTime = 0;
				dataReiceve = false;
				VideoHandler.LOGConectProtoc(TAG, " \ufffd\ufffd\u0773\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				break;
			} else {
				inputBuffer = new byte[(int) kk];
				int readsizes = 0;
				temp = 0;
				// Each pass asks for all remaining bytes: for kk = 1000 and a first read of 600,
				// the next read asks for 400 at offset 600.
				while (temp < kk) {

					if (kk - temp < ((int) kk) + 1) {
						readsizes = (int) (kk - temp);
					}

					// -1 unless a read succeeds, so a closed stream or a failed read ends the frame.
					int readLen = -1;
					if (inputStream != null) {
						try {
							readLen = inputStream
									.read(inputBuffer, temp, readsizes);

						} catch (IOException e) {
							e.printStackTrace();
						}

					}

					if (readLen >= 0) {
						temp += readLen;
					} else {

						ConnectTime = 0;
						dataReiceve = false;
						VideoHandler.LOGConectProtoc(TAG,
								" \ufffd\ufffd\u0773\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						VideoHandler
								.TempLog(TAG,
										" network rec1111111111111111111545465465 11 eo stream  is  exit .... ");
						break;
					}
				}
				// Only a frame with no bytes read at all ends the session here.
				if (temp <= 0) {

					ConnectTime = 0;
					dataReiceve = false;
					VideoHandler.LOGConectProtoc(TAG,
							" \ufffd\ufffd\u0773\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					VideoHandler
							.TempLog(TAG,
									" network rec111111111111111 wwwwwwwwwwwww ");

					break;
				}

				exitVideoWait = true;

				// Any full frame restarts the 15 s watchdog from zero.
				if (streamTimer != null) {
					streamTimer.cancel();
					streamTimer = null;
				}

				if (streamCountTask != null) {
					streamCountTask.cancel();
					streamCountTask = null;
				}
				if (streamCountTask == null && streamTimer == null) {
					streamTimer = new Timer();
					videoReice = false;
					startStreamCount();
				}

				StaticString.reiceveState = true;
				// temp is the byte count actually read, which the handlers receive as the size.
				processStreamData(inputBuffer, 0, temp, 0);
			}

		}
		// An explicit stop also closes the socket and clears isHaveClose for the next session.
		if (!isPlay || isHaveClose || StaticString.exitPlayState
				|| exitVideoReiceve) {
			VideoHandler.clearMapList();
			dataReiceve = true;
			CloseSocket();
			isHaveClose = false;
		}

		StaticString.reiceveState = false;
		if (dataReiceve) {
			if (streamTimer != null) {
				streamTimer.cancel();
				streamTimer = null;
			}
			if (streamCountTask != null) {
				streamCountTask.cancel();
				streamCountTask = null;
			}
		}


		// Tells other code through StaticString that the loop has fully ended.
		StaticString.reiceveExitSucces = true;
		CloseSocket();
		Log.e(TAG, "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
	}

	/**
	 * Fills msgSize with exactly sizelen bytes, looping over short reads, and returns sizelen, or
	 * -1 if the stream is null, ends or throws first. For sizelen 4, reads of 3 then 1 return 4
	 * and add 1 to strtextlen.
	 */
	public int SocketRead(int sizelen, byte[] msgSize) {
		int nextReadCount = -1;

		int temp = 0;

		do {
			if (temp > 0) {
				VideoHandler.strtextlen++;
			}
			int readLen = -1;
			if (inputStream != null) {
				try {
					readLen = inputStream.read(msgSize, temp, sizelen - temp);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				readLen = -1;
			}

			if (readLen == -1) {
				break;
			}
			temp += readLen;
		} while (temp < sizelen);
		if (temp == sizelen) {
			nextReadCount = temp;
		}

		return nextReadCount;
	}

	/**
	 * socketCount goes down only when a socket is present, matching the increment in Connect, and
	 * fields are nulled so repeat calls only log. Closing the socket also makes a read blocked on
	 * another thread fail.
	 */
	public void CloseSocket() {
		try {
			if (mSocket != null) {
				StaticString.socketCount--;
				mSocket.close();
				mSocket = null;

			} else {
				VideoHandler.LOG("ConnectDevClientmSocket is null..");
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			} else {
				VideoHandler.LOG("ConnectDevClientinputStream is null..");
			}

			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			} else {
				VideoHandler.LOG("ConnectDevClientoutputStream is null..");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * Byte 3 of a frame selects the handler: 0x01 goes to H.264 decoding, 0x02 is audio taken only
	 * at exactly 408 bytes, 0x0c goes to ProcessVideo. Frames of 4 bytes or fewer are dropped.
	 * While videoProcess.getisfirst() is true, the socket's output stream is handed to Speex on
	 * each frame.
	 */
	private void processStreamData(byte[] streamData, int offset, int size,
			int type) {

		if (videoProcess.getisfirst()) {
			Speex.getInstance().setOutPutStream(outputStream);
		}

		if (streamData.length > 4) {
			if (streamData[3] == 0x01) {
				videoProcess.DecodeH264Video(streamData, offset, size);
			} else if (streamData[3] == 0x02) {
				if (size == 408) {
					AudioInfoProcess.getInstance().ProcessAudio(streamData, 0,
							size);
				}
			} else if (streamData[3] == 0x0c) {
				videoProcess.ProcessVideo(streamData, offset, size);
			}
		}
	}

	/**
	 * FWD request framing: a zero byte, a 4-byte length from int4Byte, then the XML in chunks of
	 * up to 1024 bytes, with no trailer or flush. On failure it reconnects and runs a new session
	 * before returning.
	 */
	private void FWDRequestData() {
		String FWDRequestData = Constant.getFWDRequestXml(PUC_ID, PUA_ID, CH,
				StaticString.currentStream);
		InputStream dataStream = new ByteArrayInputStream(FWDRequestData
				.getBytes());
		short length = (short) FWDRequestData.getBytes().length;

		int tempLen = 0;
		byte[] streamData = new byte[1024];
		byte[] mlen = VideoHandler.int4Byte(length);
		try {
			outputStream.write(new byte[1]);
			outputStream.write(mlen);
			while ((tempLen = dataStream.read(streamData)) != -1) {
				outputStream.write(streamData, 0, tempLen);
			}

			VideoHandler.LOGConectProtoc(TAG, "CONNECT FWDRequestData  "
					+ FWDRequestData);
			dataStream.close();
		} catch (IOException e) {

			VideoHandler.LOGConectProtoc(TAG, "time out  FWD request Data.......");

			ConnectTime++;
			Connect("FWD");
			e.printStackTrace();
		}
	}

	/**
	 * Checks the TCP greeting: a zero byte, a 16-bit length stored low byte first, the text, then
	 * a zero byte. For buffer[1] = 44 and buffer[2] = 1 the length is 1 * 256 + 44 = 300, the text
	 * runs from index 3 up to 302 exclusive, and byte 303 must be zero. Any exception, such as a
	 * length past the 1024-byte buffer, counts as a failed greeting.
	 */
	private boolean peocessReciveData(byte[] buffer) {
		boolean errorCode = false;
		try {
			if (buffer[0] == 0) {
				int lengthMsg = VideoHandler.UnBytetoShort(buffer[2])
						* (8 * 8 * 4) + VideoHandler.UnBytetoShort(buffer[1]);
				String result = new String(buffer);
				result = (String) result.subSequence(3, lengthMsg + 2);
				if (buffer[lengthMsg + 3] == 0) {
					Map msgMap = SignallingDataParser.getInstance().ParaseXml(
							result, "PUA_ID", "CHN");
					String puaid = (String) msgMap.get("PUA_ID");
					if (PUA_ID.equals(puaid)) {
						VideoHandler.clearMapList();
						errorCode = true;
					}
				}
			}

		} catch (Exception e) {

		}

		return errorCode;

	}

	/**
	 * TCP replay request: a zero byte, a 2-byte length from int2Byte, the XML and a closing zero
	 * byte, then a flush; this is the layout peocessReciveData expects from the device. The send
	 * time goes to StaticString.gettime.
	 */
	private void sendReplayData() {
		String playBackData = Constant.getReplayXml(PUC_ID, PUA_ID, CH,
				StaticString.currentStream);
		InputStream dataStream = new ByteArrayInputStream(
				playBackData.getBytes());
		short length = (short) playBackData.getBytes().length;
		int tempLen = 0;
		byte[] streamData = new byte[1024];
		byte[] mlen = VideoHandler.int2Byte(length);
		try {
			if (outputStream != null) {
				outputStream.write(new byte[1]);
				outputStream.write(mlen);
				Log.d("mlen  ", mlen + " ");
				while ((tempLen = dataStream.read(streamData)) != -1) {
					outputStream.write(streamData, 0, tempLen);
				}
				outputStream.write(new byte[1]);
				outputStream.flush();

				StaticString.gettime = System.currentTimeMillis();
				dataStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls once a second until a frame sets exitVideoWait. Otherwise waitCount reaches 6 on the
	 * sixth tick, and the seventh tick, about 7 s in, sets timeOutExit and broadcasts the timeout.
	 */
	public void videoWaitThread() {

		Thread waitThread = new Thread() {

			@Override
			public void run() {
				int waitCount = 0;
				while (true) {
					try {
						sleep(1000);
						Log.e(TAG, "wait to time out...");
						if (exitVideoWait)
							return;
						if (waitCount < 6) {
							waitCount++;
						} else {
							StaticString.timeOutExit = true;
							SendBroadcast.getInstance().sendWaitVideoTimeout(
									"");
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		};
		waitThread.start();
	}

	/**
	 * The frame loop notices only at its next check, which may wait on a blocking read for up to
	 * the 15 s socket timeout.
	 */
	public void stopPlay() {
		isPlay = false;
		videoProcess.setRecord(false);
	}

	/**
	 * Sleeps a fixed 10 s between sends and runs until timeOutExit or exitPlayState is set. It
	 * picks TCP or FWD keep-alives from PROTO and writes to the current outputStream at each tick,
	 * so it also serves later sessions.
	 */
	public void startKeepAlive(final int keepAliveTime) {

		Thread keepAliveThread = new Thread() {
			public void run() {
				while (true) {
					try {
						sleep(1000 * 10);
						if (StaticString.timeOutExit || StaticString.exitPlayState)
							return;
						if ("TCP".equals(PROTO)) {
							sendKeepAlivePacket();
						} else if ("FWD".equals(PROTO)) {
							sendFWDKeepAlivePacket();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		keepAliveThread.start();
	}

	/**
	 * Five zero bytes read back as a zero marker with a zero length, the form the FWD frame loop
	 * skips as a keep-alive.
	 */
	public void sendFWDKeepAlivePacket() {
		try {
			VideoHandler.LOGConectProtoc(TAG, "I'M FWD live ....");
			if (outputStream!=null) {
				outputStream.write(new byte[5]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same framing as sendReplayData, but the XML is built with STREAM rather than
	 * StaticString.currentStream.
	 */
	public void sendKeepAlivePacket() {
		String keepAliveXml = Constant.getKeepAlivePacketXml(PUC_ID, PUA_ID, CH,
				STREAM);
		InputStream dataStream = new ByteArrayInputStream(
				keepAliveXml.getBytes());
		short length = (short) keepAliveXml.getBytes().length;
		int tempLen = 0;
		byte[] streamData = new byte[1024];
		byte[] mlen = VideoHandler.int2Byte(length);
		try {
			if (outputStream != null) {
				outputStream.write(new byte[1]);
				outputStream.write(mlen);
				while ((tempLen = dataStream.read(streamData)) != -1) {
					outputStream.write(streamData, 0, tempLen);
				}
				if (outputStream != null) {
					outputStream.write(new byte[1]);
					outputStream.flush();
				}

				dataStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A video timeout closes the socket, which ends any blocked frame read, and asks for FWD
	 * playback by broadcast. A disconnect request acts only when UtilYF.netStreamVersion is below
	 * 10.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("VideoTimout_Req")) {
			Log.e(TAG,
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05ea\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			CloseSocket();
			VideoHandler.clearMapList();
			SendBroadcast.getInstance().sendVideoFWDReq("");
		} else if (intent.getAction().equals("VideoDiscount_Req")) {
			if (UtilYF.netStreamVersion < 10) {
				Log.e(TAG, "exit xiex  exit .................. dis connect dis connect ...");
				VideoHandler.videoExit = true;
				CloseSocket();
				VideoHandler.clearMapList();
			}
		}
	}

	/**
	 * Runs processStreamData on its own default-priority thread and logs how long the call took.
	 */
	private class ThreadServer extends Thread {

		public byte[] inputBuffer;
		public int n;
		public int temp;
		public int type;

		public ThreadServer(byte[] inputBuffer, int n, int temp, int type) {
			this.inputBuffer = inputBuffer;
			this.n = n;
			this.temp = temp;
			this.type = type;
		}

		public void run() {
			long startTime = System.currentTimeMillis();
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
			processStreamData(inputBuffer, 0, temp, type);
			startTime = System.currentTimeMillis() - startTime;
			Log.d("ThreadServer", startTime + " " + "");

		}
	}

}
