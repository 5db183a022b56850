package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;

public class LoginTest extends PhoneTest {

	@Test
	public void emptyFieldWrongPasswordAndServerDownEachToast() throws Exception {
		assertTrue(run("wait 4", "tap btn_login").contains("toast: Please enter the server"));
		assertTrue(login("127.0.0.1", "demo", "000000").contains("toast: Wrong user name or password"));
		assertTrue(login("127.0.0.3", "demo", "123456").contains("toast: Cannot reach the server"));
	}

	@Test
	public void rightAccountListsItsCameras() throws Exception {
		String screen = login("127.0.0.1", "demo", "123456");
		assertTrue(screen, screen.contains("activity: com.miletro.DevListActivity"));
		assertTrue(screen.contains("row 0: title TextView \"FrontDoor\" | info1 TextView \"Online\" | info2 TextView \"Disarmed\""));
		assertTrue(screen.contains("row 1: title TextView \"Warehouse\" | info1 TextView \"Online\""));
		assertTrue(screen.contains("row 2: title TextView \"Garage\" | info1 TextView \"Offline\""));
		ListView list = (ListView) phone.top().findViewById(R.id.dev_list);
		assertEquals(R.drawable.online_camera1, icon(list.getChildAt(0)));
		assertEquals(R.drawable.online_camera4, icon(list.getChildAt(1)));
		assertEquals(R.drawable.camera1, icon(list.getChildAt(2)));
	}

	private static int icon(View row) {
		return Shadows.shadowOf(row.findViewById(R.id.img).getBackground()).getCreatedFromResId();
	}

	@Test
	public void restartLogsInWithTheSavedAccountShowingTheSavedAd() throws Exception {
		login("127.0.0.1", "demo", "123456");
		run("wait 4");
		assertTrue("the ad picture is saved for the next start", new File("/sdcard/Miletro/ads/ads.png").exists());
		startPhone();
		run("wait 1");
		assertTrue(phone.top() instanceof LoadingActivity);
		assertNotNull("the splash shows the ad", ((ImageView) phone.top().findViewById(R.id.imageViewURL)).getDrawable());
		String splash = run("wait 3", "show");
		assertTrue(splash, splash.contains("adsFramelayout FrameLayout"));
		assertFalse(splash.contains("btn_login"));
		assertTrue(run("wait 5", "show").contains("activity: com.miletro.DevListActivity"));
	}

	@Test
	public void dropDownPicksAndDeletesSavedAccounts() throws Exception {
		login("127.0.0.1", "demo", "123456");
		run("tap btn_title_popmenu", "item listView 0", "tap ok", "wait 1", "type et_qqNum x");
		String popup = run("tap imDropDown", "show");
		assertTrue(popup, popup.contains("row 0: tvUser TextView \"demo\""));
		assertTrue(run("item popup 0", "show").contains("et_qqNum EditText \"demo\""));
		// a failed login between does not leave the list shown behind
		run("type et_Pwd 000000", "tap btn_login", "wait 5");
		run("tap imDropDown", "tap imDelete");
		assertFalse(run("tap imDropDown", "show").contains("tvUser TextView \"demo\""));
	}
}
