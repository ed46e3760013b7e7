/*
 * Drives the main screen under Robolectric against a local score server that is started and
 * stopped around each test. It checks the drawer, title, tabs and banner after an online start,
 * and the fallbacks when offline. It also covers language storage, the exit dialog's three
 * buttons, opening a match from the matchId extra, clean-up on destroy with the analytics event,
 * ad failures and the splitting of long log lines. Tests share state through GlobalValue and the
 * preferences file, so setUp resets the league list and league id every time.
 */
package com.ixdeza.livescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scoreserver.StartApp.idleUntil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixdeza.livescore.activities.MainActivity;
import com.ixdeza.livescore.activities.MatchDetailActivity;
import com.ixdeza.livescore.adapters.TabsMainAdapter;
import com.ixdeza.livescore.configs.GlobalValue;
import com.ixdeza.livescore.objects.RankClubsObj;
import com.ixdeza.livescore.utilities.GoogleUtility;
import com.ixdeza.livescore.utilities.MLog;
import com.ixdeza.livescore.utilities.MySharedPreferences;
import com.ixdeza.livescore.volley.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ScoreServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // An empty list stops leagues left by an earlier test from filling the drawer.
        GlobalValue.getInstance().setArrLeagues(new ArrayList<>());
        GlobalValue.leagueId = "1";
        // A fresh server for each test, stopped in tearDown.
        server = ScoreServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity startOnline() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // More than one entry means leagues arrived from the server alongside the fixed "Close
        // matches" entry. The assert fails if idleUntil gives up first.
        assertTrue(idleUntil(() -> activity.arrLeftMenuLeagues.size() > 1));
        return activity;
    }

    private List<String> drawer(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.mLeagueAdapter.getCount(); i++) {
            names.add(activity.mLeagueAdapter.getItem(i).getmName(activity));
        }
        return names;
    }

    private void setNetwork(NetworkInfo network) {
        // Passing null makes the app see no active network, which NetworkUtility treats as
        // offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void startOnlineFillsDrawerTitleTabsAndBanner() throws Exception {
        MainActivity activity = startOnline();
        // "Close matches" always comes first, then the leagues in the server's order.
        assertEquals(Arrays.asList("Close matches", "Premier League", "Champions League", "FA Cup"), drawer(activity));
        assertEquals("PREMIER LEAGUE", activity.lblTiTle.getText().toString());
        assertTrue(activity.pager.getAdapter() instanceof TabsMainAdapter);
        // Index 2 is the third tab.
        assertEquals("Top scorers", activity.pager.getAdapter().getPageTitle(2));
        LinearLayout banner = activity.findViewById(R.id.ll_admob);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void startOfflineUsesCachedLeaguesElseOnlyCloseMatches() throws Exception {
        // The default network is kept here so it can be restored for the online part of the test.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setNetwork(null);
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no network and nothing cached, the app warns and shows only "Close matches".
        assertEquals("No network: using offline data", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Close matches"), drawer(empty));

        // The online start leaves the leagues cached. Emptying the global list and going offline
        // then forces the drawer to be built from that cache.
        setNetwork(network);
        startOnline();
        GlobalValue.getInstance().setArrLeagues(new ArrayList<>());
        setNetwork(null);
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four entries: "Close matches" plus the three cached leagues.
        assertEquals(4, drawer(cached).size());
        assertEquals("PREMIER LEAGUE", cached.lblTiTle.getText().toString());
    }

    @Test
    public void storedLanguageIsAppliedElseEnglishIsStored() throws Exception {
        MainActivity english = startOnline();
        // With no stored language, the first start stores "en".
        assertEquals("en", MySharedPreferences.getInstance().getStringValue(english, "language"));

        // Written through the application context, this reaches the same preferences file the
        // activity reads.
        MySharedPreferences.getInstance().putStringValue(context, "language", "fr");
        MainActivity french = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored code is applied to the activity's configuration, so the title below comes
        // from French resources.
        assertEquals("fr", french.getResources().getConfiguration().locale.getLanguage());
        assertEquals("CHAMPIONNAT", french.lblTiTle.getText().toString());
    }

    @Test
    public void backAsksWithTheExitDialog() throws Exception {
        MainActivity activity = startOnline();
        // A stored banner image name makes the exit path's clearing visible at the end of the
        // test.
        MySharedPreferences.getInstance().putStringValue(activity, "bannerImage", "banner.png");

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Setting this to null first means the non-null check below proves that the No button
        // loaded a fresh interstitial.
        GoogleUtility.interstitialAd = null;
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotNull(GoogleUtility.interstitialAd);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The neutral button opens the store listing through the market scheme.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.ixdeza.livescore", rate.getDataString());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming exit clears the stored banner image and finishes the activity.
        assertEquals("", MySharedPreferences.getInstance().getStringValue(activity, "bannerImage"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void matchIdExtraOpensMatchDetailOnStartAndOnNewIntent() throws Exception {
        Intent start = new Intent(context, MainActivity.class).putExtra("matchId", "3");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        // A matchId extra at start opens the detail screen with that id.
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("matchId"));

        // The same happens through onNewIntent, now carrying the new id.
        controller.newIntent(new Intent(context, MainActivity.class).putExtra("matchId", "5"));
        assertEquals("5", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("matchId"));
    }

    @Test
    public void destroyDropsRankClubsAndAnalyticsLogsSelectContent() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A non-empty rank list makes the clearing on destroy observable.
        GlobalValue.getInstance().setArrRankClubs(new ArrayList<>(Collections.singletonList(
                new RankClubsObj("", 1, "Northbridge FC", 2, 1, 4))));
        // Called directly, this records a select-content event naming the activity.
        MainActivity.initGoogleAnalytic(controller.get());
        Pair<String, Bundle> event = lastEvent();
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, event.first);
        assertEquals(MainActivity.class.getName(), event.second.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("Open app", event.second.getString(FirebaseAnalytics.Param.CONTENT_TYPE));

        controller.destroy();
        assertTrue(GlobalValue.getInstance().getArrRankClubs().isEmpty());
    }

    private static Pair<String, Bundle> lastEvent() {
        List<Pair<String, Bundle>> events = MyApplication.getFireBaseAnalyticsManager().events;
        return events.get(events.size() - 1);
    }

    @Test
    public void failedAdLoadsHideBannersAndCloseTheInterstitialDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout banner = activity.findViewById(R.id.ll_admob);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(idleUntil(() -> banner.getVisibility() == View.GONE));

        // A second call adds another AdView at index 1 rather than replacing the first one, and
        // shows the banner again until this load fails too.
        GoogleUtility.initBannerAdsOnActivity(activity, R.id.ll_admob);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(1) instanceof AdView);
        assertTrue(idleUntil(() -> banner.getVisibility() == View.GONE));

        GoogleUtility.initInterstitialAd(activity);
        // The latest dialog is the progress shown while the interstitial loads, and it closes once
        // that load fails.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(idleUntil(() -> !progress.isShowing()));
    }

    @Test
    public void longMessagesAreLoggedInPiecesOf1023() {
        ShadowLog.clear();
        char[] message = new char[2500];
        Arrays.fill(message, 'x');
        MLog.logErrorLong(new String(message));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MultiLeagues");
        // The 2500 characters split as 1023 + 1023 + 454 = 2500, all logged under the tag
        // "MultiLeagues".
        assertEquals(Arrays.asList(1023, 1023, 454), Arrays.asList(logs.get(0).msg.length(), logs.get(1).msg.length(), logs.get(2).msg.length()));
    }
}
