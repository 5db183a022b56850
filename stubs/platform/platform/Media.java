// The platform stand-in's camera media (stubs/platform): H.264 and Speex made by Debian's ffmpeg
// from a test pattern and a tone, and the frames that carry them to the app.
package platform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Media {
	static final int FPS = 15;
	private static final Map<String, List<byte[]>> made = new HashMap<String, List<byte[]>>();

	/** Runs a command and returns its standard output. */
	public static byte[] run(String... command) throws IOException {
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		process.getOutputStream().close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[65536];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		try {
			if (process.waitFor() != 0) {
				throw new IOException(command[0] + " failed");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return out.toByteArray();
	}

	/** Two seconds of the test pattern (about 40 KB/s), one access unit a frame, every 15th a keyframe with SPS and PPS. */
	public static synchronized List<byte[]> video(int width, int height) throws IOException {
		String key = width + "x" + height;
		if (!made.containsKey(key)) {
			byte[] h264 = run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=" + key + ":rate=" + FPS,
					"-t", "2", "-pix_fmt", "yuv420p", "-c:v", "libx264", "-profile:v", "baseline", "-qp", "4", "-x264-params",
					"keyint=" + FPS + ":repeat-headers=1", "-f", "h264", "-");
			made.put(key, accessUnits(h264));
		}
		return made.get(key);
	}

	/** An alarm's picture: a JPG of the test pattern. */
	static synchronized byte[] picture() throws IOException {
		if (!made.containsKey("picture")) {
			made.put("picture", List.of(run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=640x480",
					"-frames:v", "1", "-f", "image2", "-c:v", "mjpeg", "-")));
		}
		return made.get("picture").get(0);
	}

	/** Splits Annex-B H.264 into access units with 4-byte start codes; SEI is left out. */
	static List<byte[]> accessUnits(byte[] h264) {
		List<byte[]> units = new ArrayList<byte[]>();
		ByteArrayOutputStream unit = new ByteArrayOutputStream();
		boolean hasSlice = false;
		List<int[]> nals = new ArrayList<int[]>();
		for (int i = 0; i + 3 <= h264.length; i++) {
			if (h264[i] == 0 && h264[i + 1] == 0 && h264[i + 2] == 1) {
				if (!nals.isEmpty()) {
					nals.get(nals.size() - 1)[1] = i > 0 && h264[i - 1] == 0 ? i - 1 : i;
				}
				nals.add(new int[] { i + 3, h264.length });
				i += 2;
			}
		}
		for (int[] nal : nals) {
			int type = h264[nal[0]] & 0x1f;
			if (type == 6) {
				continue;
			}
			boolean slice = type == 1 || type == 5;
			if (hasSlice && (slice || type == 7)) {
				units.add(unit.toByteArray());
				unit.reset();
				hasSlice = false;
			}
			unit.write(new byte[] { 0, 0, 0, 1 }, 0, 4);
			unit.write(h264, nal[0], nal[1] - nal[0]);
			hasSlice |= slice;
		}
		if (unit.size() > 0) {
			units.add(unit.toByteArray());
		}
		return units;
	}

	/** Two seconds of a 440 Hz tone as Speex narrowband packets of 38 bytes (quality 8), 50 a second. */
	static synchronized List<byte[]> speex() throws IOException {
		if (!made.containsKey("speex")) {
			byte[] ogg = run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=8000",
					"-t", "2", "-ac", "1", "-ar", "8000", "-c:a", "libspeex", "-cbr_quality", "8", "-frames_per_packet",
					"1", "-f", "ogg", "-");
			List<byte[]> packets = oggPackets(ogg);
			made.put("speex", packets.subList(2, packets.size()));
		}
		return made.get("speex");
	}

	/** The packets of an Ogg stream, in order. */
	static List<byte[]> oggPackets(byte[] ogg) {
		List<byte[]> packets = new ArrayList<byte[]>();
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		for (int page = 0; page + 27 <= ogg.length;) {
			int segments = ogg[page + 26] & 0xff;
			int data = page + 27 + segments;
			for (int s = 0; s < segments; s++) {
				int lace = ogg[page + 27 + s] & 0xff;
				packet.write(ogg, data, lace);
				data += lace;
				if (lace < 255) {
					packets.add(packet.toByteArray());
					packet.reset();
				}
			}
			page = data;
		}
		return packets;
	}

	/** A type-12 video payload: the 36-byte header, then the access unit. */
	static byte[] videoPayload(byte[] unit, int serial, int width, int height) {
		ByteBuffer b = ByteBuffer.allocate(36 + unit.length).order(ByteOrder.LITTLE_ENDIAN);
		b.order(ByteOrder.BIG_ENDIAN).putInt(0x0C).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(serial).putInt((int) (System.currentTimeMillis() / 1000));
		b.putShort((short) width).putShort((short) height).putShort((short) FPS);
		b.position(28);
		b.putInt(0).putInt(unit.length).put(unit);
		return b.array();
	}

	/** A type-2 audio payload: 408 bytes, ten 38-byte Speex frames (200 ms). */
	static byte[] audioPayload(List<byte[]> frames, int frameNumber) {
		ByteBuffer b = ByteBuffer.allocate(408).order(ByteOrder.LITTLE_ENDIAN);
		b.order(ByteOrder.BIG_ENDIAN).putInt(2).order(ByteOrder.LITTLE_ENDIAN);
		long now = System.currentTimeMillis();
		b.putInt(0x10).putInt(0).putInt(380).putInt(frameNumber).putInt((int) (now / 1000)).putInt((int) (now % 1000));
		for (byte[] frame : frames) {
			b.put(frame, 0, 38);
		}
		return b.array();
	}

	/**
	 * Sends the camera's media in real time until the socket closes: video at 15 frames a second,
	 * audio every 200 ms. A forward frame is 10 | LE32 N | payload, a direct one LE32 N | payload.
	 */
	static void stream(OutputStream out, boolean forward, int width, int height) throws IOException {
		List<byte[]> video = video(width, height);
		List<byte[]> audio = speex();
		long start = System.nanoTime();
		for (int frame = 0;; frame++) {
			if (frame % 3 == 0) {
				int packet = frame / 3;
				List<byte[]> ten = new ArrayList<byte[]>();
				for (int i = 0; i < 10; i++) {
					ten.add(audio.get((packet * 10 + i) % audio.size()));
				}
				send(out, forward, audioPayload(ten, packet));
			}
			send(out, forward, videoPayload(video.get(frame % video.size()), frame, width, height));
			long due = start + (frame + 1) * 1_000_000_000L / FPS;
			long wait = (due - System.nanoTime()) / 1_000_000;
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static void send(OutputStream out, boolean forward, byte[] payload) throws IOException {
		ByteBuffer b = ByteBuffer.allocate((forward ? 5 : 4) + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		if (forward) {
			b.put((byte) 0x10);
		}
		b.putInt(payload.length).put(payload);
		synchronized (out) {
			out.write(b.array());
			out.flush();
		}
	}
}
