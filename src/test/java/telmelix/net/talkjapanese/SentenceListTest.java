/*
 * Tests of the sentence-list and favorite-list tabs, which both use SentenceListAdapter and are
 * reached through the static adapters. They cover paging on scroll, tapping a row to show and
 * speak it, and deleting after a long press. They also cover the star buttons, which must keep the
 * database, both lists and the main screen's star in step. TestSupport.row finds the row that is
 * shown for a list position. star() reads which drawable resource a star button was built from.
 */
package telmelix.net.talkjapanese;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.adapter.SentenceListAdapter;
import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telmelix.net.talkjapanese.TestSupport.findText;
import static telmelix.net.talkjapanese.TestSupport.row;
import static telmelix.net.talkjapanese.TestSupport.settle;
import static telmelix.net.talkjapanese.TestSupport.startMain;
import static telmelix.net.talkjapanese.activity.uicomponent.Fragment_FavoriteList.favoriteListAdapter;
import static telmelix.net.talkjapanese.activity.uicomponent.Fragment_SentenceList.sentenceListAdapter;

@RunWith(RobolectricTestRunner.class)
public class SentenceListTest {
    private DbAdapter db;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        db = new DbAdapter(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the resource id the button's drawable was created from, so assertions can compare it
     * with the on and off star drawables.
     */
    private int star(ImageButton star) {
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bothListsPageBy25OnScrollingToTheEnd() throws Exception {
        // Not a first start, and a remote version that is not newer, so nothing is downloaded and
        // the database holds only the 30 rows inserted here.
        JHSharedPreference.setFirstStartApp(false);
        TestSupport.remoteDatabase(TestSupport.NOT_NEWER);
        for (int i = 0; i < 30; i++) {
            SentenceVo vo = new SentenceVo();
            vo.sentence = "文" + i;
            db.sentenceInsert(vo);
            // Favorites are inserted by id, which assumes the 30 new rows get ids 1 to 30 in
            // insertion order.
            db.insertFavorite(String.valueOf(i + 1));
        }
        MainActivity activity = startMain();
        for (SentenceListAdapter adapter : new SentenceListAdapter[]{sentenceListAdapter, favoriteListAdapter}) {
            // Each list first loads 25 items. Scrolling to the 25th, the last one loaded, pulls in
            // the other 5, giving 30.
            assertEquals(25, adapter.getItemCount());
            settle();
            TestSupport.findList(activity.getWindow().getDecorView(), adapter).scrollToPosition(24);
            settle();
            assertEquals(30, adapter.getItemCount());
        }
    }

    @Test
    public void tapShowsAndSpeaksTheSentence() {
        MainActivity activity = startMain();
        String sentence = sentenceListAdapter.list.get(0).sentence;
        // Tapping shows the sentence on the main screen and speaks it. After settle() the speech
        // engine has been shut down.
        row(activity, sentenceListAdapter, 0).performClick();
        settle();
        assertNotNull(findText(activity.getWindow().getDecorView(), sentence));
        assertEquals(sentence, TestSupport.spoken());
        settle();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());

        // With speech off a tap speaks nothing, and the last engine is still shut down.
        JHSharedPreference.setTTSSetup(false);
        row(activity, sentenceListAdapter, 0).performClick();
        assertNull(TestSupport.spoken());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void longPressDeletesFromDatabaseAndBothListsAfterConfirmation() {
        MainActivity activity = startMain();
        SentenceVo first = sentenceListAdapter.list.get(0);
        // The sentence is starred first so that it can be long-pressed in the favorite list.
        row(activity, sentenceListAdapter, 0).findViewById(R.id.favorite).performClick();
        assertEquals(1, favoriteListAdapter.getItemCount());

        row(activity, favoriteListAdapter, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes the row from the table and from the favorites. It also removes it
        // from both lists, leaving 4 of the 5 samples.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertFalse(db.selectWhere("sentence_table", "_id", first.id).moveToFirst());
        assertFalse(db.isFavoriteSentence(first.id));
        assertEquals(0, favoriteListAdapter.getItemCount());
        assertEquals(4, sentenceListAdapter.getItemCount());
    }

    @Test
    public void starsKeepDatabaseBothListsAndMainScreenInStep() {
        MainActivity activity = startMain();
        SentenceVo first = sentenceListAdapter.list.get(0);
        // Making the first sentence current ties the main screen's star to the same row.
        JHSharedPreference.setCurrentSentence(first);
        ImageButton mainStar = activity.findViewById(R.id.main_favorite);

        // Starring in the sentence list updates the database, the favorite list, the main star and
        // the row's own star.
        row(activity, sentenceListAdapter, 0).findViewById(R.id.favorite).performClick();
        assertTrue(db.isFavoriteSentence(first.id));
        assertEquals(first.sentence, favoriteListAdapter.list.get(0).sentence);
        assertEquals(R.drawable.star_on, star(mainStar));
        assertEquals(R.drawable.star_on, star((ImageButton) row(activity, sentenceListAdapter, 0).findViewById(R.id.favorite)));

        // Unstarring from the favorite list must clear the flag in the sentence list, the main
        // star and the stored current sentence as well.
        row(activity, favoriteListAdapter, 0).findViewById(R.id.favorite).performClick();
        assertFalse(db.isFavoriteSentence(first.id));
        assertEquals(0, favoriteListAdapter.getItemCount());
        assertFalse(sentenceListAdapter.list.get(0).isFavorite);
        assertEquals(R.drawable.star, star(mainStar));
        assertFalse(JHSharedPreference.getCurrentSentence().isFavorite);
    }
}
