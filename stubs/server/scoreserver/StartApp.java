/*
 * Starts the app in its host, Robolectric, as Android would: the score-server stand-in comes up,
 * then MyApplication and MainActivity; once the network's answers have arrived it prints what the
 * screen shows. Run it with the README's start command. Tests start the app the same way.
 */
package scoreserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.PagerAdapter;

import com.ixdeza.livescore.R;
import com.ixdeza.livescore.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Drives the app under Robolectric against a local score server: it builds MainActivity, pumps the
 * main looper until the drawer and current page have rows or five seconds pass, prints title,
 * drawer, tabs and rows, then stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Runs the main looper until the condition holds, as network answers and ad loads arrive on it;
     * false when five seconds pass first.
     */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The list of the page on show in the main screen's pager, or null before it exists. */
    public static ListView currentPage(MainActivity activity) {
        PagerAdapter adapter = activity.pager.getAdapter();
        long itemId = ((androidx.fragment.app.FragmentPagerAdapter) adapter).getItemId(activity.pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments in this form, so this finds the page it added.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + itemId);
        return page == null || page.getView() == null ? null : ((ListFragment) page).getListView();
    }

    @Test
    public void start() throws Exception {
        ScoreServer server = ScoreServer.start();
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> activity.arrLeftMenuLeagues.size() > 1 && currentPage(activity) != null
                    && currentPage(activity).getCount() > 0);
            System.out.println("Title: " + activity.lblTiTle.getText());
            System.out.println("Drawer:");
            for (int i = 0; i < activity.mLeagueAdapter.getCount(); i++) {
                System.out.println("  " + activity.mLeagueAdapter.getItem(i).getmName(activity));
            }
            PagerAdapter adapter = activity.pager.getAdapter();
            StringBuilder tabs = new StringBuilder("Tabs:");
            for (int i = 0; i < adapter.getCount(); i++) {
                tabs.append(i == activity.pager.getCurrentItem() ? "  [" : "  ").append(adapter.getPageTitle(i))
                        .append(i == activity.pager.getCurrentItem() ? "]" : "");
            }
            System.out.println(tabs);
            ListView page = currentPage(activity);
            for (int i = 0; page != null && i < page.getCount(); i++) {
                System.out.println("  " + page.getItemAtPosition(i));
            }
        } finally {
            server.stop();
        }
    }
}
