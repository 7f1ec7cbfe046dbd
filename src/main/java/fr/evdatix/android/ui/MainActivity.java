package fr.evdatix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import fr.evdatix.android.R;
import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.data.MonthRepository;
import fr.evdatix.android.util.RateThisApp;

import java.util.Calendar;
import java.util.Date;

/**
 * Hosts the navigation drawer and swaps screens in R.id.container. Day screens opened through
 * viewDay carry fragmentDayTag so Back can recognise them.
 */
public class MainActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * Tag given to each DayFragment shown by viewDay. onBackPressed looks it up.
     */
    private String fragmentDayTag = "FRAG_DAY";
    private Date mMinDate;
    private Date mMaxDate;
    private Calendar mMinDayDate;
    private Calendar mMaxDayDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // DB min and max date
        MonthRepository monthRepository = new MonthRepository();
        // Bounds for day navigation. When the month table has no data, a bound stays at the
        // creation instant and viewDay repeats the lookup.
        mMinDate = monthRepository.getMinMonth();
        mMaxDate = monthRepository.getMaxMonth();
        mMinDayDate = Calendar.getInstance();
        if (mMinDate != null) {
            mMinDayDate.setTime(mMinDate);
        }
        mMaxDayDate = Calendar.getInstance();
        if (mMaxDate != null) {
            mMaxDayDate.setTime(mMaxDate);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rate this app
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }



    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        // A day screen replaces the container without a back stack entry. The other screens add
        // one.
        Boolean dayView = false;



        // Positions follow the drawer's item order.
        switch (position) {

            // Home
            case 0:
                fragment = new HomeFragment();
                break;

            // Month
            case 1:
                fragment = new MonthFragment();
                break;

            // Day
            case 2:
                dayView = true;
                fragment = DayFragment.newInstance(Calendar.getInstance());
                break;

            // Phases
            case 3:
                fragment = new PhasesFragment();
                break;

            // Paper version
            case 4:
            // Go to shop
            case 5:
                // Positions 4 and 5 share this branch: the shop link by default, the paper-version
                // link for 4. The page opens outside the app and fragment stays null, so the
                // current screen is kept.
                String url = "http://www.publisher.example/boutique/";

                // Link to paper version
                if (position == 4) {
                    url = "http://www.publisher.example/decouvrir-la-version-papier/";
                }

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
        }

        // Display fragment
        if (fragment != null) {
            if (dayView)
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            else
                fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Called from onCreateOptionsMenu when the drawer is closed.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            Fragment fragment_about = new AboutFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.container, fragment_about).addToBackStack(null).commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void viewDay(Calendar viewDay) {
        // Check min & max date
        if (this.mMinDate == null) {
            MonthRepository monthRepository = new MonthRepository();
            Date dateMin  = monthRepository.getMinMonth();
            if (dateMin != null) {
                this.mMinDayDate.setTime(dateMin);
            }
        }

        if (this.mMaxDate == null) {
            MonthRepository monthRepository = new MonthRepository();
            Date dateMax  = monthRepository.getMaxMonth();
            if (dateMax != null) {
                this.mMaxDayDate.setTime(dateMax);
            }

        }

        // Generate the new fragment if min <= date <= max and the date is stored
        if(!(viewDay.before(this.mMinDayDate) || viewDay.after(this.mMaxDayDate))
                && new DayRepository().getByDate(viewDay.get(Calendar.DAY_OF_MONTH), viewDay.get(Calendar.MONTH) + 1, viewDay.get(Calendar.YEAR)) != null) {

            DayFragment dayFragment =  DayFragment.newInstance(viewDay);
            FragmentManager fragmentManager = getSupportFragmentManager();

            // No back stack entry is added, so stepping through days does not pile up history.
            // Back is handled in onBackPressed.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.container, dayFragment, fragmentDayTag).commit();

        }
    }

    @Override
    public void onBackPressed()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment dayFrag = fragmentManager.findFragmentByTag(fragmentDayTag);

        // From a tagged day screen, Back opens a new home screen instead of popping. It is not
        // added to the back stack, so the day screen is dropped and the next Back pops.
        if (dayFrag != null) {
            fragmentManager.
                    beginTransaction().
                    replace(R.id.container, new HomeFragment()).
                    commit();
        } else
            super.onBackPressed();
    }
}
