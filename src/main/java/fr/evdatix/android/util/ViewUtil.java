/*
 * Applies one typeface to every TextView in a view tree, reaching nested groups by depth-first
 * recursion.
 */
package fr.evdatix.android.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Handle common method for views
 */
public class ViewUtil {

	/**
	 * Set the typeface on every TextView (buttons included) under the group, nested groups
	 * included.
	 */
	public static void setTypeFace(Typeface typeface, ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Only descendants are styled, never the group passed in; an empty group does nothing.
			if (child instanceof ViewGroup) {
				setTypeFace(typeface, (ViewGroup) child);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			}
		}
	}
}
