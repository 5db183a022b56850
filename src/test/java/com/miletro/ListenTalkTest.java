package com.miletro;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListenTalkTest extends PhoneTest {

	/** Samples and loudness of a speaker report. */
	private long[] speaker() throws Exception {
		Matcher m = Pattern.compile("speaker: (\\d+) samples, loudness (\\d+)").matcher(run("speaker"));
		assertTrue(m.find());
		return new long[] { Long.parseLong(m.group(1)), Long.parseLong(m.group(2)) };
	}

	private void watch() throws Exception {
		login("127.0.0.1", "demo", "123456");
		run("item dev_list 0", "wait 5");
		speaker();
	}

	@Test
	public void listenPlaysTheCamerasToneUntilTappedAgain() throws Exception {
		watch();
		assertTrue(run("tap view_listen", "wait 3", "show").contains("line TextView \"Listening\""));
		long[] heard = speaker();
		assertTrue("samples " + heard[0], heard[0] > 8000);
		assertTrue("loudness " + heard[1], heard[1] > 1000);
		run("tap view_listen", "wait 1");
		speaker();
		run("wait 2");
		assertTrue(speaker()[0] == 0);
	}

	@Test
	public void talkSendsTheMicrophoneAndStopsListening() throws Exception {
		watch();
		run("tap view_listen", "wait 1", "mic on");
		assertTrue(run("tap view_call", "wait 3", "show").contains("line TextView \"Talking\""));
		assertTrue(logged("talk CAM0001 frame 10 380 bytes"));
		speaker();
		run("wait 1");
		assertTrue("talk stopped listening", speaker()[0] == 0);
	}
}
