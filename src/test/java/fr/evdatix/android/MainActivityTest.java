/*
 * Robolectric tests of MainActivity's navigation. Drawer positions 0 to 3 switch the fragment
 * shown, while 4 and 5 start ACTION_VIEW intents and leave the screen as it was. The settings menu
 * item opens AboutFragment, and Back from a day goes home and then ends the activity. The last
 * test seeds the RateThisApp preferences to check when the rating dialog appears and that its
 * negative button stops it on later launches.
 */
package fr.evdatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import fr.evdatix.android.ui.AboutFragment;
import fr.evdatix.android.ui.DayFragment;
import fr.evdatix.android.ui.HomeFragment;
import fr.evdatix.android.ui.MainActivity;
import fr.evdatix.android.ui.MonthFragment;
import fr.evdatix.android.ui.PhasesFragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Main screen: drawer, About, Back from a day, rate dialog.
 */
public class MainActivityTest extends AppTestCase {

    private static void tapDrawerItem(MainActivity main, int position) {
        // The drawer fragment's root view must be the ListView itself, or this cast fails.
        ListView items = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        items.performItemClick(null, position, position);
    }

    private static void assertTapOpens(MainActivity main, int position, Class<?> screen) throws Exception {
        tapDrawerItem(main, position);
        // isInstance also accepts subclasses of the expected screen class.
        waitFor(() -> screen.isInstance(shown(main)));
    }

    @Test
    public void startsOnHomeAndDrawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = runSplashToMain();
        waitFor(() -> shown(main) instanceof HomeFragment);

        assertTapOpens(main, 1, MonthFragment.class);
        assertTapOpens(main, 2, DayFragment.class);
        assertTapOpens(main, 3, PhasesFragment.class);
        assertTapOpens(main, 0, HomeFragment.class);

        // Kept so the test can show that the two external links replace nothing on screen.
        Object home = shown(main);
        tapDrawerItem(main, 4);
        Intent paper = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, paper.getAction());
        assertEquals("http://www.publisher.example/decouvrir-la-version-papier/", paper.getDataString());
        tapDrawerItem(main, 5);
        assertEquals("http://www.publisher.example/boutique/", shadowOf(main).getNextStartedActivity().getDataString());
        waitFor(() -> true);
        assertSame(home, shown(main));
    }

    @Test
    public void backFromADayOpensHomeThenLeaves() throws Exception {
        MainActivity main = runSplashToMain();
        select(main, 1, MonthFragment.class);
        main.viewDay(Calendar.getInstance());
        waitFor(() -> shown(main) instanceof DayFragment);
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof HomeFragment);
        // Presses Back at most five more times until the activity is finishing, so the test does
        // not hang on the exact number of presses home needs.
        for (int i = 0; i < 5 && !main.isFinishing(); i++) {
            main.onBackPressed();
            waitFor(() -> true);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsItemOpensAbout() throws Exception {
        MainActivity main = runSplashToMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        waitFor(() -> shown(main) instanceof AboutFragment);
    }

    @Test
    public void rateDialogWaitsForDaysAndLaunchesAndNoThanksEndsIt() throws Exception {
        bindSpiceService();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A first launch with fresh preferences must not ask.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Eight days and nine launches later, the tenth launch asks.
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("rta_install_date", System.currentTimeMillis() - 8 * 86400000L)
                .putInt("rta_launch_times", 9).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // getLatestAlertDialog returns the last dialog Robolectric recorded, here the one from
        // this tenth launch.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // Clearing the recorded dialogs makes the null check below prove that the next launch
        // showed none.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
