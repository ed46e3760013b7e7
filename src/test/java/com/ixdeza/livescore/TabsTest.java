/*
 * Robolectric tests of MainActivity's league screens against ScoreServer: a drawer choice sets the
 * title, GlobalValue's league ids and the pager adapter, each tab fills its list from the server's
 * data, empty answers or no network leave pages empty, and tapping a match starts the detail
 * screen that suits it. Tests call start first, then chooseLeague to click a drawer row and
 * showPage to select a tab and read its first row.
 */
package com.ixdeza.livescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scoreserver.StartApp.currentPage;
import static scoreserver.StartApp.idleUntil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.livescore.activities.MainActivity;
import com.ixdeza.livescore.activities.MatchDetailActivity;
import com.ixdeza.livescore.activities.MatchDetailNotPlayedActivity;
import com.ixdeza.livescore.adapters.TabsMainAdapter;
import com.ixdeza.livescore.adapters.TabsMainCLAdapter;
import com.ixdeza.livescore.adapters.TabsMainEnglishCupAdapter;
import com.ixdeza.livescore.configs.GlobalValue;
import com.ixdeza.livescore.objects.MatchObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private ScoreServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // These values are static and survive between tests, so without this a test would begin
        // with the league a previous one chose.
        GlobalValue.getInstance().setArrLeagues(new ArrayList<>());
        GlobalValue.leagueId = "1";
        GlobalValue.api_id = "1";
        // Started before start() builds the activity, so its first requests are already answered.
        server = ScoreServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer has more than one entry only once the server's leagues arrive; the tests then
        // treat entry 0 as "Close matches" and entries 1 to 3 as the leagues with ids "1" to "3".
        assertTrue(idleUntil(() -> activity.arrLeftMenuLeagues.size() > 1));
    }

    private void chooseLeague(int position) {
        ListView drawer = activity.findViewById(R.id.lv_league);
        // The drawer's own adapter makes the row view the click listener receives; position and id
        // are both the row index.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** Shows the page and waits for its rows; returns the first, or null when it stays empty. */
    private String showPage(int position) throws Exception {
        activity.pager.setCurrentItem(position);
        // The current page can be null until the pager has made it, so it is checked before
        // getCount.
        boolean filled = idleUntil(() -> currentPage(activity) != null && currentPage(activity).getCount() > 0);
        return filled ? currentPage(activity).getItemAtPosition(0).toString() : null;
    }

    @Test
    public void drawerEntrySetsTitleLeagueAndPagesOfItsType() throws Exception {
        start();
        chooseLeague(2);
        assertEquals("Champions League", activity.lblTiTle.getText().toString());
        assertEquals("2", GlobalValue.leagueId);
        assertEquals("2", GlobalValue.api_id);
        assertSame(TabsMainCLAdapter.class, activity.pager.getAdapter().getClass());
        assertEquals("Groups", activity.pager.getAdapter().getPageTitle(1));
        ListView drawer = activity.findViewById(R.id.lv_league);
        assertEquals(Typeface.BOLD, ((TextView) drawer.getAdapter().getView(2, null, drawer)).getTypeface().getStyle());
        assertTrue(showPage(0).contains("Nordhavn BK"));
        // The tab strip is the first child of the tabs view; clicking its third tab moves the
        // pager there and makes that tab bold.
        LinearLayout strip = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(2).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(Typeface.BOLD, ((TextView) strip.getChildAt(2)).getTypeface().getStyle());

        chooseLeague(3);
        // On the server FA Cup has the same type as the Champions League, yet it gets the cup
        // adapter.
        assertSame(TabsMainEnglishCupAdapter.class, activity.pager.getAdapter().getClass());
        assertEquals("3", GlobalValue.leagueId);
        // Match 12, a played quarter-final: Owen and Nash scored for Eastgate, Evans for
        // Northbridge, hence 2 - 1.
        assertTrue(showPage(1).contains("Eastgate Rovers 2 - 1 Northbridge FC"));

        // Entry 0 changes only the title: the adapter and leagueId stay those of FA Cup, the
        // previous choice.
        chooseLeague(0);
        assertEquals("Close matches", activity.lblTiTle.getText().toString());
        assertSame(TabsMainEnglishCupAdapter.class, activity.pager.getAdapter().getClass());
        assertEquals("3", GlobalValue.leagueId);

        chooseLeague(1);
        assertSame(TabsMainAdapter.class, activity.pager.getAdapter().getClass());
        assertEquals("1", GlobalValue.leagueId);
    }

    @Test
    public void eachKindOfPageShowsItsRows() throws Exception {
        start();
        // Match 1: Clarke and Evans score for Northbridge, Hughes for Riverside, so 2 - 1.
        assertTrue(showPage(0).contains("Northbridge FC 2 - 1 Riverside United"));
        // Northbridge won match 1 by 2 - 1 for 3 points and drew match 4, played with no goals,
        // for 1: P2, GD 1, 4 pts; match 5 is still to come and doesn't count.
        assertEquals("1. Northbridge FC  P2  GD 1  4 pts", showPage(1));
        assertEquals(4, GlobalValue.getInstance().getArrRankClubs().size());
        // Hughes scored in matches 1 and 3; every other league 1 scorer has one goal.
        assertEquals("1. Hughes (Riverside United)  2", showPage(2));
        assertTrue(showPage(3).startsWith("Northbridge top the table\n"));
        ListView news = currentPage(activity);
        news.performItemClick(null, 0, 0);
        // The link is numbered from the item's place in the server's news list, so the first item
        // opens news/1.
        assertEquals("http://scores.example/news/1", shadowOf(activity).getNextStartedActivity().getDataString());

        chooseLeague(2);
        // In Group A Nordhavn drew 1 - 1 with Northbridge in match 7 and won 2 - 0 in match 8: P2,
        // GD 2, 4 pts.
        assertEquals("Group A  1. Nordhavn BK  P2  GD 2  4 pts", showPage(1));
        assertTrue(showPage(2).contains("Nordhavn BK - Riverside United"));
        // Match 11, a semi-final still to come, is the league's only knockout match, so it is
        // listed alone and without a score.
        assertEquals(1, currentPage(activity).getCount());

        // Setting leagueId directly and calling initDashboard reloads page 0 for league 1 without
        // the drawer; showPage is called only for its wait, and 4 of the league's 6 matches are
        // listed.
        GlobalValue.leagueId = "1";
        activity.initDashboard();
        showPage(0);
        assertEquals(4, currentPage(activity).getCount());
    }

    @Test
    public void emptyAnswersAndErrorsLeaveEmptyPages() throws Exception {
        start();
        chooseLeague(0);
        assertEquals(null, showPage(1));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next league's page 1 also stays empty, though the page itself
        // is still made.
        shadowOf(manager).setActiveNetworkInfo(null);
        chooseLeague(2);
        assertEquals(null, showPage(1));
        assertNotNull(currentPage(activity));
    }

    @Test
    public void tapOnMatchOpensTheScreenThatFitsIt() throws Exception {
        start();
        showPage(0);
        ListView matches = currentPage(activity);
        // The server sends league 1's matches by kick-off, 1, 2, 4, 3, 5, 6, so row 4 is match 5,
        // 48 hours ahead and unplayed, and row 0 is match 1, already played.
        matches.performItemClick(null, 4, 4);
        // getNextStartedActivity takes the intent off Robolectric's list, so the later call
        // returns the second tap's intent.
        Intent notPlayed = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailNotPlayedActivity.class.getName(), notPlayed.getComponent().getClassName());
        // The unplayed screen gets the whole match as a parcelable, while the played one gets only
        // its id as a string.
        assertEquals("5", ((MatchObj) notPlayed.getParcelableExtra("matchObj")).getmMatchId());

        matches.performItemClick(null, 0, 0);
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("1", played.getStringExtra("matchId"));
    }
}
