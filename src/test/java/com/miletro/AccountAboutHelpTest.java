package com.miletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Shadows;

public class AccountAboutHelpTest extends PhoneTest {

	@Test
	public void accountInfoShowsTheAccountAndKeepsTheToggle() throws Exception {
		login("127.0.0.1", "demo", "123456");
		String account = run("tap btn_title_popmenu", "item listView 1", "show");
		assertTrue(account, account.contains("text_username TextView \"demo\""));
		assertTrue(account.contains("text_addressip TextView \"127.0.0.1\""));
		assertTrue(account.contains("text_port TextView \"80\""));
		assertTrue(account.contains("text_Devcount TextView \"3\""));
		run("tap btn_Videoconnection", "tap btn_accountinfo_back");
		assertTrue(run("tap btn_title_popmenu", "item listView 1", "show").contains("btn_Videoconnection ToggleButton \"ON\" checked"));
	}

	@Test
	public void aboutOpensTheProfileAndChecksForUpdates() throws Exception {
		login("127.0.0.1", "demo", "123456");
		run("tap btn_title_popmenu", "item listView 5");
		assertTrue(run("tap btn_Companyprofile", "show").contains("activity: com.miletro.Companyprofile"));
		String back = run("key back", "show");
		assertTrue(back, back.contains("activity: com.miletro.AboutUs"));
		assertTrue(run("tap btn_check_newversion").contains("toast: No update"));
		assertTrue(run("tap btn_hlep", "show").contains("activity: com.miletro.AboutUs"));
	}

	@Test
	public void helpShowsThePictureOfTheLanguageAndGoesBack() throws Exception {
		login("127.0.0.1", "demo", "123456");
		run("tap btn_title_popmenu", "item listView 4");
		ImageView picture = (ImageView) phone.top().findViewById(R.id.widget43);
		assertEquals(R.drawable.help_en, Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertTrue(run("tap btn_description_back", "show").contains("activity: com.miletro.DevListActivity"));
	}
}
