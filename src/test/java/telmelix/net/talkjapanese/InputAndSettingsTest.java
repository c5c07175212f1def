/*
 * Robolectric tests of the main screen's input tab and settings tab. setUp clears the
 * remote-database service and points it back at the sample data, opens a DbAdapter on the
 * application and starts MainActivity. Each test then drives views found through TestSupport.page.
 * It checks the rows in the database, the JHSharedPreference values, both list adapters and the
 * visibility of main-screen views. settle() follows each click so that work posted to the main
 * looper, such as saves, list refreshes and dialogs, is done before the assertions run.
 */
package telmelix.net.talkjapanese;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_InputSentence;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_Settings;
import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telmelix.net.talkjapanese.TestSupport.findText;
import static telmelix.net.talkjapanese.TestSupport.page;
import static telmelix.net.talkjapanese.TestSupport.settle;
import static telmelix.net.talkjapanese.TestSupport.startMain;
import static telmelix.net.talkjapanese.activity.uicomponent.Fragment_FavoriteList.favoriteListAdapter;
import static telmelix.net.talkjapanese.activity.uicomponent.Fragment_SentenceList.sentenceListAdapter;

@RunWith(RobolectricTestRunner.class)
public class InputAndSettingsTest {
    /**
     * A separate adapter on the same application database, used to read rows directly instead of
     * through the screen.
     */
    private DbAdapter db;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // This must run before startMain. The service singleton is cleared and the database
        // property reset, so an earlier test's JSON cannot leak into this start.
        TestSupport.reset();
        db = new DbAdapter(RuntimeEnvironment.getApplication());
        activity = startMain();
    }

    /**
     * Types the sentence and its translation into the input tab and presses its button. settle()
     * lets the save and the list updates finish before the caller asserts.
     */
    private void input(String sentence, String translation) {
        View page = page(activity, Fragment_InputSentence.class);
        ((EditText) page.findViewById(R.id.sentence)).setText(sentence);
        ((EditText) page.findViewById(R.id.translation)).setText(translation);
        page.findViewById(R.id.inputBtn).performClick();
        settle();
    }

    @Test
    public void inputSavesMySentenceAsFavoriteInBothListsAndShowsASample() {
        // The test accepts either of two sample texts, so it does not depend on which one the tab
        // shows.
        String sample = ((TextView) page(activity, Fragment_InputSentence.class).findViewById(R.id.sample_sentence)).getText().toString();
        assertTrue(sample, Arrays.asList("いただきます。", "お疲れ様です。").contains(sample));

        input("猫が好きです。", "고양이를 좋아합니다.");

        // The test reads column 0 as the row id, column 1 as the category and column 3 as the
        // translation. A typed sentence gets the same category value that spinner position 1
        // stores in the settings test.
        Cursor row = db.selectWhere("sentence_table", "sentence", "猫が好きです。");
        assertTrue(row.moveToFirst());
        assertEquals("내 문장", row.getString(1));
        assertEquals("고양이를 좋아합니다.", row.getString(3));
        assertTrue(db.isFavoriteSentence(row.getString(0)));
        // The sample download fills positions 0 to 4, so the new sentence is expected as the sixth
        // item, at index 5.
        assertEquals("猫が好きです。", sentenceListAdapter.list.get(5).sentence);
        // The favorite list starts empty in this test, so the new sentence is its first item.
        assertEquals("猫が好きです。", favoriteListAdapter.list.get(0).sentence);
        assertNotNull(findText(activity.getWindow().getDecorView(), "새 문장이 입력되었습니다."));
    }

    @Test
    public void emptySentenceAsksForOneAndSavesNothing() {
        // The translation is filled but the sentence is empty, which is the case that must be
        // refused.
        input("", "번역만");
        assertNotNull(findText(activity.getWindow().getDecorView(), "문장을 입력해주세요."));
        // Still only the five sample rows: nothing was inserted, and nothing reached the
        // favorites.
        assertEquals(5, db.select("sentence_table").getCount());
        assertEquals(0, favoriteListAdapter.getItemCount());
    }

    @Test
    public void switchesStoreTheirValuesAndHideOrShowTheMainScreenLines() {
        View page = page(activity, Fragment_Settings.class);
        // Each switch starts on, so the first click turns it off. Switch 0 controls pronunciation
        // and hides the main pronunciation line. A second click restores both the value and the
        // line.
        page.findViewById(R.id.switch0).performClick();
        assertFalse(JHSharedPreference.getPronunciationSetup());
        assertEquals(View.GONE, activity.findViewById(R.id.main_pronunciation).getVisibility());
        page.findViewById(R.id.switch0).performClick();
        assertTrue(JHSharedPreference.getPronunciationSetup());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_pronunciation).getVisibility());

        // Switches 1 to 3 control translation, alarm and speech. One click each is enough to show
        // that they store false.
        page.findViewById(R.id.switch1).performClick();
        assertFalse(JHSharedPreference.getTransSetup());
        assertEquals(View.GONE, activity.findViewById(R.id.main_translation).getVisibility());
        page.findViewById(R.id.switch2).performClick();
        assertFalse(JHSharedPreference.getAlarmSetup());
        page.findViewById(R.id.switch3).performClick();
        assertFalse(JHSharedPreference.getTTSSetup());
    }

    @Test
    public void spinnerStoresCategoryAndSpeedBarStoresSpeedNeverBelowOneHundredth() {
        View page = page(activity, Fragment_Settings.class);
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
        settle();
        assertEquals("내 문장", JHSharedPreference.getCategorySetup());

        SeekBar speed = page.findViewById(R.id.ttsSpeedSeekBar);
        // Speed is progress divided by 100, so 50 gives 0.5.
        speed.setProgress(50);
        assertEquals(0.5f, JHSharedPreference.getTTSspeed(), 0.0001f);
        // A progress of 0 is not kept. The stored speed becomes 0.01 and the bar is moved back to
        // 1, so speed never reaches zero.
        speed.setProgress(0);
        assertEquals(0.01f, JHSharedPreference.getTTSspeed(), 0.0001f);
        assertEquals(1, speed.getProgress());
    }

    @Test
    public void testButtonSpeaks() {
        page(activity, Fragment_Settings.class).findViewById(R.id.ttsTest).performClick();
        // spoken() completes the engine's start-up if needed, so the queued test phrase is
        // returned.
        assertEquals("これがテストボイスです。 音声レートを調整してください。", TestSupport.spoken());
    }

    @Test
    public void timeButtonStoresShowsAndSchedulesTheTimeAndCancelTurnsTheAlarmOff() {
        Button time = page(activity, Fragment_Settings.class).findViewById(R.id.btn_timeSet);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The click opens a TimePickerDialog. It is read back as the latest dialog after settle().
        time.performClick();
        settle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        // Confirming stores the hour and minute, writes "H : M" on the button and schedules a
        // daily repeating alarm for that local time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(7, JHSharedPreference.getAlarmHourMinite().hour);
        assertEquals(30, JHSharedPreference.getAlarmHourMinite().minite);
        assertEquals("7 : 30", time.getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // This time the dialog is cancelled rather than confirmed. Cancelling turns the alarm
        // setting off and removes the scheduled alarm.
        time.performClick();
        settle();
        ShadowDialog.getLatestDialog().cancel();
        settle();
        assertFalse(JHSharedPreference.getAlarmSetup());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void timeSetAfterTheScreenTurnsIsStoredAndScheduled() {
        // Marks the sample notice as already seen, so no notice dialog opens and the latest dialog
        // is the time picker.
        JHSharedPreference.setNotify("2019-03-20");
        // Uses its own controller rather than startMain so that the activity can be recreated
        // while the picker is open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        page(controller.get(), Fragment_Settings.class).findViewById(R.id.btn_timeSet).performClick();
        settle();
        // The test requires the picker to survive recreation and its confirm button to still store
        // and schedule the time.
        controller.recreate();
        settle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.updateTime(8, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(8, JHSharedPreference.getAlarmHourMinite().hour);
        assertEquals(15, JHSharedPreference.getAlarmHourMinite().minite);
        // The alarm is looked up through setUp's activity. The assertion relies on the schedule
        // being visible there although it was set from the recreated screen.
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
