/*
 * Handles local alarm broadcasts by posting a status-bar notification that opens UpdateActivity.
 * JPush broadcasts are mostly just logged, except an opened notification, which brings
 * CocosDragonJS forward with the push extras. Before posting, the alarm branch calls checkRunning,
 * which records in a static flag whether the top task's activity matches the game package.
 * addAppNotify and addAppNotify2 build the same notification and differ only in their launch and
 * PendingIntent flags.
 */
package org.cocos2dx.cocosdragonjs;

import air.com.jaldetix.sanguo.dangle.R;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaldetix.update.UpdateActivity;

public class AlarmReceiver extends BroadcastReceiver{
	/**
	 * Shared by all receiver instances and rewritten by every checkRunning call; it starts false.
	 */
	static boolean isRunning = false;
	private String TAG ="AlarmReceiever";
		@Override
		public void onReceive(Context ctx, Intent intent) {
			Bundle bundle = intent.getExtras();
				
				if ("android.alarm.noti.action".equals(intent.getAction())) {
					String body = intent.getStringExtra("body");
					// The extras default to 4000 for Interval and 0 for id; id becomes the
					// notification id, so alarms with the same id replace each other's
					// notification.
					int interval = intent
							.getIntExtra("Interval", 4000);
					int id = intent.getIntExtra("id", 0);

					Log.e("Notification", "Alarm clock");
					Log.e("Notification", body);
					Log.e("Notification", String.valueOf(interval));
					checkRunning(ctx);

					// Both branches post the same notification; isRunning changes only the log
					// output.
					if (!isRunning) {
						Log.e("0000000000000000000000000000", "1111111111111111111");
						addAppNotify2(ctx, body, id);

					} else if (isRunning) {
						Log.e("1111111111111111111111111111", "333333333333333333333");
						addAppNotify2(ctx, body, id);
					}
				
				} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
					String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
					Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
					
				} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
					Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
					
				} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
					Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
					int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
					
				} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
					Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
					
					//打开自定义的Activity
					Intent i = new Intent(ctx, CocosDragonJS.class);
					i.putExtras(bundle);
					// A receiver has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to
					// start one; CLEAR_TOP removes any activities stacked above an existing
					// CocosDragonJS.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ctx.startActivity(i);
				
				} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
					Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
					
				} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
					boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
					Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
				} else {
					Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
				}
			}
	
	
	/**
	 * id is the PendingIntent request code, and FLAG_CANCEL_CURRENT cancels and replaces an
	 * earlier pending intent for that id. SINGLE_TOP avoids stacking a second UpdateActivity on
	 * top of one already showing.
	 */
	public static void addAppNotify2(Context ctx, String body, int id) {
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.icon, body,
				System.currentTimeMillis());
		String title = ctx.getString(R.string.app_name); 

		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		noti.flags = Notification.FLAG_AUTO_CANCEL;

		Log.e("Notification", " addAppNotify Alarm clock");
		Log.e("Notification", body);
		Log.e("Notification", String.valueOf(id));

		Intent intent = new Intent(ctx, UpdateActivity.class);

		intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);	
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, id, intent,PendingIntent.FLAG_CANCEL_CURRENT);
		noti.setLatestEventInfo(ctx, title, body, contentIntent);
		nm.notify(id, noti);
	}
	/**
	 * Unlike addAppNotify2, this opens UpdateActivity in a new task with CLEAR_TOP and keeps any
	 * existing PendingIntent for the id, updating its extras through FLAG_UPDATE_CURRENT.
	 */
	public static void addAppNotify(Context ctx, String body, int id) {
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.icon, body,
				System.currentTimeMillis());
		String title = ctx.getString(R.string.app_name);

		noti.flags = Notification.FLAG_AUTO_CANCEL;

		Log.e("Notification", " addAppNotify Alarm clock");
		Log.e("Notification", body);
		Log.e("Notification", String.valueOf(id));

		Intent intent = new Intent(ctx, UpdateActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(ctx, title, body, contentIntent);
		nm.notify(id, noti);
	}

	/**
	 * Looks only at the most recent task returned by getRunningTasks(1), so it expects the list to
	 * hold at least one entry.
	 */
	public static void checkRunning(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1)
				.get(0);
		String MY_PKG_NAME = "org.cocos2dx.cocosdragonjs";
		Log.e("TaskInfo.topActivity.getPackageName()",
				"" + taskInfo.topActivity.getPackageName());
		// Matches when the top activity's full component string contains the package text, rather
		// than comparing package names exactly.
		if (taskInfo.topActivity.toString().contains(MY_PKG_NAME)) {
			Log.e("TaskInfo.topActivity.getPackageName()", "isrunning=true");
			isRunning = true;
		} else {
			Log.e("TaskInfo.topActivity.getPackageName()", "isrunning=false");
			isRunning = false;
		}
	}
	}
