/*
 * Robolectric tests that drive MainActivity into the day and phases screens and check what they
 * show against rows read back through the repositories and MoonUtil. Each test starts from
 * runSplashToMain. It then moves between screens with select, viewDay, taps or a fling, and waits
 * with waitFor until shown(main) reports the expected fragment or day before asserting. Two tests
 * first alter stored data through DatabaseManager's DAOs, either zeroing a month's last quarter or
 * deleting a day or a month, so the screens must cope with gaps. The last test needs no activity:
 * it checks that every drawable id MoonUtil can return is non-zero and decodes.
 */
package fr.evdatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import fr.evdatix.android.data.DatabaseManager;
import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.data.MonthRepository;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.model.Month;
import fr.evdatix.android.ui.DayFragment;
import fr.evdatix.android.ui.MainActivity;
import fr.evdatix.android.ui.PhasesFragment;
import fr.evdatix.android.util.MoonUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Day and phases screens, and the pictures they show.
 */
public class DayAndPhasesTest extends AppTestCase {

    /**
     * Reads the "day" argument of whatever fragment shown(main) returns. A fragment without
     * arguments would throw here, since getArguments() is then null, so callers that may still see
     * another screen check for DayFragment first.
     */
    private static int dayShown(MainActivity main) {
        return shown(main).getArguments().getInt("day");
    }

    /**
     * Sends a down, a move halfway and an up 10 ms apart, all at y 300, so a gesture detector on
     * the view sees one quick horizontal swipe. With fromX 500 and toX 100 the finger travels 400
     * px leftwards in 20 ms.
     */
    private static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void dayScreenShowsTheDayAndStepsThroughDays() throws Exception {
        MainActivity main = runSplashToMain();
        View screen = select(main, 2, DayFragment.class).getView();
        MoonUtil moonUtil = assertShowsToday(screen);
        Day day = moonUtil.getMoon();
        assertEquals(moonUtil.getVegetableLabel(false), text(screen, R.id.textView_moon_constellation));
        // On a new moon, first quarter, full moon or last quarter day the visibility text must not
        // end with "%"; on any other day it must.
        boolean phaseDay = day.isNew_moon() || day.isFirst_quarter() || day.isFull_moon() || day.isLast_quarter();
        assertEquals(phaseDay, !text(screen, R.id.textView_moon_visivility).endsWith("%"));
        for (int id : new int[] {R.id.imageView_moon_left, R.id.imageView_moon_center, R.id.imageView_moon_right, R.id.imageView_constellation}) {
            assertNotNull(((ImageView) screen.findViewById(id)).getDrawable());
        }

        // Mid-year, so that both neighbours are stored whatever today is
        main.viewDay(new GregorianCalendar(TODAY.get(Calendar.YEAR), Calendar.JUNE, 15));
        waitFor(() -> dayShown(main) == 15);
        shown(main).getView().findViewById(R.id.button_day_next).performClick();
        waitFor(() -> dayShown(main) == 16);
        shown(main).getView().findViewById(R.id.button_day_prev).performClick();
        waitFor(() -> dayShown(main) == 15);
        // A right-to-left fling over the day layout must move forward one day, just as the next
        // button did.
        fling(shown(main).getView().findViewById(R.id.day_relative_layout), 500, 100);
        waitFor(() -> dayShown(main) == 16);
    }

    @Test
    public void firstStoredDayHasNoLeftMoonAndStaysThere() throws Exception {
        MainActivity main = runSplashToMain();
        main.viewDay(new GregorianCalendar(TODAY.get(Calendar.YEAR), Calendar.JANUARY, 1));
        waitFor(() -> shown(main) instanceof DayFragment && dayShown(main) == 1);
        Fragment first = shown(main);
        // January 1 is taken as the first stored day, so there is no earlier moon to draw and the
        // left image must be GONE.
        assertEquals(View.GONE, first.getView().findViewById(R.id.imageView_moon_left).getVisibility());

        first.getView().findViewById(R.id.button_day_prev).performClick();
        waitFor(() -> true);
        // The previous tap must leave the very same fragment instance in place, because there is
        // no earlier day to open.
        assertSame(first, shown(main));

        // A neighbour within the stored months whose day is missing
        DatabaseManager.getHelper().getDayDao().delete(storedDay(new GregorianCalendar(TODAY.get(Calendar.YEAR), Calendar.JANUARY, 2)));
        // With January 2 deleted, next finds no stored day and must also keep January 1 on screen,
        // even though that date lies inside the stored months.
        first.getView().findViewById(R.id.button_day_next).performClick();
        waitFor(() -> true);
        assertSame(first, shown(main));
    }

    @Test
    public void phasesListThisMonthHideAMissingOneAndOpenTheirDay() throws Exception {
        MainActivity main = runSplashToMain();
        // Calendar.MONTH counts from 0, while the repositories take months 1 to 12, hence the + 1.
        int month = TODAY.get(Calendar.MONTH) + 1;
        int year = TODAY.get(Calendar.YEAR);
        Month current = new MonthRepository().getByMonth(month, year);
        // A last quarter of 0 marks it missing for this month, and the phases screen must then
        // hide that row.
        current.setLast_quarter(0);
        DatabaseManager.getHelper().getMonthDao().update(current);

        PhasesFragment phases = select(main, 3, PhasesFragment.class);
        View view = phases.getView();
        assertTrue(text(view, R.id.phase_title).startsWith(main.getString(R.string.textView_phase_title) + " "));
        assertEquals(View.GONE, view.findViewById(R.id.phase_last_quarter).getVisibility());
        // Each row holds the row, date and constellation view ids, then the phase's day of month,
        // where 0 means the month has none.
        int[][] rows = {
                {R.id.phase_new_moon, R.id.phase_new_moon_date, R.id.phase_new_moon_const, current.getNew_moon()},
                {R.id.phase_first_quarter, R.id.phase_first_quarter_date, R.id.phase_first_quarter_const, current.getFirst_quarter()},
                {R.id.phase_full_moon, R.id.phase_full_moon_date, R.id.phase_full_moon_const, current.getFull_moon()}};
        for (int[] row : rows) {
            if (row[3] == 0) {
                assertEquals(View.GONE, view.findViewById(row[0]).getVisibility());
                continue;
            }
            Day day = new DayRepository().getByDate(row[3], month, year);
            assertEquals(View.VISIBLE, view.findViewById(row[0]).getVisibility());
            // The date text only has to contain the day number, for example "15" somewhere inside
            // a longer formatted date.
            assertTrue(text(view, row[1]).contains(String.valueOf(row[3])));
            assertEquals(new MoonUtil(day, main).getVegetableLabel(false), text(view, row[2]));
        }

        // Taps the full-moon row, or the new-moon row when the month stores no full moon, and
        // expects the day screen to open on that day of month.
        int fullMoon = current.getFull_moon() > 0 ? current.getFull_moon() : current.getNew_moon();
        view.findViewById(current.getFull_moon() > 0 ? R.id.phase_full_moon : R.id.phase_new_moon).performClick();
        waitFor(() -> shown(main) instanceof DayFragment && dayShown(main) == fullMoon);
    }

    @Test
    public void phaseRowsWithoutTheirDayOpenNothing() throws Exception {
        MainActivity main = runSplashToMain();
        // Deleting this month's row leaves the phase rows with no day behind them, so tapping one
        // must keep the same PhasesFragment on screen.
        DatabaseManager.getHelper().getMonthDao().delete(new MonthRepository().getByMonth(TODAY.get(Calendar.MONTH) + 1, TODAY.get(Calendar.YEAR)));
        PhasesFragment phases = select(main, 3, PhasesFragment.class);
        phases.getView().findViewById(R.id.phase_new_moon).performClick();
        waitFor(() -> true);
        assertSame(phases, shown(main));
    }

    @Test
    public void everyPictureMoonUtilNamesLoads() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Day day = new Day();
        // Covers vegetable values 0 to 4, then illumination 0 to 100 for both values of
        // Waning_moon with getDrawable() and getDrawable(true), which makes 5 + 2 × 101 × 2 = 409
        // ids checked.
        for (int vegetable = 0; vegetable <= 4; vegetable++) {
            day.setVegetable(vegetable);
            int id = new MoonUtil(day, context).getDrawableVegetable();
            assertNotEquals(0, id);
            assertNotNull(BitmapFactory.decodeResource(context.getResources(), id));
        }
        for (boolean waning : new boolean[] {false, true}) {
            day.setWaning_moon(waning);
            for (int illuminated = 0; illuminated <= 100; illuminated++) {
                day.setIlluminated(illuminated);
                MoonUtil moonUtil = new MoonUtil(day, context);
                for (int id : new int[] {moonUtil.getDrawable(), moonUtil.getDrawable(true)}) {
                    assertNotEquals(0, id);
                    assertNotNull(BitmapFactory.decodeResource(context.getResources(), id));
                }
            }
        }
    }
}
