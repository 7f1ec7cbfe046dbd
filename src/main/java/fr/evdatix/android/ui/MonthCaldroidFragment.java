/*
 * Extends Caldroid's month view: for each date cell drawn, it looks the date up among the stored
 * days. When exactly one row matches, it appends the image that MoonUtil picks for that day.
 */
package fr.evdatix.android.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.roomorama.caldroid.CaldroidFragment;

import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.util.MoonUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * The month calendar of the app: each date cell also shows the small moon picture of that day
 * when the day is stored.
 */
public class MonthCaldroidFragment extends CaldroidFragment {

	// Made on the first date cell drawn.
	private DayRepository dayRepository;

	@Override
	protected void onDateCellCreated(LinearLayout cell, Date date) {
		if (dayRepository == null) {
			dayRepository = new DayRepository();
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH counts from 0, hence the +1 for the repository's months, which run from 1
		// to 12; 14 March 2026 becomes getByDate(14, 3, 2026).
		Day day = dayRepository.getByDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.YEAR));

		// No image is added when the date is not stored or matches several rows, since getByDate
		// then returns null.
		if (day != null) {
			ImageView moonImage = new ImageView(getActivity());
			moonImage.setImageResource(new MoonUtil(day, getActivity()).getDrawable(true));
			cell.addView(moonImage);
		}
	}
}
