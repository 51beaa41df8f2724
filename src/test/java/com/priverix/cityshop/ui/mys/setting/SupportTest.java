/*
 * Tests the support conversation screen, plus the help and about screens, against the test server.
 * The helpers reach into the pull-to-refresh list's adapter, where a header comes first, so row(a,
 * i) reads message i from the top. The conversation tests cover refusing an empty message, sending
 * one, and paging ten messages at a time across one failed request.
 */
package com.priverix.cityshop.ui.mys.setting;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * The inner ListView's adapter counts the list's header and any footer views as well as
     * messages, so the waits compare against more than the message count.
     */
    private static ListAdapter rows(OpinionFeedbackActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_opinions)).getRefreshableView().getAdapter();
    }

    private static HelpAndFeedbackInfo row(OpinionFeedbackActivity a, int i) {
        return (HelpAndFeedbackInfo) rows(a).getItem(i + 1); // after the list's header
    }

    @Test
    public void talkToSupportButNotWithNothing() throws Exception {
        User u = logIn(newUser());
        OpinionFeedbackActivity a = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
        // More than two entries means server messages have arrived. Before the user sends
        // anything, row 0 has uid "0".
        waitUntil(() -> rows(a).getCount() > 2);
        assertEquals("0", row(a, 0).getUid());
        // Whitespace-only input counts as empty and is refused with a toast.
        type(a, R.id.et_content, "  ");
        assertEquals("发送的内容不能为空哦", tapForToast(a, R.id.iv_send));
        // The text includes an ampersand and must come back unchanged. After sending, row 0 holds
        // the user's uid and text, and the input field is cleared.
        type(a, R.id.et_content, "周末&节假日配送吗？");
        assertEquals("发送成功", tapForToast(a, R.id.iv_send));
        waitUntil(() -> rows(a).getCount() > 3);
        assertEquals(String.valueOf(u.uid), row(a, 0).getUid());
        assertEquals("周末&节假日配送吗？", row(a, 0).getContent());
        assertEquals("", ((TextView) a.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void theConversationComesTenMessagesAPage() throws Exception {
        User u = logIn(newUser());
        // Twelve messages are seeded straight into the user's JSON, replacing any suggestions
        // array already there.
        u.json.put("suggestions", new org.json.JSONArray());
        for (int i = 1; i <= 12; i++) {
            u.json.getJSONArray("suggestions").put(new JSONObject().put("uid", "" + u.uid).put("content", "第" + i + "条"));
        }
        OpinionFeedbackActivity a = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
        waitUntil(() -> rows(a).getCount() > 2);
        // Unwrapping the header adapter shows exactly ten messages in the first page, out of
        // twelve.
        assertEquals(10, ((OpinionFeedbackAdapter) ((android.widget.HeaderViewListAdapter) rows(a)).getWrappedAdapter()).getCount());
        AtomicBoolean down = new AtomicBoolean(true); // the next request finds no server
        // getAndSet flips the flag, so only the first request gets the empty reply and the handler
        // returns null after that. The second pull must then load messages 11 and 12.
        TestServer.get().on("/mobile/api/suggestion.php", r -> down.getAndSet(false) ? "" : null);
        // The failed pull shows up as a new toast rather than a list change, so the toast count is
        // taken before the pull.
        int toasts = ShadowToast.shownToastCount();
        a.onPullUpToRefresh(null);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        a.onPullUpToRefresh(null);
        waitUntil(() -> ((android.widget.HeaderViewListAdapter) rows(a)).getWrappedAdapter().getCount() == 12);
        // Row 11 is the twelfth entry and holds 第1条, the first seeded message. So the older page
        // is appended at the bottom.
        assertEquals("第1条", row(a, 11).getContent());
    }

    @Test
    public void helpListsTheQuestionsAndAboutShowsTheVersion() throws Exception {
        logIn(newUser());
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        ListView list = (ListView) help.findViewById(R.id.lv_help);
        // The help adapter is set only once the questions arrive, so the test waits for it before
        // counting three entries keyed by title.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("如何注册账号？", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label is set at once. The about text arrives later and must equal the
        // mycenter about string in the server's data.
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        TextView content = (TextView) about.findViewById(R.id.tv_content);
        waitUntil(() -> content.getText().length() > 0);
        assertEquals(com.priverix.cityshop.TestServer.get().state.data.getJSONObject("mycenter").getString("about"),
                content.getText().toString());
    }
}
