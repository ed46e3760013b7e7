/*
 * Calls each ModelManager getter against a local score server and waits for its listener. It
 * checks that every answer holds the expected data and is cached under a URL key rebuilt here from
 * ParameterFactory's maps. Further tests cover the fallback to the cache offline or on an HTTP
 * error, paging, device settings, the dashboard row in the database, RSS parsing and request
 * cancelling by tag. GlobalValue.leagueId feeds the league parameters, so setUp resets it and some
 * tests change it mid-way.
 */
package com.ixdeza.livescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scoreserver.StartApp.idleUntil;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.android.volley.toolbox.StringRequest;

import com.ixdeza.livescore.caches.CacheManager;
import com.ixdeza.livescore.configs.GlobalValue;
import com.ixdeza.livescore.database.DatabaseHelper;
import com.ixdeza.livescore.modelmanager.ModelManager;
import com.ixdeza.livescore.modelmanager.ModelManagerListener;
import com.ixdeza.livescore.modelmanager.ParameterFactory;
import com.ixdeza.livescore.objects.FeedsObj;
import com.ixdeza.livescore.volley.MyApplication;
import com.ixdeza.livescore.xml.utils.XMLParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ModelManagerTest {
    private ScoreServer server;
    private Context context;

    /** What a call handed its listener: the answer, or ERROR. */
    static class Answer implements ModelManagerListener {
        /**
         * A unique object, so value can hold any answer while null still means that no callback
         * has run.
         */
        static final Object ERROR = new Object();
        Object value;

        @Override
        public void onSuccess(Object object) {
            value = object;
        }

        @Override
        public void onError() {
            value = ERROR;
        }
    }

    interface Call {
        void run(Answer answer);
    }

    /**
     * Runs the call and waits through idleUntil for either callback. The assert fails a test whose
     * call never answers.
     */
    private Object call(Call call) throws Exception {
        final Answer answer = new Answer();
        call.run(answer);
        assertTrue(idleUntil(() -> answer.value != null));
        return answer.value;
    }

    /** The cache key of an endpoint: its URL with the parameters appended in the map's order. */
    private static String key(String endpoint, Map<String, String> parameters) {
        // For example, endpoint "x" with entries a=1 then b=2 gives API + "x?a=1&b=2", because the
        // "?" check gives the first parameter "?" and the rest "&". The map's iteration order must
        // match the order the code under test uses to build its URL.
        StringBuilder url = new StringBuilder(ScoreServer.API + endpoint);
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            url.append(url.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return url.toString();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The league parameter maps read this value when they are built.
        GlobalValue.leagueId = "1";
        server = ScoreServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void assertAnswerCached(String expected, String key, Call call) throws Exception {
        String answer = (String) call(call);
        assertTrue(key + " gave " + answer, answer.contains(expected));
        // The cache must hold exactly the answer the listener received.
        assertEquals(answer, CacheManager.getCacheAPI(context, key));
    }

    @Test
    public void eachGetterHandsOnTheServersAnswerAndCachesItUnderItsUrl() throws Exception {
        // Built while leagueId is still "1", so these keys carry league 1.
        Map<String, String> league = ParameterFactory.createLeagueIdParams();
        assertAnswerCached("\"name\":\"Northbridge FC\",\"played\":2,\"goal_difference\":1,\"points\":4", key("showLeagueStanding", league), a -> ModelManager.getClubs(context, false, a));
        assertAnswerCached("\"name\":\"Hughes\",\"club\":\"Riverside United\",\"goals\":2", key("showTopScores", league),
                a -> ModelManager.getTopScorer(context, false, a));
        assertAnswerCached("<title>Northbridge top the table</title>", key("showRssByLeague", league), a -> ModelManager.getFeeds(context, false, a));
        assertAnswerCached("Westford City", key("showClubByLeague", league), a -> ModelManager.getClubLeague(context, false, a));
        assertAnswerCached("FA Cup", ScoreServer.API + "showLeagueList", a -> ModelManager.getLeagues(context, false, a));
        // Changed before the group call and its key are built, so both of them use league 2.
        GlobalValue.leagueId = "2";
        assertAnswerCached("\"group\":\"Group B\"", key("showGroupStanding", ParameterFactory.createLeagueIdParams()),
                a -> ModelManager.getClubsGroup(context, false, a));
        assertAnswerCached("Semi-finals", key("showRound", ParameterFactory.createRoundParams("2")),
                a -> ModelManager.getRoundsByLeague(context, "2", false, a));
        assertAnswerCached("\"home_name\":\"Nordhavn BK\"", key("showKnockoutRound", ParameterFactory.createKnockOutParam("2", "5")),
                a -> ModelManager.getListMatchesTree(context, "2", "5", false, a));
        assertAnswerCached("Havnestadion", key("showMatchListByClub", ParameterFactory.createClubIdParams("5")),
                a -> ModelManager.getMatchesByClub(context, "5", false, a));
        assertAnswerCached("\"id\":\"12\"", key("showMatchListByRound", ParameterFactory.createRoundIdParams("7")),
                a -> ModelManager.getMatchesByRound(context, "7", false, a));
        assertAnswerCached("{\"id\":\"3\"", key("showMatchListByClubAndRound", ParameterFactory.createClubandRoundIdParams("2", "2")),
                a -> ModelManager.getMatchesByClubAndRound(context, "2", "2", false, a));
        Map<String, String> match = ParameterFactory.createMatchIdParams("1");
        assertAnswerCached("\"home_goals\":\"2\"", key("showMatchDetail", match), a -> ModelManager.getMatchById(context, "1", false, a));
        assertAnswerCached("\"player\":\"Evans\"", key("showEvents", match), a -> ModelManager.getEventsByMatch(context, "1", false, a));
        assertAnswerCached("\"Foster\"", key("showLineup", match), a -> ModelManager.getLineUpsByMatch(context, "1", false, a));
        assertAnswerCached("\"draw\":\"3.4\"", key("showOddByMatch", match), a -> ModelManager.getOddsByMatch(context, "1", false, a));
    }

    @Test
    public void offlineOrOnAnHttpErrorTheCachedAnswerElseOnError() throws Exception {
        // Match 99 ends in onError while nothing is cached for it. Once "kept" is stored under its
        // key, the same failing call answers with that value.
        assertEquals(Answer.ERROR, call(a -> ModelManager.getMatchById(context, "99", false, a)));
        CacheManager.putCacheAPI(context, key("showMatchDetail", ParameterFactory.createMatchIdParams("99")), "kept");
        assertEquals("kept", call(a -> ModelManager.getMatchById(context, "99", false, a)));

        // Fetched online, so this answer is now cached.
        String online = (String) call(a -> ModelManager.getMatchById(context, "2", false, a));
        // With no active network, match 2 comes back from the cache, while match 3, never fetched,
        // gives onError.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(online, call(a -> ModelManager.getMatchById(context, "2", false, a)));
        assertEquals(Answer.ERROR, call(a -> ModelManager.getMatchById(context, "3", false, a)));
    }

    @Test
    public void matchesByLeagueSendStatusPageAndLeagueAndCacheEachPage() throws Exception {
        String played = (String) call(a -> ModelManager.getMatchesByLeague(context, "played", 1, false, a));
        // Splitting on a marker gives one more piece than the marker's count, so this counts 4
        // played matches.
        assertEquals(4, played.split("\"status\":\"played\"").length - 1);
        // Page keys append status, page and leagueId in that order.
        assertEquals(played, CacheManager.getCacheAPI(context, ScoreServer.API + "showMatchListByLeague?status=played&page=1&leagueId=1"));
        GlobalValue.leagueId = "3";
        String cup = (String) call(a -> ModelManager.getMatchesByLeague(context, "fixture", 1, false, a));
        // League 3's fixtures include match 13 but not match 12.
        assertTrue(cup.contains("\"id\":\"13\"") && !cup.contains("\"id\":\"12\""));
        String secondPage = (String) call(a -> ModelManager.getMatchesByLeague(context, "all", 2, false, a));
        // Page 2 has an empty data array and is still cached.
        assertTrue(secondPage.contains("\"data\":[]"));
        assertEquals(secondPage, CacheManager.getCacheAPI(context, ScoreServer.API + "showMatchListByLeague?status=all&page=2&leagueId=3"));
    }

    @Test
    public void aSettingUpdatedComesBackForTheRegisteredDevice() throws Exception {
        // Registering with a null listener must not fail. The second call registers the same token
        // and waits for its answer.
        ModelManager.postRegistrationId(context, "token-1", null);
        call(a -> ModelManager.postRegistrationId(context, "token-1", a));
        assertTrue(((String) call(a -> ModelManager.getSettings(context, a))).contains("\"notify\":\"1\""));
        call(a -> ModelManager.updateSettings(context, "notify", "0", a));
        // A value containing a space and an ampersand must come back unchanged.
        call(a -> ModelManager.updateSettings(context, "team", "Home & Away", a));
        String settings = (String) call(a -> ModelManager.getSettings(context, a));
        assertTrue(settings, settings.contains("\"notify\":\"0\"") && settings.contains("\"gcm_id\":\"token-1\"")
                && settings.contains("\"team\":\"Home & Away\""));
    }

    @Test
    public void dashboardAnswerIsHandedOnAndStoredUnderItsLeaguesUrl() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // One day either side of now holds 2 matches, and three days either side holds 4.
        String days = (String) call(a -> ModelManager.getDashboard(context, String.valueOf(now - 86400), String.valueOf(now + 86400), "1", false, a));
        assertEquals(2, days.split("\"id\"").length - 1);
        String week = (String) call(a -> ModelManager.getDashboard(context, String.valueOf(now - 3 * 86400), String.valueOf(now + 3 * 86400), "1", false, a));
        assertEquals(4, week.split("\"id\"").length - 1);
        DatabaseHelper helper = new DatabaseHelper(context);
        // The key spells leagueID, unlike the other keys. Exactly one row with the later answer
        // shows that the second call replaced the first.
        Cursor stored = helper.getReadableDatabase().rawQuery("SELECT RESULT FROM API_TABLE WHERE URL = ?",
                new String[]{ScoreServer.API + "showDashboard?leagueID=1"});
        assertEquals(1, stored.getCount());
        stored.moveToFirst();
        assertEquals(week, stored.getString(0));
        stored.close();
        helper.close();
    }

    @Test
    public void bannerAndLeagueNewsComeBack() throws Exception {
        assertTrue(((String) call(a -> ModelManager.getBanner(context, a))).contains("banner.png"));
        // The first item's link comes back as written in the feed.
        List<FeedsObj> news = XMLParser.parserNews((String) call(a -> ModelManager.getFeeds(context, false, a)));
        assertEquals(2, news.size());
        assertEquals("http://scores.example/news/1", news.get(0).getmLink());
        List<FeedsObj> cup = XMLParser.parserNews((String) call(a -> ModelManager.getFeedContent(context, ScoreServer.API + "showRssByLeague?leagueId=3", false, a)));
        // toString joins the title and a second line with a newline. The test takes the second
        // line from the object itself, so only the title part is pinned.
        assertEquals("Quarter-final dates set\n" + cup.get(0).toString().split("\n")[1], cup.get(0).toString());
        List<FeedsObj> sparse = XMLParser.parserNews("<rss><channel><item><title>A</title><link>http://scores.example/a</link>"
                + "<pubDate>Mon</pubDate></item><item><title>B</title></item></channel></rss>");
        // An item with only a title gives "B\n" and an empty link.
        assertEquals("B\n", sparse.get(1).toString());
        assertEquals("", sparse.get(1).getmLink());
    }

    @Test
    public void requestsCancelledByTheirTagAreNeverAnswered() throws Exception {
        final String[] answers = new String[2];
        MyApplication.getInstance().addToRequestQueue(new StringRequest(ScoreServer.API + "showBanner", r -> answers[0] = r, null), "banner");
        MyApplication.getInstance().addToRequestQueue(new StringRequest(ScoreServer.API + "showBanner", r -> answers[1] = r, null));
        // Cancelling by tag stops only the tagged request, and it stays unanswered even after the
        // untagged one has answered.
        MyApplication.getInstance().cancelRequest("banner");
        assertTrue(idleUntil(() -> answers[1] != null));
        assertNull(answers[0]);
    }
}
