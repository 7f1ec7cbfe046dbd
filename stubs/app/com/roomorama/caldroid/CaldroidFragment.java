/*
 * A small stand-in for the Caldroid calendar library (com.roomorama.caldroid), which no package
 * registry serves. It keeps only what this app uses, built in code without resources: one month
 * with arrows and swipes to change it, a date range, colours for single dates and a listener.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows one month: a header with the month between a left and a right arrow, the weekday names
 * and the date cells. Each date cell is a LinearLayout tagged with its Date at midnight local
 * time, holding a TextView with the day number.
 */
public class CaldroidFragment extends Fragment {

    public static final String START_DAY_OF_WEEK = "startDayOfWeek";
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";

    /**
     * Day constants are java.util.Calendar's.
     */
    public static final int MONDAY = Calendar.MONDAY;

    /**
     * These colours are fixed here, whereas Caldroid takes its cell colours from its theme and
     * colour resources.
     */
    private static final int TEXT_COLOR = Color.BLACK;
    private static final int OTHER_MONTH_TEXT_COLOR = Color.GRAY;
    private static final int DISABLED_TEXT_COLOR = Color.LTGRAY;

    /**
     * The month shown, 1 to 12, and its year.
     */
    private int month;
    private int year;
    private int startDayOfWeek = Calendar.SUNDAY;
    private boolean enableSwipe = true;
    private boolean sixWeeksInCalendar = true;

    /**
     * Bounds and colour maps are keyed by dates at midnight.
     */
    private Date minDate;
    private Date maxDate;
    private final Map<Date, Integer> backgroundForDate = new HashMap<Date, Integer>();
    private final Map<Date, Integer> textColorForDate = new HashMap<Date, Integer>();

    private CaldroidListener caldroidListener;

    private Button leftArrowButton;
    private Button rightArrowButton;
    private TextView monthTitleTextView;
    private LinearLayout weekdayRow;
    private LinearLayout dateGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the month, the year, the start day, the swipe flag and the six-week flag are read
        // here. Other arguments Caldroid reads, such as its minimum and maximum dates, are
        // ignored, so bounds must be set through the setters.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        Calendar today = Calendar.getInstance();
        month = args.getInt("month", today.get(Calendar.MONTH) + 1);
        year = args.getInt("year", today.get(Calendar.YEAR));
        startDayOfWeek = args.getInt(START_DAY_OF_WEEK, Calendar.SUNDAY);
        enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
        sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // Header: "<", month and year, ">"
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);

        leftArrowButton = newArrowButton(context, "<", -1);
        monthTitleTextView = new TextView(context);
        monthTitleTextView.setGravity(Gravity.CENTER);
        rightArrowButton = newArrowButton(context, ">", 1);

        header.addView(leftArrowButton);
        header.addView(monthTitleTextView,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(rightArrowButton);
        root.addView(header);

        weekdayRow = new LinearLayout(context);
        weekdayRow.setOrientation(LinearLayout.HORIZONTAL);
        weekdayRow.setBackgroundColor(Color.DKGRAY);
        root.addView(weekdayRow);

        // A horizontal fling moves a month back (left to right) or forward (right to left).
        final GestureDetector gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (!enableSwipe || Math.abs(velocityX) <= Math.abs(velocityY)) {
                            return false;
                        }
                        moveMonth(velocityX > 0 ? -1 : 1);
                        return true;
                    }
                });

        // The grid sees every touch before its date cells, so a fling over a cell is caught too.
        dateGrid = new LinearLayout(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    // The fling ends the touch: the cell under it is not tapped.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                return super.dispatchTouchEvent(event);
            }
        };
        dateGrid.setOrientation(LinearLayout.VERTICAL);
        root.addView(dateGrid);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
        refreshView();
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public Button getLeftArrowButton() {
        return leftArrowButton;
    }

    public Button getRightArrowButton() {
        return rightArrowButton;
    }

    /**
     * Dates before minDate are drawn grey and ignore taps; null removes the bound.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate == null ? null : toMidnight(minDate);
    }

    /**
     * Dates after maxDate are drawn grey and ignore taps; null removes the bound.
     */
    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate == null ? null : toMidnight(maxDate);
    }

    /**
     * Takes effect on the next redraw.
     */
    public void setBackgroundResourceForDate(int backgroundRes, Date date) {
        backgroundForDate.put(toMidnight(date), backgroundRes);
    }

    /**
     * colorRes is a colour resource; takes effect on the next redraw.
     */
    public void setTextColorForDate(int colorRes, Date date) {
        textColorForDate.put(toMidnight(date), colorRes);
    }

    /**
     * Redraws the header, the weekday names and the date cells. Does nothing before the view
     * exists.
     */
    public void refreshView() {
        if (dateGrid == null) {
            return;
        }
        Context context = dateGrid.getContext();

        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        monthTitleTextView.setText(
                new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));

        weekdayRow.removeAllViews();
        WeekdayArrayAdapter weekdayAdapter = new WeekdayArrayAdapter(context, startDayOfWeek);
        for (int i = 0; i < weekdayAdapter.getCount(); i++) {
            weekdayRow.addView(weekdayAdapter.getView(i, null, weekdayRow), newCellParams());
        }

        // Start on the week's first day, which may be in the month before.
        int daysBefore = (cal.get(Calendar.DAY_OF_WEEK) - startDayOfWeek + 7) % 7;
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cellCount = sixWeeksInCalendar ? 42 : (daysBefore + daysInMonth + 6) / 7 * 7;
        cal.add(Calendar.DAY_OF_MONTH, -daysBefore);

        dateGrid.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < cellCount; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                dateGrid.addView(row);
            }
            LinearLayout cell = createDateCell(context, cal.getTime(),
                    cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) == month - 1);
            row.addView(cell, newCellParams());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Called for each date cell as it is built, on each redraw, once the day number is in it.
     */
    protected void onDateCellCreated(LinearLayout cell, Date date) {
    }

    private LinearLayout createDateCell(Context context, final Date date, int dayOfMonth,
                                        boolean inMonth) {
        final boolean enabled = (minDate == null || !date.before(minDate))
                && (maxDate == null || !date.after(maxDate));

        final LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, 8, 0, 8);
        // Lets a date's cell be found with findViewWithTag(date at midnight).
        cell.setTag(date);

        TextView dayTextView = new TextView(context);
        dayTextView.setGravity(Gravity.CENTER);
        dayTextView.setText(String.valueOf(dayOfMonth));
        if (!enabled) {
            dayTextView.setTextColor(DISABLED_TEXT_COLOR);
        } else if (!inMonth) {
            dayTextView.setTextColor(OTHER_MONTH_TEXT_COLOR);
        } else {
            dayTextView.setTextColor(TEXT_COLOR);
        }

        Integer backgroundRes = backgroundForDate.get(date);
        if (backgroundRes != null) {
            cell.setBackgroundResource(backgroundRes);
        }
        Integer colorRes = textColorForDate.get(date);
        if (colorRes != null) {
            dayTextView.setTextColor(ContextCompat.getColor(context, colorRes));
        }
        cell.addView(dayTextView);

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && caldroidListener != null) {
                    caldroidListener.onSelectDate(date, cell);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (enabled && caldroidListener != null) {
                    caldroidListener.onLongClickDate(date, cell);
                }
                return true;
            }
        });

        onDateCellCreated(cell, date);
        return cell;
    }

    private Button newArrowButton(Context context, String text, final int months) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(months);
            }
        });
        return button;
    }

    private void moveMonth(int months) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1 + months, 1);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);

        refreshView();
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    private static LinearLayout.LayoutParams newCellParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private static Date toMidnight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
