/*
 * Shows the details of a match that has not started yet and lets the user choose reminder alarms
 * before kick-off. onCreate reads a MatchObj from the launching intent, fills the team, stadium
 * and time views from it, and shows one label for each reminder already stored in
 * MySharedPreferences. The alarm icon opens a dialog whose four check boxes each call checkAlarm,
 * which records a per-match flag and schedules an AlarmManager broadcast through setAlarm. The OK
 * and cancel buttons close the dialog and call showHideReminder, so the labels follow the stored
 * flags. The MediaPlayer and vibrator started when the dialog opens are shared with checkAlarm and
 * the dismiss listener, and mCheckMedia records whether they still need stopping.
 */
package com.ixdeza.livescore.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdeza.livescore.R;
import com.ixdeza.livescore.configs.GlobalFunctions;
import com.ixdeza.livescore.configs.GlobalValue;
import com.ixdeza.livescore.objects.MatchObj;
import com.ixdeza.livescore.services.AlarmMatchService;
import com.ixdeza.livescore.utilities.DateTimeUtility;
import com.ixdeza.livescore.utilities.GoogleUtility;
import com.ixdeza.livescore.utilities.MySharedPreferences;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class MatchDetailNotPlayedActivity extends AppCompatActivity {

    private static final String TAG = "MatchDetailNotPlayedActivity";
    /**
     * Match shown by this screen, read from the "matchObj" extra; nearly every method calls its
     * getters without a null check.
     */
    public MatchObj matchObj;
    private MatchDetailNotPlayedActivity self;
    private TextView lblTiTle, mLblStadium, mLblDate, mLblTime, mLblAway, mLblHome,mLblScores, mLblReminder15,
            mLblReminder30, mLblReminder60, mLblReminderOntime;
    private ImageView mLogoHome, mLogoAway, mBtnAlarm, mImageMenu;
    public MediaPlayer mMediaPlayer;

    /**
     * True while the sound and vibration started by showDialogAlarm still need stopping.
     * checkAlarm and the dismiss listener both test it, stop and release the player, then clear
     * it, so a player released by one of them is not stopped again by the other.
     */
    public boolean mCheckMedia = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_not_played);
        self = this;
        // Runs first because initData and showHideReminder read matchObj, and showHideReminder
        // also needs the labels that initControls looks up.
        getExtraValues(getIntent());
        initControls();
        initData();
        showHideReminder();
        GoogleUtility.displayInterstitialAd(this);
        MainActivity.initBannerAdsOnActivity(self, R.id.ll_admob);

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared main menu carries a filter action that this screen does not use, so it is
        // hidden each time the menu is prepared.
        MenuItem menuItem = menu.findItem(R.id.action_filter);
        menuItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Opens the live detail screen only when GlobalFunctions.checkMatchTime returns
                // zero or more for this match; otherwise the refresh tap does nothing here.
                if (GlobalFunctions.checkMatchTime(matchObj) >= 0) {
                    goToRefreshActivity();
                }
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToRefreshActivity() {
        // Passes only the match id, and finishing this screen means Back skips over the pre-match
        // view.
        startActivity(new Intent(self, MatchDetailActivity.class).putExtra("matchId", matchObj.getmMatchId()));
        finish();
    }

    private void getExtraValues(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The screen needs a "matchObj" parcelable extra; without any extras matchObj stays null
        // for the rest of setup.
        if (bundle == null) return;
        if (bundle.containsKey("matchObj")) {
            matchObj = bundle.getParcelable("matchObj");
        }
    }

    private void initControls() {
        mBtnAlarm =  findViewById(R.id.img_alarm);
        mLogoHome = findViewById(R.id.img_homeclub_timeline);
        mLogoAway = findViewById(R.id.img_awayclub_timeline);
        mLblAway =  findViewById(R.id.lbl_name_team2);
        // A selected TextView is what lets marquee scrolling run, so long names can scroll when
        // the layout enables it.
        mLblAway.setSelected(true);
        mLblHome =  findViewById(R.id.lbl_name_team1);
        mLblHome.setSelected(true);
        mLblScores =  findViewById(R.id.lbl_scores_timeline);
        mLblStadium =  findViewById(R.id.lbl_stadium_timeline);
        mLblStadium.setSelected(true);
        mLblReminder15 =  findViewById(R.id.lbl_reminder_15);
        mLblReminder30 =  findViewById(R.id.lbl_reminder_30);
        mLblReminder60 =  findViewById(R.id.lbl_reminder_60);
        mLblReminderOntime =  findViewById(R.id.lbl_reminder_ontime);
        mLblDate =  findViewById(R.id.lbl_date_timeline);
        mLblTime =  findViewById(R.id.lbl_time_timeline);
        lblTiTle = findViewById(R.id.lblTiTle);
        mImageMenu = findViewById(R.id.img_menu);
        lblTiTle.setText(getString(R.string.app_name));

        mImageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBtnAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matchObj is read when the icon is tapped, so the dialog uses the match loaded in
                // onCreate; the second argument is passed empty.
                showDialogAlarm(matchObj.getmTime(), "");
            }
        });
    }

    private void initData() {
        // The catch covers only the names and logos. Picasso shows the default team image both
        // while loading and when a logo fails to load.
        try {
            mLblHome.setText(matchObj.getmHomeName());
            Picasso.with(this).load(matchObj.getmHomeImage()).placeholder(R.drawable.teamdefaut).error(R.drawable.teamdefaut).into(mLogoHome);
            mLblAway.setText(matchObj.getmAwayName());
            Picasso.with(this).load(matchObj.getmAwayImage()).placeholder(R.drawable.teamdefaut).error(R.drawable.teamdefaut).into(mLogoAway);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        mLblStadium.setText(matchObj.getmStadium());
        // Both labels come from the same timestamp, formatted once as weekday plus month/day and
        // once as 24-hour time.
        mLblDate.setText(DateTimeUtility.convertTimeStampToDate(matchObj.getmTime(), "EEE, MM/dd"));
        mLblTime.setText(DateTimeUtility.convertTimeStampToDate(matchObj.getmTime(), "HH:mm"));
    }

    /***
     * Open Dialog Alarm
     */

    public void showDialogAlarm(final String timeStamp, String matchTime) {
        // custom dialog
        final Dialog dialog = new Dialog(self);
        dialog.setTitle(DateTimeUtility.convertTimeStampToDate(matchObj.getmTime(), "HH:mm EEE, yyyy-MM-dd"));
        dialog.setContentView(R.layout.dialog_settings_reminder);
        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Vibrator.vibrate takes milliseconds, which is why the configured value is multiplied by
        // 1000.
        vibrator.vibrate(GlobalValue.vibrateOnReminder * 1000);

        mMediaPlayer = new MediaPlayer();
        // A newly created player is never playing, so this branch runs on every opening. The asset
        // is looped on the alarm stream, prepared synchronously, started at zero volume and marked
        // in mCheckMedia.
        if (!mMediaPlayer.isPlaying()) {
            try {
                AssetFileDescriptor afd = getAssets().openFd(GlobalValue.alarmFileName);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Android allows the descriptor to be closed as soon as setDataSource returns,
                // because the player has taken the offset and length.
                afd.close();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.setVolume(0f, 0f);
                mMediaPlayer.start();
                mCheckMedia = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Button btnOK = dialog.findViewById(R.id.btn_reminder_ok);
        final Button btnCancel = dialog.findViewById(R.id.btn_reminder_cancel);
        final CheckBox checkBox15 = dialog.findViewById(R.id.chk_reminder_15);
        final CheckBox checkBox30 = dialog.findViewById(R.id.chk_reminder_30);
        final CheckBox checkBox60 = dialog.findViewById(R.id.chk_reminder_60);
        final CheckBox checkBoxOnTime = dialog.findViewById(R.id.chk_reminder_on_time);

        // Check match exist on shared preferences
        if (MySharedPreferences.getInstance().getIntValue(this, "check15" + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
            // Flag scheme used throughout this class: the key is the prefix plus the match id, and
            // the value is that id parsed as an int. For example, match "1234" with a 15 minute
            // reminder stores check151234 = 1234, and a cleared reminder holds 0. The id must
            // parse as an int, or Integer.valueOf throws.
            checkBox15.setChecked(true);
            btnCancel.setVisibility(View.VISIBLE);
        }
        if (MySharedPreferences.getInstance().getIntValue(this, "check30" + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
            checkBox30.setChecked(true);
            btnCancel.setVisibility(View.VISIBLE);
        }
        if (MySharedPreferences.getInstance().getIntValue(this, "check60" + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
            checkBox60.setChecked(true);
            btnCancel.setVisibility(View.VISIBLE);
        }
        if (MySharedPreferences.getInstance().getIntValue(this, "checkOntime" + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
            checkBoxOnTime.setChecked(true);
            btnCancel.setVisibility(View.VISIBLE);
        }

        // The listeners are attached only after the boxes are pre-checked, so restoring stored
        // reminders does not call checkAlarm and does not schedule them twice. Each listener
        // passes its own box first, followed by the other three.
        checkBox15.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                checkAlarm(btnCancel, "check15", "15 is exist already", timeStamp, 15, vibrator, matchObj.getmHomeName() + " vs " + matchObj.getmAwayName() + " will start after 15 mins", checkBox15, checkBox30,checkBox60, checkBoxOnTime);
            }
        });

        checkBox30.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                checkAlarm(btnCancel, "check30", "30 is exist already", timeStamp, 30, vibrator, matchObj.getmHomeName() + " vs " + matchObj.getmAwayName() + " will start after 30 mins", checkBox30, checkBox15,checkBox60, checkBoxOnTime);
            }
        });

        checkBox60.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                checkAlarm(btnCancel, "check60", "60 is exist already", timeStamp, 60, vibrator, matchObj.getmHomeName() + " vs " + matchObj.getmAwayName()+ " will start after 60 mins", checkBox60, checkBox30, checkBox15, checkBoxOnTime);
            }
        });

        checkBoxOnTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // An offset of 0 schedules the reminder for the kick-off minute itself.
                checkAlarm(btnCancel,"checkOntime", "On time is exist already", timeStamp, 0, vibrator, matchObj.getmHomeName() + " vs " + matchObj.getmAwayName()+ " is started", checkBoxOnTime, checkBox30, checkBox60, checkBox15);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The flag matters here because checkAlarm may already have stopped and released
                // the player before the dialog closes.
                if (mCheckMedia) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    vibrator.cancel();
                    mCheckMedia = false;
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close dialog
                dialog.dismiss();
                // Brings the screen labels back in line with the flags that the check boxes
                // changed while the dialog was open.
                showHideReminder();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the stored flags for all four offsets before the labels are refreshed, so
                // every reminder label is hidden afterwards.
                cancelAllAlarm(matchObj);
                // Close dialog
                dialog.dismiss();
                showHideReminder();
            }
        });

        dialog.show();
    }

    /**
     * CheckAlarm when used click on Checkbox
     *
     * @param key
     * @param timeStamp
     * @param timeMinus
     * @param vibrator
     * @param msg
     */

    @SuppressLint("WrongConstant")
    public void checkAlarm(Button btnCancel, String key, String alreadySetMessage, String timeStamp,
                           int timeMinus, Vibrator vibrator, String msg, CheckBox checkBox, CheckBox otherBox1, CheckBox otherBox2, CheckBox otherBox3) {

        // checkBox is always the box whose state changed. The other three are used only to
        // decide whether the cancel button still has a reminder to clear.
        if (checkBox.isChecked()) {
            // Checking a box whose offset is already stored for this match only shows the message
            // and schedules nothing.
            if (MySharedPreferences.getInstance().getIntValue(this, key + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
                Toast.makeText(self, alreadySetMessage, Toast.LENGTH_LONG).show();
            } else {
                // Check time alarm
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    // Formatting the timestamp and parsing it back trims it to whole minutes, so
                    // the reminder time has no seconds part.
                    Date date = formatter.parse(DateTimeUtility.convertTimeStampToDate(timeStamp, "yyyy-MM-dd HH:mm"));
                    // For example, with kick-off at 20:00 and timeMinus 15, the delay is 900000 ms
                    // and the trigger is 19:45. This is int arithmetic, but the largest offset
                    // used, 60, gives 3600000, which fits.
                    long timeDelay = timeMinus * 60 * 1000;

                    // Trigger time minus now, in seconds. With the example above and the time now
                    // 19:50, the result is -300, so the reminder is refused.
                    secondsUntilReminder = (date.getTime() - timeDelay - System.currentTimeMillis()) / 1000;
                    if (secondsUntilReminder <= 0) {
                        Toast.makeText(self, "Elapsed time, you can not reminder", Toast.LENGTH_LONG).show();
                        // Unchecking here fires this box's listener again, which takes the
                        // unchecked branch below. No flag is stored yet, so that run only hides
                        // the cancel button when the other three boxes are also unchecked.
                        checkBox.setChecked(false);
                        // Sound Status
                        if (mCheckMedia) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            vibrator.cancel();
                            mCheckMedia = false;
                        }
                    } else {
                        btnCancel.setVisibility(View.VISIBLE);
                        // The flag is stored before scheduling, so showDialogAlarm and
                        // showHideReminder treat this offset as set from this point on.
                        MySharedPreferences.getInstance().putIntValue(this, key + matchObj.getmMatchId(), Integer.valueOf(matchObj.getmMatchId()));

                        // Call Alarm
                        setAlarm(date.getTime() - timeDelay, msg, matchObj.getmMatchId(), key);

                        // Sound Status
                        if (mCheckMedia) {
                            // The alarm preview stops as soon as any one reminder is accepted.
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            vibrator.cancel();
                            mCheckMedia = false;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (MySharedPreferences.getInstance().getIntValue(this, key + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
                // Writing 0 marks this offset as unset, so showHideReminder hides its label and
                // the box starts unchecked the next time the dialog opens.
                MySharedPreferences.getInstance().putIntValue(this, key + matchObj.getmMatchId(), 0);
            }
            // The cancel button stays visible while at least one other box is still checked.
            if(!otherBox1.isChecked() && !otherBox2.isChecked() && !otherBox3.isChecked()){
                btnCancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Written and read only inside checkAlarm, as the gap in seconds between now and the reminder
     * trigger.
     */
    private Long secondsUntilReminder;

    /**
     * Set Alarm
     *
     * @param timeAtMillisUTC
     * @param msg
     */
    private void setAlarm(long timeAtMillisUTC, String msg, String matchID, String type) {
        // Each alarm gets a random request code because PendingIntent matching ignores extras.
        // With a fixed code and no update flags, reminders for other matches or offsets would reuse one
        // PendingIntent, keep its first extras and replace each other's alarm.
        Random rand = new Random();
        int requestCode = rand.nextInt();
        // The extras carry the reminder text, the match id and the offset key, which is the same
        // prefix used for the stored flag. RTC_WAKEUP takes the trigger as wall-clock milliseconds
        // since the epoch and wakes the device when it fires.
        Intent intent = new Intent(self, AlarmMatchService.class);
        Bundle bundle = new Bundle();
        bundle.putString("titleReminder", msg);
        bundle.putString("matchId", matchID);
        bundle.putString("type", type);
        intent.putExtras(bundle);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, timeAtMillisUTC,
                PendingIntent.getBroadcast(self, requestCode, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Cancel Alarm
     */

    public void cancelAllAlarm(MatchObj obj) {
        // Check time alarm 15 min
        if (MySharedPreferences.getInstance().getIntValue(this, "check15" + obj.getmMatchId()) == Integer.valueOf(obj.getmMatchId())) {
            // Each offset is reset only while its flag still holds this match's id. The method
            // touches only these preference flags, which showDialogAlarm and showHideReminder
            // read.
            MySharedPreferences.getInstance().putIntValue(this, "check15" + obj.getmMatchId(), 0);
        }

        // Check time alarm 30 min
        if (MySharedPreferences.getInstance().getIntValue(this, "check30" + obj.getmMatchId()) == Integer.valueOf(obj.getmMatchId())) {
            MySharedPreferences.getInstance().putIntValue(this, "check30" + obj.getmMatchId(), 0);
        }

        // Check time alarm 60 min
        if (MySharedPreferences.getInstance().getIntValue(this, "check60" + obj.getmMatchId()) == Integer.valueOf(obj.getmMatchId())) {
            MySharedPreferences.getInstance().putIntValue(this, "check60" + obj.getmMatchId(), 0);
        }

        // Check time alarm On Time
        if (MySharedPreferences.getInstance().getIntValue(this, "checkOntime" + obj.getmMatchId()) == Integer.valueOf(obj.getmMatchId())) {
            MySharedPreferences.getInstance().putIntValue(this, "checkOntime" + obj.getmMatchId(), 0);
        }
    }

    @SuppressLint("WrongConstant")
    public void showHideReminder() {
        // Each label mirrors one stored flag. This runs from onCreate and after either dialog
        // button, so the screen reflects every change to the flags.
        if (MySharedPreferences.getInstance().getIntValue(this, "check15" + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
            mLblReminder15.setVisibility(View.VISIBLE);
        } else mLblReminder15.setVisibility(View.GONE);
        if (MySharedPreferences.getInstance().getIntValue(this, "check30" + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
            mLblReminder30.setVisibility(View.VISIBLE);
        } else mLblReminder30.setVisibility(View.GONE);
        if (MySharedPreferences.getInstance().getIntValue(this, "check60" + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
            mLblReminder60.setVisibility(View.VISIBLE);
        } else mLblReminder60.setVisibility(View.GONE);
        if (MySharedPreferences.getInstance().getIntValue(this, "checkOntime" + matchObj.getmMatchId()) == Integer.valueOf(matchObj.getmMatchId())) {
            mLblReminderOntime.setVisibility(View.VISIBLE);
        } else mLblReminderOntime.setVisibility(View.GONE);
    }




    public MatchObj getMatchObj() {
        // Returns the field itself, so callers share the same MatchObj instance that this screen
        // uses.
        return matchObj;
    }
}
