/*
 * Robolectric tests of MyWidgetProvider through Robolectric's AppWidgetManager shadow. Once a
 * DaysRequest has stored today's day, the widget must show its moonrise, moonset and moon picture,
 * and its child count must change with width. Without that day the layout keeps its placeholder
 * text and the launcher icon. A tap on the widget must start SplashActivity.
 */
package fr.evdatix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.evdatix.android.model.Day;
import fr.evdatix.android.network.DaysRequest;
import fr.evdatix.android.ui.SplashActivity;
import fr.evdatix.android.util.MoonUtil;
import fr.evdatix.android.widget.MyWidgetProvider;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Home-screen widget.
 */
public class WidgetTest extends AppTestCase {

    /**
     * JUnit builds a new test instance for each test, so each test gets the application and widget
     * manager of its own run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    /** Resizes the widget as the launcher does, which tells the provider. */
    private View resize(int widgetId, int minWidth) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 40);
        manager.updateAppWidgetOptions(widgetId, options);
        // The provider is called by hand with the same options, so the view read back is the one
        // it built for this width.
        new MyWidgetProvider().onAppWidgetOptionsChanged(app, manager, widgetId, options);
        return shadowOf(manager).getViewFor(widgetId);
    }

    @Test
    public void showsTodaysMoonAtThreeAndFourCellsAndOpensTheSplash() throws Exception {
        startServer();
        bindSpiceService();
        execute(new DaysRequest("fr", TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH) + 1, TODAY.get(Calendar.DAY_OF_MONTH)));
        Day today = storedDay(TODAY);

        ShadowAppWidgetManager widgets = shadowOf(manager);
        int widgetId = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout_3_1);
        assertEquals(today.getMoonrise(), text(widgets.getViewFor(widgetId), R.id.textView_moonrise));
        View widget = resize(widgetId, 250);
        assertEquals(today.getMoonrise(), text(widget, R.id.textView_moonrise));
        assertEquals(today.getMoonset(), text(widget, R.id.textView_moonset));
        ImageView moon = widget.findViewById(R.id.imageView_moon);
        assertEquals(new MoonUtil(today, app).getDrawable(), shadowOf(moon.getDrawable()).getCreatedFromResId());
        assertEquals(3, ((ViewGroup) widget).getChildCount());

        // A width of 250 gives three children, 260 gives five and 400 gives three again, so only a
        // middle band of widths brings the larger layout.
        assertEquals(5, ((ViewGroup) resize(widgetId, 260)).getChildCount());
        assertEquals(3, ((ViewGroup) resize(widgetId, 400)).getChildCount());

        widgets.getViewFor(widgetId).findViewById(R.id.layout).performClick();
        // The widget has no activity of its own, so the started intent is read from the
        // application's shadow.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTodayTheDefaultsStay() {
        int widgetId = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout_3_1);
        View widget = resize(widgetId, 250);
        // No day was stored in this test, so the layout's own "--:--" and the launcher icon
        // remain.
        assertEquals("--:--", text(widget, R.id.textView_moonrise));
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) widget.findViewById(R.id.imageView_moon)).getDrawable()).getCreatedFromResId());
    }
}
