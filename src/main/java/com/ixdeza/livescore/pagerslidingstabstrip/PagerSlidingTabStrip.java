/*
 * Keeps one TextView for each pager page in a horizontal LinearLayout and listens to the pager to
 * mark the current title again. setViewPager must run after the pager has its adapter, since it
 * reads the count and titles from it. Calling it again rebuilds the tabs from the adapter's
 * current pages. markCurrentTab reads pager, so it runs only once a pager is set.
 */
package com.ixdeza.livescore.pagerslidingstabstrip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A strip of the pager's page titles: a tap on a title shows its page, and the title of the page
 * on show stands out and is scrolled into view. Each title keeps its whole width on one line; where
 * the titles are wider than the screen, the strip scrolls sideways.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * A single listener object, so it can be removed and added again without piling up on the
     * pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markCurrentTab();
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the strip's width, so the tab weights can share out
        // spare width when the titles fit.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        // Removing the listener first keeps a second call from adding it twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        // Titles are read only here; a later change in the adapter shows only after another
        // setViewPager.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, 24 on each side.
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT with weight 1 gives each tab its title's width plus an equal share of
            // any space left over.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page at once, without waiting for a page change.
        markCurrentTab();
    }

    private void markCurrentTab() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean current = i == pager.getCurrentItem();
            tab.setTextColor(current ? Color.WHITE : Color.parseColor("#A5D6A7"));
            tab.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
            if (current) {
                // Scrolls the strip so the current tab's left edge sits at the strip's left, as
                // far as the scroll range allows.
                smoothScrollTo(tab.getLeft(), 0);
            }
        }
    }
}
