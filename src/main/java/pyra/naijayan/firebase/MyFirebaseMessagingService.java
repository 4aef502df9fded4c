/*
 * Handles push messages in two ways. Each refreshed registration token is stored in SharedPref.
 * Each incoming data message becomes a system notification, and tapping it opens Login.
 * onMessageReceived reads "title", "message" and "DeliveryStatus" from the data map and hands them
 * to sendNotification. sendNotification prepares the channel on Android O and later, builds the
 * notification with styling that depends on the Android version, and posts it under a random id.
 */
package pyra.naijayan.firebase;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dating.datingcom.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONObject;

import pyra.naijayan.Login;
import pyra.naijayan.utils.SharedPref;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("MyFirebaseMsgService", "onNewToken: received");
        // Stored under the key "Firebasetoken"; each new token overwrites the previous one.
        SharedPref.getInstance(this).putString("Firebasetoken",s);
    }

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Wrapping the data map in a JSONObject lets optString return "" instead of null when
        // DeliveryStatus is absent.
        JSONObject object = new JSONObject(remoteMessage.getData());
        String deliveryStatus = object.optString("DeliveryStatus");
        Log.e("MyFirebaseMsgService", "delivey: " + deliveryStatus);

        if (remoteMessage.getNotification() != null) {
            Log.e("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getNotification().getBody()+"\n");
        }

        if (remoteMessage.getData() != null) {
            Log.e("MyFirebaseMsgService", "messageBody:" + remoteMessage.getData());

            // Map lookups return null for absent "title" or "message" keys, and those nulls are
            // passed on unchanged.
            sendNotification(
                    remoteMessage.getData().get("title"),
                    remoteMessage.getData().get("message"),
                    deliveryStatus
            );
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String title,String message,String deliveryStatus) {






        long when = System.currentTimeMillis();

        // Login receives the title, the message and a "fromnotification" flag set to true as
        // extras. NEW_TASK combined with CLEAR_TASK starts it in a fresh task that replaces any
        // existing one.
        Intent notificationIntent = new Intent(this, Login.class);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("message", message);
        notificationIntent.putExtra("fromnotification", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The current time, cast to int, is used as the request code. Notifications posted at
        // different milliseconds therefore get distinct PendingIntents, each carrying its own
        // extras. FLAG_ONE_SHOT makes each one usable for a single tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) when, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O onward. Creating a channel whose id
        // already exists leaves the existing channel in place, so repeating this for every message
        // adds no new channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            NotificationChannelGroup channelGroup = new NotificationChannelGroup("my_group_01", "pyra.naijayan.firebase.firebase.MyFirebaseMessagingService");
            notificationManager.createNotificationChannelGroup(channelGroup);
        }


        NotificationCompat.Builder notificationBuilder;

        // On Android N and later the notification uses the launcher icon and high priority. Older
        // versions get the tick_dialog icon and the builder's default priority. Both branches mark
        // every notification as a group summary and use BigTextStyle so that long messages expand
        // fully.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setSound(notificationSound)
                            .setColor(ContextCompat.getColor(this, R.color.colorPrimary)).setGroup("pyra.naijayan.firebase.firebase.MyFirebaseMessagingService")
                            .setGroupSummary(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                            .setContentIntent(pendingIntent);
        } else {
            notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.tick_dialog)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))

                            .setSound(notificationSound).setGroup("pyra.naijayan.firebase.firebase.MyFirebaseMessagingService").setGroupSummary(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                            .setContentIntent(pendingIntent);

        }


        assert notificationManager != null;
        Random random=new Random();
        // A random id makes each message post a new notification instead of replacing the previous
        // one. Two notifications collide only if they draw the same int.
        int notificationId=random.nextInt();
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
