/*
 * Shows a help picture chosen from the language string that StaticString.getLanguageEnv returns.
 * The back button closes the page.
 */
package com.miletro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.Data.StaticString;

/** 使用说明: the help page, its picture in the phone's language. */
public class Description extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.description);
		ImageView help = (ImageView) findViewById(R.id.widget43);
		String language = StaticString.getLanguageEnv();
		// "en" and "zh-TW" each get their own picture. Every other value, including "zh-CN" and
		// "fr", falls through to help4.
		if (language.equals("en")) {
			help.setImageResource(R.drawable.help_en);
		} else if (language.equals("zh-TW")) {
			help.setImageResource(R.drawable.help_zh_tw);
		} else {
			help.setImageResource(R.drawable.help4);
		}
		ImageButton back = (ImageButton) findViewById(R.id.btn_description_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
