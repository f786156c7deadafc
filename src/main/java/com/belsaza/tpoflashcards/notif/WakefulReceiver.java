/*
 * Schedules, cancels and serves the reminder alarm. setAlarm and cancelAlarm build the same
 * PendingIntent, which is what lets a cancel find the alarm that was set. The hour and minute are
 * read from PrefsStore only when setAlarm runs, so a changed time takes effect only when it is
 * called again.
 */
package com.belsaza.tpoflashcards.notif;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belsaza.tpoflashcards.R;
import com.belsaza.tpoflashcards.SplashActivity;
import com.belsaza.tpoflashcards.utils.PrefsStore;

import java.util.Calendar;

/**
 * Daily reminder: an alarm at the stored notification time broadcasts to this receiver, which posts
 * a notification that opens the app.
 */
public class WakefulReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reminder";
    private static final int NOTIFICATION_ID = 1;

    /**
     * The same request code and target class on every call give equal PendingIntents, so the
     * setter and the canceller refer to one alarm.
     */
    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, WakefulReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Repeats every day from the next occurrence of the stored hour and minute.
     */
    public void setAlarm(Context context) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, PrefsStore.getNotificationHour(context));
        time.set(Calendar.MINUTE, PrefsStore.getNotificationMinute(context));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time already reached today, including exactly now, moves to tomorrow: with 22:30
        // stored and the clock at 23:00, the first alarm fires tomorrow at 22:30.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and creating the channel on every broadcast keeps it in
        // place before each notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.pref_reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A fixed id means each day's notification replaces the previous one instead of stacking.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
