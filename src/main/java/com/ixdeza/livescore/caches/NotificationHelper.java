package com.ixdeza.livescore.caches;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Every instance posts under the same id, so two downloads showing notifications replace each
 * other's notification.
 */
public class NotificationHelper {

    // Title shown in the notification
    private CharSequence mContentTitle;
    // The PendingIntent to send when the notification is clicked
    private PendingIntent mContentIntent;
    // This is the object that manages the Notifications
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    // This is the id we use to identify our notification
    private int NOTIFICATION_ID = 1;
    private Context mContext;
    NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        mContext = context;
        builder = new NotificationCompat.Builder(mContext);
    }

    /**
     * This must run before progressUpdate or completed, because it sets the manager, the intent
     * and the title that those methods use.
     */
    public void createNotification(String fileName) {

        // Get the Notification manager service
        String service = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) mContext.getSystemService(service);

        long when = System.currentTimeMillis();

        mContentTitle = "Downloading : " + fileName;
        // The Intent to launch when the user clicks the expanded notification
        mContentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        mNotification = builder.setContentIntent(mContentIntent).setSmallIcon(android.R.drawable.stat_sys_download).setTicker("Download Song").setWhen(when).setAutoCancel(true).
                setContentTitle(mContentTitle).setContentText(fileName).build();
        // Assigning the flags replaces whatever the builder set and leaves only the ongoing flag,
        // so the user cannot swipe the notification away.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }


    /**
     * The same builder is reused, so the icon, ticker and time from createNotification carry over
     * and only the text changes. The ongoing flag is not set again here.
     */
    public void progressUpdate(int percentageComplete) {
        mNotification = builder.setContentIntent(mContentIntent).setAutoCancel(true).
                setContentTitle(mContentTitle).setContentText(percentageComplete + "% complete").build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    // Removes the notification once the download is done
    public void completed() {
        mNotificationManager.cancel(NOTIFICATION_ID);

    }
}
