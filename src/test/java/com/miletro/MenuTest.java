package com.miletro;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends PhoneTest {

	@Test
	public void menuShowsSevenEntriesAndLogsOutWithoutAutoLogin() throws Exception {
		login("127.0.0.1", "demo", "123456");
		String menu = run("tap btn_title_popmenu", "show");
		assertTrue(menu, menu.contains("row 6: tvGridItemText TextView \"Exit\""));
		assertTrue(run("item listView 0", "show").contains("dialog_message TextView \"Log out of this account?\""));
		String after = run("tap ok", "wait 3", "show");
		assertTrue(after, after.contains("activity: com.miletro.MainActivity"));
		assertTrue(after.contains("btn_login Button"));
	}

	@Test
	public void backAsksAndExitEndsTheApp() throws Exception {
		login("127.0.0.1", "demo", "123456");
		assertTrue(run("key back", "show").contains("dialog_message TextView \"Exit the program?\""));
		run("tap cancel", "tap btn_title_popmenu", "item listView 6");
		assertTrue(run("tap ok", "show").contains("(no activity: the app has ended)"));
	}
}
