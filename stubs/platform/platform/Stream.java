// The platform stand-in's stream ("forward") server (stubs/platform): a request
// 00 | LE32 length | XML names the camera, channel and stream; media follows until the app closes.
package platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

class Stream {
	private final Platform platform;

	Stream(Platform platform) {
		this.platform = platform;
	}

	static int readLE32(DataInputStream in) throws IOException {
		byte[] b = new byte[4];
		in.readFully(b);
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		in.readUnsignedByte();
		byte[] request = new byte[readLE32(in)];
		in.readFully(request);
		String xml = new String(request, StandardCharsets.UTF_8);
		Platform.Camera camera = platform.camera(Signal.tag(xml, "PUA_ID"));
		int stream = "1".equals(Signal.tag(xml, "STREAM")) ? 1 : 0;
		Platform.log("stream " + Signal.tag(xml, "PUA_ID") + " chn " + Signal.tag(xml, "CHN") + " stream " + stream);
		if (camera == null || !camera.online) {
			return;
		}
		byte[] answer = Signal.reply("MSG_PUC_START_STREAM_RESP", "").getBytes(StandardCharsets.UTF_8);
		ByteBuffer head = ByteBuffer.allocate(5 + answer.length).order(ByteOrder.LITTLE_ENDIAN);
		head.put((byte) 0).putInt(answer.length).put(answer);
		out.write(head.array());
		Thread upstream = new Thread(() -> {
			try {
				readUpstream(in, camera, true);
			} catch (IOException e) {
				// closed
			}
			Platform.log("stream closed " + camera.id);
		});
		upstream.start();
		try {
			Media.stream(out, true, stream == 1 ? 1280 : 640, stream == 1 ? 720 : 480);
		} finally {
			socket.close();
		}
	}

	/**
	 * What the app sends on a media socket: keepalives and talk packets (forward 10 | LE32 N | data,
	 * direct 00 | LE16 N | data | 00), logged with their size; the end closes the socket.
	 */
	static void readUpstream(DataInputStream in, Platform.Camera camera, boolean forward) throws IOException {
		int talk = 0;
		while (true) {
			int marker = in.readUnsignedByte();
			int length;
			if (forward) {
				length = readLE32(in);
			} else {
				length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
			}
			byte[] data = new byte[Math.max(length, 0)];
			in.readFully(data);
			if (!forward) {
				in.readUnsignedByte();
			}
			ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			boolean isTalk = forward ? marker == 0x10 && length > 4 && data[3] == 2 : length > 24 && b.getInt(0) == 0x10;
			if (isTalk) {
				talk++;
				Platform.log("talk " + camera.id + " frame " + talk + " " + (length - (forward ? 28 : 24)) + " bytes");
			}
		}
	}
}
