package com.miletro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArmPtzTest extends PhoneTest {

	@Test
	public void armThenDisarmFollowsInTheList() throws Exception {
		login("127.0.0.1", "demo", "123456");
		// back from the pictures page first: the detail screen hears the reply once
		String armed = run("tap turnleft_btn", "tap btn_seepic", "key back", "tap btn_bufang", "wait 2", "show");
		assertTrue(armed, armed.contains("toast: Armed"));
		assertFalse(armed.contains("toast: Disarmed"));
		assertTrue(armed.contains("btn_bufang ToggleButton \"ON\" checked"));
		assertTrue(logged("arm CAM0001 on"));
		assertTrue(run("key back", "show").contains("row 0: title TextView \"FrontDoor\" | info1 TextView \"Online\" | info2 TextView \"Armed\""));
		String disarmed = run("tap turnleft_btn", "tap btn_bufang", "wait 2", "key back", "show");
		assertTrue(disarmed, disarmed.contains("toast: Disarmed"));
		assertTrue(disarmed.contains("info2 TextView \"Disarmed\""));
		assertTrue(logged("arm CAM0001 off"));
	}

	@Test
	public void withoutSignallingTheToggleRevertsAndSaysSo() throws Exception {
		login("127.0.0.1", "demo", "123456");
		platform.signalling.stop();
		try {
			String screen = run("tap turnleft_btn", "tap btn_bufang", "wait 11", "show");
			assertTrue(screen, screen.contains("toast: Setting failed"));
			assertTrue(screen.contains("btn_bufang ToggleButton \"OFF\""));
		} finally {
			platform.signalling.start();
		}
	}

	@Test
	public void swipesOnTheVideoSteerTheCamera() throws Exception {
		login("127.0.0.1", "demo", "123456");
		run("item dev_list 0", "wait 5");
		String[][] swipes = { { "0 -100", "up", "ff010008002029" }, { "0 100", "down", "ff010010002031" },
				{ "-100 0", "left", "ff010004002025" }, { "100 0", "right", "ff010002002023" } };
		for (String[] swipe : swipes) {
			String screen = run("swipe video_1 " + swipe[0], "show");
			String word = Character.toUpperCase(swipe[1].charAt(0)) + swipe[1].substring(1);
			assertTrue(screen, screen.contains("modetxt TextView \"" + word + "\""));
			run("wait 1");
			assertTrue(swipe[1], logged("ptz CAM0001 " + swipe[2] + " " + swipe[1]));
		}
	}
}
