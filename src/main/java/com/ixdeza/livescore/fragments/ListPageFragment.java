/*
 * Shows one page of the main screen as a plain list. The kind in its arguments picks the
 * ModelManager request, and the answer string is parsed into objects whose toString text fills the
 * rows. rows is the very list the ArrayAdapter holds, so filling it and calling
 * notifyDataSetChanged is what updates the page. The request goes out in onActivityCreated, and
 * the listener sends both success and failure to showRows, which replaces the rows on each answer.
 * A tap on a match opens the not-played screen before kick-off and the match screen after it; a
 * tap on a news item opens its link.
 */
package com.ixdeza.livescore.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.ixdeza.livescore.activities.MatchDetailActivity;
import com.ixdeza.livescore.activities.MatchDetailNotPlayedActivity;
import com.ixdeza.livescore.configs.GlobalFunctions;
import com.ixdeza.livescore.configs.GlobalValue;
import com.ixdeza.livescore.json.utils.ParserUtils;
import com.ixdeza.livescore.modelmanager.ModelManager;
import com.ixdeza.livescore.modelmanager.ModelManagerListener;
import com.ixdeza.livescore.objects.FeedsObj;
import com.ixdeza.livescore.objects.MatchObj;
import com.ixdeza.livescore.objects.RankClubsObj;
import com.ixdeza.livescore.utilities.DateTimeUtility;
import com.ixdeza.livescore.xml.utils.XMLParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One page of the main screen: its kind, which is also its title, says which answer of the score
 * server it lists. A tap on a match opens its screen, a tap on a news item its link.
 */
public class ListPageFragment extends ListFragment {
    public static final String MATCHES = "Matches";
    public static final String STANDING = "Standing";
    public static final String TOP_SCORERS = "Top scorers";
    public static final String NEWS = "News";
    public static final String GROUPS = "Groups";
    public static final String KNOCKOUT = "Knockout";
    public static final String DASHBOARD = "Dashboard";
    /**
     * A kind's index here is the pager item id used by TabsMainAdapter, so inserting a kind
     * anywhere but at the end shifts the ids of the kinds after it.
     */
    public static final List<String> PAGES = Arrays.asList(MATCHES, STANDING, TOP_SCORERS, NEWS, GROUPS, KNOCKOUT, DASHBOARD);
    // The dashboard shows this many days before and after today.
    private static final int DASHBOARD_DAYS = 3;

    /**
     * The adapter set in onActivityCreated holds this list. The list outlives the fragment's view,
     * which is why it is cleared before each new adapter is made.
     */
    private final ArrayList<Object> rows = new ArrayList<>();

    /**
     * leagueId may be null; only the dashboard reads it, and it then falls back to
     * GlobalValue.leagueId.
     */
    public static ListPageFragment newInstance(String kind, String leagueId) {
        ListPageFragment fragment = new ListPageFragment();
        Bundle args = new Bundle();
        args.putString("kind", kind);
        args.putString("leagueId", leagueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rows.clear();
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // The kind stored by newInstance selects which request loadRows sends.
        loadRows(getArguments().getString("kind"));
    }

    private void loadRows(final String kind) {
        Context context = getActivity();
        ModelManagerListener listener = new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                showRows(kind, (String) object);
            }

            @Override
            public void onError() {
                // A failed request still reaches showRows, with null, so the list is emptied
                // rather than left showing old rows.
                showRows(kind, null);
            }
        };
        switch (kind) {
            case MATCHES:
                ModelManager.getMatchesByLeague(context, "all", 1, false, listener);
                break;
            case STANDING:
                ModelManager.getClubs(context, false, listener);
                break;
            case TOP_SCORERS:
                ModelManager.getTopScorer(context, false, listener);
                break;
            case NEWS:
                ModelManager.getFeeds(context, false, listener);
                break;
            case GROUPS:
                ModelManager.getClubsGroup(context, false, listener);
                break;
            case KNOCKOUT:
                // An empty stage asks for every knockout stage of the league.
                ModelManager.getListMatchesTree(context, GlobalValue.leagueId, "", false, listener);
                break;
            default:
                // DASHBOARD and any kind not named above land here.
                String leagueId = getArguments().getString("leagueId");
                long now = DateTimeUtility.getCurrentTime("second");
                // 3 × 24 × 3600 = 259200 seconds; with now at 1000000, the window runs from 740800
                // to 1259200.
                long span = DASHBOARD_DAYS * 24 * 3600;
                ModelManager.getDashboard(context, String.valueOf(now - span), String.valueOf(now + span),
                        leagueId == null ? GlobalValue.leagueId : leagueId, false, listener);
                break;
        }
    }

    /**
     * A null answer (no answer and none cached) leaves the list empty.
     */
    private void showRows(String kind, String answer) {
        // An answer may come back after the fragment has been detached, when its list and activity
        // are gone.
        if (!isAdded()) {
            return;
        }
        rows.clear();
        if (answer != null) {
            switch (kind) {
                case STANDING:
                    ArrayList<RankClubsObj> clubs = ParserUtils.parserStanding(answer);
                    // The standing rows are also stored in the shared GlobalValue instance,
                    // besides being listed.
                    GlobalValue.getInstance().setArrRankClubs(clubs);
                    rows.addAll(clubs);
                    break;
                case GROUPS:
                    rows.addAll(ParserUtils.parserStanding(answer));
                    break;
                case TOP_SCORERS:
                    rows.addAll(ParserUtils.parserTopScorers(answer));
                    break;
                case NEWS:
                    rows.addAll(XMLParser.parserNews(answer));
                    break;
                default:
                    // MATCHES, KNOCKOUT and DASHBOARD answers are all lists of matches.
                    rows.addAll(ParserUtils.parserMatches(answer));
                    break;
            }
        }
        ((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Standing and scorer rows are neither of the types below, so a tap on them does nothing.
        Object row = rows.get(position);
        if (row instanceof MatchObj) {
            MatchObj matchObj = (MatchObj) row;
            Intent intent;
            // A negative value means kick-off is still ahead, and the whole match is passed as a
            // Parcelable. From kick-off on, only the id is passed, and MatchDetailActivity fetches
            // the match again.
            if (GlobalFunctions.checkMatchTime(matchObj) < 0) {
                intent = new Intent(getActivity(), MatchDetailNotPlayedActivity.class);
                intent.putExtra("matchObj", matchObj);
            } else {
                intent = new Intent(getActivity(), MatchDetailActivity.class);
                intent.putExtra("matchId", matchObj.getmMatchId());
            }
            startActivity(intent);
        } else if (row instanceof FeedsObj) {
            // Opens the item's link in whatever app handles ACTION_VIEW for it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((FeedsObj) row).getmLink())));
        }
    }
}
