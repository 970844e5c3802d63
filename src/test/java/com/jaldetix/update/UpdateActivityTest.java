/*
 * Robolectric tests of the launcher activity's update check. Each test runs a local update server
 * on Start.PORT with a different set of files: the bundled Version.xml alone, the build's
 * Version.xml with the library, nothing, or that Version.xml without the library. The tests check
 * whether SplashActivity follows, what lands in the files folder, and which error dialogs appear
 * and how their buttons end the screen.
 */
package com.jaldetix.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.jaldetix.sanguo.dangle.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.jaldetix.splash.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * Holds the files the build prepares for serving. Tests copy chosen files from here, so each
     * test decides which ones exist.
     */
    private static final File SERVED = new File("target/server/dangle");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    /** Serves the given files under dangle/ and launches the app. */
    private Activity launchServing(File... files) throws Exception {
        // A fresh temporary root per test means the server sees only the files passed in. The
        // dangle folder matches the channel name taken from the package name.
        File dangle = folder.newFolder("dangle");
        for (File file : files) {
            Files.copy(file.toPath(), new File(dangle, file.getName()).toPath());
        }
        // Start.PORT is the port the bundled Version.xml names, so the launched app reaches this
        // server.
        server = UpdateServer.start(folder.getRoot(), Start.PORT);
        return Start.start(Start.launcher());
    }

    @After
    public void stopServer() {
        // Stopping after every test frees the port for the next test's server.
        server.stop(0);
    }

    @Test
    public void sameBigVersionStartsSplashWithoutDownloading() throws Exception {
        // Serving the bundled file makes both big versions equal, so the check goes straight to
        // the splash.
        Activity update = launchServing(new File("src/main/assets/Version.xml"));

        assertEquals(SplashActivity.class.getName(), Start.await(update).getComponent().getClassName());
        assertTrue(update.isFinishing());
        // No downloadText view means the download screen never appeared.
        assertNull(update.findViewById(R.id.downloadText));
        assertFalse(new File(update.getFilesDir(), "cocosdragonjs.so").exists());
    }

    @Test
    public void newerBigVersionDownloadsLibraryAndVersionThenNextLaunchFindsNothingNewer() throws Exception {
        // The served Version.xml has a higher big version, so the library and the version file are
        // both downloaded.
        Activity update = launchServing(new File(SERVED, "Version.xml"), new File(SERVED, "cocosdragonjs.so"));

        assertEquals(SplashActivity.class.getName(), Start.await(update).getComponent().getClassName());
        TextView progress = update.findViewById(R.id.downloadText);
        // After a full download the progress text is the resource string followed by 100%.
        assertEquals(update.getString(R.string.update_downloading_progress) + "100%", progress.getText().toString());
        File files = update.getFilesDir();
        for (String name : new String[] { "cocosdragonjs.so", "Version.xml" }) {
            // Saved files must match the served bytes exactly, and no .bak file may remain.
            assertArrayEquals(Files.readAllBytes(new File(SERVED, name).toPath()), Files.readAllBytes(new File(files, name).toPath()));
            assertFalse(new File(files, name + ".bak").exists());
        }

        // The second launch reads the Version.xml now saved in the files folder, whose big version
        // equals the server's, so nothing is downloaded.
        Activity again = Start.start(Start.launcher());
        assertEquals(SplashActivity.class.getName(), Start.await(again).getComponent().getClassName());
        assertNull(again.findViewById(R.id.downloadText));
    }

    @Test
    public void missingServerVersionShowsErrorAndExitFinishes() throws Exception {
        // With nothing served, the request for Version.xml gets a 404, which is the exit case.
        Activity update = launchServing();

        // A null result means a dialog appeared and no activity was started.
        assertNull(Start.await(update));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(update.getString(R.string.update_server_xml_error), shadowOf(dialog).getMessage());
        // The positive button of the server-error dialog finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isFinishing());
    }

    @Test
    public void failedDownloadRetriesThenExitFinishes() throws Exception {
        // The newer Version.xml is served, but the library file is not, so the download fails.
        Activity update = launchServing(new File(SERVED, "Version.xml"));

        assertNull(Start.await(update));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(update.getString(R.string.update_downloading_error), shadowOf(failed).getMessage());
        // The positive button retries; the second attempt fails the same way and shows a new
        // dialog, and the screen stays open.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertNull(Start.await(update));
        AlertDialog failedAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(failed, failedAgain);
        assertEquals(update.getString(R.string.update_downloading_error), shadowOf(failedAgain).getMessage());
        assertFalse(update.isFinishing());
        // The negative button gives up and finishes the screen.
        failedAgain.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isFinishing());
    }
}
