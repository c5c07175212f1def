/*
 * Robolectric tests of the helpers: ConnectivityMonitor's receiver registration, Logger's output
 * to logcat and the file, ViewabilityTracker's foreground checks, and viewabilityCheck. Network
 * changes are faked through the shadow ConnectivityManager plus a CONNECTIVITY_ACTION broadcast.
 * The main looper is idled by hand, so posted work runs only when the test says.
 */
package com.kakao.adfit.common.request;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kakao.adfit.common.log.FileLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.activity.MenuQuestionActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdfitHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The shadow state is what readers of ConnectivityManager see, and the broadcast is what
     * registered receivers hear; idling runs the delivered work before returning.
     */
    private void network(boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void connectivityMonitorGivesTheStateAtOnceThenEachChangeUntilTheLastDispose() {
        network(true);
        List<Boolean> first = new ArrayList<>(), second = new ArrayList<>();
        // The ternary makes the add happen and Unit return either way, as the Kotlin callback type
        // needs.
        Disposable a = ConnectivityMonitor.INSTANCE.observe(app, connected -> first.add(connected) ? Unit.INSTANCE : Unit.INSTANCE);
        assertEquals(Arrays.asList(true), first);

        network(false);
        // Sending false twice yields only one callback, so first gains one entry rather than two.
        network(false);
        assertEquals(Arrays.asList(true, false), first);

        Disposable b = ConnectivityMonitor.INSTANCE.observe(app, connected -> second.add(connected) ? Unit.INSTANCE : Unit.INSTANCE);
        // A late observer gets the current state, false, at once, and none of the earlier history.
        assertEquals(Arrays.asList(false), second);
        a.dispose();
        assertTrue(a.isDisposed());
        network(true);
        assertEquals(Arrays.asList(true, false), first);
        assertEquals(Arrays.asList(false, true), second);
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());

        b.dispose();
        // A receiver stays registered after disposing one of two observers, and none is left once
        // the last observer is disposed.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void loggerWritesEveryMessageToTheFileButOnlyInfoAndAboveToLogcat() throws Exception {
        Logger.INSTANCE.init(app);
        Logger.v("verbose line");
        Logger.d("debug line");
        Logger.i("info line");
        Logger.e("error line", new IllegalStateException("broken"));

        List<String> logcat = new ArrayList<>();
        // Only entries under this tag are read, with the priority number before each message, so
        // the verbose and debug lines must be absent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdFit3.0.8")) logcat.add(item.type + " " + item.msg);
        assertEquals(Arrays.asList(Log.INFO + " info line", Log.ERROR + " error line"), logcat);
        // The file holds every level in order, tag first, with the exception's class and message
        // on the line after its message.
        String file = new String(Files.readAllBytes(FileLogger.getInstance().getFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.contains("AdFit3.0.8 verbose line\nAdFit3.0.8 debug line\nAdFit3.0.8 info line\n"
                + "AdFit3.0.8 error line\njava.lang.IllegalStateException: broken\n"));
    }

    @Test
    public void viewabilityTrackerChecksWhileInTheForegroundAndStopsAtTheLastDispose() {
        ActivityController<MenuQuestionActivity> controller = Robolectric.buildActivity(MenuQuestionActivity.class).setup();
        controller.windowFocusChanged(true);
        MenuQuestionActivity activity = controller.get();
        View target = activity.findViewById(R.id.sendQuestion);
        float overlayMaxAlpha = DisplayMetricsHelper.INSTANCE.getDensityProvider().getOverlayMaxAlpha(activity);
        // Size minimums of 0, half the area, the platform's overlay alpha, and a trailing 500L
        // that matches the two further checks seen over 1000 ms below.
        ViewabilityTracker tracker = new ViewabilityTracker(activity.getLifecycle(), target, 0, 0, 0.5f, overlayMaxAlpha, 500L);
        List<Boolean> seen = new ArrayList<>();
        Disposable observer = tracker.observe(viewable -> seen.add(viewable) ? Unit.INSTANCE : Unit.INSTANCE);

        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(true), seen);
        // After the first check, 1000 ms of idling brings exactly two more.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList(true, true, true), seen);
        controller.pause();
        // Pausing reports false at once.
        assertEquals(Arrays.asList(true, true, true, false), seen);
        controller.resume();
        // Resuming adds exactly one report, making five.
        assertEquals(5, seen.size());

        observer.dispose();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.pause().resume();
        // After dispose, neither passing time nor another pause and resume adds a report.
        assertEquals(5, seen.size());
    }

    @Test
    public void viewabilityNeedsAShownViewOfTheSizeMostlyUncovered() {
        MenuQuestionActivity activity = Robolectric.buildActivity(MenuQuestionActivity.class).setup().get();
        View target = activity.findViewById(R.id.sendQuestion);
        // Size minimums of 10 pass, while a minWidth one above the view's width fails on size
        // alone.
        assertTrue(ViewabilityCheckKt.viewabilityCheck(target, 10, 10, 0.5f, 0.8f));
        assertFalse(ViewabilityCheckKt.viewabilityCheck(target, target.getWidth() + 1, 10, 0.5f, 0.8f));

        View overlay = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Places the overlay over the target at the same size, with a top margin equal to the
        // target's window y minus the content view's top.
        params.topMargin = at[1] - activity.findViewById(android.R.id.content).getTop();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, params);
        shadowOf(getMainLooper()).idle();
        // At its default alpha of 1, above 0.8, the overlay covers the whole target, so the seen
        // share falls below 0.5.
        assertFalse(ViewabilityCheckKt.viewabilityCheck(target, 10, 10, 0.5f, 0.8f));
        overlay.setAlpha(0.5f);
        // At alpha 0.5, which is not above 0.8, the overlay no longer counts as a cover.
        assertTrue(ViewabilityCheckKt.viewabilityCheck(target, 10, 10, 0.5f, 0.8f));

        target.setVisibility(View.INVISIBLE);
        assertFalse(ViewabilityCheckKt.viewabilityCheck(target, 10, 10, 0.5f, 0.8f));
    }
}
