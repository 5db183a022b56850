// The platform stand-in's signalling server and the cameras' direct ports (stubs/platform):
// frames 00 | LE16 length | XML | 00, each request answered on its own.
package platform;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Signal {
	static final String PUC_ID = "10001";
	/** Not this machine's address, so that the app goes straight to the camera's address in try mode. */
	static final String PUC_GIP = "198.51.100.7";
	static final String[][] PTZ = { { "ff010008002029", "up" }, { "ff010010002031", "down" },
			{ "ff010004002025", "left" }, { "ff010002002023", "right" } };

	private final Platform platform;

	Signal(Platform platform) {
		this.platform = platform;
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	static String readF3(DataInputStream in) throws IOException {
		if (in.read() != 0) {
			throw new EOFException();
		}
		int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
		byte[] xml = new byte[length];
		in.readFully(xml);
		in.read();
		return new String(xml, StandardCharsets.UTF_8);
	}

	static void writeF3(OutputStream out, String xml) throws IOException {
		byte[] payload = xml.getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[payload.length + 4];
		frame[1] = (byte) payload.length;
		frame[2] = (byte) (payload.length >> 8);
		System.arraycopy(payload, 0, frame, 3, payload.length);
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}

	static String reply(String type, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message Version=\"1.0.0\"><DSW_HEADER><MessageType>" + type
				+ "</MessageType></DSW_HEADER><DSW_RESULT><ErrorCode>0</ErrorCode><Errcode>0</Errcode>" + body
				+ "</DSW_RESULT></Message>";
	}

	/** The signalling server: answers every request of a connection until the app closes it. */
	void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		while (true) {
			String xml = readF3(in);
			String type = tag(xml, "MessageType");
			if ("MSG_TCP_P2P_REQ".equals(type)) {
				type = tag(xml.substring(xml.indexOf("<P2P_MSGS>")), "MessageType");
			}
			String device = tag(xml, "PUA_ID");
			Platform.Camera camera = platform.camera(device);
			String body = "";
			if ("MSG_PUC_LOGIN_REQ".equals(type)) {
				body = "<PUC_ID>" + PUC_ID + "</PUC_ID><PUC_GIP>" + PUC_GIP + "</PUC_GIP>";
			} else if ("MSG_PUC_GETPUA_REQ".equals(type)) {
				body = "<DSW_NET_TYPE>1</DSW_NET_TYPE><DSW_GIP>" + Platform.HOST + "</DSW_GIP><DSW_LIP>" + Platform.HOST
						+ "</DSW_LIP>";
			} else if ("MSG_P2P_GET_VPORT_REQ".equals(type) && camera != null) {
				body = "<VTCPPORT>" + platform.cameraPort(camera) + "</VTCPPORT>";
			} else if ("MSG_P2P_GET_VIDEO_REQ".equals(type)) {
				Platform.log("sign video " + device + " chn " + tag(xml, "CHN") + " stream " + tag(xml, "STREAM") + " "
						+ tag(xml, "PROTO"));
			} else if ("MSG_PUA_SET_PARAM_REQ".equals(type) && camera != null) {
				String alarm = tag(xml, "EN_ALARM");
				String code = tag(xml, "CONTROL_CODE");
				if (alarm != null) {
					camera.armed = alarm.equals("1");
					Platform.log("arm " + camera.id + " " + (camera.armed ? "on" : "off"));
				} else if (code != null) {
					Platform.log("ptz " + camera.id + " " + code + " " + direction(code));
				}
			}
			Platform.log("sign " + type + " " + (device == null ? "" : device));
			writeF3(out, reply(type == null ? "" : type.replace("_REQ", "_RESP"), body));
		}
	}

	static String direction(String code) {
		for (String[] d : PTZ) {
			if (d[0].equalsIgnoreCase(code)) {
				return d[1];
			}
		}
		return "unknown";
	}

	/** A camera's direct port: it greets with its id, then streams as the app's answer asks. */
	void serveCamera(Platform.Camera camera, Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		final OutputStream out = socket.getOutputStream();
		writeF3(out, reply("MSG_P2P_REPORTID_REQ", "<PUA_ID>" + camera.id + "</PUA_ID><CHN>0</CHN>"));
		String answer = readF3(in);
		int stream = "1".equals(tag(answer, "STREAM")) ? 1 : 0;
		Platform.log("camera " + camera.id + " direct chn " + tag(answer, "CHN") + " stream " + stream);
		Thread talk = new Thread(() -> {
			try {
				Stream.readUpstream(in, camera, false);
			} catch (IOException e) {
				// closed
			}
		});
		talk.start();
		Media.stream(out, false, stream == 1 ? 1280 : 640, stream == 1 ? 720 : 480);
	}
}
