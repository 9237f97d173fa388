/*
 * Checks SettingActivity's start button: OK in its confirm dialog opens the maker's auto-start
 * activity when the package manager knows it, and opens nothing when it doesn't. With the banner
 * settings on, one view is added at the top and one at the bottom.
 */
package tordarex.celockne.wlockface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.PreferenceUtility;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The maker's auto-start activity; only the first test registers it with the package manager.
     */
    private static final ComponentName XIAOMI_AUTOSTART =
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");

    /**
     * Opens the screen, presses start and then OK in the AlertDialog; idling lets the OK handler
     * run.
     */
    private static SettingActivity pressOkInTheDialog() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btnstart).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void showsBothBannersAndOkOpensTheMakersAutoStartPage() {
        PreferenceUtility prefs = new PreferenceUtility(RuntimeEnvironment.getApplication());
        // is_banner "0", ad type "1" and a banner id together turn on both banners.
        prefs.setIs_banner("0");
        prefs.setDisplay_ad_type("1");
        prefs.setBannerads_id("local-banner");
        // Reporting this manufacturer makes the screen target the component above.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(XIAOMI_AUTOSTART);

        SettingActivity settings = pressOkInTheDialog();
        // Each banner container ends up with exactly one child.
        assertEquals(1, ((LinearLayout) settings.findViewById(R.id.settop)).getChildCount());
        assertEquals(1, ((LinearLayout) settings.findViewById(R.id.setbottom)).getChildCount());
        // The start button is still laid out with a height after the banners are added.
        assertTrue(settings.findViewById(R.id.btnstart).getHeight() > 0);
        // The page is started through the application, so the intent shows up in its shadow.
        assertEquals(XIAOMI_AUTOSTART, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void okOpensNothingWhereThePhoneHasNoSuchPage() {
        ShadowBuild.setManufacturer("Xiaomi");
        pressOkInTheDialog();
        // Without the component registered, OK starts nothing and does not fail.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
