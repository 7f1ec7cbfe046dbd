/*
 * Part of the small stand-in for the Caldroid calendar library (com.roomorama.caldroid), which no
 * package registry serves: the callbacks this app uses.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Callbacks of CaldroidFragment. Only onSelectDate must be implemented.
 */
public abstract class CaldroidListener {

    /**
     * A tap on an enabled date; date is at midnight local time and view is the date cell.
     */
    public abstract void onSelectDate(Date date, View view);

    /**
     * The month shown, first when the view is built and then on each change; month is 1 to 12.
     */
    public void onChangeMonth(int month, int year) {
    }

    public void onLongClickDate(Date date, View view) {
    }

    /**
     * The calendar view exists, so its arrow buttons can be reached.
     */
    public void onCaldroidViewCreated() {
    }
}
