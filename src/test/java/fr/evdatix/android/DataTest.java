/*
 * Tests the app's data path under Robolectric against the MoonWebService replacement. They cover
 * the splash's loads and its hand-off to the main screen, and the splash left early or without
 * network. They also cover each request form's path and stored result, the repositories' queries
 * on hand-made rows, application start and the language fallback. Tests that use the network call
 * startServer and bindSpiceService first; the repository tests create their tables on the helper
 * instead.
 */
package fr.evdatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;


import fr.evdatix.android.data.DatabaseHelper;
import fr.evdatix.android.data.DatabaseManager;
import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.data.MonthRepository;
import fr.evdatix.android.data.NewsRepository;
import fr.evdatix.android.data.TopicRepository;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.model.Days;
import fr.evdatix.android.model.Months;
import fr.evdatix.android.model.NewsCollection;
import fr.evdatix.android.model.Topics;
import fr.evdatix.android.network.DaysRequest;
import fr.evdatix.android.network.MonthsRequest;
import fr.evdatix.android.network.NewsRequest;
import fr.evdatix.android.network.TopicsRequest;
import fr.evdatix.android.ui.SplashActivity;
import fr.evdatix.android.util.FormatUtil;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * App start, splash, web-service requests and repositories.
 */
public class DataTest extends AppTestCase {

    @Test
    public void splashStoresThisYearAndOpensMain() throws Exception {
        runSplashToMain();

        // Paths carry the app's language code, so the expected ones are built from getLocaleCode
        // rather than fixed.
        String ws = "/ws/" + ((MyApplication) RuntimeEnvironment.getApplication()).getLocaleCode();
        int year = TODAY.get(Calendar.YEAR);
        assertTrue(server.getPaths().containsAll(java.util.Arrays.asList(
                ws + "/days/" + year, ws + "/months/" + year, ws + "/news/5")));
        // One stored day per day of the current year: 365, or 366 in a leap year.
        assertEquals(TODAY.getActualMaximum(Calendar.DAY_OF_YEAR), new DayRepository().getAll().size());
        assertEquals(12, new MonthRepository().getAll().size());
        // Five stored articles, matching the /news/5 request.
        assertEquals(5, new NewsRepository().getAll().size());
        // The replacement computes each day: the moon changes from one day to the next.
        Calendar neighbour = (Calendar) TODAY.clone();
        // The next day when today is 1 January, as no earlier day of this year is stored;
        // otherwise the previous day.
        neighbour.add(Calendar.DAY_OF_YEAR, TODAY.get(Calendar.DAY_OF_YEAR) == 1 ? 1 : -1);
        // Two neighbouring days must differ in illumination by more than 0.01.
        assertNotEquals(storedDay(TODAY).getIlluminated(), storedDay(neighbour).getIlluminated(), 0.01f);
        int fullMoons = 0;
        for (Day day : new DayRepository().getAll()) {
            fullMoons += day.isFull_moon() ? 1 : 0;
        }
        // A year holds 12 or 13 full moons, so the replacement's flags must fall in that range.
        assertTrue(fullMoons == 12 || fullMoons == 13);

        // Within the week, after a change of language: fetched again in the new language
        Locale device = Locale.getDefault();
        try {
            // Switches to a language other than the device's: French if the device is German,
            // German otherwise; the cached locale fields are cleared so the app resolves it again.
            resolveLocaleFor("de".equals(device.getLanguage()) ? Locale.FRANCE : Locale.GERMANY);
            String language = ((MyApplication) RuntimeEnvironment.getApplication()).getLocaleCode();
            runSplashToMain();
            // The new code in the path shows the year was fetched again, not taken from what the
            // first run stored.
            assertTrue(server.getPaths().contains("/ws/" + language + "/days/" + year));
        } finally {
            // Restores the device locale and clears the cached fields even when an assertion
            // fails, so later tests resolve their own.
            resolveLocaleFor(device);
        }
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNothing() throws Exception {
        startServer();
        bindSpiceService();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The days are there once the move to the main screen is scheduled, seconds ahead
        for (int i = 0; i < 600 && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Pausing and stopping before the delay ends must cancel the hand-off.
        controller.pause().stop();
        // Seven seconds of looper time runs every task due in that span, so a hand-off still
        // scheduled would fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void baseDateFormatKeepsTheAfternoon() {
        // Day, month and year with a 24-hour clock: 14:30 must not become 02:30.
        assertEquals("16/12/2026 14:30", FormatUtil.getBaseDateFormat().format(new GregorianCalendar(2026, Calendar.DECEMBER, 16, 14, 30).getTime()));
    }

    @Test
    public void splashWithoutDaysShowsDialogThatFinishes() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port; closing the socket leaves a loopback port with
        // no listener, so requests through that proxy are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        // No startServer here, so the proxy stays on the closed port.
        bindSpiceService();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, so the positive button is the only way out; it must
        // finish the splash without opening the main screen.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(splash.getString(R.string.splash_network_title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static String lastPath() {
        // The path of the most recent request the replacement received.
        return server.getPaths().get(server.getPaths().size() - 1);
    }

    @Test
    public void eachRequestFormReachesItsPathAndLandsInTheDatabase() throws Exception {
        startServer();
        bindSpiceService();

        Days days = execute(new DaysRequest("fr", 2024));
        assertEquals("/ws/fr/days/2024", lastPath());
        // 2024 is a leap year, so the full-year form gives 366 days.
        assertEquals(366, days.getDays().size());
        // The year-and-month form: February 2026 has 28 days.
        days = execute(new DaysRequest("fr", 2026, 2));
        assertEquals("/ws/fr/days/2026/2", lastPath());
        assertEquals(28, days.getDays().size());
        // The year, month and day form returns that single day, and the repository lookup shows it
        // was persisted.
        days = execute(new DaysRequest("de", 2026, 3, 14));
        assertEquals("/ws/de/days/2026/3/14", lastPath());
        assertEquals(14, days.getDays().iterator().next().getMday());
        assertNotNull(new DayRepository().getByDate(14, 3, 2026));

        Months months = execute(new MonthsRequest("fr", 2026));
        assertEquals("/ws/fr/months/2026", lastPath());
        assertEquals(12, months.getMonths().size());
        // The year-and-month form returns that month only, numbered 7.
        months = execute(new MonthsRequest("en", 2026, 7));
        assertEquals("/ws/en/months/2026/7", lastPath());
        assertEquals(7, months.getMonths().iterator().next().getNumber());
        assertNotNull(new MonthRepository().getByMonth(7, 2026));

        NewsCollection news = execute(new NewsRequest("fr", 3));
        assertEquals("/ws/fr/news/3", lastPath());
        assertEquals(3, news.getNews().size());
        // The extra argument becomes the last path segment, and the first returned article has id
        // 2.
        news = execute(new NewsRequest("fr", 10, 2));
        assertEquals("/ws/fr/news/10/2", lastPath());
        assertEquals(2, news.getNews().iterator().next().getId());
        assertNotNull(new NewsRepository().getById(2));

        Topics topics = execute(new TopicsRequest("fr", 2));
        assertEquals("/ws/fr/topics/2", lastPath());
        assertEquals(2, topics.getTopics().size());
        // The same two-number form for topics: one topic, id 1, stored.
        topics = execute(new TopicsRequest("fr", 5, 1));
        assertEquals("/ws/fr/topics/5/1", lastPath());
        assertEquals(1, topics.getTopics().size());
        assertNotNull(new TopicRepository().getById(1));
    }

    /**
     * The repository tests create only the Day and Month tables themselves instead of loading
     * through the splash.
     */
    private static void createTables() throws Exception {
        com.j256.ormlite.support.ConnectionSource source = DatabaseManager.getHelper().getConnectionSource();
        TableUtils.createTable(source, Day.class);
        TableUtils.createTable(source, fr.evdatix.android.model.Month.class);
    }

    private static void storeDay(int id, int mday, int month, int year) throws Exception {
        Day day = new Day();
        day.setId(id);
        day.setMday(mday);
        day.setMonth(month);
        day.setYear(year);
        // Only the id and the date fields are set; the rest keep their defaults.
        DatabaseManager.getHelper().getDayDao().create(day);
    }

    private static void storeMonth(int id, int number, int year) throws Exception {
        fr.evdatix.android.model.Month month = new fr.evdatix.android.model.Month();
        month.setId(id);
        month.setNumber(number);
        month.setYear(year);
        DatabaseManager.getHelper().getMonthDao().create(month);
    }

    @Test
    public void dayLookupsNeedExactlyOneRow() throws Exception {
        createTables();
        // Rows for 5 March once, 6 March twice and 5 April once.
        storeDay(1, 5, 3, 2014);
        storeDay(2, 6, 3, 2014);
        storeDay(3, 6, 3, 2014);
        storeDay(4, 5, 4, 2014);

        assertEquals(1, new DayRepository().getByDate(5, 3, 2014).getId());
        // With two rows for 6 March, the lookup returns null rather than picking one.
        assertNull(new DayRepository().getByDate(6, 3, 2014));
        assertNull(new DayRepository().getByDate(7, 3, 2014));
        // Three rows fall in March 2014; May has none, which gives an empty list.
        assertEquals(3, new DayRepository().getByMonth(3, 2014).size());
        assertTrue(new DayRepository().getByMonth(5, 2014).isEmpty());
    }

    @Test
    public void monthBoundsSpanTheStoredMonths() throws Exception {
        createTables();
        MonthRepository repository = new MonthRepository();
        // With no months stored, both bounds are null.
        assertNull(repository.getMinMonth());
        assertNull(repository.getMaxMonth());

        storeMonth(1, 12, 2013);
        storeMonth(2, 11, 2013);
        storeMonth(3, 3, 2014);
        storeMonth(4, 2, 2014);

        Calendar min = Calendar.getInstance();
        min.setTime(repository.getMinMonth());
        // The lowest stored month, November 2013, bounds the range at its first day.
        assertEquals(new java.util.GregorianCalendar(2013, Calendar.NOVEMBER, 1).getTime(), min.getTime());
        // The highest, March 2014, bounds it at its last day, 31 March at midnight, as
        // GregorianCalendar builds it.
        assertEquals(new java.util.GregorianCalendar(2014, Calendar.MARCH, 31).getTime(), repository.getMaxMonth());
        assertEquals(4, repository.getByMonth(2, 2014).getId());
        // January 2014 is not stored, so the lookup gives null.
        assertNull(repository.getByMonth(1, 2014));
    }

    @Test
    public void queriesBeforeAnyLoadFailIntoEmptyResults() throws Exception {
        // With nothing loaded after the reset, queries give empty lists or null instead of
        // throwing.
        assertTrue(new DayRepository().getAll().isEmpty());
        assertTrue(new DayRepository().getByMonth(3, 2014).isEmpty());
        assertNull(new DayRepository().getByDate(5, 3, 2014));
    }

    @Test
    public void appStartMakesOneHelperAndLoadsFonts() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        DatabaseHelper helper = DatabaseManager.getHelper();
        assertNotNull(helper);
        // Calling onCreate again must keep the same helper instead of replacing it.
        app.onCreate();
        assertSame(helper, DatabaseManager.getHelper());
        assertNotNull(app.getTrebuchet());
        assertNotNull(app.getTrebuchet_bold());
        assertNotNull(app.getFranklin());
    }

    private static void resolveLocaleFor(Locale device) throws Exception {
        // The resolved locale is cached in these fields; clearing them makes the next getLocale or
        // getLocaleCode resolve from the new default.
        for (String name : new String[] {"locale", "localeCode"}) {
            Field field = MyApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            // Passing null as the instance works only for static fields, so both caches are
            // static.
            field.set(null, null);
        }
        Locale.setDefault(device);
    }

    @Test
    public void localeFallsBackToFrench() throws Exception {
        Locale device = Locale.getDefault();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        try {
            // A language the app does not support falls back to French, with France as the
            // country.
            resolveLocaleFor(Locale.JAPAN);
            assertEquals("fr", app.getLocaleCode());
            assertEquals(Locale.FRANCE, app.getLocale());
            // Spanish is kept, but the country becomes Spain whatever the device's country, here
            // Mexico.
            resolveLocaleFor(new Locale("es", "MX"));
            assertEquals("es", app.getLocaleCode());
            assertEquals(new Locale("es", "ES"), app.getLocale());
        } finally {
            resolveLocaleFor(device);
        }
    }
}
