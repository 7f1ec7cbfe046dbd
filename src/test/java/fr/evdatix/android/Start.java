/*
 * Runs the app to its home screen and prints the home moon texts and the news titles to standard
 * output. It asserts nothing beyond waiting for HomeFragment in the container.
 */
package fr.evdatix.android;

import android.widget.ListView;
import android.widget.TextView;

import fr.evdatix.android.adapter.ArticlesAdapter;
import fr.evdatix.android.model.News;
import fr.evdatix.android.ui.HomeFragment;
import fr.evdatix.android.ui.MainActivity;

import org.junit.Test;

/**
 * The app's start under Robolectric, its host: the launcher activity with the web-service
 * replacement running, then what Home shows. Run with: mvn -B test -Dtest=Start
 */
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity main = runSplashToMain();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        android.view.View home = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        System.out.println("== Home ==");
        for (int id : new int[] {R.id.textView_moon_day, R.id.textView_moon_month, R.id.textView_moonrise,
                R.id.textView_moonset, R.id.textView_moon_visivility, R.id.textView_moon_state}) {
            // Prints each view's resource entry name followed by its text, so every line reads as
            // "name: value".
            System.out.println(main.getResources().getResourceEntryName(id) + ": " + ((TextView) home.findViewById(id)).getText());
        }
        ListView listView = home.findViewById(R.id.listview);
        // Titles are printed in the adapter's order, which is the order the list shows them.
        for (News news : ((ArticlesAdapter) listView.getAdapter()).getList()) {
            System.out.println("news: " + news.getTitle());
        }
    }
}
