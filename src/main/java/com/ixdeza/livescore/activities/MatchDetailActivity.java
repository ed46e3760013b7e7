/*
 * Shows a match fetched from the server by the id in the "matchId" extra, using the layout of the
 * not-played screen. onCreate sets the title, hides the alarm and makes the menu icon close the
 * screen, then asks ModelManager for the match. The answer string is parsed by
 * ParserUtils.parserMatchDetail and handed to showMatch, which fills the views. The banner ad is
 * set up right after the request is sent, without waiting for the answer.
 */
package com.ixdeza.livescore.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdeza.livescore.R;
import com.ixdeza.livescore.json.utils.ParserUtils;
import com.ixdeza.livescore.modelmanager.ModelManager;
import com.ixdeza.livescore.modelmanager.ModelManagerListener;
import com.ixdeza.livescore.objects.MatchObj;
import com.ixdeza.livescore.utilities.DateTimeUtility;
import com.squareup.picasso.Picasso;

/**
 * A match fetched by its "matchId" extra: its teams, logos, score, stadium, date and time, on the
 * views of the not-played screen with the alarm hidden.
 */
public class MatchDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_not_played);
        ((TextView) findViewById(R.id.lblTiTle)).setText(getString(R.string.app_name));
        // The alarm belongs to the not-played screen whose layout is reused here, so it is hidden.
        findViewById(R.id.img_alarm).setVisibility(View.GONE);
        findViewById(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu icon acts as back: it closes this screen.
                finish();
            }
        });
        // showMatch is reached only through onSuccess; on error the views keep the layout's own
        // content.
        ModelManager.getMatchById(this, getIntent().getStringExtra("matchId"), true, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                showMatch(ParserUtils.parserMatchDetail((String) object));
            }

            @Override
            public void onError() {
            }
        });
        MainActivity.initBannerAdsOnActivity(this, R.id.ll_admob);
    }

    private void showMatch(MatchObj matchObj) {
        // A null match is what parserMatchDetail gives for an answer without a "data" object; a
        // screen that is finishing no longer needs its views filled.
        if (matchObj == null || isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.lbl_name_team1)).setText(matchObj.getmHomeName());
        ((TextView) findViewById(R.id.lbl_name_team2)).setText(matchObj.getmAwayName());
        // A match not yet played has an empty score, so the layout's own text stays in that view.
        if (!matchObj.getmScore().isEmpty()) {
            ((TextView) findViewById(R.id.lbl_scores_timeline)).setText(matchObj.getmScore());
        }
        ((TextView) findViewById(R.id.lbl_stadium_timeline)).setText(matchObj.getmStadium());
        ((TextView) findViewById(R.id.lbl_date_timeline)).setText(DateTimeUtility.convertTimeStampToDate(matchObj.getmTime(), "EEE, MM/dd"));
        ((TextView) findViewById(R.id.lbl_time_timeline)).setText(DateTimeUtility.convertTimeStampToDate(matchObj.getmTime(), "HH:mm"));
        // Each club logo shows the default picture while it loads and when its image URL fails.
        Picasso.with(this).load(matchObj.getmHomeImage()).placeholder(R.drawable.teamdefaut).error(R.drawable.teamdefaut).into((ImageView) findViewById(R.id.img_homeclub_timeline));
        Picasso.with(this).load(matchObj.getmAwayImage()).placeholder(R.drawable.teamdefaut).error(R.drawable.teamdefaut).into((ImageView) findViewById(R.id.img_awayclub_timeline));
    }
}
