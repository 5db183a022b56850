// The phone stand-in's media framework (stubs/phone): the handset reads a video's size, length and
// a middle frame for whoever asks (MediaMetadataRetriever, thumbnails); here Debian's ffprobe and
// ffmpeg read them from each new video on the card.
package phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

@Implements(MediaMetadataRetriever.class)
public class PhoneMedia extends ShadowMediaMetadataRetriever {
	private static final Set<String> known = new HashSet<String>();

	/** Makes every MP4 under the folder known to the media framework. */
	static void findVideos(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				findVideos(file);
			} else if (file.getName().toLowerCase().endsWith(".mp4") && known.add(file.getPath())) {
				try {
					register(file.getPath());
				} catch (IOException | InterruptedException e) {
					known.remove(file.getPath());
				}
			}
		}
	}

	private static void register(String path) throws IOException, InterruptedException {
		String[] probe = output("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=width,height:format=duration", "-of", "default=noprint_wrappers=1:nokey=1", path).trim().split("\\s+");
		long durationMs = (long) (Double.parseDouble(probe[2]) * 1000);
		File frame = File.createTempFile("frame", ".png");
		output("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(durationMs / 2000.0), "-i", path, "-frames:v", "1",
				frame.getPath());
		Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
		frame.delete();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe[0]);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe[1]);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
		// The frame that a thumbnail asks for: the middle, whole or at the sizes of the thumbnail kinds.
		long middle = durationMs * 1000 / 2;
		// Only the middle frame is known here, while a real retriever decodes a frame at any time
		// asked.
		ShadowMediaMetadataRetriever.addFrame(path, middle, bitmap);
		for (int[] size : new int[][] { { 512, 384 }, { 96, 96 }, { 1024, 786 } }) {
			ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path), middle, size[0], size[1],
					Bitmap.createScaledBitmap(bitmap, size[0], size[0] * bitmap.getHeight() / bitmap.getWidth(), true));
		}
	}

	/** A scaled frame as the framework gives it, whatever bitmap options are asked. */
	@Implementation
	protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
			MediaMetadataRetriever.BitmapParams params) {
		// Bitmap options such as the preferred config are dropped, whereas Android applies them.
		return getScaledFrameAtTime(timeUs, option, width, height);
	}

	private static String output(String... command) throws IOException, InterruptedException {
		Process p = new ProcessBuilder(command).start();
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException(command[0] + " failed");
		}
		return text;
	}
}
