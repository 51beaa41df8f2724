/*
 * Checks QHttpClient against the stub server. Replies are posted as Messages to a main-looper
 * Handler that copies them into a list, and await pumps the looper until one arrives. The tests
 * cover the session token going with each request, encoded values, relative URLs, and the failure
 * path of both the Handler form and the callback form.
 */
package com.priverix.cityshop.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priverix.cityshop.Session;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.common.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QHttpClientTest {
    private StubServer server;
    private Context context;
    /**
     * Replies are kept in arrival order, and await takes the oldest.
     */
    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Message is copied because the looper recycles the original after handleMessage
            // returns.
            Message copy = new Message();
            copy.copyFrom(msg);
            replies.add(copy);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        context = RuntimeEnvironment.getApplication();
        // An empty token stops a token left by an earlier test from turning getstatus to 1.
        Session.get(context).setToken("");
    }

    private Message await() throws InterruptedException {
        // Up to 500 rounds, about 5 s. If nothing arrives, remove(0) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies.remove(0);
    }

    private JSONObject post(String url, String params, int tag) throws Exception {
        QHttpClient.get(context).PostConnection(url, params, null, tag, handler);
        Message msg = await();
        // arg1 echoes the tag that was passed in, and arg2 holds the HTTP status.
        assertEquals(tag, msg.arg1);
        assertEquals(200, msg.arg2);
        return (JSONObject) msg.obj;
    }

    @Test
    public void theSessionsTokenGoesWithEachRequest() throws Exception {
        // the login screen's form: leading '&'
        JSONObject login = post(Qurl.login, "&imei=1&username=13800000001&password=" + Utils.getMD5("a123456"), 0);
        // Without a token getstatus answers 0; after the login's token is set it answers 1, which
        // shows the client attaches the session token to each request.
        assertEquals(0, post(Qurl.getstatus, "", 2).getInt("status"));
        Session.get(context).setToken(login.getString("token"));
        assertEquals(1, post(Qurl.getstatus, "", 2).getInt("status"));
    }

    @Test
    public void valuesAreEncodedAndRelativeUrlsResolveAgainstTheBase() throws Exception {
        // a value the caller encoded, with '&', '+' and Chinese text, arrives as written
        JSONObject reply = post(Qurl.login, "username=" + URLEncoder.encode("张+三&1") + "&password=x", 1);
        // No user is found because the name arrived decoded exactly as written.
        assertEquals("用户不存在", reply.getString("info"));
        // A relative URL resolves against the base URL, and tag 6 comes back in arg1.
        QHttpClient.get(context).GetConnection("?Appversion", null, 6, handler);
        Message msg = await();
        assertEquals(6, msg.arg1);
        assertEquals("1.0", ((JSONObject) msg.obj).getString("version"));
    }

    @Test
    public void failureGivesTheStatusAndNoReply() throws Exception {
        QHttpClient.get(context).GetConnection("mobile/api/nothing_here.php", null, 7, handler);
        Message msg = await();
        assertEquals(7, msg.arg1);
        // A 404 comes back as the status in arg2 with a null obj.
        assertEquals(404, msg.arg2);
        assertNull(msg.obj);

        final boolean[] failed = {false};
        // The static callback form reports the same failure through onFailure.
        QHttpClient.PostConnection(context, "mobile/api/nothing_here.php", "", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        // Polls for up to about 5 s; if onFailure never runs, failed stays false and the assert
        // fails.
        for (int i = 0; i < 500 && !failed[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(failed[0]);
    }
}
