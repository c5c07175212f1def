package telmelix.net.talkjapanese;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.adapter.SentenceListAdapter;
import telmelix.net.talkjapanese.firebase.FDatabaseService;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests. */
public class TestSupport {
    /**
     * Read once at class load, before any test changes it, so reset can put it back.
     */
    public static final String SAMPLE_DB = System.getProperty("firebase.database.json");

    /** A remote database whose version (1) is not newer than a new install's. */
    public static final String NOT_NEWER = "{\"talkjapanese\":{\"DB_VERSION\":{\"version\":1},"
            + "\"SENTENCE\":{\"0\":{\"sentence\":\"はい。\"}},"
            + "\"NOTICE\":{\"0\":{\"date\":\"1\",\"title\":\"t\",\"message\":\"m\"}}}}";

    /** Forgets the remote-database service of an earlier test and reads the sample database. */
    public static void reset() throws Exception {
        // The service is kept in a static field, and clearing it makes the next start build a new
        // one that reads the property afresh.
        Field instance = FDatabaseService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("firebase.database.json", SAMPLE_DB);
    }

    /** Points the remote-database stand-in at a file holding this JSON. */
    public static void remoteDatabase(String json) throws Exception {
        File file = File.createTempFile("firebase", ".json");
        // The file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.json", file.getPath());
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup queued on the main looper, such as downloads and dialogs.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper's work, layout frames and short delays included. */
    public static void settle() {
        // Only posts due within 200 ms of looper time run, and longer delays stay queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The view of the main screen's tab of this fragment class. */
    public static View page(MainActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns null when no such fragment exists or its view is not yet created.
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    /** What the last TextToSpeech engine said, once its start-up is done. */
    public static String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // When nothing has been said yet, reporting a successful start-up lets speech queued until
        // then run. The result is null if still nothing was said.
        if (tts.getLastSpokenText() == null) tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getLastSpokenText();
    }

    /** The shown row of the list that the adapter fills that holds the sentence at position. */
    public static View row(Activity activity, SentenceListAdapter adapter, int position) {
        // Settles first so the list has laid out its rows.
        settle();
        RecyclerView list = findList(activity.getWindow().getDecorView(), adapter);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by sentence text, not child index, because the shown children need
            // not start at position 0. A row scrolled out of view fails.
            if (findText(row, adapter.list.get(position).sentence) != null) return row;
        }
        throw new AssertionError("row " + position + " is not shown");
    }

    public static RecyclerView findList(View root, RecyclerView.Adapter<?> adapter) {
        // Depth-first search that returns the first list using this very adapter.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() == adapter) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) root).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown TextView under root whose text is this, or null. */
    public static TextView findText(View root, String text) {
        // isShown skips views hidden by themselves or by an ancestor.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
