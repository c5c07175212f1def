/*
 * Tests of MainActivity's start. They cover the stored current sentence shown at the top, the four
 * tabs and their fragment classes, and when sentences are downloaded from the remote database.
 * They also cover the notice dialog and where the two menu buttons lead. Every test begins with
 * TestSupport.reset, so reads go to the sample database file. Some tests then repoint the system
 * property with remoteDatabase before calling startMain. A test may call startMain again in the
 * same run, and then the second start sees the preferences and rows left by the first.
 */
package telmelix.net.talkjapanese;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.activity.MenuInfoActivity;
import telmelix.net.talkjapanese.activity.MenuQuestionActivity;
import telmelix.net.talkjapanese.activity.uicomponent.CustomDialog;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_FavoriteList;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_InputSentence;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_SentenceList;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_Settings;
import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.common.TransparentProgressDialog;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telmelix.net.talkjapanese.TestSupport.findText;
import static telmelix.net.talkjapanese.TestSupport.remoteDatabase;
import static telmelix.net.talkjapanese.TestSupport.startMain;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void firstStartShowsCurrentSentenceFourTabsAndDownloadedSentences() {
        // Stored before the start so that MainActivity fills the three top lines from this
        // sentence.
        SentenceVo current = new SentenceVo();
        current.id = "1";
        current.sentence = "こんにちは。";
        current.pronunciation = "곤니치와";
        current.translation = "안녕하세요.";
        JHSharedPreference.setCurrentSentence(current);

        MainActivity activity = startMain();

        assertEquals("こんにちは。", ((TextView) activity.findViewById(R.id.main_sentence)).getText().toString());
        assertEquals("곤니치와", ((TextView) activity.findViewById(R.id.main_pronunciation)).getText().toString());
        assertEquals("안녕하세요.", ((TextView) activity.findViewById(R.id.main_translation)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The adapter's items must come in this order. Other tests and AppStart rely on index 0
        // being the sentence list and index 1 the favorites.
        Class<?>[] pages = {Fragment_SentenceList.class, Fragment_FavoriteList.class,
                Fragment_InputSentence.class, Fragment_Settings.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // The sample database yields five sentences on first start.
        assertEquals(5, Fragment_SentenceList.sentenceListAdapter.getItemCount());
        // A successful first download clears the first-start flag.
        assertFalse(JHSharedPreference.getFirstStartApp());
        // Any progress dialog shown during the download must be closed by the end.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TransparentProgressDialog) assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void laterStartDownloadsOnlyWhenRemoteVersionIsNewer() throws Exception {
        // A later start downloads only if the remote version is newer than the stored one. Version
        // 1 is not newer, so the list stays empty.
        JHSharedPreference.setFirstStartApp(false);
        remoteDatabase(TestSupport.NOT_NEWER);
        startMain();
        assertEquals(0, Fragment_SentenceList.sentenceListAdapter.getItemCount());

        // The sample database carries a higher version, so the second start downloads its five
        // sentences and stores version 2 in firebase_version.
        TestSupport.reset();
        startMain();
        assertEquals(5, Fragment_SentenceList.sentenceListAdapter.getItemCount());
        android.database.Cursor version = new DbAdapter(org.robolectric.RuntimeEnvironment.getApplication()).select("firebase_version");
        version.moveToFirst();
        assertEquals(2, version.getInt(0));
    }

    @Test
    public void failedRemoteReadKeepsFirstStartAndAnEmptyList() {
        // A missing file makes the remote read fail. The first-start flag stays set, so a later
        // start tries again, and the list stays empty.
        System.setProperty("firebase.database.json", "/nonexistent/firebase.json");
        startMain();
        assertTrue(JHSharedPreference.getFirstStartApp());
        assertEquals(0, Fragment_SentenceList.sentenceListAdapter.getItemCount());
    }

    @Test
    public void unseenNoticeShowsOnceAndConfirmRecordsIt() {
        startMain();
        Dialog notice = ShadowDialog.getLatestDialog();
        // On first start a notice that has not been seen opens as a CustomDialog.
        assertTrue(notice instanceof CustomDialog && notice.isShowing());
        assertNotNull(findText(notice.getWindow().getDecorView(), "새 문장이 추가되었습니다."));
        // Confirming closes the dialog and records the notice's date as seen.
        findText(notice.getWindow().getDecorView(), "확인").performClick();
        assertFalse(notice.isShowing());
        assertEquals("2019-03-20", JHSharedPreference.getNofity());

        // The recorded date means no new dialog opens, so the latest dialog is still the old
        // notice.
        startMain();
        assertEquals(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterStartInTheSameRunReadsSentencesAndNoticeAfresh() throws Exception {
        startMain();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "확인").performClick();
        // Removes one sentence without a reset, so the second start in this run must refill the
        // list and read the new notice.
        new DbAdapter(org.robolectric.RuntimeEnvironment.getApplication()).deleteSentence(Fragment_SentenceList.sentenceListAdapter.list.get(0).id);
        remoteDatabase("{\"talkjapanese\":{\"DB_VERSION\":{\"version\":2},\"SENTENCE\":{\"0\":{\"sentence\":\"はい。\"}},"
                + "\"NOTICE\":{\"0\":{\"date\":\"2019-04-01\",\"title\":\"공지\",\"message\":\"새 공지\"}}}}");
        startMain();
        assertEquals(5, Fragment_SentenceList.sentenceListAdapter.getItemCount());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "새 공지"));

        // A remote database with no notice entries opens no dialog, so the latest dialog stays the
        // one shown before.
        TestSupport.reset();
        remoteDatabase("{\"talkjapanese\":{\"DB_VERSION\":{\"version\":2}}}");
        Dialog shown = ShadowDialog.getLatestDialog();
        startMain();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void buttonsOpenDeveloperAppsAndQuestion() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.btn_info).performClick();
        // getNextStartedActivity hands out started intents in order, so each click is checked
        // against its own intent.
        assertEquals(MenuInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_question).performClick();
        assertEquals(MenuQuestionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
