package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import org.junit.Test;

public class LiveViewTest extends PhoneTest {

	private String watch(int row) throws Exception {
		login("127.0.0.1", "demo", "123456");
		return run("item dev_list " + row, "wait 6", "show");
	}

	@Test
	public void forwardModeShowsTheStreamAndItsFigures() throws Exception {
		String screen = watch(0);
		assertTrue(screen, screen.contains("modetxt TextView \"CAM0001-CH1 \""));
		assertTrue(screen.contains("textp2p TextView \"Forward\""));
		assertTrue(screen.contains("HVGA TextView \"640X480\""));
		assertTrue(screen.contains("getfps TextView \"15\""));
		assertFalse("the connecting overlay is hidden", screen.contains("FrameVideoshow2"));
		assertFalse("the progress ring is hidden once frames are drawn", screen.contains("pb_1"));
		assertTrue(logged("stream CAM0001 chn 0 stream 0"));
	}

	@Test
	public void tryModeTakesTheCamerasDirectPort() throws Exception {
		login("127.0.0.1", "demo", "123456");
		run("tap btn_title_popmenu", "item listView 1", "tap btn_Videoconnection", "tap btn_accountinfo_back");
		String screen = run("item dev_list 0", "wait 6", "show");
		assertTrue(screen, screen.contains("textp2p TextView \"Direct\""));
		assertTrue(screen.contains("HVGA TextView \"640X480\""));
		assertTrue(logged("camera CAM0001 direct chn 0 stream 0"));
	}

	@Test
	public void hdAndBack() throws Exception {
		watch(0);
		String hd = run("tap view_changeHD", "wait 6", "show");
		assertTrue(hd, hd.contains("HVGA TextView \"1280X720\""));
		String sd = run("tap view_changeHD", "wait 6", "show");
		assertTrue(sd, sd.contains("HVGA TextView \"640X480\""));
	}

	@Test
	public void fourChannelCameraAsksItsChannelAndSwipesMoveBetweenThem() throws Exception {
		login("127.0.0.1", "demo", "123456");
		assertTrue(run("item dev_list 1", "show").contains("row 3: text1 TextView \"CH4\""));
		assertTrue(run("item select_dialog_listview 2", "wait 6", "show").contains("modetxt TextView \"CAM0004-CH3 \""));
		assertTrue(run("swipe screen -200 0", "wait 6", "show").contains("modetxt TextView \"CAM0004-CH4 \""));
		assertTrue(run("swipe screen 200 0", "wait 6", "show").contains("modetxt TextView \"CAM0004-CH3 \""));
		assertTrue(logged("stream CAM0004 chn 3 stream 0"));
	}

	@Test
	public void swipingOnFromTheLastCameraGoesToTheFirstCamerasFirstChannel() throws Exception {
		platform.camera("CAM0001").channels = 4;
		platform.camera("CAM0004").channels = 1;
		try {
			login("127.0.0.1", "demo", "123456");
			run("item dev_list 1", "wait 6");
			String screen = run("swipe screen -200 0", "wait 6", "show");
			assertTrue(screen, screen.contains("modetxt TextView \"CAM0001-CH1 \""));
		} finally {
			platform.camera("CAM0001").channels = 1;
			platform.camera("CAM0004").channels = 4;
		}
	}

	@Test
	public void landscapeHidesTheBarsAndTheLockHoldsIt() throws Exception {
		watch(0);
		String land = run("rotate land", "show");
		assertFalse(land, land.contains("Framecontrl"));
		assertTrue(land.contains("btn_lock ImageButton"));
		run("tap btn_lock");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, phone.top().getRequestedOrientation());
		assertFalse("the lock holds landscape", run("rotate port", "show").contains("Framecontrl"));
		run("tap btn_lock");
		assertTrue(run("rotate port", "show").contains("Framecontrl FrameLayout"));
	}

	@Test
	public void closingAsksThenClosesTheStream() throws Exception {
		watch(0);
		assertTrue(run("key back", "show").contains("dialog_message TextView \"Close the live view?\""));
		assertTrue(run("tap ok", "wait 2", "show").contains("activity: com.miletro.DevListActivity"));
		assertTrue(logged("stream closed CAM0001"));
	}
}
