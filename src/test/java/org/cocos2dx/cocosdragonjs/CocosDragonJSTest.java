/*
 * Robolectric tests of the splash and game activities. The static methods the engine would call
 * are invoked directly, and then the main looper is idled so any work they post runs. What the
 * engine received is read from system properties named after each native entry point, and other
 * effects from log messages grouped by tag.
 */
package org.cocos2dx.cocosdragonjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.jaldetix.splash.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class CocosDragonJSTest {

    /**
     * Runs an engine-side call, then drains the main looper, so work it posts to the UI thread
     * finishes before the assertions.
     */
    private static void engineCalls(Runnable call) {
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the messages ShadowLog recorded for one tag, in the order they were logged.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Reads the setIsDJPay count, with 0 when never called. Tests compare it against a count taken
     * after setup, so only calls made within the test are counted.
     */
    private static int djPayCalls() {
        return Integer.parseInt(System.getProperty("setIsDJPay", "0"));
    }

    /** Lets Downjoy's double-click guard pass the next call. */
    private static void waitOutDoubleClickGuard() throws InterruptedException {
        // Util.isFastDoubleClick rejects a call within 500 ms of the previous one, and sleeping
        // this long makes the next gap at least that interval.
        Thread.sleep(500);
    }

    @Test
    public void splashFillsUdidThenStartsGameAndFinishes() throws Exception {
        // This ID is the value the splash copies into UserInfo.OpenUDID during setup.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "udid-2");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("udid-2", UserInfo.OpenUDID);

        // One second of looper time covers SPLASH_TIME, so the delayed start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CocosDragonJS.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startLoadsDownloadedEngineHandsDeviceInfoAndHoldsWakeLockWhileResumed() throws Exception {
        File downloaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cocosdragonjs.so");
        // A library in the files folder is loaded in preference to the bundled one. The
        // cocosdragonjs property reports which file was loaded.
        Files.copy(new File("target/native/libcocosdragonjs.so").toPath(), downloaded.toPath());
        UserInfo.OpenUDID = "udid-1";

        ActivityController<CocosDragonJS> game = Robolectric.buildActivity(CocosDragonJS.class).setup();
        assertEquals(downloaded.getCanonicalPath(), System.getProperty("cocosdragonjs"));
        assertEquals(Build.MODEL, System.getProperty("setDeviceInfo.model"));
        assertEquals(Build.VERSION.RELEASE, System.getProperty("setDeviceInfo.osName"));
        assertEquals("udid-1", System.getProperty("setDeviceInfo.udid"));
        assertEquals("0", System.getProperty("IsWifiState"));
        // The most recent wake lock must be held while the activity is resumed and released once
        // it pauses.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        game.pause();
        assertFalse(wakeLock.isHeld());
        game.stop().destroy();
        // Destroying the activity logs out and then destroys the sign-in object, in that order.
        assertEquals(Arrays.asList("logout", "destroy"), logged("Downjoy"));
    }

    @Test
    public void loginErrorReopensOnceThenSignedInMemberReachesEngine() throws Exception {
        Robolectric.buildActivity(CocosDragonJS.class).setup();
        // This count is taken after setup, so only setIsDJPay calls caused by the logins are
        // counted.
        int djPay = djPayCalls();
        waitOutDoubleClickGuard();
        engineCalls(CocosDragonJS::Login);
        // With downjoy.mid unset, openLoginDialog reports a login error, and exactly one dialog
        // opening is logged.
        assertEquals(Arrays.asList("openLoginDialog null"), logged("Downjoy"));

        // openLoginDialog signs in the member this property names. Clearing it in finally keeps it
        // out of later tests, since system properties are shared across the JVM.
        System.setProperty("downjoy.mid", "10086");
        try {
            waitOutDoubleClickGuard();
            engineCalls(CocosDragonJS::Login);
        } finally {
            System.clearProperty("downjoy.mid");
        }
        // The member id reaches the engine through setLoginResult.
        assertEquals("10086", System.getProperty("setLoginResult"));
        // The two Login calls together add two setIsDJPay calls.
        assertEquals(djPay + 2, djPayCalls());
    }

    @Test
    public void payOpensDownjoyPaymentWithUserInfo() throws Exception {
        Robolectric.buildActivity(CocosDragonJS.class).setup();
        // Payment takes the price, product name and order id from UserInfo. The price is logged as
        // the float 6.0.
        UserInfo.price = 6;
        UserInfo.productName = "60元宝";
        UserInfo.orderId = "order-1";
        waitOutDoubleClickGuard();

        engineCalls(CocosDragonJS::PayXM);
        assertEquals(Arrays.asList("openPaymentDialog 6.0 60元宝 order-1"), logged("Downjoy"));
    }

    @Test
    public void setTokenSetsPushAliasAndLogsResultOnceTokenIsSet() {
        Robolectric.buildActivity(CocosDragonJS.class).setup();
        // With a null token, SetToken logs nothing and sets no alias.
        UserInfo.token = null;
        engineCalls(CocosDragonJS::SetToken);
        assertTrue(logged(" init Jpush with Uid").isEmpty());
        assertFalse(logged("lvbu").contains("Set tag and alias success"));

        UserInfo.token = "token-1";

        engineCalls(CocosDragonJS::SetToken);
        // Once a token is set, it is logged, and the alias callback reports success.
        assertEquals(Arrays.asList("token-1"), logged(" init Jpush with Uid"));
        assertTrue(logged("lvbu").contains("Set tag and alias success"));
    }

    @Test
    public void exitAndUserCenterReachHandlerAndAlertIsIgnored() {
        Robolectric.buildActivity(CocosDragonJS.class).setup();
        int djPay = djPayCalls();

        // ShowAlert is expected to produce no log entry and no setIsDJPay call.
        engineCalls(() -> {
            CocosDragonJS.exitGame();
            CocosDragonJS.showUserCenter();
            CocosDragonJS.ShowAlert();
        });
        // exitGame and showUserCenter each add one setIsDJPay call, and each logs one line in call
        // order.
        assertEquals(djPay + 2, djPayCalls());
        assertEquals(Arrays.asList("gameExit--->", "showUserCenter--->"), logged("CocosDragonJS--->"));
    }
}
