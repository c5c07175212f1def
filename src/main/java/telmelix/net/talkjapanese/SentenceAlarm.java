/*
 * Schedules and cancels a single repeating daily broadcast to SentenceReceiver through
 * AlarmManager. Alarm and alarmCancel build the same PendingIntent, which is how the cancel call
 * finds the alarm that Alarm set.
 */
package telmelix.net.talkjapanese;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import telmelix.net.talkjapanese.receiver.SentenceReceiver;

import java.util.Calendar;

/**
 * The daily alarm that fires SentenceReceiver.
 */
public class SentenceAlarm {
    private Context context;

    public SentenceAlarm(Context context) {
        this.context = context;
    }

    private PendingIntent pendingIntent() {
        Intent intent = new Intent(context, SentenceReceiver.class);
        // Request code 0 and the same target give an equal PendingIntent on every call, so a new
        // Alarm call replaces the earlier schedule rather than adding a second one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Repeats every day from the next hour:minute to come.
     */
    public void Alarm(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already passed today, or exactly now, moves to tomorrow: at 09:30, Alarm(8, 0)
        // first fires tomorrow at 08:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent());
    }

    public void alarmCancel() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent());
    }
}
