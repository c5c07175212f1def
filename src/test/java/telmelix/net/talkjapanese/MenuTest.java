/*
 * Tests of the developer-apps screen, the question screen and the UrlString HTTP helper. The apps
 * tests start AppsServer from a JSON file named by a system property. openApps waits for the
 * screen's background fetch, then settles the looper so that the result reaches the list. The
 * question test registers a mail activity with the package manager, so the send intent must
 * resolve to it. tearDown stops whatever server a test leaves in the field.
 */
package telmelix.net.talkjapanese;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.AppsServer;
import telmelix.net.talkjapanese.activity.MenuInfoActivity;
import telmelix.net.talkjapanese.activity.MenuQuestionActivity;
import telmelix.net.talkjapanese.common.UrlString;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telmelix.net.talkjapanese.TestSupport.findText;
import static telmelix.net.talkjapanese.TestSupport.settle;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Set by tests that need a server. It is null when none is running or when the test has
     * already stopped it, so tearDown does not stop it twice.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** Opens the developer's apps and waits for its fetch to end. */
    private MenuInfoActivity openApps() throws Exception {
        MenuInfoActivity activity = Robolectric.buildActivity(MenuInfoActivity.class).setup().get();
        CountDownLatch fetched = new CountDownLatch(1);
        // The serial executor runs tasks one after another. This latch therefore counts down only
        // after the fetch task queued during setup has finished. settle() then delivers that
        // task's result on the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        assertTrue(fetched.await(20, TimeUnit.SECONDS));
        settle();
        return activity;
    }

    @Test
    public void developersAppsListsEveryAppButThisOneSideways() throws Exception {
        server = AppsServer.start(System.getProperty("apps.server.json"));
        MenuInfoActivity activity = openApps();
        RecyclerView list = activity.findViewById(R.id.appInfo_ListView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The expected result is two apps from the served JSON, laid out in a horizontal list.
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        assertNotNull(findText(list, "매일 영어 한 문장"));
        assertNotNull(findText(list, "자전거 속도계"));

        activity.findViewById(R.id.Btn_back).performClick();
        // The back button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFetchLeavesTheListEmpty() throws Exception {
        // The server is started and then stopped at once, so the fetch reaches nothing and fails.
        // The field is nulled so that tearDown skips it.
        server = AppsServer.start(System.getProperty("apps.server.json"));
        server.stop(0);
        server = null;
        RecyclerView list = openApps().findViewById(R.id.appInfo_ListView);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void urlStringPostsFormFields() throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler echoes the request method
        // and body so the test can see exactly what was sent.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/suggestion.php";
        // The expected body is the form encoding of the map: UTF-8 percent escapes, with a plus
        // sign for the space.
        assertEquals("POST title=%EC%A7%88%EB%AC%B8+1",
                UrlString.getStringFromUrl(url, false, Collections.singletonMap("title", "질문 1")));
    }

    @Test
    public void questionSendsTitleAndMessageToSupportAndBorderFocusesMessage() throws Exception {
        MenuQuestionActivity activity = Robolectric.buildActivity(MenuQuestionActivity.class).setup().get();
        ComponentName mailApp = new ComponentName("mail.example", "mail.example.Compose");
        // A mail activity that accepts plain-text ACTION_SEND is registered here. With
        // checkActivities on, starting an intent that nothing can resolve throws, so the send is
        // proven to resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mail = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((EditText) activity.findViewById(R.id.editText1)).setText("질문");
        EditText message = activity.findViewById(R.id.editText2);
        message.setText("내용입니다");

        // Focus is first moved to the title field, so the border click visibly moves it to the
        // message field.
        activity.findViewById(R.id.editText1).requestFocus();
        activity.findViewById(R.id.editText2Border).performClick();
        assertTrue(message.isFocused());

        activity.findViewById(R.id.sendQuestion).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[]{"support@apps.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("질문", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The message body is sent with a leading newline.
        assertEquals("\n내용입니다", sent.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.Btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
