package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvirex.client.DemoApplication;

import org.junit.Test;

public class AlarmTest extends PhoneTest {
	private static final String ALARM1 = "push {\"info\":[{\"DevId\":\"CAM0001\",\"DevSn\":\"012345678\",\"Channel\":\"0\","
			+ "\"Time\":\"2026-12-12 10:00:00\",\"WType\":\"motion\",\"FType\":\"1\",\"AreaName\":\"hall\",\"Locate\":\"FrontDoor\"}]}";
	private static final String ALARM2 = ALARM1.replace("CAM0001", "CAM0004").replace("10:00:00", "10:05:00")
			.replace("\"0\"", "\"1\"").replace("FrontDoor", "Warehouse");

	private void loginWithTwoAlarms() throws Exception {
		login("127.0.0.1", "demo", "123456");
		String pushed = run(ALARM1, ALARM2, "wait 1", "show");
		assertTrue(pushed, pushed.contains("notification 0: Alarm push - You installed inWarehouse"));
		assertTrue(pushed.contains("BadgeView \"2\""));
	}

	@Test
	public void pushBindingAtLoginAndUnbindingAtLogout() throws Exception {
		login("127.0.0.1", "demo", "123456");
		assertTrue(logged("alarm push bind " + DemoApplication.userID));
		run("tap btn_title_popmenu", "item listView 0", "tap ok", "wait 2");
		assertTrue(logged("alarm push unbind " + DemoApplication.userID));
	}

	@Test
	public void alarmListIsNewestFirstAndOpeningOneMarksItRead() throws Exception {
		loginWithTwoAlarms();
		String list = run("tap btn_title_popmenu", "item listView 3", "wait 1", "show");
		assertTrue(list, list.contains("row 0: alarmIDinfo TextView \"CAM0004\""));
		assertTrue(list.contains("row 1: alarmIDinfo TextView \"CAM0001\""));
		assertTrue(list.contains("noreadcount TextView \"2\""));
		assertEquals(View.VISIBLE, unreadDot(0));
		String detail = run("item dev_list3 1", "wait 1", "show");
		assertTrue(detail, detail.contains("alarm_id TextView \"CAM0001\""));
		assertTrue(detail.contains("alarm_address TextView \"FrontDoor\""));
		assertTrue(detail.contains("alarm_time TextView \"2026-12-12 10:00:00\""));
		assertTrue(detail.contains("alarm_channel TextView \"0\""));
		assertTrue(run("tap btn_delete", "show").contains("noreadcount TextView \"1\""));
		assertEquals(View.GONE, unreadDot(1));
		assertTrue(run("swipe dev_list3 -100 0 0", "show").contains("del Button \"Delete\""));
		String left = run("tap del", "wait 1", "show");
		assertFalse(left, left.contains("CAM0004"));
		assertTrue(run("option 1", "tap ok", "wait 1", "show").contains("allmsg2 TextView \"0\""));
	}

	private int unreadDot(int row) {
		return ((ListView) phone.top().findViewById(R.id.dev_list3)).getChildAt(row).findViewById(R.id.noread).getVisibility();
	}

	@Test
	public void theNotificationOpensTheAlarmWhosePictureIsDownloadedAndMoves() throws Exception {
		loginWithTwoAlarms();
		assertTrue(run("notification 0", "show").contains("alarm_id TextView \"CAM0004\""));
		assertTrue(run("tap btn_lookpic", "wait 3", "show").contains("activity: com.miletro.SeePic"));
		assertTrue(logged("alarm picture CAM0004 2026-12-12 10:05:00"));
		ImageView picture = (ImageView) phone.top().findViewById(R.id.imageviewpic);
		assertEquals(640, picture.getDrawable().getIntrinsicWidth());
		Matrix before = new Matrix(picture.getImageMatrix());
		run("swipe imageviewpic 40 30");
		assertNotEquals(before, picture.getImageMatrix());
		float[] scale = new float[9];
		// a second finger that lands next to the first does not zoom, nor crash the moves after it
		pinch(picture, 6);
		picture.getImageMatrix().getValues(scale);
		assertEquals(1f, scale[Matrix.MSCALE_X], 0.01f);
		pinch(picture, 20);
		picture.getImageMatrix().getValues(scale);
		assertTrue("zoomed " + scale[Matrix.MSCALE_X], scale[Matrix.MSCALE_X] > 1.2f);
	}

	/** Two fingers moving apart on the view, gap pixels apart at first. */
	private static void pinch(View view, int gap) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		for (int step = 0; step <= 10; step++) {
			MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
			a.x = 150 - 5 * step;
			b.x = 150 + gap + 5 * step;
			a.y = b.y = 200;
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
					: MotionEvent.ACTION_MOVE;
			if (step == 0) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers,
						new MotionEvent.PointerCoords[] { a }, 0, 0, 1, 1, 0, 0, 0, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, action, 2, fingers,
					new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void lookingAtVideoLogsInAgainAndOpensItsLiveView() throws Exception {
		loginWithTwoAlarms();
		run("notification 0");
		SharedPreferences saved = phone.top().getSharedPreferences("save_host_address", 0);
		saved.edit().putString("host_address", "127.0.0.3").commit();
		assertTrue(run("tap btn_lookvideo", "wait 2").contains("toast: Could not open the live video"));
		saved.edit().putString("host_address", "127.0.0.1").commit();
		String live = run("tap btn_lookvideo", "wait 8", "show");
		assertTrue(live, live.contains("viedoaddress TextView \"Warehouse\""));
		assertTrue(live.contains("HVGA TextView \"640X480\""));
		assertTrue("one live view, for the second tap's one reply", live.contains("(below: DevListActivity)\n"));
	}

	@Test
	public void anUnknownCameraIsDroppedAndAnArmStatePushMovesTheList() throws Exception {
		login("127.0.0.1", "demo", "123456");
		String unknown = run(ALARM1.replace("CAM0001", "CAM9999"), "wait 1", "show");
		assertFalse(unknown, unknown.contains("notification"));
		assertFalse(unknown.contains("BadgeView \"1\""));
		platform.camera("CAM0001").armed = true;
		try {
			String armed = run("push {\"msg\":[{\"DevId\":\"CAM0001\",\"DevSn\":\"012345678\",\"Channel\":\"0\",\"Time\":"
					+ "\"2026-12-12 11:00:00\",\"MsgType\":\"33280\",\"State\":\"1073741824\"}]}", "wait 2", "show");
			assertTrue(armed, armed.contains("notification 0: Arm state - Device arlming success."));
			assertTrue(armed.contains("row 0: title TextView \"FrontDoor\" | info1 TextView \"Online\" | info2 TextView \"Armed\""));
		} finally {
			platform.camera("CAM0001").armed = false;
		}
	}

	@Test
	public void pushSettingsFollowTheAlarmServer() throws Exception {
		login("127.0.0.1", "demo", "123456");
		String settings = run("tap btn_title_popmenu", "item listView 2", "wait 2", "show");
		assertTrue(settings, settings.contains("row 0: camera_id_name TextView \"FrontDoor\" | camera_cb CheckBox\n"));
		assertTrue(run("tap btn_setallopen", "wait 2", "show").contains("row 2: camera_id_name TextView \"Garage\" | camera_cb CheckBox checked"));
		assertTrue(logged("alarm bind all " + DemoApplication.userID));
		assertTrue(run("item list_alarm_push 0", "wait 2", "show").contains("row 0: camera_id_name TextView \"FrontDoor\" | camera_cb CheckBox\n"));
		assertTrue(logged("alarm unbind CAM0001 " + DemoApplication.userID));
		assertTrue(run("item list_alarm_push 0", "wait 2", "show").contains("row 0: camera_id_name TextView \"FrontDoor\" | camera_cb CheckBox checked"));
		assertTrue(logged("alarm bind CAM0001 " + DemoApplication.userID));
		assertTrue(run("tap btn_setallclose", "wait 2", "show").contains("row 1: camera_id_name TextView \"Warehouse\" | camera_cb CheckBox\n"));
		assertTrue(logged("alarm unbind all " + DemoApplication.userID));
		run("tap btn_setalarmpush_back");
		platform.alarmServer.stop();
		try {
			assertTrue(run("tap btn_title_popmenu", "item listView 2", "wait 9").contains("toast: Cannot reach the alarm server"));
		} finally {
			platform.alarmServer.start();
		}
	}
}
