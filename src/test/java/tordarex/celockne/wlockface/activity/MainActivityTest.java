/*
 * Runs MainActivity on a stored two-entry app list and checks the list's rows, where each of the
 * four buttons leads, and that the exit dialog's no button keeps the screen open while yes
 * finishes it.
 */
package tordarex.celockne.wlockface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.PreferenceUtility;
import tordarex.celockne.wlockface.faceprank.FacePrankActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensEachScreenListsTheStoredAppsAndAsksBeforeClosing() {
        // Registers Picasso's provider under the app's authority so the adapters can load logos
        // through Picasso inside the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "tordarex.celockne.wlockface.com.squareup.picasso");
        // Stored before the activity is built, because onCreate reads the preference only once.
        new PreferenceUtility(RuntimeEnvironment.getApplication()).setMyresult(
                "[{\"app_name\":\"Age Camera\",\"logo\":\"http://127.0.0.1:9/a.png\"},"
                        + "{\"app_name\":\"Face Swap Fun\",\"logo\":\"http://127.0.0.1:9/b.png\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the RecyclerView lay out its rows, so getChildAt(0) finds the first one.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView apps = main.findViewById(R.id.moreapps);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("Age Camera", ((TextView) apps.getChildAt(0).findViewById(R.id.adstitle)).getText().toString());

        int[] buttons = {R.id.btnCalculate, R.id.btnPhoto, R.id.btnPrank, R.id.btnSetting};
        Class<?>[] screens = {CalculateActivity.class, PhotoDetectActivity.class, FacePrankActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own button's intent.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The exit dialog lists the same two entries as the home screen.
        assertEquals(2, ((RecyclerView) exit.findViewById(R.id.exit_apps)).getAdapter().getItemCount());
        exit.findViewById(R.id.exit_no).performClick();
        // No leaves the activity running.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second back builds a new dialog, so the latest one is fetched again before pressing
        // yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        assertTrue(main.isFinishing());
    }
}
