/*
 * Drives the face-prank screens under Robolectric. FacePrankActivity is the menu, and
 * PrankLockScreenActivity runs in capture mode (SETUP extra 1) or lock mode (SETUP 0).
 * Service_LockScreen and Receiver_LockScreen raise a lock screen on screen-on through full-screen
 * notification 555, and GuideActivity is opened after a wait. The screens share state through
 * SharedPreferences: "myPref" holds SETUP and LOGIN, and "Passwords" holds isScreenLockEnabled.
 * The faked running-service list decides whether the lock counts as on. Timed behaviour is reached
 * by advancing the main looper's clock rather than by waiting.
 */
package tordarex.celockne.wlockface.faceprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.faceact.LockScreen;
import tordarex.celockne.wlockface.faceprank.Service.Service_LockScreen;
import tordarex.celockne.wlockface.faceprank.View.FaceCameraView;
import tordarex.celockne.wlockface.faceprank.myReceiver.Receiver_LockScreen;

@RunWith(RobolectricTestRunner.class)
public class FacePrankTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The "myPref" file the screens read SETUP and LOGIN from; Robolectric gives each test a fresh
     * application, so every test starts with both keys absent.
     */
    private final SharedPreferences myPref = app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Declares a front camera and lists camera 0 as back and camera 1 as front, so the preview
     * test expects id 1. Every media source gets a 100 ms duration with no preparation delay, so
     * sounds the screens play can be prepared.
     */
    @Before
    public void phoneWithFrontCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Advances the main looper clock by millis and runs every task due by then, so a posted delay
     * can be hit exactly, as the guide test does with 1999 then 1.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false, and an id missing from the
        // layout throws.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the list the activity manager reports to Service_LockScreen alone or to nothing; the
     * first test shows the menu offers Stop and "Lock On" only when this list holds the service.
     */
    private void serviceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, Service_LockScreen.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /** The prank screen, past its camera permission request. */
    private static FacePrankActivity prankScreen() {
        FacePrankActivity prank = Robolectric.buildActivity(FacePrankActivity.class).setup().get();
        // Drops what the activity started during setup, so later getNextStartedActivity calls see
        // only what the test's own clicks start.
        shadowOf(prank).clearNextStartedActivities();
        return prank;
    }

    /**
     * setup is passed as the SETUP extra: 1 opens capture mode, 0 the lock as the service and
     * Preview raise it.
     */
    private PrankLockScreenActivity lockScreen(int setup) {
        return Robolectric.buildActivity(PrankLockScreenActivity.class,
                new Intent(app, PrankLockScreenActivity.class).putExtra("SETUP", setup)).setup().get();
    }

    private static String startedScreen(Activity activity) {
        // Throws if nothing was started, so callers use it only once a launch is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsFollowSetupAndALoginBackedByTheRunningService() {
        FacePrankActivity prank = prankScreen();
        assertTrue(shown(prank, R.id.btnSetUP));
        assertFalse(shown(prank, R.id.btnStart) || shown(prank, R.id.btnStop));

        // commit writes synchronously, so the screen built next reads both flags. SETUP with LOGIN
        // still shows Start and "Lock Off" while no service is listed, so LOGIN alone does not
        // mean the lock is on.
        myPref.edit().putBoolean("SETUP", true).putBoolean("LOGIN", true).commit();
        prank = prankScreen();
        assertTrue(shown(prank, R.id.btnStart));
        assertEquals("Lock Off", text(prank, R.id.tvMsg));

        serviceRunning(true);
        prank = prankScreen();
        assertTrue(shown(prank, R.id.btnStop));
        assertFalse(shown(prank, R.id.btnStart) || shown(prank, R.id.btnSetUP));
        assertEquals("Lock On", text(prank, R.id.tvMsg));
    }

    @Test
    public void setUpAndPreviewOpenTheLockScreenOnlyOnceTheCameraIsAllowed() {
        FacePrankActivity prank = prankScreen();
        // Without a camera grant, Set Up only reveals the camera view and toasts; it opens
        // nothing.
        prank.findViewById(R.id.btnSetUP).performClick();
        assertTrue(shown(prank, R.id.camera));
        assertEquals("Camera permission required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(prank).getNextStartedActivity());

        // The permission answer is simulated by calling the callback directly with a granted
        // CAMERA result. After that, Set Up opens capture mode (1) and Preview opens lock mode
        // (0).
        prank.onRequestPermissionsResult(23, new String[] {android.Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        prank.findViewById(R.id.btnSetUP).performClick();
        assertEquals(1, shadowOf(prank).getNextStartedActivity().getIntExtra("SETUP", -1));
        prank.findViewById(R.id.btnPreview).performClick();
        Intent preview = shadowOf(prank).getNextStartedActivity();
        assertEquals(PrankLockScreenActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("SETUP", -1));
    }

    @Test
    public void fiveCapturesThenDoneStoreTheSetup() {
        PrankLockScreenActivity setup = lockScreen(1);
        // Each Set Up click in capture mode takes one image, so five clicks reach "5/5".
        for (int i = 0; i < 5; i++) {
            setup.findViewById(R.id.btnSetUP).performClick();
        }
        assertEquals("Capture Images : 5/5", text(setup, R.id.tvCaptureImage));
        // Reaching 5/5 does not save yet; the sixth click stores SETUP and finishes the screen.
        assertFalse(myPref.getBoolean("SETUP", false));
        setup.findViewById(R.id.btnSetUP).performClick();
        assertTrue(myPref.getBoolean("SETUP", false));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void startRunsTheLockServiceWhoseScreenOnRaisesThePrankAndStopStopsIt() {
        myPref.edit().putBoolean("SETUP", true).commit();
        FacePrankActivity prank = prankScreen();
        prank.findViewById(R.id.btnStart).performClick();
        // The shadow application records startService instead of running it, so the test builds
        // the service itself from the same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Service_LockScreen.class.getName(), started.getComponent().getClassName());
        assertTrue(myPref.getBoolean("LOGIN", false));
        assertEquals("Lock On", text(prank, R.id.tvMsg));

        Service_LockScreen service = Robolectric.buildService(Service_LockScreen.class, started).create().get();
        // create() alone must put the service in the foreground with this title, before any start
        // command is delivered.
        assertEquals("face lock mobile", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The broadcast is delivered on the main looper, so idling it lets the receiver the
        // service set up react to screen-on.
        idle(0);
        // Unwraps the full-screen PendingIntent of notification 555 to the intent it would launch:
        // the prank lock in mode 0.
        Intent raised = shadowOf(shadowOf(notifications).getNotification(555).fullScreenIntent).getSavedIntent();
        assertEquals(PrankLockScreenActivity.class.getName(), raised.getComponent().getClassName());
        assertEquals(0, raised.getIntExtra("SETUP", -1));

        serviceRunning(true);
        // Stop is pressed while the service is listed as running. The stop is recorded, LOGIN is
        // cleared, and the menu returns to Start and "Lock Off".
        prank.findViewById(R.id.btnStop).performClick();
        assertEquals(Service_LockScreen.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(myPref.getBoolean("LOGIN", true));
        assertTrue(shown(prank, R.id.btnStart));
        assertEquals("Lock Off", text(prank, R.id.tvMsg));
    }

    @Test
    public void screenOnWithoutLoginRaisesTheLockScreenOnlyWhenItIsEnabled() {
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        // Neither LOGIN nor isScreenLockEnabled is set, so screen-on posts no notification.
        new Receiver_LockScreen().onReceive(app, screenOn);
        assertEquals(0, shadowOf(notifications).size());

        // With the "Passwords" flag set, the same broadcast raises the app's LockScreen rather
        // than the prank lock.
        app.getSharedPreferences("Passwords", Context.MODE_PRIVATE).edit().putBoolean("isScreenLockEnabled", true).commit();
        new Receiver_LockScreen().onReceive(app, screenOn);
        Intent raised = shadowOf(shadowOf(notifications).getNotification(555).fullScreenIntent).getSavedIntent();
        assertEquals(LockScreen.class.getName(), raised.getComponent().getClassName());
    }

    private static void touch(View view, int action) {
        // Every event carries time 0, so the hold length the screen reacts to can only come from
        // the looper clock advanced between down and up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void aLongHoldUnlocksAShortOneShowsTheErrorAndBackIsIgnored() {
        PrankLockScreenActivity lock = lockScreen(0);
        View scanArea = lock.findViewById(R.id.imagelv);
        touch(scanArea, MotionEvent.ACTION_DOWN);
        assertTrue(shown(lock, R.id.bar));
        // A 500 ms hold counts as a failed scan: the error shows, the screen stays, and the error
        // is hidden again within 1000 ms.
        idle(500);
        touch(scanArea, MotionEvent.ACTION_UP);
        assertTrue(shown(lock, R.id.tvError));
        assertFalse(lock.isFinishing());
        idle(1000);
        assertFalse(shown(lock, R.id.tvError));

        // Back must not dismiss the lock; only a long enough hold does.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        touch(scanArea, MotionEvent.ACTION_DOWN);
        // A 2000 ms hold unlocks, so the threshold lies above 500 ms and at most 2000 ms.
        idle(2000);
        touch(scanArea, MotionEvent.ACTION_UP);
        assertTrue(lock.isFinishing());
    }

    private static Camera.Face face() {
        Camera.Face face = new Camera.Face();
        // Camera.Face coordinates run from -1000 to 1000, so this is a 400 by 400 box around the
        // centre; the score of 90 is within the 1 to 100 range.
        face.rect = new Rect(-200, -200, 200, 200);
        face.score = 90;
        return face;
    }

    @Test
    public void thePreviewUsesTheFrontCameraAndTheScanAreaShowsForOneFaceOnly() {
        PrankLockScreenActivity lock = lockScreen(0);
        FaceCameraView preview = (FaceCameraView) ((FrameLayout) lock.findViewById(R.id.camera_view)).getChildAt(0);
        // With no real surface under Robolectric, surfaceCreated is called by hand to open the
        // camera; the id must be 1, the front camera from setup.
        preview.surfaceCreated(preview.getHolder());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Two faces hide the scan area and show the detect message; exactly one face reverses
        // both.
        lock.onFaceDetection(new Camera.Face[] {face(), face()}, null);
        assertFalse(shown(lock, R.id.imagelv));
        assertTrue(shown(lock, R.id.tvDetect));
        lock.onFaceDetection(new Camera.Face[] {face()}, null);
        assertTrue(shown(lock, R.id.imagelv));
        assertFalse(shown(lock, R.id.tvDetect));
    }

    @Test
    public void guideOpensAfterTheWaitAndClosesOnBack() {
        FacePrankActivity prank = prankScreen();
        prank.findViewById(R.id.btnGuide).performClick();
        // The guide opens only after 2000 ms of clock: nothing at 1999, and the launch appears 1
        // ms later.
        idle(1999);
        assertNull(shadowOf(prank).getNextStartedActivity());
        idle(1);
        assertEquals(GuideActivity.class.getName(), startedScreen(prank));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Back alone is not checked at once; the guide is finishing after 2000 ms of clock have
        // run.
        guide.onBackPressed();
        idle(2000);
        assertTrue(guide.isFinishing());
    }
}
