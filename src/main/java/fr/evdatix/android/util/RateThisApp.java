/*
 * Counts launches of the main screen and the time since the first one in a private preferences
 * file, and offers a rating dialog once both reach their thresholds. onStart must be called on
 * each launch for the counters to move. showRateDialogIfNeeded only reads them; the dialog's
 * buttons then either stop all further dialogs or restart both counts.
 */
package fr.evdatix.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import fr.evdatix.android.R;

/**
 * Asks the user to rate the app once it has been used long enough: counts launches and keeps the
 * first launch date in SharedPreferences.
 */
public class RateThisApp {

	private static final String PREF_NAME = "RateThisApp";
	private static final String KEY_INSTALL_DATE = "rta_install_date";
	private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
	private static final String KEY_OPT_OUT = "rta_opt_out";

	/**
	 * The dialog shows once both are reached.
	 */
	public static final int INSTALL_DAYS = 7;
	public static final int LAUNCH_TIMES = 10;

	/**
	 * Call on each start of the main screen.
	 */
	public static void onStart(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// A value of 0 means the key is absent, so only the first start after install, or after
		// "later", records a date.
		if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
			editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		}
		// A missing count reads as 0, so the first start stores 1.
		editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.commit();
	}

	/**
	 * Shows the dialog when enough days and launches have passed and the user has not declined.
	 *
	 * @return true when the dialog is shown
	 */
	public static boolean showRateDialogIfNeeded(final Context context) {
		final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Whole days since the stored date, truncated: 6 days 23 hours gives 6. With no stored
		// date the fallback is now, which gives 0, so no dialog appears before onStart has run.
		long days = (System.currentTimeMillis() - pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / 86400000L;
		// Example: 8 days and 9 launches returns false, while the tenth launch shows the dialog;
		// once opt-out is stored, nothing here clears it, so the dialog never returns.
		if (pref.getBoolean(KEY_OPT_OUT, false) || days < INSTALL_DAYS || pref.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES) {
			return false;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.rate_title);
		builder.setMessage(R.string.rate_message);
		builder.setPositiveButton(R.string.rate_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Store page of this app
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
				context.startActivity(intent);
				// Opting out after opening the store page keeps the dialog from showing again.
				pref.edit().putBoolean(KEY_OPT_OUT, true).commit();
			}
		});
		builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Count again from now
				pref.edit().remove(KEY_INSTALL_DATE).remove(KEY_LAUNCH_TIMES).commit();
			}
		});
		builder.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pref.edit().putBoolean(KEY_OPT_OUT, true).commit();
			}
		});
		builder.show();
		return true;
	}
}
