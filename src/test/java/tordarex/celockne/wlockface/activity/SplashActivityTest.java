/*
 * Runs SplashActivity against local HTTP servers. The settings address goes into Eta.riwpq as
 * Base64, the stored answer is checked through PreferenceUtility, and virtual time shows when
 * MainActivity opens. The tests cover the plain, app-open and promo ad types, and show that a
 * server that can't be reached or an unusable answer brings up "Something Wrong" and keeps the
 * splash open. With no network, nothing is sent at all.
 */
package tordarex.celockne.wlockface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.SettingsServer;
import tordarex.celockne.wlockface.LockList.Eta;
import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.PreferenceUtility;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void runTasksInPlace() {
        // AsyncTasks run on the calling thread, so the settings request completes during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Runs main-looper tasks due within this many milliseconds of virtual time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SplashActivity startSplash(String baseUrl) {
        // NO_WRAP keeps the encoded address on one line with no trailing newline.
        Eta.riwpq = Base64.encodeToString(baseUrl.getBytes(), Base64.NO_WRAP);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling delivers the settings result before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** The splash against a server that answers the stand-in's settings with these fields changed. */
    private SplashActivity startSplashWith(String... fields) throws Exception {
        // Takes this app's object from settings.json and overwrites fields given as name, value
        // pairs; an odd count fails on the missing value.
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/settings.json"))))
                .getJSONObject(context.getPackageName());
        for (int i = 0; i < fields.length; i += 2) {
            settings.put(fields[i], fields[i + 1]);
        }
        server.enqueue(new MockResponse().setBody(settings.toString()));
        return startSplash(server.url("/").toString());
    }

    private static String nextScreen(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Null when the splash has started nothing yet.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void storesTheSettingsThenOpensMainActivityAfterTheAdWait() throws Exception {
        // SettingsServer answers with its own settings; it can be shut down right after setup,
        // since the request is already done.
        SettingsServer settingsServer = new SettingsServer();
        SplashActivity splash = startSplash(settingsServer.baseUrl());
        settingsServer.shutdown();

        PreferenceUtility prefs = new PreferenceUtility(context);
        assertTrue(prefs.getMyresult().contains("Face Swap Fun"));
        assertEquals("1", prefs.getDisplay_ad_type());
        assertEquals("local-interstitial", prefs.getInterstialads_id());
        assertEquals("0", prefs.getIs_banner());
        // The stored query URL begins with the server's base address.
        assertTrue(prefs.getQureurl().startsWith(settingsServer.baseUrl()));
        // Nothing opens at 5900 ms; by 6100 ms MainActivity has started and the splash is
        // finishing.
        idle(5900);
        assertNull(nextScreen(splash));
        idle(200);
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appOpenTypeGoesOnOnceTheAdFails() throws Exception {
        // is_full "2" with an app-open id that never loads goes on to MainActivity with no wait.
        SplashActivity splash = startSplashWith("is_full", "2", "video_ad", "local-app-open");
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void promoTypeShowsTheImageThatOpensTheStoredLinkThenGoesOn() throws Exception {
        // Ad type "2" shows a promo dialog after the 6000 ms wait instead of moving on.
        SplashActivity splash = startSplashWith("display_ad_type", "2", "q_large_img", "https://promo.example/large");
        idle(6000);
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertNull(nextScreen(splash));

        // The card opens the stored large-image link with ACTION_VIEW.
        promo.findViewById(R.id.card_click).performClick();
        Intent tab = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://promo.example/large", tab.getDataString());

        // Yes closes the promo and goes on to MainActivity.
        promo.findViewById(R.id.btn_yes).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void noAnswerShowsSomethingWrongAndStays() throws Exception {
        // Starting and then stopping the server yields an address where nothing listens, so the
        // request fails.
        server.start();
        String url = server.url("/").toString();
        server.shutdown();
        SplashActivity splash = startSplash(url);
        idle(10000);
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
        // The dialog shown last has been closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextScreen(splash));
    }

    @Test
    public void aRefusalAnEmptyBodyOrAMissingKeyShowSomethingWrongAndStay() throws Exception {
        // Each answer fails a different way: Success False, an empty body, an object with no keys,
        // and a success with an empty data array.
        for (String answer : new String[] {"{\"Success\":\"False\"}", "", "{}", "{\"Success\":\"True\",\"data\":[]}"}) {
            // Reset so a toast from an earlier pass can't satisfy this one.
            ShadowToast.reset();
            server.enqueue(new MockResponse().setBody(answer));
            SplashActivity splash = startSplash(server.url("/").toString());
            idle(10000);
            // The answer is used as the assertion message to tell which case failed.
            assertEquals(answer, "Something Wrong", ShadowToast.getTextOfLatestToast());
            assertFalse(answer, ShadowDialog.getLatestDialog().isShowing());
            assertNull(answer, nextScreen(splash));
        }
    }

    @Test
    public void noNetworkShowsToastAndSendsNothing() throws Exception {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = startSplash(server.url("/").toString());
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
        // No request reached the server.
        assertEquals(0, server.getRequestCount());
        assertNull(nextScreen(splash));
    }
}
