/*
 * Turns a scheduled alarm broadcast into a status-bar notification that opens UnityPlayerActivity,
 * or cancels it instead. The broadcast's extras supply the message, notification id and title. A
 * per-id boolean in the "notifikacijaCancel" preferences decides whether to post or cancel. Any
 * exception is caught and reported with a short toast.
 */
package com.ellevan.line;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Reassigned on every onReceive call, so no value carries over between broadcasts.
     */
    NotificationManager nm;
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // An intent without extras makes extras null and throws at the first getString; the catch
        // below handles that.
        try {
            Log.v("Unity", "  stigla notifikacija");
            Bundle extras = intent.getExtras();
            String notificationText = extras.getString("alarm_message");
            // getInt yields 0 when the key is absent, so such alarms all share notification id 0.
            int idNotification = extras.getInt("idNotification");
            Log.v("Unity", "  stigla notifikacija" + notificationText);
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String app_name = extras.getString("app_name");

            SharedPreferences loadNotifications = context.getSharedPreferences("notifikacijaCancel", Context.MODE_PRIVATE);
            // The key is the id in decimal, e.g. id 7 reads key "7"; an unset key means post the
            // notification.
            boolean cancelN = loadNotifications.getBoolean(Integer.toString(idNotification), false);
            if (!cancelN) {
                Intent intentForPendingIntent = new Intent(context, UnityPlayerActivity.class);
                // These flags bring an existing UnityPlayerActivity forward instead of stacking a
                // new instance.
                intentForPendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentForPendingIntent, 0);
                Notification notification;
                    notification  = new NotificationCompat.Builder(context)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setTicker(notificationText)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setContentTitle(app_name)
                            .setContentText(notificationText)
                            .build();
                    // Posting with an id already shown replaces that notification.
                    nm.notify(idNotification, notification);
            } else {
                nm.cancel(idNotification);
            }
            Log.v("Unity", "ZAvrseno  stigla notifikacija" + notificationText);
        } catch (Exception e) {
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }
}
