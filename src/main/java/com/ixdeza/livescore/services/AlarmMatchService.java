/*
 * Turns a fired reminder broadcast into a notification. It reads the title, match id and reminder
 * type from the intent, builds a tap action that reopens the main screen with the match id, posts
 * the notification on a high-importance channel and vibrates. Last, it zeroes the preference
 * marker keyed by type plus match id. The match id must be a decimal integer string, because it is
 * parsed for the tap action's request code.
 */
package com.ixdeza.livescore.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.ixdeza.livescore.R;
import com.ixdeza.livescore.activities.MainActivity;
import com.ixdeza.livescore.configs.GlobalValue;
import com.ixdeza.livescore.utilities.MySharedPreferences;

/**
 * Receives a match reminder's alarm: posts a notification that opens the match, vibrates, and
 * clears the reminder's marker (type plus match id), as the reminder has now fired.
 */
public class AlarmMatchService extends BroadcastReceiver {
    private static final String CHANNEL_ID = "match_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("titleReminder");
        String matchId = intent.getStringExtra("matchId");
        String type = intent.getStringExtra("type");

        Intent openMatch = new Intent(context, MainActivity.class);
        openMatch.putExtra("matchId", matchId);
        openMatch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the match id as the request code keeps one tap action per match.
        // FLAG_UPDATE_CURRENT lets a later reminder for the same match replace the extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(matchId), openMatch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no effect, so this can run on every
            // broadcast.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.text_reminder), NotificationManager.IMPORTANCE_HIGH));
        }
        // The id hashes the marker key, for example "check60" + "5", so each reminder type of a
        // match gets its own notification and a repeat of the same one replaces it.
        manager.notify((type + matchId).hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(title)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());

        // vibrateAlarm is in seconds.
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(GlobalValue.vibrateAlarm * 1000);
        // Zero is also what an absent key reads as, so the not-played screen stops showing this
        // reminder.
        MySharedPreferences.getInstance().putIntValue(context, type + matchId, 0);
    }
}
