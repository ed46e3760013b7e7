/*
 * A pager adapter with two pages, matches and knockout, both for GlobalValue.leagueId.
 */
package com.ixdeza.livescore.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.ixdeza.livescore.fragments.ListPageFragment;

/**
 * The pages of a cup played in knockout rounds only, and of the "close matches" entry.
 */
public class TabsMainEnglishCupAdapter extends TabsMainAdapter {

    public TabsMainEnglishCupAdapter(FragmentManager fm, Context context) {
        // Their item ids are 0 and 5, their places in ListPageFragment.PAGES.
        super(fm, null, ListPageFragment.MATCHES, ListPageFragment.KNOCKOUT);
    }
}
