/*
 * Shows the activity_companyprofile layout; btnforback takes a View so a layout click can call it,
 * and it simply finishes the screen.
 */
package com.miletro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Companyprofile extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyprofile);
	}

	public void btnforback(View view){
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
