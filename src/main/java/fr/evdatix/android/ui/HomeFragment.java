/*
 * Shows today's moon data above a list of news articles; clicks lead to the day screen or open web
 * pages. onCreateView sets up the views, the application object and a Calendar for now, and fills
 * today's panel from DayRepository if that day is already stored. onStart runs afterwards, needs
 * app and cal, and asks the spice manager for the days and news data. The request listeners ignore
 * the result they receive and read the repositories again: news swaps the adapter's list, and days
 * fill the panel only if today was still missing. Failed requests leave the screen unchanged.
 */
package fr.evdatix.android.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import fr.evdatix.android.MyApplication;
import fr.evdatix.android.R;
import fr.evdatix.android.adapter.ArticlesAdapter;
import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.data.NewsRepository;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.model.Days;
import fr.evdatix.android.model.NewsCollection;
import fr.evdatix.android.util.FormatUtil;
import fr.evdatix.android.util.MoonUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HomeFragment extends BaseFragment
{
    private ListView mListView;
    /**
     * Created in onCreateView. The listeners and item clicks read it, so they depend on that
     * having run.
     */
    private ArticlesAdapter articlesAdapter = null;

    private MyApplication app;
    /**
     * Moment captured in onCreateView. onStart and displayCurrentDay read the year, month and day
     * from it.
     */
    private Calendar cal;

    private TextView mMoonDay;
    private TextView mMoonMonth;
    private TextView mMoonRise;
    private TextView mMoonVisibility;
    private TextView mMoonSet;
    private TextView mMoonState;
    private ImageView mMoonCenter;

    private NewsRepository newsRepository;
    private DayRepository dayRepository;
    /**
     * Stays null until today's row is found, either in onCreateView or by DaysRequestListener.
     * Clicks on the day panel are ignored while it is null.
     */
    private Day currentDay;

    @Override
    public void onStart()
    {
        super.onStart();

        // The splash's cache keys
        String daysKey = "days/" + app.getLocaleCode() + "/" + cal.get(Calendar.YEAR);
        String newsKey = "news/" + app.getLocaleCode();

        // Listen on data request
        getSpiceManager().addListenerIfPending(Days.class, daysKey, new DaysRequestListener());
        getSpiceManager().addListenerIfPending(NewsCollection.class, newsKey, new NewsRequestListener());

        // Get values from cache
        getSpiceManager().getFromCache(Days.class, daysKey, DurationInMillis.ONE_WEEK, new DaysRequestListener());
        getSpiceManager().getFromCache(NewsCollection.class, newsKey, DurationInMillis.ONE_WEEK, new NewsRequestListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);


        this.mMoonDay = (TextView) rootView.findViewById(R.id.textView_moon_day);
        this.mMoonMonth = (TextView) rootView.findViewById(R.id.textView_moon_month);
        this.mMoonState = (TextView) rootView.findViewById(R.id.textView_moon_state);
        this.mMoonVisibility = (TextView) rootView.findViewById(R.id.textView_moon_visivility);
        this.mMoonRise = (TextView) rootView.findViewById(R.id.textView_moonrise);
        this.mMoonSet = (TextView) rootView.findViewById(R.id.textView_moonset);
        this.mMoonCenter = (ImageView) rootView.findViewById(R.id.imageView_moon_center);

        this.app = (MyApplication) getActivity().getApplicationContext();
        this.cal = Calendar.getInstance();

        // Current data in DB
        this.dayRepository = new DayRepository();
        // The repository month is one-based, so Calendar's zero-based month gets + 1.
        this.currentDay = dayRepository.getByDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
        if (this.currentDay != null) {
            // If today is not stored yet, the panel keeps its layout defaults until
            // DaysRequestListener fills it.
            this.displayCurrentDay();
        }


        // Change font
        Typeface trebuchet = app.getTrebuchet();
        Typeface trebuchet_bold = app.getTrebuchet_bold();

        // OR-ing keeps the flags already set and only adds subpixel text positioning.
        this.mMoonDay.setTypeface(trebuchet);
        this.mMoonDay.setPaintFlags(mMoonDay.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        this.mMoonMonth.setTypeface(trebuchet_bold);
        this.mMoonMonth.setPaintFlags(mMoonMonth.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        this.mMoonState.setTypeface(trebuchet_bold);
        this.mMoonState.setPaintFlags(mMoonState.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        this.mMoonVisibility.setTypeface(trebuchet_bold);
        this.mMoonVisibility.setPaintFlags(mMoonVisibility.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        this.mMoonRise.setTypeface(trebuchet_bold);
        this.mMoonRise.setPaintFlags(mMoonRise.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        this.mMoonSet.setTypeface(trebuchet_bold);
        this.mMoonSet.setPaintFlags(mMoonSet.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);


        // News
        this.newsRepository = new NewsRepository();
        this.mListView = (ListView) rootView.findViewById(R.id.listview);
        // Starts with what the repository holds now; NewsRequestListener swaps in a fresh list
        // later.
        this.articlesAdapter = new ArticlesAdapter(getActivity(), R.layout.listview_articles_row, this.newsRepository.getAll());
        mListView.setAdapter(articlesAdapter);

        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The article address is built from the slug of the item at the clicked position
                // in the adapter's current list, then opened with ACTION_VIEW.
                String url = "http://www.publisher.example/actualites/" + articlesAdapter.getList().get(position).getSlug();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

        });

        // clic on current day
        LinearLayout mLayoutDay = (LinearLayout) rootView.findViewById(R.id.linearLayout_currentDay);
        mLayoutDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored months are one-based and GregorianCalendar wants zero-based, so
                // getMonth() - 1 is passed; a stored 3 opens March.
                if (currentDay != null) {
                    ((MainActivity) getActivity()).viewDay(new GregorianCalendar(currentDay.getYear(), currentDay.getMonth()-1, currentDay.getMday()));
                }
            }
        });

        // Footer clic
        RelativeLayout mFooterAd = (RelativeLayout) rootView.findViewById(R.id.footer_ad);
            mFooterAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shop page in whichever app handles ACTION_VIEW for that address.
                String url = "http://www.publisher.example/boutique/";
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


        return rootView;
    }


    /**
     * Needs currentDay, app and cal to be set; both callers check currentDay first. The day name
     * comes from a new Date, while the number, month and year come from cal.
     */
    private void displayCurrentDay() {
        Date dateCurrent = new Date();
        String dateCurrentDayName = FormatUtil.getDayName(this.app.getLocale()).format(dateCurrent);
        // Upper-cases the first letter of the localized day name, which must not be empty.
        String dateCurrentDayNameCap = dateCurrentDayName.substring(0, 1).toUpperCase() + dateCurrentDayName.substring(1);
        String dateCurrentMonthName = FormatUtil.getMonthName(cal.get(Calendar.MONTH), this.app.getLocale());

        MoonUtil moonUtil = new MoonUtil(currentDay, getActivity());

        this.mMoonDay.setText(dateCurrentDayNameCap + " " + cal.get(Calendar.DAY_OF_MONTH));
        this.mMoonMonth.setText(dateCurrentMonthName + " " + cal.get(Calendar.YEAR));
        this.mMoonRise.setText(currentDay.getMoonrise());
        this.mMoonVisibility.setText(moonUtil.getVisibility());
        this.mMoonSet.setText(currentDay.getMoonset());

        // Set as a resource here, so no bitmap is kept that would need recycling.
        this.mMoonCenter.setImageResource(moonUtil.getDrawable());

        this.mMoonState.setText(moonUtil.getStateText());
    }


    public final class NewsRequestListener implements RequestListener<NewsCollection> {


        /**
         * Failures are ignored, leaving the list as loaded from the repository.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // nothing
        }

        @Override
        public void onRequestSuccess(NewsCollection result) {
            // The result argument is not used; the adapter gets the repository's list again.
            articlesAdapter.swapItems(newsRepository.getAll());
        }
    }

    public final class DaysRequestListener implements RequestListener<Days> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Nothing
        }

        @Override
        public void onRequestSuccess(Days result) {
            // Acts only while today is still missing, so a panel already filled in onCreateView is
            // not redrawn. Today is worked out from a new Calendar, which shadows the field cal.
            if (currentDay == null) {
                Calendar cal = Calendar.getInstance();
                int dateCurrentDay = cal.get(Calendar.DAY_OF_MONTH);
                int dateCurrentMonth = cal.get(Calendar.MONTH);
                int dateCurrentYear = cal.get(Calendar.YEAR);
                currentDay = dayRepository.getByDate(dateCurrentDay, dateCurrentMonth + 1, dateCurrentYear);

                // Display day
                if (currentDay != null) {
                    displayCurrentDay();
                }
            }
        }
    }
}
