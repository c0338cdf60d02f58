/*
 * Turns each incoming Firebase Cloud Messaging message that has a notification part into a system
 * notification with its title and body. onMessageReceived hands every message to sendNotification.
 * On Android O and later, that method registers a maximum-importance channel and posts through it.
 * On older versions it posts without a channel, with a tap action that opens MainActivity. Every
 * post uses notification id 0, so each new one replaces the one before.
 */
package nsc.myapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
         sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        // A data-only message has no notification part (getNotification() is null): nothing to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // Notification channels exist only from Android O, so the channel-based builder is used
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Runs on every message. Registering a channel id that already exists does not create
            // a second channel.
            NotificationChannel notificationChannel = new NotificationChannel("acmehub-channel",
                    "acmehub", NotificationManager.IMPORTANCE_MAX);

            notificationChannel.setDescription("acmehub");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(notificationChannel);

            // The channel id given here must match the one registered above, or the notification
            // has no channel to post through.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "acmehub-channel");
            notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
            notificationManager.notify(0, notificationBuilder.build());

        } else {
            // Builder without a channel id, used only below Android O.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentText(remoteMessage.getNotification().getBody());
            Intent intent = new Intent(this, MainActivity.class);
            // Request code 0 and FLAG_UPDATE_CURRENT reuse any matching pending intent and update
            // its extras instead of making a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    private void sendNotification2(RemoteMessage remoteMessage) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setSmallIcon(R.mipmap.ic_myapp)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentText(remoteMessage.getNotification().getBody());
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());


    }


}
