/*
 * Shows the current month's new moon, first quarter, full moon and last quarter, each with a label
 * and a localized date, under a month-and-year title. fetchMonthData looks up the Month record for
 * the current month and takes each phase's day of month from it. It then loads the Day stored for
 * that date, whose vegetable code picks the label. The Day objects stay in fields so that onClick
 * can open the tapped phase in MainActivity. cal is set in fetchMonthData and read by getTitle,
 * and both formatting helpers share one Formatter backed by a StringBuilder.
 */
package fr.evdatix.android.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.evdatix.android.R;
import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.data.MonthRepository;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.model.Month;

import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PhasesFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Current date, taken once per fetchMonthData call; getTitle reads it, so fetchMonthData must
	 * run first.
	 */
	private Calendar cal;

	private Day mDayNewMoon;
	private Day mDayFirstQuarter;
	private Day mDayFullMoon;
	private Day mDayLastQuarter;
	private Month currentMonth;

	private RelativeLayout mLayoutNewMoon;
	private RelativeLayout mLayoutFirstQuarter;
	private RelativeLayout mLayoutFullMoon;
	private RelativeLayout mLayoutLastQuarter;

	private TextView mTextTitle;

	private TextView mTextNewMoonConst;
	private TextView mTextNewMoonDate;
	private TextView mTextFirstQuarterConst;
	private TextView mTextFirstQuarterDate;
	private TextView mTextFullMoonConst;
	private TextView mTextFullMoonDate;
	private TextView mTextLastQuarterConst;
	private TextView mTextLastQuarterDate;

	private final StringBuilder monthYearStringBuilder = new StringBuilder(50);
	/**
	 * Writes into monthYearStringBuilder. Each helper clears the builder first; otherwise a new
	 * date would be appended to the previous text.
	 */
	private Formatter monthYearFormatter = new Formatter(monthYearStringBuilder, Locale.getDefault());

	private DayRepository mDayRepository;
	private MonthRepository mMonthRepository;

	/**
	 * Weekday, day, month and year, used for each phase's date.
	 */
	private static final int DAY_MONTH_YEAR_FLAG = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
	/**
	 * FORMAT_NO_MONTH_DAY leaves out the day, so only month and year remain; used for the title.
	 */
	private static final int MONTH_YEAR_FLAG = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_phases, null);
		mLayoutNewMoon = (RelativeLayout) view.findViewById(R.id.phase_new_moon);
		mLayoutFirstQuarter = (RelativeLayout) view.findViewById(R.id.phase_first_quarter);
		mLayoutFullMoon = (RelativeLayout) view.findViewById(R.id.phase_full_moon);
		mLayoutLastQuarter = (RelativeLayout) view.findViewById(R.id.phase_last_quarter);
		mTextTitle = (TextView) view.findViewById(R.id.phase_title);
		mTextNewMoonDate = (TextView) view.findViewById(R.id.phase_new_moon_date);
		mTextNewMoonConst = (TextView) view.findViewById(R.id.phase_new_moon_const);
		mTextFirstQuarterDate = (TextView) view.findViewById(R.id.phase_first_quarter_date);
		mTextFirstQuarterConst = (TextView) view.findViewById(R.id.phase_first_quarter_const);
		mTextFullMoonDate = (TextView) view.findViewById(R.id.phase_full_moon_date);
		mTextFullMoonConst = (TextView) view.findViewById(R.id.phase_full_moon_const);
		mTextLastQuarterDate = (TextView) view.findViewById(R.id.phase_last_quarter_date);
		mTextLastQuarterConst = (TextView) view.findViewById(R.id.phase_last_quarter_const);

		// All four rows share this fragment as their listener, and onClick tells them apart by
		// view id.
		mLayoutNewMoon.setOnClickListener(this);
		mLayoutFirstQuarter.setOnClickListener(this);
		mLayoutFullMoon.setOnClickListener(this);
		mLayoutLastQuarter.setOnClickListener(this);

		// Runs before the title is set because it assigns cal, which getTitle uses.
		fetchMonthData();

		mTextTitle.setText(getActivity().getString(R.string.textView_phase_title) + " " + getTitle());

		return view;
	}

	private void fetchMonthData() {
		mMonthRepository = new MonthRepository();
		mDayRepository = new DayRepository();

		cal = Calendar.getInstance();

		// The repository takes a one-based month. If no Month is stored, all four rows stay
		// visible with their layout text, and tapping them does nothing.
		currentMonth = mMonthRepository.getByMonth(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));

		if (currentMonth != null) {
			// A day of 0 or less means the phase is not in this month, so its row is hidden. A
			// positive day whose Day is missing keeps the row visible, leaves its texts unchanged
			// and leaves the field null.
			if (currentMonth.getNew_moon() > 0) {
				// The phase's day number is combined with the current month and year. For example,
				// a new moon on day 8 of March looks up day 8, month 3 and the current year.
				mDayNewMoon = mDayRepository.getByDate(currentMonth.getNew_moon(), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
				if (mDayNewMoon != null) {
					mTextNewMoonConst.setText(getVegetableLabel(mDayNewMoon.getVegetable()));
					// Day months are one-based, while getDateLabel passes the month on as Time's
					// zero-based month, hence the - 1.
					mTextNewMoonDate.setText(getDateLabel(mDayNewMoon.getMday(), mDayNewMoon.getMonth() - 1, mDayNewMoon.getYear()));
				}
			} else {
				mLayoutNewMoon.setVisibility(View.GONE);
			}

			if (currentMonth.getFirst_quarter() > 0) {
				mDayFirstQuarter = mDayRepository.getByDate(currentMonth.getFirst_quarter(), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
				if (mDayFirstQuarter != null) {
					mTextFirstQuarterConst.setText(getVegetableLabel(mDayFirstQuarter.getVegetable()));
					mTextFirstQuarterDate.setText(getDateLabel(mDayFirstQuarter.getMday(), mDayFirstQuarter.getMonth() - 1, mDayFirstQuarter.getYear()));
				}
			} else {
				mLayoutFirstQuarter.setVisibility(View.GONE);
			}

			if (currentMonth.getFull_moon() > 0) {
				mDayFullMoon = mDayRepository.getByDate(currentMonth.getFull_moon(), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
				if (mDayFullMoon != null) {
					mTextFullMoonConst.setText(getVegetableLabel(mDayFullMoon.getVegetable()));
					mTextFullMoonDate.setText(getDateLabel(mDayFullMoon.getMday(), mDayFullMoon.getMonth() - 1, mDayFullMoon.getYear()));
				}
			} else {
				mLayoutFullMoon.setVisibility(View.GONE);
			}

			if (currentMonth.getLast_quarter() > 0) {
				mDayLastQuarter = mDayRepository.getByDate(currentMonth.getLast_quarter(), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
				if (mDayLastQuarter != null) {
					mTextLastQuarterConst.setText(getVegetableLabel(mDayLastQuarter.getVegetable()));
					mTextLastQuarterDate.setText(getDateLabel(mDayLastQuarter.getMday(), mDayLastQuarter.getMonth() - 1, mDayLastQuarter.getYear()));
				}
			} else {
				mLayoutLastQuarter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps the Day's vegetable code to a string resource: 3 to textView_moonconst_fleurs, 1 to
	 * textView_moonconst_fruits, 4 to textView_moonconst_feuilles and 2 to
	 * textView_moonconst_racines. Any other code returns null.
	 */
	private String getVegetableLabel(int vegetable) {
		String label = null;
		switch (vegetable) {
		case 3:
			label = getActivity().getString(R.string.textView_moonconst_fleurs);
			break;
		case 1:
			label = getActivity().getString(R.string.textView_moonconst_fruits);
			break;
		case 4:
			label = getActivity().getString(R.string.textView_moonconst_feuilles);
			break;
		case 2:
			label = getActivity().getString(R.string.textView_moonconst_racines);
			break;
		}
		return label;
	}

	/**
	 * month is zero-based. Only year, month and day are set on the new Time, and toMillis(true)
	 * ignores the daylight-saving flag when converting. Equal start and end make formatDateRange
	 * print a single date.
	 */
	private String getDateLabel(int day, int month, int year) {
		Time dayTime = new Time();
		dayTime.year = year;
		dayTime.month = month;
		dayTime.monthDay = day;
		final long dayMillis = dayTime.toMillis(true);
		monthYearStringBuilder.setLength(0);
		return DateUtils.formatDateRange(getActivity(), monthYearFormatter, dayMillis, dayMillis, DAY_MONTH_YEAR_FLAG).toString();
	}

	/**
	 * Formats the first day of cal's month with MONTH_YEAR_FLAG; the day only anchors the month
	 * and is not printed.
	 */
	private String getTitle() {
		Time time = new Time();
		time.year = cal.get(Calendar.YEAR);
		time.month = cal.get(Calendar.MONTH);
		time.monthDay = 1;
		final long firstMonthMillis = time.toMillis(true);
		monthYearStringBuilder.setLength(0);
		return DateUtils.formatDateRange(getActivity(), monthYearFormatter, firstMonthMillis, firstMonthMillis, MONTH_YEAR_FLAG).toString();
	}

	@Override
	public void onClick(View view) {
		// Day months are 1-based while GregorianCalendar takes a zero-based month, hence the -1 in
		// each case. A row whose Day is not stored opens nothing.
		switch (view.getId()) {
		case R.id.phase_new_moon:
			if (mDayNewMoon != null)
				((MainActivity) getActivity()).viewDay(new GregorianCalendar(mDayNewMoon.getYear(), mDayNewMoon.getMonth() - 1, mDayNewMoon.getMday()));
			break;
		case R.id.phase_first_quarter:
			if (mDayFirstQuarter != null)
				((MainActivity) getActivity()).viewDay(new GregorianCalendar(mDayFirstQuarter.getYear(), mDayFirstQuarter.getMonth() - 1, mDayFirstQuarter.getMday()));
			break;
		case R.id.phase_full_moon:
			if (mDayFullMoon != null)
				((MainActivity) getActivity()).viewDay(new GregorianCalendar(mDayFullMoon.getYear(), mDayFullMoon.getMonth() - 1, mDayFullMoon.getMday()));
			break;
		case R.id.phase_last_quarter:
			if (mDayLastQuarter != null)
				((MainActivity) getActivity()).viewDay(new GregorianCalendar(mDayLastQuarter.getYear(), mDayLastQuarter.getMonth() - 1, mDayLastQuarter.getMday()));
			break;
		}
	}
}
