/*
 * The host's part of a start, with Robolectric standing in for the phone: starts the stand-in
 * settings server, points the splash at it through Eta.riwpq (the Base64 of the server's base
 * URL), launches SplashActivity, runs its clock past the splash and prints the screen it
 * reached. -Dstart.server=off stops the server first, to see the splash's answer to that.
 * Run: mvn test -Dtest=AppStart
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tordarex.celockne.wlockface.LockList.Eta;
import tordarex.celockne.wlockface.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        SettingsServer server = new SettingsServer();
        Eta.riwpq = Base64.encodeToString(server.baseUrl().getBytes("UTF-8"), Base64.NO_WRAP);
        if ("off".equals(System.getProperty("start.server"))) {
            server.shutdown();
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "tordarex.celockne.wlockface.com.squareup.picasso");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = runUntilNextScreen(splash);
        if (next == null) {
            System.out.println("Splash stays; toast: " + ShadowToast.getTextOfLatestToast());
        } else {
            android.app.Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "  ");
        }
        server.shutdown();
    }

    /**
     * Lets the settings request finish on its own thread while the splash's clock runs on; null
     * when the splash opens nothing within a minute of its clock.
     */
    static Intent runUntilNextScreen(android.app.Activity splash) throws InterruptedException {
        for (int i = 0; i < 120; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
