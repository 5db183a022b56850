package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ffmpeg.H264Decode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The decoder behind GLVideoView gives back the picture the camera encoded (in the app's sandbox, where its library loads). */
@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

	@Test
	public void decodesTheTestPatternToItsSizeAndPlanes() throws Exception {
		List<byte[]> frames = platform.Media.video(640, 480);
		File h264 = File.createTempFile("frame", ".h264");
		Files.write(h264.toPath(), frames.get(0));
		byte[] expected = platform.Media.run("ffmpeg", "-loglevel", "error", "-i", h264.getPath(), "-f", "rawvideo",
				"-pix_fmt", "yuv420p", "-");
		long handle = H264Decode.Initlization();
		assertTrue(H264Decode.DecodeH264Frame(handle, frames.get(0), 0, frames.get(0).length) > 0);
		assertEquals(640, H264Decode.GetWidth(handle));
		assertEquals(480, H264Decode.GetHeight(handle));
		byte[] y = new byte[640 * 480], u = new byte[640 * 480 / 4], v = new byte[640 * 480 / 4];
		assertTrue(H264Decode.GetYUVPixels(handle, y, u, v) > 0);
		H264Decode.Destory(handle);
		H264Decode.Destory(handle);
		for (int i = 0; i < y.length; i += 997) {
			assertEquals(expected[i], y[i]);
		}
		assertEquals(expected[y.length + 1234], u[1234]);
		assertEquals(expected[y.length + u.length + 4321], v[4321]);
	}
}
