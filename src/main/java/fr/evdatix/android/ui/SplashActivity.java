/*
 * Shows a splash screen while requests for the current year's days, the current year's months and
 * the news are answered from the cache or the network. Cached data is used if it is less than a
 * week old. Only the days request steers the screen. Its success opens MainActivity once the
 * splash has been shown for at least Consts.SPLASH_DURATION milliseconds, measured from lStartTime
 * set in onStart. Its failure shows a dialog whose button closes the splash. The requests are
 * built in onCreate and started in onStart.
 */
package fr.evdatix.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import fr.evdatix.android.MyApplication;
import fr.evdatix.android.R;
import fr.evdatix.android.model.Days;
import fr.evdatix.android.model.Months;
import fr.evdatix.android.model.NewsCollection;
import fr.evdatix.android.model.Topics;
import fr.evdatix.android.network.DaysRequest;
import fr.evdatix.android.network.MonthsRequest;
import fr.evdatix.android.network.NewsRequest;
import fr.evdatix.android.network.TopicsRequest;
import fr.evdatix.android.util.Consts;

import java.util.Calendar;

public class SplashActivity extends BaseActivity {

	private long lStartTime;
	private long lEndTime;
	private int year;
	private DaysRequest daysRequest;
	private MonthsRequest monthsRequest;
	private TopicsRequest topicsRequest;
	private NewsRequest newsRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Captured once in onCreate; both year-based requests and their cache keys in onStart use
		// it.
		year = Calendar.getInstance().get(Calendar.YEAR);
		final MyApplication app = (MyApplication) getApplicationContext();

		daysRequest = new DaysRequest(app.getLocaleCode(), year);
		monthsRequest = new MonthsRequest(app.getLocaleCode(), year);
		newsRequest = new NewsRequest(app.getLocaleCode(), 5);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setProgressBarIndeterminate(false);
		setProgressBarVisibility(true);
		lStartTime = System.currentTimeMillis();

		// The keys keep the three requests apart in the cache, and apart from another year's or
		// language's. Cached data less than a week old is returned without going to the network.
		String localeCode = ((MyApplication) getApplicationContext()).getLocaleCode();
		getSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(daysRequest, "days/" + localeCode + "/" + year, DurationInMillis.ONE_WEEK, new DaysRequestListener());
		getSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(monthsRequest, "months/" + localeCode + "/" + year, DurationInMillis.ONE_WEEK, new MonthsRequestListener());
		getSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(newsRequest, "news/" + localeCode, DurationInMillis.ONE_WEEK, new NewsRequestListener());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The splash ends whenever it stops being visible, so whether the user leaves it or
		// MainActivity covers it, there is no splash to return to.
		finish();
	}

	/**
	 * The days result alone decides whether the app moves on or stops at the error dialog.
	 */
	public final class DaysRequestListener implements RequestListener<Days> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			AlertDialog.Builder adb = new AlertDialog.Builder(SplashActivity.this);
			adb.setTitle(getString(R.string.splash_network_title));
			adb.setMessage(R.string.splash_network_desc);
			adb.setIcon(android.R.drawable.ic_dialog_alert);
			adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			// Because the dialog cannot be cancelled, OK is the only way out, and OK closes the
			// splash.
			adb.setCancelable(false);
			// Showing a dialog for an activity that is finishing can fail, so the dialog is
			// skipped in that case.
			if (!isFinishing())
				adb.show();
		}

		@Override
		public void onRequestSuccess(Days result) {

			lEndTime = System.currentTimeMillis();
			// Example: with SPLASH_DURATION at 6000 and a 2500 ms load, nDelay is 3500; a 7000 ms
			// load leaves it at 0, and MainActivity opens without waiting.
			long diff = lEndTime - lStartTime;
			long nDelay = 0;

			// Keep the splash screen visible for at least 6 seconds
			if (diff < Consts.SPLASH_DURATION)
				nDelay = Consts.SPLASH_DURATION - diff;

			// The Handler is bound to the calling thread's looper, so run() executes on that same
			// thread.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Not once the splash was left or closed before the delay ran out.
					if (isFinishing())
						return;
					Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
					// If a MainActivity is already in the task, the activities above it are
					// closed.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
					// Removes the splash, so the back button from MainActivity does not return to
					// it.
					finish();
				}
			}, nDelay);
		}
	}

	public final class MonthsRequestListener implements RequestListener<Months> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
		}

		@Override
		public void onRequestSuccess(Months result) {
		}
	}

	public final class NewsRequestListener implements RequestListener<NewsCollection> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
		}

		@Override
		public void onRequestSuccess(NewsCollection result) {
		}
	}

	public final class TopicsRequestListener implements RequestListener<Topics> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
		}

		@Override
		public void onRequestSuccess(Topics result) {
		}
	}
}
