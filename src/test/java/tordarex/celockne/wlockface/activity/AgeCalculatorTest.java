/*
 * Drives CalculateActivity through its date spinners and Calculate button, then checks the figures
 * ResultActivity shows and the static results it holds. The main looper is advanced in virtual
 * time, so the wait behind the loading dialog and the delayed close on back can be measured to the
 * millisecond. One test uses an impossible date to show that it rolls over and that seconds beyond
 * the int range stay exact.
 */
package tordarex.celockne.wlockface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tordarex.celockne.wlockface.R;
import tordarex.celockne.wlockface.comm.PreferenceUtility;

@RunWith(RobolectricTestRunner.class)
public class AgeCalculatorTest {

    /**
     * idleFor runs every task posted to the main looper that falls due within that many
     * milliseconds of virtual time, with no real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Picks the date in the spinners, presses Calculate and waits out the loading dialog. */
    private static CalculateActivity calculate(int year, int month, int day) {
        // The spinners are then set by position, which assumes the year list starts at 1900 and
        // the month and day lists start at 1.
        CalculateActivity calculate = Robolectric.buildActivity(CalculateActivity.class).setup().get();
        ((Spinner) calculate.findViewById(R.id.year)).setSelection(year - 1900);
        ((Spinner) calculate.findViewById(R.id.month)).setSelection(month - 1);
        ((Spinner) calculate.findViewById(R.id.date)).setSelection(day - 1);
        calculate.findViewById(R.id.btncal).performClick();
        // 2000 ms covers the wait behind the loading dialog, after which the result screen has
        // been started.
        idle(2000);
        return calculate;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDateTwentyFiveYearsAndThreeMonthsBackGivesThoseFiguresOnTheResult() {
        Calendar birth = Calendar.getInstance();
        // Going back 25 * 12 + 3 = 303 months lands on the same day of the month, 25 years and 3
        // months ago.
        birth.add(Calendar.MONTH, -(25 * 12 + 3));
        CalculateActivity calculate = calculate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH));
        Calendar now = Calendar.getInstance();
        // The today label ends with the day, the month counted from 1 and the year, joined by
        // dashes with no zero padding.
        assertTrue(text(calculate, R.id.todaydate).endsWith(" " + now.get(Calendar.DAY_OF_MONTH) + "-"
                + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR)));
        assertEquals(ResultActivity.class.getName(), shadowOf(calculate).getNextStartedActivity().getComponent().getClassName());

        // Built with no intent, so the result screen has to take its figures from static state
        // left by the calculation.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals("25", text(result, R.id.aboutyear));
        assertEquals("3", text(result, R.id.aboutmonth));
        assertEquals("25", text(result, R.id.tyears));
        // 303 is the whole age in months, 25 * 12 + 3.
        assertEquals("303", text(result, R.id.tmonths));
        long days = Long.parseLong(text(result, R.id.tdays));
        // Hours and minutes may differ from days * 24 and days * 1440 by up to one day's worth,
        // since whole days drop the partial day.
        assertEquals(days * 24, Long.parseLong(text(result, R.id.thours)), 24);
        assertEquals(days * 24 * 60, Long.parseLong(text(result, R.id.tmins)), 24 * 60);
    }

    @Test
    public void aDayPastTheMonthsEndRollsIntoTheNextMonthAndSecondsPastSixtyEightYearsStayWhole() {
        // The calendar is lenient, so 31 February 1949 rolls into March: 1949 is no leap year, and
        // 31 - 28 = 3 gives 3 March.
        calculate(1949, 2, 31);
        long millis = System.currentTimeMillis() - new GregorianCalendar(1949, Calendar.MARCH, 3).getTimeInMillis();
        assertEquals(millis / 86400000L, ResultActivity.resultDay);
        // Over 75 years the seconds pass 2^31 - 1 (about 68 years), so resultSecond must hold them
        // in a long; 5 seconds of slack cover the time the test takes.
        assertEquals(millis / 1000, ResultActivity.resultSecond, 5);
    }

    @Test
    public void backClosesTheResultByTheNoAdPath() {
        PreferenceUtility prefs = new PreferenceUtility(RuntimeEnvironment.getApplication());
        // Ad type "1" with a local interstitial id shows no ad here, so back has to take the path
        // that simply finishes after a delay.
        prefs.setDisplay_ad_type("1");
        prefs.setInterstialads_id("local-interstitial");
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        result.onBackPressed();
        idle(1900);
        // At 1900 ms after back the screen is still open; by 2000 ms it is finishing.
        assertFalse(result.isFinishing());
        idle(100);
        assertTrue(result.isFinishing());
    }
}
