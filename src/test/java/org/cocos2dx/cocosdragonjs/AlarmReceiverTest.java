/*
 * Tests two broadcast paths registered by the app. The alarm action posts notifications whose tap
 * opens UpdateActivity. The push SDK's notification-opened action starts CocosDragonJS and passes
 * the push extras along.
 */
package org.cocos2dx.cocosdragonjs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import air.com.jaldetix.sanguo.dangle.R;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.jaldetix.update.UpdateActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * Broadcasts are sent from the application context, not from an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmsPostNotificationsThatOpenUpdate() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, CocosDragonJS.class);
        // Reports CocosDragonJS as the top activity of the running task, so the alarm receiver
        // sees the game in front when the alarms arrive.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

        // The two alarms use different ids, 1 and 2, so neither notification replaces the other.
        // The second carries no Interval extra and is still posted.
        app.sendBroadcast(new Intent("android.alarm.noti.action").putExtra("body", "体力已恢复").putExtra("Interval", 4000).putExtra("id", 1));
        app.sendBroadcast(new Intent("android.alarm.noti.action").putExtra("body", "活动开始了").putExtra("id", 2));
        // Receivers run when the main looper is idled, so the notifications exist only after this
        // call.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).size());
        // getNotification looks notifications up by id, so id 1 is the first alarm. Its title is
        // app_name and its text is the body extra.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("体力已恢复", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent wraps an intent for UpdateActivity, so a tap goes
        // through the update check first.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UpdateActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void pushNotificationOpenedStartsGameWithExtras() {
        // The extra is passed through unchanged as a raw JSON string.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"gift\":1}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CocosDragonJS.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"gift\":1}", started.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as a receiver.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
