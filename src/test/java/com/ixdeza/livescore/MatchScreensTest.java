/*
 * Drives the match screens under Robolectric against a local score server. On the not-played
 * screen it builds match 5 at a chosen kick-off offset and exercises the reminder dialog. Each
 * checked reminder stores a preference marker keyed by type plus "5" and sets an alarm whose
 * broadcast goes to AlarmMatchService. Feeding that broadcast back in checks the notification,
 * vibration and marker clearing, and the later tests cover the fetched detail screen and the menu
 * actions. The media player is given a fake duration because opening the dialog plays a sound.
 */
package com.ixdeza.livescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scoreserver.StartApp.idleUntil;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdeza.livescore.activities.MainActivity;
import com.ixdeza.livescore.activities.MatchDetailActivity;
import com.ixdeza.livescore.activities.MatchDetailNotPlayedActivity;
import com.ixdeza.livescore.objects.MatchObj;
import com.ixdeza.livescore.services.AlarmMatchService;
import com.ixdeza.livescore.utilities.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest {
    private ScoreServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the host plays no sound: every file the player opens counts as one second of audio
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = ScoreServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The not-played screen of match 5 kicking off this many seconds from now. */
    private MatchDetailNotPlayedActivity notPlayed(long kickOffIn) {
        // The kick-off is stored as a Unix time in seconds, like the server's times.
        String time = String.valueOf(System.currentTimeMillis() / 1000 + kickOffIn);
        MatchObj match = new MatchObj("5", time, "Northbridge FC", ScoreServer.IMAGES + "club1.png", "Eastgate Rovers",
                ScoreServer.IMAGES + "club3.png", "Northbridge Park", "");
        Intent intent = new Intent(context, MatchDetailNotPlayedActivity.class).putExtra("matchObj", match);
        return Robolectric.buildActivity(MatchDetailNotPlayedActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Dialog openReminders(MatchDetailNotPlayedActivity activity) {
        activity.findViewById(R.id.img_alarm).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private int marker(String key) {
        // The same key AlarmMatchService builds from type plus match id, for example "check15" +
        // "5" gives "check155".
        return MySharedPreferences.getInstance().getIntValue(context, key + "5");
    }

    @Test
    public void notPlayedScreenShowsTeamsStadiumDateTimeAndReminders() {
        // Two days ahead puts every reminder time in the future.
        MatchDetailNotPlayedActivity activity = notPlayed(2 * 86400);
        Date kickOff = new Date(Long.parseLong(activity.matchObj.getmTime()) * 1000);
        assertEquals("Northbridge FC", text(activity, R.id.lbl_name_team1));
        assertEquals("Eastgate Rovers", text(activity, R.id.lbl_name_team2));
        assertEquals("Northbridge Park", text(activity, R.id.lbl_stadium_timeline));
        // The expected text is formatted with the default locale and zone, from the same seconds
        // value the screen shows.
        assertEquals(new SimpleDateFormat("EEE, MM/dd", Locale.getDefault()).format(kickOff), text(activity, R.id.lbl_date_timeline));
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(kickOff), text(activity, R.id.lbl_time_timeline));
        assertFalse(shown(activity, R.id.lbl_reminder_15));

        // A non-zero marker makes a newly built screen show that reminder's label and no others.
        MySharedPreferences.getInstance().putIntValue(context, "check60" + "5", 5);
        activity = notPlayed(2 * 86400);
        assertTrue(shown(activity, R.id.lbl_reminder_60));
        assertFalse(shown(activity, R.id.lbl_reminder_ontime));
    }

    @Test
    public void checkingAReminderStoresItsMarkerAndSetsTheAlarm() {
        MatchDetailNotPlayedActivity activity = notPlayed(2 * 86400);
        Dialog dialog = openReminders(activity);
        // Opening the dialog plays a sound, and checking a box stops it and drops the player.
        assertTrue(activity.mMediaPlayer.isPlaying());
        ((CheckBox) dialog.findViewById(R.id.chk_reminder_15)).setChecked(true);
        assertEquals(5, marker("check15"));
        assertNull(activity.mMediaPlayer);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The kick-off is cut down to a whole minute in milliseconds. For example 7290 s gives
        // 7290 / 60 = 121, then 121 × 60000 = 7260000. Taking away 15 × 60000 = 900000 gives a
        // trigger at 6360000.
        long kickOffMinute = Long.parseLong(activity.matchObj.getmTime()) / 60 * 60000;
        assertEquals(kickOffMinute - 15 * 60000, alarm.triggerAtTime);
        // The alarm's saved broadcast names AlarmMatchService and carries the type and a
        // ready-made title.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmMatchService.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("check15", broadcast.getStringExtra("type"));
        assertEquals("Northbridge FC vs Eastgate Rovers will start after 15 mins", broadcast.getStringExtra("titleReminder"));

        dialog.findViewById(R.id.btn_reminder_ok).performClick();
        assertFalse(dialog.isShowing());
        // OK closes the dialog and shows the labels of the stored reminders.
        assertTrue(shown(activity, R.id.lbl_reminder_15));
    }

    @Test
    public void aPastReminderIsRefusedUncheckingClearsAndCancelClearsAll() {
        // Ten minutes ahead puts the 15-minute reminder five minutes in the past. The dialog
        // refuses it, unchecks the box and stores no marker, while the on-time reminder is still
        // allowed.
        MatchDetailNotPlayedActivity soon = notPlayed(10 * 60);
        Dialog dialog = openReminders(soon);
        CheckBox fifteen = dialog.findViewById(R.id.chk_reminder_15);
        fifteen.setChecked(true);
        assertEquals("Elapsed time, you can not reminder", ShadowToast.getTextOfLatestToast());
        assertFalse(fifteen.isChecked());
        assertEquals(0, marker("check15"));
        ((CheckBox) dialog.findViewById(R.id.chk_reminder_on_time)).setChecked(true);
        assertEquals(5, marker("checkOntime"));
        // Dismissing without OK keeps the markers already stored, which is why the on-time box is
        // checked again below.
        dialog.dismiss();

        MatchDetailNotPlayedActivity closed = notPlayed(2 * 86400);
        dialog = openReminders(closed);
        dialog.findViewById(R.id.btn_reminder_ok).performClick();
        // OK with no change still releases the player once the posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(closed.mMediaPlayer);

        MatchDetailNotPlayedActivity later = notPlayed(2 * 86400);
        dialog = openReminders(later);
        assertTrue(((CheckBox) dialog.findViewById(R.id.chk_reminder_on_time)).isChecked());
        CheckBox thirty = dialog.findViewById(R.id.chk_reminder_30);
        thirty.setChecked(true);
        assertEquals(5, marker("check30"));
        thirty.setChecked(false);
        assertEquals(0, marker("check30"));
        ((CheckBox) dialog.findViewById(R.id.chk_reminder_60)).setChecked(true);
        // Cancel clears every stored marker of the match, including the on-time one set on the
        // earlier screen, and hides their labels.
        dialog.findViewById(R.id.btn_reminder_cancel).performClick();
        assertEquals(0, marker("check60") + marker("checkOntime"));
        assertFalse(shown(later, R.id.lbl_reminder_60) || shown(later, R.id.lbl_reminder_ontime));
    }

    @Test
    public void alarmBroadcastNotifiesVibratesAndClearsItsMarker() {
        MatchDetailNotPlayedActivity activity = notPlayed(2 * 86400);
        ((CheckBox) openReminders(activity).findViewById(R.id.chk_reminder_60)).setChecked(true);
        Intent broadcast = shadowOf(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();

        // The receiver is called directly with the saved broadcast, just as the alarm would
        // deliver it.
        new AlarmMatchService().onReceive(context, broadcast);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Northbridge FC vs Eastgate Rovers will start after 60 mins", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("matchId"));
        // The vibration is the configured seconds times 1000, so 7000 ms here.
        assertEquals(7000, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(0, marker("check60"));
        // With the marker cleared, a newly built screen no longer shows the 60-minute label.
        assertFalse(shown(notPlayed(2 * 86400), R.id.lbl_reminder_60));
    }

    @Test
    public void detailScreenShowsTheMatchFetchedById() throws Exception {
        Intent intent = new Intent(context, MatchDetailActivity.class).putExtra("matchId", "1");
        final MatchDetailActivity activity = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        // The detail screen fetches match 1 by id, so the test waits until the team name arrives.
        assertTrue(idleUntil(() -> text(activity, R.id.lbl_name_team1).equals("Northbridge FC")));
        assertEquals("Riverside United", text(activity, R.id.lbl_name_team2));
        assertEquals("2 - 1", text(activity, R.id.lbl_scores_timeline));
        assertEquals("Northbridge Park", text(activity, R.id.lbl_stadium_timeline));
        // A match that has been played shows no alarm icon.
        assertFalse(shown(activity, R.id.img_alarm));
    }

    @Test
    public void refreshOpensTheDetailOnlyOnceKickOffHasCome() {
        MatchDetailNotPlayedActivity before = notPlayed(3600);
        // The filter action is hidden on this screen.
        assertFalse(shadowOf(before).getOptionsMenu().findItem(R.id.action_filter).isVisible());
        // Before kick-off, refresh neither opens anything nor closes the screen.
        shadowOf(before).clickMenuItem(R.id.action_refresh);
        assertNull(shadowOf(before).getNextStartedActivity());
        assertFalse(before.isFinishing());

        // Kick-off was a minute ago, so refresh opens the detail for match 5 and finishes this
        // screen.
        MatchDetailNotPlayedActivity after = notPlayed(-60);
        shadowOf(after).clickMenuItem(R.id.action_refresh);
        Intent detail = shadowOf(after).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("matchId"));
        assertTrue(after.isFinishing());

        MatchDetailNotPlayedActivity home = notPlayed(3600);
        // Both the home action and the menu image close the screen.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(home.isFinishing());
        MatchDetailNotPlayedActivity menuImage = notPlayed(3600);
        menuImage.findViewById(R.id.img_menu).performClick();
        assertTrue(menuImage.isFinishing());
        // Drains the main looper's pending tasks before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
