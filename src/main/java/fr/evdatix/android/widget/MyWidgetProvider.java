package fr.evdatix.android.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import fr.evdatix.android.R;
import fr.evdatix.android.data.DayRepository;
import fr.evdatix.android.model.Day;
import fr.evdatix.android.ui.SplashActivity;
import fr.evdatix.android.util.MoonUtil;

import java.util.Calendar;

/**
 * Home-screen widget showing today's moonrise, moonset and moon image. A tap opens SplashActivity.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
	 * android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i = 0; i < N; i++) {

			// Fallback for API levels below 16, which have no widget options. A width of 250 maps
			// to 3 cells.
			int minWidth = 250;
			int minHeight = 40;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Bundle extras = appWidgetManager.getAppWidgetOptions(appWidgetIds[i]);
				// A missing option reads as 0, which maps to 1 cell.
				minWidth = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
				minHeight = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			}

			this.updateAppWidget(context, appWidgetManager, appWidgetIds[i], minWidth, minHeight);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.appwidget.AppWidgetProvider#onAppWidgetOptionsChanged(android.content.Context,
	 * android.appwidget.AppWidgetManager, int, android.os.Bundle)
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {

		Bundle extras = appWidgetManager.getAppWidgetOptions(appWidgetId);
		int minWidth = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int minHeight = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

		updateAppWidget(context, appWidgetManager, appWidgetId, minWidth, minHeight);
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	/**
	 * Update the widget to display
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetId
	 * @param width
	 * @param height
	 */
	private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int width,
			int height) {
		// Set listener to launch the application
		Intent intent = new Intent(context, SplashActivity.class);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);

		RemoteViews views = this.getRemoteViews(context, width, height);

		views.setOnClickPendingIntent(R.id.layout, pending);

		// Load current date and moon phase
		Calendar cal = Calendar.getInstance();
		DayRepository dayRepository = new DayRepository();
		// Calendar.MONTH is 0-based, so +1 gives the 1-based month passed with day and year.
		Day currentDay = dayRepository.getByDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.YEAR));

		// Without a stored day the layout's default texts and image remain, but the tap handler is
		// still pushed.
		if (currentDay != null) {
			MoonUtil moonUtil = new MoonUtil(currentDay, context);
			// Fill widget data
			if (currentDay.getMoonrise() != null) {
				views.setTextViewText(R.id.textView_moonrise, currentDay.getMoonrise());
			}
			if (currentDay.getMoonset() != null) {
				views.setTextViewText(R.id.textView_moonset, currentDay.getMoonset());
			}
			
			// getDrawable needs the context passed to MoonUtil, and it yields resource 0 if no
			// image matches.
			views.setImageViewResource(R.id.imageView_moon, moonUtil.getDrawable());
		}

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
	 */
	@Override
	public void onEnabled(Context context) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.appwidget.AppWidgetProvider#onDisabled(android.content.Context)
	 */
	@Override
	public void onDisabled(Context context) {
	}

	/**
	 * Return the suitable view for widget
	 * 
	 * @param context
	 * @param width
	 * @param height
	 * @return RemoteViews
	 */
	private RemoteViews getRemoteViews(Context context, int width, int height) {

		int rowCount = MyWidgetProvider.getCellsForSize(height);
		// Only a width of exactly 4 cells picks the 4x1 layout. Any other width, wider ones
		// included, gets 3x1.
		int columnCount = MyWidgetProvider.getCellsForSize(width);

		RemoteViews views;

		// Pick the layout matching the widget width in cells
		if (columnCount == 4) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_1);
		} else {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_3_1);
		}

		return views;
	}

	/**
	 * Return the number of cells for a given size
	 * 
	 * @param size
	 * @return int Number of cells
	 */
	private static int getCellsForSize(int size) {
		int n = 2;
		// Returns the c with 70c − 30 < size ≤ 70(c+1) − 30, at least 1: 40 gives 1, 250 gives 3,
		// and 251 to 320 gives 4.
		while (70 * n - 30 < size) {
			++n;
		}
		return n - 1;
	}

}
