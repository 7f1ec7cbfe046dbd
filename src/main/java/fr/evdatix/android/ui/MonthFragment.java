/*
 * Hosts a Caldroid month calendar that opens on the current month, with Monday as the first
 * weekday, swiping enabled and six week rows. The first and last months it can reach come from
 * MonthRepository and are kept in minDate and maxDate. The listener reads those bounds again each
 * time the shown month changes, and hides any arrow that would lead past them. Picking a date
 * passes it to MainActivity.viewDay as a Calendar. The arrow logic stays off until Caldroid
 * reports that its view is built.
 */
package fr.evdatix.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.WeekdayArrayAdapter;

import fr.evdatix.android.R;
import fr.evdatix.android.data.MonthRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthFragment extends BaseFragment {

	/**
	 * Child calendar, created again on each onCreateView and shared by setMinMaxDates and the
	 * listener.
	 */
	private CaldroidFragment caldroidFragment;
	private Date minDate;
	private Date maxDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_month, null);

		// Initialize caldroid fragment
		caldroidFragment = new MonthCaldroidFragment();

		// Setup arguments
		Bundle args = new Bundle();

		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, while these arguments and onChangeMonth use months 1 to
		// 12, hence the +1.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
		args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
		args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

		caldroidFragment.setArguments(args);

		// Set min date & max date
		setMinMaxDates();

		// Attach to this fragment
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.add(R.id.caldroid_container, caldroidFragment);
		t.commit();

		CaldroidListener listener = new CaldroidListener() {
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			// Set in onCaldroidViewCreated; until then onChangeMonth leaves the arrow buttons
			// alone.
			Boolean viewCreated = false;

			@Override
			public void onSelectDate(Date date, View view) {
				// viewDay takes a Calendar, so the picked Date is wrapped in one first.
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				((MainActivity) getActivity()).viewDay(cal);
			}

			// Hide the navigation arrows when the adjacent month is out of range
			@Override
			public void onChangeMonth(int month, int year) {
				if (minDate != null && maxDate != null && viewCreated) {
					Button leftButton = caldroidFragment.getLeftArrowButton();
					Button rightButton = caldroidFragment.getRightArrowButton();

					Calendar calPrev = Calendar.getInstance();
					calPrev.set(Calendar.YEAR, year);
					// For a one-based month m, index m - 2 is the previous month and index m is
					// the next. Calendar is lenient, so month 1 gives index -1, which is December
					// of year - 1, and month 12 gives index 12, which is January of year + 1.
					calPrev.set(Calendar.MONTH, month - 2);
					calPrev.set(Calendar.DAY_OF_MONTH, 1);
					Calendar calNext = Calendar.getInstance();
					calNext.set(Calendar.YEAR, year);
					calNext.set(Calendar.MONTH, month);
					calNext.set(Calendar.DAY_OF_MONTH, 1);

					Date monthDatePrev = calPrev.getTime();
					Date monthDateNext = calNext.getTime();

					// Both arrows are shown first, so an arrow hidden for an earlier month comes
					// back once its neighbour is in range again.
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.VISIBLE);

					// The left arrow is hidden when the previous month's first day is earlier than
					// minDate; the right arrow likewise when the next month's first day is later
					// than maxDate.
					if (monthDatePrev.before(minDate)) {
						leftButton.setVisibility(View.GONE);
					}
					if (monthDateNext.after(maxDate)) {
						rightButton.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				viewCreated = true;
				// This is a static field, so white weekday header text applies to every
				// WeekdayArrayAdapter in the process.
				WeekdayArrayAdapter.textColor = Color.WHITE;

			}
		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A null from either getter leaves that side of the calendar unbounded. It also turns off
	 * arrow hiding in onChangeMonth, which needs both bounds.
	 */
	private void setMinMaxDates() {
		MonthRepository monthRepository = new MonthRepository();

		minDate = monthRepository.getMinMonth();
		maxDate = monthRepository.getMaxMonth();

		if (minDate != null)
			caldroidFragment.setMinDate(minDate);

		if (maxDate != null)
			caldroidFragment.setMaxDate(maxDate);

		caldroidFragment.refreshView();
	}

	// Setup custom color for dates
	private void setCustomResourceForDates() {
		Calendar cal = Calendar.getInstance();

		// Blue date is 18 days ago
		cal.add(Calendar.DAY_OF_MONTH, -18);
		Date blueDate = cal.getTime();

		// Green date is 16 days ahead
		cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 16);
		Date greenDate = cal.getTime();

		if (caldroidFragment != null) {
			caldroidFragment.setBackgroundResourceForDate(R.color.blue, blueDate);
			caldroidFragment.setBackgroundResourceForDate(R.color.green, greenDate);
			caldroidFragment.setTextColorForDate(R.color.white, blueDate);
			caldroidFragment.setTextColorForDate(R.color.white, greenDate);
		}
	}
}
