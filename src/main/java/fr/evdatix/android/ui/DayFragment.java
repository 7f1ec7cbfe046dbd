/*
 * Shows one day of moon data: the fragment gets a date through its arguments, loads that day and
 * the days before and after it from DayRepository in onCreateView, and fills the texts and moon
 * images through MoonUtil. If a neighbouring day is not stored, its side image is hidden. The
 * previous and next buttons and horizontal flings all pass the neighbouring Calendar to
 * MainActivity.viewDay, which replaces this fragment. The bitmaps decoded in onCreateView are
 * recycled in onDestroy, which reads the same image fields.
 */
package fr.evdatix.android.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.evdatix.android.MyApplication;
import fr.evdatix.android.R;
import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.util.FormatUtil;
import fr.evdatix.android.util.MoonUtil;
import fr.evdatix.android.util.ViewUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayFragment extends Fragment {

    /**
     * Fling thresholds are distances in pixels and a velocity in pixels per second. Only
     * MyGestureDetector.onFling reads them.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";

    /**
     * Date taken from the arguments, with the month zero-based as Calendar.MONTH gives it. All
     * three stay 0 when the fragment has no arguments.
     */
    private int mParamYear;
    private int mParamMonth;
    private int mParamDay;

    private TextView mMoonDay;
    private TextView mMoonMonth;
    private Button mMoonPrevDay;
    private Button mMoonNextDay;
    /**
     * The image fields start as null so that onDestroy's null checks skip them if onCreateView
     * never ran.
     */
    private ImageView mMoonCenter = null;
    private ImageView mMoonLeft = null;
    private ImageView mMoonRight = null;
    private TextView mMoonVisibility;
    private TextView mMoonRise;
    private TextView mMoonSet;
    private TextView mMoonState;
    private TextView mMoonConstellation;
    private ImageView mMoonConstellationImg = null;

    private DayRepository mDayRepository;
    private Day mCurrentDay;
    private Day mPrevDay;
    private Day mNextDay;
    /**
     * mCal is the day shown. mCalPrev and mCalNext are copies moved by one day, and they are what
     * the buttons and flings pass to MainActivity.
     */
    private Calendar mCal;
    private MoonUtil mMoonUtil;
    /**
     * These are built only when the matching neighbouring day exists, and are read only under the
     * same null check.
     */
    private MoonUtil mMoonUtilPrev;
    private MoonUtil mMoonUtilNext;
    private Calendar mCalPrev;
    private Calendar mCalNext;

    private MyApplication mApp;

    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DayFragment.
     */
    public static DayFragment newInstance(Calendar cal) {
        // Only the year, the zero-based month and the day of month are kept, so any time of day in
        // cal is dropped. The arguments survive when the system recreates the fragment.
        DayFragment fragment = new DayFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, cal.get(Calendar.YEAR));
        args.putInt(ARG_MONTH, cal.get(Calendar.MONTH));
        args.putInt(ARG_DAY, cal.get(Calendar.DAY_OF_MONTH));
        fragment.setArguments(args);
        return fragment;
    }

    public DayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamYear = getArguments().getInt(ARG_YEAR);
            mParamMonth = getArguments().getInt(ARG_MONTH);
            mParamDay = getArguments().getInt(ARG_DAY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_day, container, false);

        // Globals
        mApp = (MyApplication) getActivity().getApplicationContext();

        // Retrieve views
        mMoonDay = (TextView) view.findViewById(R.id.textView_moon_day);
        mMoonMonth = (TextView) view.findViewById(R.id.textView_moon_month);
        mMoonPrevDay = (Button) view.findViewById(R.id.button_day_prev);
        mMoonNextDay = (Button) view.findViewById(R.id.button_day_next);
        mMoonCenter = (ImageView) view.findViewById(R.id.imageView_moon_center);
        mMoonLeft = (ImageView) view.findViewById(R.id.imageView_moon_left);
        mMoonRight = (ImageView) view.findViewById(R.id.imageView_moon_right);
        mMoonVisibility = (TextView) view.findViewById(R.id.textView_moon_visivility);
        mMoonRise = (TextView) view.findViewById(R.id.textView_moonrise);
        mMoonSet = (TextView) view.findViewById(R.id.textView_moonset);
        mMoonState = (TextView) view.findViewById(R.id.textView_moon_state);
        mMoonConstellation = (TextView) view.findViewById(R.id.textView_moon_constellation);
        mMoonConstellationImg = (ImageView) view.findViewById(R.id.imageView_constellation);


        // Current day
        mCal = new GregorianCalendar(mParamYear, mParamMonth, mParamDay);
        // Adding to DAY_OF_YEAR rolls over the month and year. From 1 January 2015 the previous
        // day is 31 December 2014 and the next is 2 January 2015.
        mCalPrev = (GregorianCalendar) mCal.clone();
        mCalPrev.add(Calendar.DAY_OF_YEAR, -1);
        mCalNext = (GregorianCalendar) mCal.clone();
        mCalNext.add(Calendar.DAY_OF_YEAR, 1);


        // Current data in DB
        mDayRepository = new DayRepository();
        // The repository takes a one-based month, so the zero-based Calendar month gets + 1. March
        // is 2 in Calendar and is looked up as 3.
        mCurrentDay = mDayRepository.getByDate(mParamDay, mParamMonth + 1, mParamYear);
        mPrevDay = mDayRepository.getByDate(
                mCalPrev.get(Calendar.DAY_OF_MONTH),
                (mCalPrev.get(Calendar.MONTH) + 1),
                mCalPrev.get(Calendar.YEAR)
        );
        mNextDay = mDayRepository.getByDate(
                mCalNext.get(Calendar.DAY_OF_MONTH),
                (mCalNext.get(Calendar.MONTH) + 1),
                mCalNext.get(Calendar.YEAR)
        );

        this.mMoonUtil = new MoonUtil(mCurrentDay, getActivity());
        // A neighbour is null when its date is not stored, for example at either end of the stored
        // range.
        if (mPrevDay != null) {
            this.mMoonUtilPrev = new MoonUtil(mPrevDay, getActivity());
        }
        if (mNextDay != null) {
            this.mMoonUtilNext = new MoonUtil(mNextDay, getActivity());
        }

        String dateCurrentDayName = FormatUtil.getDayName(mApp.getLocale()).format(mCal.getTime());
        // Upper-cases only the first character of the localized day name, so "lundi" becomes
        // "Lundi". The name must not be empty, or substring throws.
        String dateCurrentDayNameCap = dateCurrentDayName.substring(0, 1).toUpperCase() + dateCurrentDayName.substring(1);
        // getMonthName receives the zero-based month index.
        String dateCurrentMonthName = FormatUtil.getMonthName(mParamMonth, mApp.getLocale());

        mMoonDay.setText(dateCurrentDayNameCap+ " " + mCal.get(Calendar.DAY_OF_MONTH));
        mMoonMonth.setText(dateCurrentMonthName + " " + mCal.get(Calendar.YEAR));
        mMoonRise.setText(mCurrentDay.getMoonrise());
        mMoonSet.setText(mCurrentDay.getMoonset());
        mMoonState.setText(mMoonUtil.getStateText());
        mMoonConstellation.setText(mMoonUtil.getVegetableLabel(false));

        // Update img
        if (mPrevDay != null) {
            // The decoded bitmap belongs to this fragment and is recycled in onDestroy.
            mMoonLeft.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), mMoonUtilPrev.getDrawable()));
        } else {
            // A GONE image gets no bitmap, so onDestroy checks its visibility before recycling.
            mMoonLeft.setVisibility(View.GONE);
        }

        if (mNextDay != null) {
            mMoonRight.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), mMoonUtilNext.getDrawable()));
        } else {
            mMoonRight.setVisibility(View.GONE);
        }


        mMoonCenter.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), mMoonUtil.getDrawable()));
        mMoonConstellationImg.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), mMoonUtil.getDrawableVegetable()));


        // The four main phase flags take precedence, in this order, over MoonUtil's computed
        // visibility text.
        if (mCurrentDay.isNew_moon()) {
            mMoonVisibility.setText(R.string.textView_visibility_newmoon);
        } else if (mCurrentDay.isFirst_quarter()) {
            mMoonVisibility.setText(R.string.textView_visibility_firstqrt);
        } else if (mCurrentDay.isFull_moon()) {
            mMoonVisibility.setText(R.string.textView_visibility_fullmoon);
        } else if (mCurrentDay.isLast_quarter()) {
            mMoonVisibility.setText(R.string.textView_visibility_lastqrt);
        } else {
            mMoonVisibility.setText(mMoonUtil.getVisibility());
        }


        // Passes the precomputed neighbouring date. viewDay does nothing for dates outside the
        // stored range or with no stored day.
        mMoonPrevDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).viewDay(mCalPrev);
            }
        });

        mMoonNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).viewDay(mCalNext);
            }
        });


        // Define onSwipe listener
        mGestureDetector = new GestureDetector(getActivity(), new MyGestureDetector());
        // Touches on the root layout go to the GestureDetector, and its return value decides
        // whether the event counts as consumed.
        mGestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        };
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.day_relative_layout);
        layout.setOnTouchListener(mGestureListener);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Apply font
        ViewGroup vg = (ViewGroup) getActivity().getWindow().getDecorView();
        // Runs after onCreateView, so mApp is set. The whole activity decor view, not only this
        // fragment's view, is passed to ViewUtil.setTypeFace with the Trebuchet typeface.
        ViewUtil.setTypeFace(mApp.getTrebuchet(), vg);
    }

    /**
     * Each image is recycled only if onCreateView set it. The side images are recycled only if
     * they stayed visible, because hidden ones never got a bitmap.
     */
    @Override
    public void onDestroy() {
        // Release bitmaps
        if (mMoonLeft != null && mMoonLeft.getVisibility() != View.GONE)
            ((BitmapDrawable) mMoonLeft.getDrawable()).getBitmap().recycle();
        if (mMoonCenter != null)
            ((BitmapDrawable) mMoonCenter.getDrawable()).getBitmap().recycle();
        if (mMoonRight != null && mMoonRight.getVisibility() != View.GONE)
            ((BitmapDrawable) mMoonRight.getDrawable()).getBitmap().recycle();
        if (mMoonConstellationImg != null)
            ((BitmapDrawable) mMoonConstellationImg.getDrawable()).getBitmap().recycle();

        // Super
        super.onDestroy();
    }

    /**
     * Event handler for touch
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any exception thrown while checking or navigating is caught and ignored.
            try {
                // A fling that drifts more than 250 px vertically is not a horizontal swipe. In a
                // leftward fling, e1.x 400 and e2.x 250 give 150 > 120, so with |velocityX| above
                // 200 the next day is shown; the mirror case shows the previous day.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    ((MainActivity) getActivity()).viewDay(mCalNext);
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    ((MainActivity) getActivity()).viewDay(mCalPrev);
                }
            } catch (Exception e) {
                // nothing
            }
            // Returns false even after navigating, so the fling is always reported as unhandled.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector get the rest of the gesture. Without
            // it, onFling would never be called.
            return true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
