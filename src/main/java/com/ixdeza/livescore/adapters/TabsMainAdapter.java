/*
 * Feeds a ViewPager with ListPageFragment pages. Each position maps to a kind in pages; that kind
 * is also the page's title and, through its place in ListPageFragment.PAGES, its item id. The
 * public constructor gives a league's four pages, and subclasses pass their own kinds to the
 * protected one. leagueId goes to every page this adapter creates.
 */
package com.ixdeza.livescore.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdeza.livescore.fragments.ListPageFragment;

/**
 * The pages of a single league; the other main adapters are this one with other pages.
 */
public class TabsMainAdapter extends FragmentPagerAdapter {
    private final String leagueId;
    private final String[] pages;

    public TabsMainAdapter(FragmentManager fm, Context context) {
        // These pages get ids 0 to 3: matches, standing, top scorers and news.
        this(fm, null, ListPageFragment.MATCHES, ListPageFragment.STANDING, ListPageFragment.TOP_SCORERS,
                ListPageFragment.NEWS);
    }

    /**
     * leagueId null: the pages show GlobalValue.leagueId's data.
     */
    protected TabsMainAdapter(FragmentManager fm, String leagueId, String... pages) {
        super(fm);
        this.leagueId = leagueId;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made only when the FragmentManager holds none for this item id.
        return ListPageFragment.newInstance(pages[position], leagueId);
    }

    /**
     * A page keeps one id whichever adapter shows it, so a fragment kept by the FragmentManager is
     * only reused for a page of its own kind.
     */
    @Override
    public long getItemId(int position) {
        // For example, KNOCKOUT is id 5 both at position 2 of TabsMainCLAdapter and at position 1
        // of TabsMainEnglishCupAdapter.
        return ListPageFragment.PAGES.indexOf(pages[position]);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab strip shows the kind constant, such as "Top scorers", as the title.
        return pages[position];
    }
}
