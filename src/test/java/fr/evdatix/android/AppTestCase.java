/*
 * Base for the Robolectric tests, supplying what Robolectric does not run on its own. startServer
 * brings up the MoonWebService replacement once per JVM and routes HTTP through it.
 * bindSpiceService makes bindService for CalendarSpiceService return a real service's binder.
 * waitFor pumps the main looper until a condition holds, and execute sends a request through a
 * SpiceManager as the app does. After each test the helper held by DatabaseManager is cleared.
 */
package fr.evdatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import fr.evdatix.android.data.DatabaseManager;
import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.network.CalendarSpiceService;
import fr.evdatix.android.ui.MainActivity;
import fr.evdatix.android.ui.SplashActivity;
import fr.evdatix.android.util.MoonUtil;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.MoonWebService;

/**
 * The host's part that Robolectric leaves to the tests: the web-service replacement as the JVM's
 * proxy, the spice service answering bindService, waits on the main looper, a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Taken once when the class loads, so a run crossing midnight still compares against the
     * earlier date.
     */
    protected static final Calendar TODAY = Calendar.getInstance();

    /**
     * Shared by every test in the JVM; startServer creates it only while it is null.
     */
    protected static MoonWebService server;

    @After
    public void resetDatabase() {
        // Runs after each test, so a test does not inherit the previous test's helper.
        DatabaseManager.setHelper(null);
    }

    /** Starts the replacement once per JVM and sends the app's requests to it. */
    protected static MoonWebService startServer() throws Exception {
        if (server == null) {
            server = MoonWebService.start();
        }
        // Applied on every call, because a test may point http.proxyHost elsewhere, as
        // splashWithoutDaysShowsDialogThatFinishes does with a closed port.
        server.useAsProxy();
        return server;
    }

    protected static void bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created under Robolectric and its binder is registered for the component,
        // so a SpiceManager's bindService gets that binder.
        CalendarSpiceService service = Robolectric.buildService(CalendarSpiceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CalendarSpiceService.class),
                service.onBind(new Intent(app, CalendarSpiceService.class)));
    }

    /** Runs the main looper, its clock going forward, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 600 rounds of 100 ms looper time plus 50 ms of real sleep: about 60 seconds of
        // looper time and 30 of real time before the AssertionError.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            // The real sleep lets background threads, such as the spice service's network work,
            // progress between checks.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs a request through RoboSpice, as the app does, and gives its result. */
    protected static <T> T execute(SpiceRequest<T> request) throws Exception {
        return execute(request, request.toString());
    }

    /** The same, under the app's cache key. */
    protected static <T> T execute(SpiceRequest<T> request, Object cacheKey) throws Exception {
        // A fresh manager per call, started on the application, keeps each request independent of
        // any activity.
        SpiceManager spiceManager = new SpiceManager(CalendarSpiceService.class);
        spiceManager.start(RuntimeEnvironment.getApplication());
        AtomicReference<Object> outcome = new AtomicReference<>();
        // ALWAYS_EXPIRED makes RoboSpice skip any cached copy and fetch again, while the result is
        // still saved through the persister, as the repository checks in DataTest rely on.
        spiceManager.execute(request, cacheKey, DurationInMillis.ALWAYS_EXPIRED, new RequestListener<T>() {
            public void onRequestFailure(SpiceException e) {
                outcome.set(e);
            }

            public void onRequestSuccess(T result) {
                outcome.set(result);
            }
        });
        // Either callback fills outcome, so the wait ends on success or on failure; a success with
        // a null result leaves it empty and ends in the timeout.
        waitFor(() -> outcome.get() != null);
        spiceManager.shouldStop();
        // A failure is rethrown as the request's own SpiceException, so the test reports that
        // error.
        if (outcome.get() instanceof SpiceException) {
            throw (SpiceException) outcome.get();
        }
        @SuppressWarnings("unchecked")
        T result = (T) outcome.get();
        return result;
    }

    protected static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static Day storedDay(Calendar date) {
        // Calendar months count from 0 and the repository's from 1, hence the +1.
        return new DayRepository().getByDate(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
    }

    /** What Home and the day screen both show of today. */
    protected static MoonUtil assertShowsToday(View screen) {
        Day day = storedDay(TODAY);
        MoonUtil moonUtil = new MoonUtil(day, screen.getContext());
        // Only the trailing day number and year, each after a space, are compared; whatever
        // precedes them is not checked.
        assertTrue(text(screen, R.id.textView_moon_day).endsWith(" " + TODAY.get(Calendar.DAY_OF_MONTH)));
        assertTrue(text(screen, R.id.textView_moon_month).endsWith(" " + TODAY.get(Calendar.YEAR)));
        assertEquals(day.getMoonrise(), text(screen, R.id.textView_moonrise));
        assertEquals(day.getMoonset(), text(screen, R.id.textView_moonset));
        assertEquals(moonUtil.getStateText(), text(screen, R.id.textView_moon_state));
        return moonUtil;
    }

    /** The fragment that the main screen shows. */
    protected static Fragment shown(MainActivity main) {
        // The fragment currently placed in the main screen's container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** What a tap on a drawer item does, once the screen is there. */
    protected static <F extends Fragment> F select(MainActivity main, int position, Class<F> screen) throws Exception {
        main.onNavigationDrawerItemSelected(position);
        // Waits on the looper until the container holds the requested screen type, then returns
        // it.
        waitFor(() -> screen.isInstance(shown(main)));
        return screen.cast(shown(main));
    }

    /** The app's own path to its data: the splash loads it, then opens the main screen. */
    protected static MainActivity runSplashToMain() throws Exception {
        startServer();
        bindSpiceService();
        // setup() runs the splash through create, start and resume, which starts its loading.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent the splash started is used to build MainActivity, so any extras it carries
        // reach the main screen.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
