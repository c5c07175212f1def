package telmelix.net.talkjapanese;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.datamodel.TimeVo;

/**
 * Started after boot: sets the daily alarm again at the stored time, then stops.
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TimeVo timeVo = JHSharedPreference.getAlarmHourMinite();
        new SentenceAlarm(this).Alarm(timeVo.hour, timeVo.minite);
        stopSelf();
        // Not sticky: the system does not restart it after a kill, and each start sets the alarm
        // once.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
