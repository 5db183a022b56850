/*
 * Shows the about screen. The website label is chosen by language, and three rows open a company
 * profile screen, run an update check or open the feedback screen. When the language is English it
 * also sets the shared isEnglish flag to "YES", which AccountInfo reads to choose its English
 * toggle artwork. It logs the per-device image folder path twice: once from a fixed /sdcard root
 * and once from the platform's external storage directory.
 */
package com.miletro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Data.StaticString;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_activity);
		TextView text_website = (TextView) findViewById(R.id.text_website);
		RelativeLayout btn_Companyprofile = (RelativeLayout) findViewById(R.id.btn_Companyprofile);
		RelativeLayout btn_check_newversion = (RelativeLayout) findViewById(R.id.btn_check_newversion);
		RelativeLayout btn_hlep = (RelativeLayout) findViewById(R.id.btn_hlep);
		
		// The underline flag is set on the view's paint, so all text this view draws is
		// underlined, not only the link span.
		text_website.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		 
	
		// Only this branch writes isEnglish; the other languages leave whatever value it already
		// holds, so it is never reset to anything else here.
		if (StaticString.getLanguageEnv().equals("en")){
			StaticString.isEnglish = "YES";
			text_website.setText(Html.fromHtml("<a href='http://www.company-site.example/'>website</a>"));
			
		}else if (StaticString.getLanguageEnv().equals("zh-TW")){
			text_website.setText(Html.fromHtml("<a href='http://www.company-site.example/'>官网</a>"));
		}else{
			text_website.setText(Html.fromHtml("<a href='http://www.company-site.example/'>官网</a>"));
		}
		
		// Without LinkMovementMethod the anchor from Html.fromHtml is drawn but taps on it do
		// nothing.
		text_website.setMovementMethod(LinkMovementMethod.getInstance());
		

		    // This path and the one below differ only in their root, and both are used only for
		    // logging.
		    final String path2 = "/sdcard/Miletro/" + StaticString.Username
		    		+ "/"+StaticString.info_uid+"/" + "images" + "/";
		  
		   String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();//获取跟目录
		        
		         final String path =  sdDir + File.separator + "Miletro"+ File.separator +
		        		 StaticString.Username + 
		        		File.separator +StaticString.info_uid+ File.separator + "images" +  File.separator;
		         
		         
		         Log.e("devlog", path2);
		         Log.e("sdcard", path);
		
		

		// One listener serves all three rows and dispatches on the view id.
		btn_Companyprofile.setOnClickListener(listener1);
		btn_check_newversion.setOnClickListener(listener1);
		btn_hlep.setOnClickListener(listener1);

	}
	private View.OnClickListener listener1 = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Companyprofile:
				Intent intent1 = new Intent(AboutUs.this, Companyprofile.class);
				AboutUs.this.startActivity(intent1);

				break;
			case R.id.btn_check_newversion:
					UmengUpdateAgent.forceUpdate(AboutUs.this);//force update(须要强制升级)
				break;
			case R.id.btn_hlep:
				FeedbackAgent agent = new FeedbackAgent(AboutUs.this);
				agent.startFeedbackActivity();// 直接展示对话界面
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs; it only
	 * finishes the activity.
	 */
	public void btnforback(View view) {

		this.finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
