/*
 * Posts a delayed task on the main thread that starts MainActivity after Constants.SPLASH_TIME
 * milliseconds.
 */
package com.melvolio.quransomali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elvoto.Constants;

/**
 * Launcher. Shows the splash screen for Constants.SPLASH_TIME, then opens MainActivity.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				// Finishing takes the splash off the back stack, so Back from MainActivity does
				// not return to it.
				finish();
			}
		}, Constants.SPLASH_TIME);
	}
}
