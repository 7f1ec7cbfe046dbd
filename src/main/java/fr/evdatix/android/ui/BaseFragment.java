/*
 * The support-fragment counterpart of BaseActivity: its SpiceManager starts with the host activity
 * in onStart and is asked to stop in onStop.
 */
package fr.evdatix.android.ui;

import android.support.v4.app.Fragment;

import com.octo.android.robospice.SpiceManager;

import fr.evdatix.android.network.CalendarSpiceService;

/**
 * Fragment owning a SpiceManager, bound to the spice service while the fragment is started.
 */
public class BaseFragment extends Fragment {

    private SpiceManager spiceManager = new SpiceManager(CalendarSpiceService.class);

    @Override
    public void onStart() {
        // The host activity is the context the manager binds with; it is attached by the time
        // onStart runs.
        spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }
}
