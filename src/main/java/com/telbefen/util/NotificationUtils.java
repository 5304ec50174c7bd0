/*
 * Builds and posts one tappable notification per call and can cancel every notification the app
 * has shown. The messaging service creates an instance for each push and calls
 * showNotificationMessage; the fixed id means a new push replaces the notification before it
 * instead of stacking.
 */
package com.telbefen.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the app's push notifications and clears them.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "pushes";
    /**
     * Every notify uses this id, so only one push notification is on screen at a time.
     */
    private static final int NOTIFICATION_ID = 100;

    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * Shows a notification whose tap starts the given intent.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so this can
        // run on every push.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Pushes", NotificationManager.IMPORTANCE_DEFAULT));
        // NEW_TASK lets an activity start from the application context the service passes in;
        // CLEAR_TASK drops the activities already in that task so the target starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras with those of the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timeStamp)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
