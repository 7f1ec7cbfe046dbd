/*
 * Robolectric tests of the month screen, which places a MonthCaldroidFragment in its child
 * container. Cells are found by their Date tag at midnight, so cell() builds that date with
 * GregorianCalendar, whose months count from 0. The tests check today's moon picture, a six-week
 * grid that starts on a Monday, that tapping a cell opens that day, and that the arrows walk to
 * January and December of this year and then hide.
 */
package fr.evdatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import fr.evdatix.android.ui.DayFragment;
import fr.evdatix.android.ui.MainActivity;
import fr.evdatix.android.ui.MonthCaldroidFragment;
import fr.evdatix.android.ui.MonthFragment;
import fr.evdatix.android.util.MoonUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Month: the app's calendar over the stored months.
 */
public class MonthFragmentTest extends AppTestCase {

    private static MonthCaldroidFragment openMonth(MainActivity main) throws Exception {
        MonthFragment month = select(main, 1, MonthFragment.class);
        // The calendar may not yet be in the child container when select returns, so the test
        // waits for it before the cast.
        waitFor(() -> month.getChildFragmentManager().findFragmentById(R.id.caldroid_container) != null);
        return (MonthCaldroidFragment) month.getChildFragmentManager().findFragmentById(R.id.caldroid_container);
    }

    private static View cell(MonthCaldroidFragment calendar, int year, int month, int day) {
        // Returns null when no cell shows that date, which is how the later assertNotNull checks
        // prove which month is shown.
        return calendar.getView().findViewWithTag(new GregorianCalendar(year, month, day).getTime());
    }

    @Test
    public void showsThisMonthFromMondayWithTodaysMoon() throws Exception {
        MainActivity main = runSplashToMain();
        MonthCaldroidFragment calendar = openMonth(main);

        View today = cell(calendar, TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH), TODAY.get(Calendar.DAY_OF_MONTH));
        // Child 0 of a cell holds the day number, and child 1 is taken to be the moon image that
        // is added after it.
        ImageView moon = (ImageView) ((ViewGroup) today).getChildAt(1);
        int expected = new MoonUtil(storedDay(TODAY), main).getDrawable(true);
        assertEquals(expected, shadowOf(moon.getDrawable()).getCreatedFromResId());

        // Six weeks of cells, the first one a Monday
        ViewGroup week = (ViewGroup) today.getParent();
        ViewGroup grid = (ViewGroup) week.getParent();
        // Six rows of seven cells, 42 in all, whatever the month's length.
        assertEquals(6, grid.getChildCount());
        Calendar first = Calendar.getInstance();
        first.setTime((Date) ((ViewGroup) grid.getChildAt(0)).getChildAt(0).getTag());
        assertEquals(Calendar.MONDAY, first.get(Calendar.DAY_OF_WEEK));

        today.performClick();
        waitFor(() -> shown(main) instanceof DayFragment);
        assertEquals(TODAY.get(Calendar.DAY_OF_MONTH), shown(main).getArguments().getInt("day"));
    }

    @Test
    public void arrowsMoveMonthsAndHideAtTheStoredBounds() throws Exception {
        MainActivity main = runSplashToMain();
        MonthCaldroidFragment calendar = openMonth(main);
        Button left = calendar.getLeftArrowButton();
        Button right = calendar.getRightArrowButton();
        int year = TODAY.get(Calendar.YEAR);

        // The splash stores this year only: January and December are the bounds.
        for (int month = TODAY.get(Calendar.MONTH); month > 0; month--) {
            assertEquals(View.VISIBLE, left.getVisibility());
            left.performClick();
        }
        assertEquals(View.GONE, left.getVisibility());
        // January 31 can only appear in January's grid, since a six-week view of February starts
        // no earlier than January 26, so finding it shows the calendar reached January.
        assertNotNull(cell(calendar, year, Calendar.JANUARY, 31));
        // Eleven right taps lead from January to December, and the right arrow must stay visible
        // before each of them.
        for (int month = 0; month < Calendar.DECEMBER; month++) {
            assertEquals(View.VISIBLE, right.getVisibility());
            right.performClick();
        }
        assertEquals(View.GONE, right.getVisibility());
        assertNotNull(cell(calendar, year, Calendar.DECEMBER, 31));
    }
}
