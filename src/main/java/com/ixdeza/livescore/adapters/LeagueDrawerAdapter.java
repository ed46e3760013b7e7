/*
 * Lists leagues in the drawer, one row for each LeagueObj, each showing its name in the stored
 * language. The row at currentIndex is bold on a light green background. currentIndex starts at 0,
 * so the first row is marked until setCurrentIndex is called. The marking on screen changes only
 * when the list next draws its rows.
 */
package com.ixdeza.livescore.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdeza.livescore.objects.LeagueObj;

import java.util.ArrayList;

/**
 * The drawer's rows: each league's name in the stored language, the current one marked.
 */
public class LeagueDrawerAdapter extends ArrayAdapter<LeagueObj> {
    private int currentIndex;

    public LeagueDrawerAdapter(Context context, ArrayList<LeagueObj> leagues) {
        super(context, android.R.layout.simple_list_item_1, leagues);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent adapter binds simple_list_item_1, whose view is a TextView; its toString text
        // is then replaced by the localized name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        boolean current = position == currentIndex;
        view.setText(getItem(position).getmName(getContext()));
        // Typeface and background are set for every row, so a recycled view that was marked loses
        // its marking.
        view.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        view.setBackgroundColor(current ? Color.parseColor("#C8E6C9") : Color.TRANSPARENT);
        return view;
    }
}
