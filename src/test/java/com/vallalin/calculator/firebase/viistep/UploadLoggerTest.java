/*
 * Checks how the app's upload logger queues report records, sends them to a local test backend and
 * marks the upload done in UploadConfig. Each test starts a BackendServer, drives MainActivity or
 * UploadLogger directly, calls Backend.drain before reading server.reports, and stops the server
 * in a finally block so the next test can start its own. Time is moved with the Robolectric main
 * looper, so a delay such as the one-minute upload after a home exit runs at once. Records that
 * fail against Backend.failing stay stored and go out with the next successful send.
 */
package com.vallalin.calculator.firebase.viistep;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.vallalin.calculator.firebase.util.Backend;
import com.vallalin.calculator.firebase.util.IdentifierUtils;
import com.vallalin.calculator.ui.MainActivity;
import com.vallalin.calculator.upload.UploadConfig;
import com.vallalin.calculator.util.prefs.PrefsStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadLoggerTest {

    /**
     * Shared Robolectric application; ANDROID_ID, preferences and broadcasts all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs main-looper tasks that come due within the given seconds, so idleFor(59) then
     * idleFor(1) crosses a 60-second delay only in the second call.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Defaults to 1 when the key is unset; the exit tests expect 2 after a first home exit and 1
     * when nothing was scheduled.
     */
    private int uploadTarget() {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("UPLOAD_PROTOCOL_TARGET_FIRST", 1);
    }

    /** The number of columns of a report, then those picked by index. */
    private static String[] columns(String report, int... indexes) {
        // The -1 limit keeps trailing empty strings, so "a||b||" splits into three columns, "a",
        // "b" and "", which is why a report ending in "||" counts one more column than its values.
        String[] all = report.split("\\|\\|", -1);
        String[] picked = new String[indexes.length + 1];
        // Slot 0 holds the column count as a string so one assertArrayEquals checks size and
        // values together.
        picked[0] = String.valueOf(all.length);
        for (int i = 0; i < indexes.length; i++) {
            picked[i + 1] = all[indexes[i]];
        }
        return picked;
    }

    @Test
    public void startAndAfterCallAdAreKeptThenUploadedWithInstallAndDevice() throws Exception {
        // A fixed id, so the reports can be matched against "a1b2c3".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        BackendServer server = Backend.start(13);
        try {
            // Setup plus one second of looper time logs the session report before the ad event is
            // added.
            Robolectric.buildActivity(MainActivity.class).setup();
            idleFor(1);
            Backend.callEndsWithFacebookAd();
            Backend.drain();
            UploadLogger.upload(app);
            Backend.drain();

            assertTrue(UploadConfig.getInstance().isUploaded());
            // Install, device, session and ad-click reports, in that order.
            assertEquals(4, server.reports.size());
            String id = IdentifierUtils.getIdentifier(app);
            // install: 17 values; device: 25; session: 27 and a trailing "||"; click: 28 and "||"
            assertArrayEquals(new String[]{"17", "41", "a1b2c3", "default", id},
                    columns(server.reports.get(0), 0, 2, 11, 15));
            assertArrayEquals(new String[]{"25", "19", Build.VERSION.RELEASE, "a1b2c3", app.getPackageName(), "35"},
                    columns(server.reports.get(1), 0, 4, 13, 23, 24));
            assertArrayEquals(new String[]{"28", "101", "a1b2c3", id, Build.VERSION.RELEASE, "UNABLE-TO-RETRIEVE", "entrance_new", "1", "4"},
                    columns(server.reports.get(2), 0, 1, 2, 5, 9, 16, 17, 19));
            assertArrayEquals(new String[]{"29", "102", Build.VERSION.RELEASE, "UNABLE-TO-RETRIEVE", "fb_21_fb", "entrance_ad_show", "21", "fb"},
                    columns(server.reports.get(3), 0, 5, 9, 16, 17, 24, 25));
        } finally {
            server.stop();
        }
    }

    @Test
    public void firstHomeExitUploadsAMinuteLater() throws Exception {
        BackendServer server = Backend.start(13);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleFor(1);
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            idleFor(59);
            Backend.drain();
            // At 59 seconds the activity is already finishing and the target has moved to 2, yet
            // nothing has been sent.
            assertTrue(activity.isFinishing() && uploadTarget() == 2 && server.reports.isEmpty());

            // The 60th second reaches the delay and the three reports arrive.
            idleFor(1);
            Backend.drain();
            assertEquals(3, server.reports.size());
            assertTrue(UploadConfig.getInstance().isUploaded());
        } finally {
            server.stop();
        }
    }

    @Test
    public void exitsAfterTheFirstOrOnceUploadedScheduleNothing() throws Exception {
        BackendServer server = Backend.start(13);
        try {
            // Already uploaded, so the back-press exit must leave the target at 1.
            UploadConfig.getInstance().setUploaded(true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleFor(1);
            // The first back press only warns; the second finishes.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(1, uploadTarget());
            Backend.drain();
            // Clears the session report from this first activity so the second half counts from
            // zero.
            server.reports.clear();

            UploadConfig.getInstance().setUploaded(false);
            // Target 2 as after a first exit, with uploaded reset, so only that stored target can
            // hold back the upload.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("UPLOAD_PROTOCOL_TARGET_FIRST", 2).commit();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleFor(1);
            // A "lock" reason rather than "homekey"; 61 seconds passes the one-minute mark, yet
            // nothing is sent.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
            idleFor(61);
            Backend.drain();
            assertTrue(activity.isFinishing() && server.reports.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void onceUploadedEachRecordIsSentAndAFailedOneGoesWithTheNext() throws Exception {
        // With uploaded set, the ad record is sent as it is logged; here it hits the failing
        // server and stays stored.
        UploadConfig.getInstance().setUploaded(true);
        HttpServer failing = Backend.failing();
        UploadLogger.logEvent(app, "21", "entrance_ad_show", "fb_21_fb", "fb");
        Backend.drain();
        failing.stop(0);

        BackendServer server = Backend.start(13);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            idleFor(1);
            Backend.drain();
            // The stored ad record (102) goes out ahead of the new session record (101), and the
            // stored list is left as the empty string; the "?" default tells an emptied key from a
            // missing one.
            assertEquals(2, server.reports.size());
            assertTrue(server.reports.get(0).startsWith("102||"));
            assertTrue(server.reports.get(1).startsWith("101||"));
            assertEquals("", PrefsStore.get("default_sharepreferences_file_name").getString("upload_records", "?"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedUploadKeepsRecordsForTheNext() throws Exception {
        HttpServer failing = Backend.failing();
        // Queues a session record while the backend fails, so the upload cannot complete.
        UploadLogger.report(app, 4, "entrance_new", "1");
        UploadLogger.upload(app);
        Backend.drain();
        failing.stop(0);
        assertFalse(UploadConfig.getInstance().isUploaded());

        BackendServer server = Backend.start(13);
        try {
            UploadLogger.upload(app);
            Backend.drain();
            // The retried upload sends the kept session record last, after two others.
            assertEquals(3, server.reports.size());
            assertTrue(server.reports.get(2).startsWith("101||"));
            assertTrue(UploadConfig.getInstance().isUploaded());

            // Once uploaded, a further upload sends nothing new.
            UploadLogger.upload(app);
            Backend.drain();
            assertEquals(3, server.reports.size());
        } finally {
            server.stop();
        }
    }
}
