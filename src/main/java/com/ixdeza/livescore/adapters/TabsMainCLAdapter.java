/*
 * A pager adapter with three pages (matches, groups and knockout), all for GlobalValue.leagueId.
 */
package com.ixdeza.livescore.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.ixdeza.livescore.fragments.ListPageFragment;

/**
 * The pages of a league played in groups and knockout rounds.
 */
public class TabsMainCLAdapter extends TabsMainAdapter {

    public TabsMainCLAdapter(FragmentManager fm, Context context) {
        // Their item ids are 0, 4 and 5, their places in ListPageFragment.PAGES.
        super(fm, null, ListPageFragment.MATCHES, ListPageFragment.GROUPS, ListPageFragment.KNOCKOUT);
    }
}
