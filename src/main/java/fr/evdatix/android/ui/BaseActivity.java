/*
 * Gives each subclass a SpiceManager for CalendarSpiceService, started in onStart and asked to
 * stop in onStop, so subclasses send requests through it between those two calls.
 */
package fr.evdatix.android.ui;

import android.app.Activity;

import com.octo.android.robospice.SpiceManager;

import fr.evdatix.android.network.CalendarSpiceService;

/**
 * Activity owning a SpiceManager, bound to the spice service while the activity is started.
 */
public class BaseActivity extends Activity {

    /**
     * One per activity instance; getSpiceManager hands it to the code that executes requests.
     */
    private SpiceManager spiceManager = new SpiceManager(CalendarSpiceService.class);

    @Override
    protected void onStart() {
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }
}
