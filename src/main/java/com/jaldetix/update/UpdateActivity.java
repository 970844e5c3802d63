/*
 * Starts the update check as soon as the screen is created by running an UpdateAsyncTask bound to
 * this activity, and tells JPushInterface when this screen resumes and pauses.
 */
package com.jaldetix.update;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class UpdateActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UpdateAsyncTask(this).execute();
	}
	
	@Override
    protected void onResume() {
        Log.d("UpdateActivity", "----------onResume---------") ;
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
	    Log.d("UpdateActivity", "----------onPause---------") ;
	    super.onPause();
		JPushInterface.onPause(this);
	}
}
