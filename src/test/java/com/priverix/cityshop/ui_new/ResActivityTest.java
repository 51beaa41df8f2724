/*
 * Tests the product detail screen: a cart add and a favourite started as a guest that resume after
 * login, paging reviews after an empty first page, and sharing. The login state is switched with
 * BrowseSteps.login before each action. open() waits until the title is filled, which shows the
 * detail reply has arrived. check() picks a spec option by its group and position.
 */
package com.priverix.cityshop.ui_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.sina.WeiBoShareActivity;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.vo.WeiboshareInfoVO;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ResActivityTest {

    private static ResActivity open(String aid) throws Exception {
        final ResActivity a = Robolectric.buildActivity(ResActivity.class, new Intent().putExtra("aid", aid)).setup().get();
        // A non-empty title means the detail reply has been applied.
        BrowseSteps.await(() -> ((TextView) a.findViewById(R.id.title)).getText().length() > 0);
        return a;
    }

    private static void check(ResActivity a, int group, int item) {
        // Each child of selectlt is one spec group; its RadioGroup holds that group's options in
        // order.
        LinearLayout specs = (LinearLayout) ((LinearLayout) a.findViewById(R.id.selectlt)).getChildAt(group);
        ((android.widget.RadioGroup) specs.findViewById(R.id.group)).getChildAt(item).performClick();
    }

    /** A guest's cart add and favourite go on after logging in, with the chosen specs and the heart's state. */
    @Test
    public void specsCartAndFavouriteResumeAfterLogin() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        ResActivity a = open("108");
        BrowseSteps.pause();
        // As a guest, adding to the cart starts the login screen instead of adding.
        a.findViewById(R.id.add_btn).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        check(a, 0, 1);
        check(a, 1, 0);
        // The specs picked while the login is pending set the shown price to 134.
        assertEquals("￥134.0", ((TextView) a.findViewById(R.id.price)).getText().toString());

        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000001");
        User user = TestServer.get().state.byPhone("13800000001");
        // The cart and favourites are emptied so the resumed actions are the only entries.
        user.cart.clear();
        user.json.put("favourites", new JSONArray());
        // Result code 2 is the login screen's success code; the resumed add uses the specs picked
        // before logging in.
        shadowOf(a).receiveResult(login, 2, new Intent());
        BrowseSteps.await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("602,611", user.cart.get(0).getString("goods_attr_id"));

        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        BrowseSteps.pause();
        // Favouriting as a guest also goes through the login screen and resumes when it returns.
        a.findViewById(R.id.shou_btn).performClick();
        login = shadowOf(a).getNextStartedActivity();
        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000001");
        shadowOf(a).receiveResult(login, 2, new Intent());
        BrowseSteps.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.json.getJSONArray("favourites").toString().contains("108"));
    }

    /** "More" reviews after an empty first page leave the page empty instead of failing. */
    @Test
    public void moreReviewsAfterNone() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        ResActivity a = open("103");
        a.findViewById(R.id.text3).performClick();
        TextView count = (TextView) a.findViewById(R.id.count);
        BrowseSteps.await(() -> count.getText().length() > 0); // the empty first page
        ListView reviews = (ListView) a.findViewById(R.id.xListView);
        // Calls the footer refresh directly to ask for the next page.
        a.onFooterRefresh(null);
        BrowseSteps.await(() -> reviews.getAdapter() != null); // only the next page's reply sets one on an empty list
        assertEquals(0, reviews.getAdapter().getCount());
        // The count stays at zero after the further page.
        assertEquals("买家点评（0）：", count.getText().toString());
    }

    /** Weibo gets the server's share text on its share page, which ends as Weibo is missing; a WeChat share ends its spinner. */
    @Test
    public void shareToWeiboAndWeChat() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        ResActivity a = open("108");
        UserSteps.tap(a, R.id.share_btn);
        // Picks Weibo in the share dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wb).performClick();
        BrowseSteps.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent weibo = shadowOf(a).getNextStartedActivity();
        assertEquals(WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
        // The share text carried to the Weibo page comes from the server.
        assertEquals("城市购物，好货就在身边", ((WeiboshareInfoVO) weibo.getSerializableExtra("WeiboshareInfoVO")).title);
        WeiBoShareActivity page = Robolectric.buildActivity(WeiBoShareActivity.class, weibo).setup().get();
        BrowseSteps.await(page::isFinishing);
        assertEquals("取消安装", ShadowToast.getTextOfLatestToast());

        UserSteps.tap(a, R.id.share_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wx_f).performClick();
        // The WeChat share shows a spinner, which must close on its own.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        BrowseSteps.await(() -> !spinner.isShowing());
    }
}
