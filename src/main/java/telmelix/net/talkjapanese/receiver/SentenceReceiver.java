/*
 * Picks a random sentence from the database on each broadcast and stores it as the current
 * sentence in shared preferences. If the alarm setting is on, it then posts a high-priority
 * expanded notification. The notification shows the sentence with its pronunciation and
 * translation, and tapping it opens MainActivity.
 */
package telmelix.net.talkjapanese.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;

public class SentenceReceiver extends BroadcastReceiver
{
    private static final String TAG = "SentenceReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        DbAdapter db = new DbAdapter(context);

        // The current sentence is replaced before the alarm check, so it changes even when no
        // notification is shown; subject and content are read back from the stored value.
        JHSharedPreference.setCurrentSentence(db.getRandomSentence());
        String subject = JHSharedPreference.getCurrentSentence().sentence;
        String content = JHSharedPreference.getCurrentSentence().pronunciation + "\n\n" + JHSharedPreference.getCurrentSentence().translation;

        // This runs on every broadcast, including ones that end without a notification.
        db.dbRandomNumberUpdate();

        if (JHSharedPreference.getAlarmSetup() == false || subject == null || subject.isEmpty())
        {
            return;
        }


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // These flags bring an existing MainActivity to the front instead of stacking a new copy
        // on top of it.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder;
        // Android O and later require a notification channel; creating one again with the same ID
        // does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelID = "sentene";
            String channelName = "일본어 문장";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, importance);
            manager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, mChannel.getId());
        }
        else
        {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.mipmap.weekly)
                .setTicker("매일 일본어 한 문장")
                .setWhen(System.currentTimeMillis())
                .setNumber(1)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(subject).bigText(content))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The fixed ID 1 makes each new sentence replace the previous notification rather than
        // adding another.
        manager.notify(1, builder.build());


    }
}
