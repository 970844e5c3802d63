package com.jaldetix.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

import org.cocos2dx.cocosdragonjs.CocosDragonJS;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

/**
 * Starts the app in Robolectric (mvn test -Dtest=Start): the update-server stand-in serves
 * target/server, the launcher runs, and each activity that the one before started runs in
 * turn, on to CocosDragonJS; it prints what each screen showed and what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The port of the update server that src/main/assets/Version.xml names. */
    static final int PORT = 8765;
    private static final String[] ENGINE = { "cocosdragonjs", "setDeviceInfo.model", "setDeviceInfo.osName",
            "setDeviceInfo.udid", "IsWifiState", "setIsDJPay", "setLoginResult" };

    @Test
    public void start() throws Exception {
        HttpServer server = UpdateServer.start(new File("target/server"), PORT);
        try {
            Intent next = launcher();
            Activity screen;
            do {
                screen = start(next);
                next = screen instanceof CocosDragonJS ? null : await(screen);
                AlertDialog dialog = showingDialog();
                System.out.println(screen.getClass().getSimpleName() + " showed: " + shown(screen.getWindow().getDecorView())
                        + (dialog != null ? "[dialog: " + shadowOf(dialog).getMessage() + "]" : ""));
            } while (next != null);
            if (screen instanceof CocosDragonJS) {
                CocosDragonJS.Login();
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (String name : ENGINE) {
                System.out.println("engine received " + name + ": " + System.getProperty(name));
            }
        } finally {
            server.stop(0);
        }
    }

    /** The intent that the launcher starts the app with, as the manifest declares it. */
    static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main looper until the activity starts another (returned) or shows a dialog (null). */
    static Intent await(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || showingDialog() != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(activity + " started nothing and showed no dialog");
    }

    private static AlertDialog showingDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String shown(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        if (view instanceof ImageView) {
            return "[image] ";
        }
        String shown = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown += shown(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }
}
