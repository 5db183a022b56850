/*
 * Shows the account's details from the shared static fields, a fixed port of 80 and the number of
 * stored devices counted through CamerSQL. It also manages a video-connection toggle whose state
 * is stored as the string "true" or "false" in private preferences. onCreate restores the toggle
 * from that preference, and each click writes the new state back. Analytics session tracking runs
 * in onResume and onPause.
 */
package com.miletro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Data.CamerSQL;
import com.Data.StaticString;
import com.umeng.analytics.MobclickAgent;

public class AccountInfo extends Activity {

	private CamerSQL mBooksDB;
	private ToggleButton btn_Videoconnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountinformation);
		ImageButton btn_accountinfo_back = (ImageButton) findViewById(R.id.btn_accountinfo_back);
		btn_Videoconnection = (ToggleButton) findViewById(R.id.btn_Videoconnection);
		
		// "YES" is set by AboutUs when the language is English; here it swaps in the English
		// on/off artwork.
		if (StaticString.isEnglish.equals("YES")){
			btn_Videoconnection
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_onoff_english));
		}
		
		
		

		// setChecked below does not fire an OnClickListener, so restoring the saved state does not
		// write it back to preferences.
		btn_Videoconnection.setOnClickListener(videoConnectionListener);
		
		// On first run nothing is stored and the getter returns "false", so the toggle starts off.
		if (getVideoConnectionFlag().equals("true")) {
			btn_Videoconnection.setChecked(true);
		} else {
			btn_Videoconnection.setChecked(false);
		}
		
		btn_accountinfo_back.setOnClickListener(listener1);
		TextView text_username = (TextView) findViewById(R.id.text_username);
		TextView text_password = (TextView) findViewById(R.id.text_password);
		TextView text_addressip = (TextView) findViewById(R.id.text_addressip);
		TextView text_port = (TextView) findViewById(R.id.text_port);
		TextView text_Devcount = (TextView) findViewById(R.id.text_Devcount);
		mBooksDB = new CamerSQL(this);
		int DevCount = mBooksDB.getCount();
		
		
		
		text_username.setText(StaticString.Username);
		text_password.setText(StaticString.Userpassword);
		text_addressip.setText(StaticString.Userserviceaddress);
		// The port is a constant here and is not read from any stored setting.
		text_port.setText("80");
		text_Devcount.setText("" + DevCount);

	}

	private View.OnClickListener listener1 = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_accountinfo_back:
				finish();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * A ToggleButton has already flipped its checked state when the click listener runs, so
	 * isChecked gives the new value; the state field only keeps the last value written.
	 */
	private View.OnClickListener videoConnectionListener = new View.OnClickListener() {
		String state = "false";

		public void onClick(View v) {

			if (btn_Videoconnection.isChecked()) {
				state = "true";
			} else {
				state = "false";
			}
			saveVideoConnectionFlag(state);

		}
	};
	/**
	 * Persists the flag in private preferences under the same file and key that
	 * getVideoConnectionFlag reads; commit writes synchronously on the calling thread.
	 */
	public void saveVideoConnectionFlag(String flag) {
		SharedPreferences m_UserInfo = getSharedPreferences(
				"save_Videoconnection_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit = m_UserInfo.edit();
		mEdit.putString("VideoconnectionFlag", flag);
		mEdit.commit();

	}
	
	/**
	 * Returns "false" when nothing was saved, and onCreate compares the result as a string.
	 */
	public String getVideoConnectionFlag() {
		SharedPreferences m_UserInfo = getSharedPreferences(
				"save_Videoconnection_info", Context.MODE_PRIVATE);
		return m_UserInfo.getString("VideoconnectionFlag", "false");
	}

}
