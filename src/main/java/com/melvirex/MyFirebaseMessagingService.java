/*
 * Turns a received Firebase Cloud Messaging message into a system notification that opens
 * something when tapped. onMessageReceived takes the title and body from the notification payload
 * and the action from the data payload. A url key picks an in-app web page, and a playstore key
 * picks a Play Store listing; url wins when both are present. CustomNotification builds the
 * matching Intent, wraps it in a PendingIntent and posts it under notification id 0.
 */
package com.melvirex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvoto.Constants;
import com.melvolio.quransomali.R;
import com.melvolio.quransomali.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Empty defaults keep the equalsIgnoreCase calls in CustomNotification off null, and with
        // no action the tap falls through to SplashActivity.
        String title = "";
        String message = "";
        String actionType = "";
        String actionOveride = "";
        if (remoteMessage.getData().size() > 0) {
            // The data title and body are only logged, while the shown text comes from the
            // notification payload.
            String dataTitle = remoteMessage.getData().get("title");
            String dataBody = remoteMessage.getData().get("body");
            String dataURL = remoteMessage.getData().get("url");
            Log.e("pushlog 1", dataTitle + " @ " + dataBody + " @ " + dataURL);

            if (remoteMessage.getData().get("url") != null) {
                actionType = "url";
                actionOveride = remoteMessage.getData().get("url");
            } else if (remoteMessage.getData().get("playstore") != null) {
                actionType = "playstore";
                actionOveride = remoteMessage.getData().get("playstore");
            }
        }
        // With no notification payload, a notification is still posted, with an empty title and
        // text.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
            Log.e("pushlog-2", remoteMessage.getNotification().getTitle() + " @ " + remoteMessage.getNotification().getBody() + " @ " + remoteMessage.getNotification().getLink());
        }
        CustomNotification(title, message, actionType, actionOveride);
    }

    public void CustomNotification(String title, String message, String actionType, String actionOveride) {

        Intent pushNotification;
        if (actionType.equalsIgnoreCase("url")) {
            // PushNotificationActivity reads the page to load from the "url" extra below.
            Constants.WEBURL = actionOveride;
            pushNotification = new Intent(this, PushNotificationActivity.class);
            pushNotification.putExtra("title", title);
            pushNotification.putExtra("body", message);
            // actionType is "url" on this branch, so the page goes under that extra key.
            pushNotification.putExtra(actionType, actionOveride);
        } else if (actionType.equalsIgnoreCase("playstore")) {
            // actionOveride is taken as a package id and opened through the market: scheme.
            pushNotification = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ actionOveride));
        } else {
            pushNotification = new Intent(this, SplashActivity.class);
        }
        Log.e("pushlog", title + "  " + message + "  " + actionType + "  " + actionOveride);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for the same
        // target and replaces its extras with this message's extras.
        PendingIntent intent = PendingIntent.getActivity(this,
                0,
                pushNotification,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(intent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one from this service.
        manager.notify(0, notification.build());
    }
}
