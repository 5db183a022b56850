package com.miletro;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import com.melvirex.client.AlarmHandler;
import com.video.VideoShowActivity;

import phone.Phone;
import phone.PhoneAudio;
import phone.PhoneContext;
import phone.PhoneGL;
import phone.PhoneMedia;
import platform.Platform;

/** Runs the app on the phone stand-in against the platform stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneAudio.class, PhoneMedia.class, PhoneContext.class, PhoneGL.class })
public abstract class PhoneTest {
	protected Phone phone;
	private ByteArrayOutputStream screen;
	/** What the platform stand-in logged (it runs in this process for every test). */
	protected static List<String> platformLog;
	protected static Platform platform;

	@Before
	@SuppressWarnings("unchecked")
	public void startApp() throws Exception {
		synchronized (System.class) {
			if (System.getProperty("platform.started") == null) {
				Platform started = new Platform(Path.of("stubs/platform/cameras.txt"), 80, 9000, 9001);
				started.start();
				System.setProperty("platform.started", "yes");
				System.getProperties().put("platform.events", Platform.events);
				System.getProperties().put("platform", started);
			}
			platformLog = (List<String>) System.getProperties().get("platform.events");
			platform = (Platform) System.getProperties().get("platform");
		}
		delete(new File("/sdcard/Miletro"));
		// a new application each test, as after a new start of the app's process
		Field alarmHandler = AlarmHandler.class.getDeclaredField("instance");
		alarmHandler.setAccessible(true);
		alarmHandler.set(null, null);
		platformLog.clear();
		startPhone();
	}

	/** Closes a live view left open, as the user would, so that its streams end with the test. */
	@After
	public void leaveLiveView() throws Exception {
		if (phone.top() instanceof VideoShowActivity) {
			run("key back", "tap ok", "wait 2");
		}
	}

	/** A new start of the app, keeping what it saved. */
	protected void startPhone() throws Exception {
		screen = new ByteArrayOutputStream();
		phone = new Phone(new PrintStream(screen, true), false);
		phone.begin();
	}

	/** Carries out the commands; what the screen printed meanwhile. */
	protected String run(String... commands) throws Exception {
		int from = screen.size();
		for (String command : commands) {
			phone.execute(command);
		}
		return screen.toString().substring(from);
	}

	protected String login(String server, String user, String password) throws Exception {
		return run("wait 4", "type et_service " + server, "type et_qqNum " + user, "type et_Pwd " + password,
				"tap btn_login", "wait 5", "show");
	}

	/** Whether the platform logged this line since the test began. */
	protected static boolean logged(String line) {
		synchronized (platformLog) {
			return platformLog.contains(line);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
