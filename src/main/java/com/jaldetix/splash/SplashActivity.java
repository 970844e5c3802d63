/*
 * Shows the app icon full screen and copies the device's Android ID into UserInfo.OpenUDID. After
 * SPLASH_TIME it starts CocosDragonJS and finishes, so Back never returns to the splash.
 */
package com.jaldetix.splash;

import air.com.jaldetix.sanguo.dangle.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import org.cocos2dx.cocosdragonjs.CocosDragonJS;
import org.cocos2dx.cocosdragonjs.UserInfo;

public class SplashActivity extends Activity {
	/**
	 * Milliseconds the icon stays up before the game starts.
	 */
	private static final int SPLASH_TIME = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView splash = new ImageView(this);
		splash.setImageResource(R.drawable.icon);
		setContentView(splash);

		UserInfo.OpenUDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Handler() binds to the main looper, since onCreate runs there, so the start and finish
		// happen on the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashActivity.this, CocosDragonJS.class));
				finish();
			}
		}, SPLASH_TIME);
	}
}
