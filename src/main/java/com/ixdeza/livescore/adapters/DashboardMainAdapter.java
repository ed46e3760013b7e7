/*
 * A pager adapter with the dashboard as its only page, for the given league or the current one.
 */
package com.ixdeza.livescore.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.ixdeza.livescore.fragments.ListPageFragment;

/**
 * One page: the matches of the days around today, from the server's dashboard.
 */
public class DashboardMainAdapter extends TabsMainAdapter {

    /**
     * leagueId null: the dashboard of GlobalValue.leagueId.
     */
    public DashboardMainAdapter(Context context, FragmentManager fm, String leagueId) {
        // The single page's item id is DASHBOARD's index in ListPageFragment.PAGES, which is 6.
        super(fm, leagueId, ListPageFragment.DASHBOARD);
    }
}
