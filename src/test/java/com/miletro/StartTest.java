/*
 * Robolectric tests of how the app starts. The splash screen hands off to the login screen once
 * its delay has passed. Pressing back on the splash stops that hand-off. A device list created
 * with no device data ends itself at once.
 */
package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.Data.StaticString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashThenLoginScreen() throws Exception {
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		// Real time and the main looper's clock are both moved on by 3.2 s, so the splash's
		// delayed start runs whichever clock it waits on.
		Thread.sleep(3200);
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is built from the same intent the splash sent, so it sees what a real
		// launch would hand it.
		MainActivity login = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.et_service));
		assertNotNull(login.findViewById(R.id.et_qqNum));
		assertNotNull(login.findViewById(R.id.et_Pwd));
		assertNotNull(login.findViewById(R.id.btn_login));
	}

	@Test
	public void backOnTheSplashEndsTheApp() throws Exception {
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		// Back is pressed at once, before any time passes and so before the splash's delay can run
		// out.
		splash.get().onBackPressed();
		Thread.sleep(3200);
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		// No started activity is left, so the splash started nothing after back was pressed.
		assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void aDeviceListRestoredWithoutItsDevicesClosesCleanly() {
		// as when Android starts the app anew at the device list: the list is gone, the screen ends
		StaticString.mylist = null;
		ActivityController<DevListActivity> list = Robolectric.buildActivity(DevListActivity.class).create();
		// The check comes straight after create(), so the activity has finished itself from within
		// its own creation.
		assertTrue(list.get().isFinishing());
		list.destroy();
	}
}
