package fr.evdatix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import fr.evdatix.android.data.DatabaseManager;
import fr.evdatix.android.network.CalendarSpiceService;
import fr.evdatix.android.ui.MainActivity;
import fr.evdatix.android.ui.SplashActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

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

    protected static MoonWebService server;

    @After
    public void resetDatabase() {
        DatabaseManager.setHelper(null);
    }

    /** Starts the replacement once per JVM and sends the app's requests to it. */
    protected static MoonWebService startServer() throws Exception {
        if (server == null) {
            server = MoonWebService.start();
        }
        server.useAsProxy();
        return server;
    }

    protected static void bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        CalendarSpiceService service = Robolectric.buildService(CalendarSpiceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CalendarSpiceService.class),
                service.onBind(new Intent(app, CalendarSpiceService.class)));
    }

    /** Runs the main looper, its clock going forward, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The app's own path to its data: the splash loads it, then opens the main screen. */
    protected static MainActivity runSplashToMain() throws Exception {
        startServer();
        bindSpiceService();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
