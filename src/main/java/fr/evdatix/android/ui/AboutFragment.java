/*
 * Shows the about screen by inflating its layout; the false argument leaves attaching the view to
 * the fragment manager.
 */
package fr.evdatix.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.evdatix.android.R;

/**
 * The app's name, version and web site.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
