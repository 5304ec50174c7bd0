package com.telbefen;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telbefen.util.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Receives the push token and the pushes. The token goes to "ah_firebase" under regId; a push
 * is stored in "notifications", where MainActivity.displayMessage reads it, notified and
 * broadcast to the open main screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        String date = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date());

        // A key missing from the push removes the one stored before.
        getSharedPreferences("notifications", MODE_PRIVATE).edit()
                .putString("title", title)
                .putString("msg", message)
                .putString("date", date)
                .putString("t_separator", data.get("t_separator"))
                .putString("afterSep", data.get("afterSep"))
                .putString("beforeSep", data.get("beforeSep"))
                .putString("color", data.get("color"))
                .apply();

        new NotificationUtils(getApplicationContext()).showNotificationMessage(title, message, date,
                new Intent(getApplicationContext(), MainActivity.class));

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        pushNotification.putExtra("title", title);
        pushNotification.putExtra("dateSent", date);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
