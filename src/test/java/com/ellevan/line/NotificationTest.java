/*
 * Checks local notifications from the game screen: sendNotification schedules an alarm whose
 * broadcast goes to AlarmReceiver, and firing that alarm posts the notification. alarm finds a
 * scheduled alarm by the idNotification extra of its pending intent. fire delivers that alarm's
 * broadcast and returns what the notification manager then holds for the id.
 */
package com.ellevan.line;

import static com.ellevan.line.LaunchTest.app;
import static com.ellevan.line.LaunchTest.idle;
import static com.ellevan.line.LaunchTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Local notifications that the game schedules, as the alarm delivers them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // An alarm without the extra counts as -1; the first match in schedule order is
            // returned, and null means none matched.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("idNotification", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm goes off: its broadcast is sent and delivered. */
    private static Notification fire(int id) throws Exception {
        alarms().fireAlarm(alarm(id));
        // Idle delivers the broadcast; the result is null when nothing was posted for the id.
        idle();
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void sendNotificationSetsAnAlarmForAlarmReceiver() throws Exception {
        long now = System.currentTimeMillis();
        launch().get().sendNotification("Come back", 90, 7);

        ScheduledAlarm alarm = alarm(7);
        // The delay is in seconds: 90 gives a trigger about 90000 ms after now, with 5000 ms
        // allowed for the launch.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 90000) < 5000);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("Come back", broadcast.getStringExtra("alarm_message"));
        assertEquals(app().getString(R.string.app_name), broadcast.getStringExtra("app_name"));
    }

    @Test
    public void firedAlarmPostsTheNotificationAndALaterOneReplacesIt() throws Exception {
        UnityPlayerActivity game = launch().get();
        game.sendNotification("Come back", 90, 7);
        Notification posted = fire(7);

        assertEquals(app().getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, posted.getSmallIcon().getResId());
        // Tapping the notification opens the game screen.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        game.sendNotification("Still waiting", 60, 7);
        assertEquals("Still waiting", fire(7).extras.getString(Notification.EXTRA_TEXT));
        // A second send with id 7 replaces the posted notification: it shows the new text and only
        // one is posted.
        assertEquals(1, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void cancelledIdPostsNothingAndTakesDownItsNotification() throws Exception {
        UnityPlayerActivity game = launch().get();
        game.sendNotification("Come back", 90, 7);
        game.sendNotification("Other", 90, 8);
        fire(7);

        game.cancelNotification(7);
        game.sendNotification("Come back", 90, 7);
        // After cancelNotification(7), a new send with that id posts nothing when fired, while id
        // 8 still posts.
        assertNull(fire(7));
        assertEquals("Other", fire(8).extras.getString(Notification.EXTRA_TEXT));
    }
}
