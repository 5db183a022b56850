package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;

import platform.Media;

public class SnapshotRecordTest extends PhoneTest {
	private static final String CAMERA = "/sdcard/Miletro/demo/CAM0001/";

	private void watch() throws Exception {
		login("127.0.0.1", "demo", "123456");
		run("item dev_list 0", "wait 5");
	}

	private static File only(String dir) {
		File[] files = new File(CAMERA + dir).listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	public void snapshotSavesTheTestPatternAndTheDetailCountsIt() throws Exception {
		watch();
		assertTrue(run("tap view_take_pic", "wait 1").contains("toast: Snapshot saved"));
		Bitmap shot = BitmapFactory.decodeFile(only("images").getPath());
		assertEquals(640, shot.getWidth());
		// the colour bars of the test pattern: cyan, then blue, then green (left to right)
		assertClose(Color.CYAN, shot.getPixel(120, 100));
		assertClose(Color.BLUE, shot.getPixel(280, 100));
		assertClose(Color.GREEN, shot.getPixel(440, 100));
		run("key back", "tap ok", "wait 2");
		String detail = run("tap turnleft_btn", "show");
		assertTrue(detail, detail.contains("text_uid TextView \"CAM0001\""));
		assertTrue(detail.contains("text_loction TextView \"FrontDoor\""));
		assertTrue(detail.contains("picNumber TextView \"1\""));
		assertTrue(detail.contains("videoNumber TextView \"0\""));
		assertTrue(run("tap btn_seepic", "wait 2", "show").contains("sdcardPicstatistics TextView \"1\""));
		assertThumbnail(android.R.id.list, R.id.ivFileIcon);
	}

	private static void assertClose(int expected, int actual) {
		int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(actual), d < 90);
	}

	private void assertThumbnail(int list, int icon) {
		ImageView image = (ImageView) ((ListView) phone.top().findViewById(list)).getChildAt(0).findViewById(icon);
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void recordingWritesAnMp4OfTheStreamAndAShortOneIsRefused() throws Exception {
		watch();
		assertTrue(run("tap view_record", "wait 1").contains("toast: Recording started"));
		String tooShort = run("tap view_record", "wait 1");
		assertTrue(tooShort, tooShort.contains("toast: Recording too short, not saved"));
		run("wait 1", "tap view_record", "wait 4");
		assertTrue(run("tap view_record", "wait 3").contains("toast: Recording saved"));
		String probe = new String(Media.run("ffprobe", "-v", "error", "-show_entries",
				"stream=codec_name,width,height:format=duration", "-of", "csv=p=0", only("videos").getPath()));
		assertTrue(probe, probe.startsWith("h264,640,480"));
		double seconds = Double.parseDouble(probe.trim().split("\\s+")[1]);
		assertTrue(probe, seconds > 3 && seconds < 7);
		run("key back", "tap ok", "wait 2", "tap turnleft_btn");
		assertTrue(run("tap btn_check_video", "wait 3", "show").contains("sdcardViedostatistics TextView \"1\""));
		assertThumbnail(R.id.SDvideo_list, R.id.videoFileIcon);
	}
}
