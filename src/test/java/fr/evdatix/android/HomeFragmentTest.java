/*
 * Robolectric tests of the home screen at drawer position 0: today's moon as MoonUtil renders it,
 * the news list built from NewsRepository, and what its taps start. The first two tests begin from
 * runSplashToMain. The third builds MainActivity directly after startServer and bindSpiceService,
 * stores the days by executing a DaysRequest while the activity is stopped, and expects the
 * moonrise text to fill in once the activity starts again.
 */
package fr.evdatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.evdatix.android.adapter.ArticlesAdapter;
import fr.evdatix.android.data.NewsRepository;
import fr.evdatix.android.model.News;
import fr.evdatix.android.network.DaysRequest;
import fr.evdatix.android.ui.DayFragment;
import fr.evdatix.android.ui.HomeFragment;
import fr.evdatix.android.ui.MainActivity;
import fr.evdatix.android.util.MoonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Home: today's moon, the news list and its taps.
 */
public class HomeFragmentTest extends AppTestCase {

    /**
     * Adds two checks to assertShowsToday: the visibility text, and the centre moon image,
     * compared through the resource id that Robolectric records for the drawable.
     */
    private static void assertShowsHomeToday(View home) {
        MoonUtil moonUtil = assertShowsToday(home);
        assertEquals(moonUtil.getVisibility(), text(home, R.id.textView_moon_visivility));
        ImageView moon = home.findViewById(R.id.imageView_moon_center);
        assertEquals(moonUtil.getDrawable(), shadowOf(moon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTodayAndTheNewsLastFirst() throws Exception {
        MainActivity main = runSplashToMain();
        HomeFragment home = select(main, 0, HomeFragment.class);
        assertShowsHomeToday(home.getView());

        ListView listView = home.getView().findViewById(R.id.listview);
        List<News> shown = ((ArticlesAdapter) listView.getAdapter()).getList();
        List<News> stored = new NewsRepository().getAll();
        assertEquals(5, shown.size());
        // Five items are shown, and the first must be the repository's last entry, so the list
        // runs from the last stored news backwards.
        assertEquals(stored.get(stored.size() - 1).getId(), shown.get(0).getId());

        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals(shown.get(0).getTitle(), ((TextView) row.findViewById(R.id.article_name)).getText());
        assertEquals(shown.get(0).getExcerpt(), ((TextView) row.findViewById(R.id.article_excerpt)).getText());
        ImageView thumb = row.findViewById(R.id.thumb);
        // The thumbnail is set some time after the row is built, so the test waits for it rather
        // than checking at once.
        waitFor(() -> thumb.getDrawable() != null);

        // A refreshed list of another size: the items follow it
        ArticlesAdapter adapter = (ArticlesAdapter) listView.getAdapter();
        // swapItems must replace the list behind both getCount and getItem; here it cuts five
        // items down to two.
        adapter.swapItems(new ArrayList<>(stored.subList(0, 2)));
        assertEquals(2, adapter.getCount());
        assertSame(adapter.getList().get(1), adapter.getItem(1));
    }

    @Test
    public void tapsOpenTheArticleTheDayAndTheShop() throws Exception {
        MainActivity main = runSplashToMain();
        View home = select(main, 0, HomeFragment.class).getView();
        ListView listView = home.findViewById(R.id.listview);

        // A click at position 1 (id 1) must open the second item's article, whose URL is the news
        // path with that item's slug appended.
        listView.performItemClick(null, 1, 1);
        News second = ((ArticlesAdapter) listView.getAdapter()).getList().get(1);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("http://www.publisher.example/actualites/" + second.getSlug(), article.getDataString());

        home.findViewById(R.id.footer_ad).performClick();
        assertEquals("http://www.publisher.example/boutique/", shadowOf(main).getNextStartedActivity().getDataString());

        home.findViewById(R.id.linearLayout_currentDay).performClick();
        waitFor(() -> shown(main) instanceof DayFragment);
    }

    @Test
    public void fillsOnceTheDaysArrive() throws Exception {
        startServer();
        bindSpiceService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> shown(main) instanceof HomeFragment);
        View home = shown(main).getView();
        // Before any days are stored, the moonrise field starts empty.
        assertEquals("", text(home, R.id.textView_moonrise));

        controller.stop();
        String localeCode = ((MyApplication) main.getApplication()).getLocaleCode();
        execute(new DaysRequest(localeCode, TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH) + 1),
                "days/" + localeCode + "/" + TODAY.get(Calendar.YEAR));
        // The days were stored while the activity was stopped. After start() the moonrise text
        // must appear and the whole home view must then match today.
        controller.start();
        waitFor(() -> !text(home, R.id.textView_moonrise).isEmpty());
        assertShowsHomeToday(home);
    }
}
