/*
 * Part of the small stand-in for the Caldroid calendar library (com.roomorama.caldroid), which no
 * package registry serves: the weekday names above the dates.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Names of the weekdays shown above the dates, in the order of the week.
 */
public class WeekdayArrayAdapter extends ArrayAdapter<String> {

    /**
     * Colour of the weekday names, read each time a name view is made.
     */
    public static int textColor = Color.BLACK;

    public WeekdayArrayAdapter(Context context, int startDayOfWeek) {
        super(context, 0, getWeekdayNames(startDayOfWeek));
    }

    /**
     * Short names of the seven days, starting with startDayOfWeek (a java.util.Calendar day).
     */
    private static List<String> getWeekdayNames(int startDayOfWeek) {
        // Indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        String[] names = new DateFormatSymbols().getShortWeekdays();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            list.add(names[(startDayOfWeek - Calendar.SUNDAY + i) % 7 + Calendar.SUNDAY]);
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView
                ? (TextView) convertView : new TextView(getContext());
        textView.setText(getItem(position));
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
