/*
 * Robolectric tests of the daily-sentence path. SentenceAlarm schedules a broadcast to
 * SentenceReceiver. Firing that broadcast posts notification 1, and tapping it opens MainActivity
 * on the same current sentence. A boot broadcast leads to MainService setting the alarm again.
 * Each test starts from TestSupport.reset and two inserted greeting sentences, and settle is
 * called so broadcast work finishes before the assertions.
 */
package telmelix.net.talkjapanese;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.datamodel.TimeVo;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;
import telmelix.net.talkjapanese.receiver.SentenceReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telmelix.net.talkjapanese.TestSupport.settle;

@RunWith(RobolectricTestRunner.class)
public class DailySentenceTest {
    private Application app;
    private DbAdapter db;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        db = new DbAdapter(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly two sentences, both in the category 인사; the round and category checks below
        // count on this.
        for (String sentence : new String[]{"おはよう。", "おやすみ。"}) {
            SentenceVo vo = new SentenceVo();
            vo.category = "인사";
            vo.sentence = sentence;
            vo.pronunciation = "발음";
            vo.translation = "번역";
            db.sentenceInsert(vo);
        }
    }

    /**
     * Sends the alarm's PendingIntent by hand instead of waiting for its time, and returns
     * notification 1, or null when nothing was posted.
     */
    private Notification fireAlarm() throws Exception {
        new SentenceAlarm(app).Alarm(8, 0);
        alarms.peekNextScheduledAlarm().operation.send();
        settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void alarmFiresDailyAtTheSetTimeAndPostsTheSentenceThatMainActivityShows() throws Exception {
        new SentenceAlarm(app).Alarm(8, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Together these keep the first trigger within the next 24 hours, whatever the clock time
        // when the test runs.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(SentenceReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Notification notification = fireAlarm();
        String current = JHSharedPreference.getCurrentSentence().sentence;
        // The notification's big title is the sentence stored as current, which ties the
        // notification to the main screen.
        assertEquals(current, notification.extras.getString(Notification.EXTRA_TITLE_BIG));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(current, ((TextView) activity.findViewById(R.id.main_sentence)).getText().toString());

        new SentenceAlarm(app).alarmCancel();
        // Cancel builds an equal PendingIntent, so the scheduled alarm is found and removed.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void nothingIsPostedWithTheAlarmSettingOffOrNoSentence() throws Exception {
        JHSharedPreference.setAlarmSetup(false);
        assertNull(fireAlarm());

        JHSharedPreference.setAlarmSetup(true);
        JHSharedPreference.setCategorySetup("내 문장");
        // None of the inserted sentences is in the category 내 문장, and firing again posts nothing.
        assertNull(fireAlarm());
    }

    @Test
    public void randomSentenceGivesEveryUnreadOneBeforeStartingTheNextRound() {
        Set<String> firstRound = new HashSet<>();
        firstRound.add(db.getRandomSentence().sentence);
        firstRound.add(db.getRandomSentence().sentence);
        // The two draws return both sentences, and the count is 0 after the second because the
        // round of two has closed.
        assertEquals(2, firstRound.size());
        assertEquals(0, JHSharedPreference.getReadSentenceCount());
        assertTrue(firstRound.contains(db.getRandomSentence().sentence));
        // The third draw opens a new round, repeats a known sentence, and brings the count to 1.
        assertEquals(1, JHSharedPreference.getReadSentenceCount());

        JHSharedPreference.setCategorySetup("인사");
        assertTrue(firstRound.contains(db.getRandomSentence().sentence));
        JHSharedPreference.setCategorySetup("없는 분류");
        // A category with no sentences gives a result whose sentence is null, not a null result.
        assertNull(db.getRandomSentence().sentence);
    }

    @Test
    public void bootStartsTheServiceThatSetsTheAlarmAgainAndStops() {
        TimeVo time = new TimeVo();
        time.hour = 21;
        time.minite = 15;
        JHSharedPreference.setAlarmHourMinite(time);

        // The broadcast is limited to the app's package, and settle lets its work finish before
        // the started service is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());

        // Runs the service by hand from the captured intent; onStartCommand reads the stored 21:15
        // and stops itself.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        // The new trigger has the stored hour and minute, read in the local time zone.
        assertEquals(15, at.get(Calendar.MINUTE));
    }
}
