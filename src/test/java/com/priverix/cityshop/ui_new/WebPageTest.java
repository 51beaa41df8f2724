/*
 * Tests the in-app web page screen, Child_Activity, opened with an http_url path. Its WebView
 * loads the server's page with the session token in a "token" header. The page's links are URLs
 * that the screen's WebViewClient takes over: they add to the cart, open a product, a shop or the
 * dialer, top up with a card, confirm an action, or sign up a user. link() fetches the same page
 * over HTTP to find a link's href by its text, and follow() passes that href to
 * shouldOverrideUrlLoading as a tap would. Results are read from started intents, toasts and the
 * server's state.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.login;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.User;

/** A page of the shop in the app: loaded with the user's token; its links call the app (the page bridge). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * A path relative to the server; the screen prefixes the server's URL, as the first test
     * checks.
     */
    private static final String PAGE = "mobile/hothuodong.php";

    /** The page as the WebView gets it: the href of its link with that text. */
    private static String link(String path, String text) throws Exception {
        // Sends the same token header the WebView sends, since the links the page renders can
        // depend on the user. When the token is empty no header is set.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().url() + path).openConnection();
        String token = Session.get(RuntimeEnvironment.getApplication()).getToken();
        if (!token.isEmpty()) {
            c.setRequestProperty("token", token);
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body. The link text is quoted so
            // regex characters in it, such as parentheses, match literally. Only an anchor with
            // exactly that text and an href as its only attribute matches.
            Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(s.useDelimiter("\\A").next());
            assertTrue(text, m.find());
            // HTML writes & in attributes as &amp;; undoing it gives the URL the WebView would
            // receive.
            return m.group(1).replace("&amp;", "&");
        }
    }

    private static Child_Activity open() {
        return Robolectric.buildActivity(Child_Activity.class, new Intent().putExtra("http_url", PAGE)).setup().get();
    }

    private static WebView web(Child_Activity a) {
        return (WebView) a.findViewById(R.id.baseweb_webview);
    }

    /** The user taps the link. */
    private static void follow(Child_Activity a, String href) {
        // true means the client handled the URL itself rather than letting the WebView load it.
        assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), href));
    }

    private static String toastAfter(Child_Activity a, String href) throws Exception {
        // Counts toasts first, so an older toast with the same text cannot satisfy the wait.
        int before = ShadowToast.shownToastCount();
        follow(a, href);
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String next(Child_Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aPageOpensWithTheUsersTokenAndItsLinksWorkTheShop() throws Exception {
        User u = logIn(newUser());
        Child_Activity a = open();
        assertEquals(TestServer.get().url() + PAGE, shadowOf(web(a)).getLastLoadedUrl());
        // The load carried the session's token as an extra HTTP header.
        assertEquals(Session.get(a).getToken(), shadowOf(web(a)).getLastAdditionalHttpHeaders().get("token"));
        assertEquals("已加入购物车", toastAfter(a, link(PAGE, "加入购物车")));
        assertEquals("102", u.cart.get(0).getString("aid"));
        follow(a, link(PAGE, "商品详情"));
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ResActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("aid"));
        follow(a, link(PAGE, "进入店铺"));
        // 0 is only the default for a missing extra; the shop link carries shop 1.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("shop_id", 0));
        follow(a, link(PAGE, "客服电话"));
        // The service-phone link becomes an intent with a tel: URI.
        assertEquals("tel:4008000000", shadowOf(a).getNextStartedActivity().getDataString());
        String inPage = link(PAGE, "推荐（本页打开）");
        follow(a, inPage);
        // A link meant for this page is loaded into the same WebView, again with the token header.
        assertEquals(inPage, shadowOf(web(a)).getLastLoadedUrl());
        assertEquals(Session.get(a).getToken(), shadowOf(web(a)).getLastAdditionalHttpHeaders().get("token"));
    }

    @Test
    public void addingToTheCartAsksForLoginFirstAndThenAdds() throws Exception {
        TestServer.get();
        Session s = Session.get(RuntimeEnvironment.getApplication());
        // The session must have loaded its province before the token and the login flag are
        // cleared, so the page is opened as a guest.
        waitUntil(() -> s.getProvince() != null);
        s.setToken("");
        BaseApplication.loginState = false;
        Child_Activity a = open();
        follow(a, link(PAGE, "加入购物车"));
        // Taken with its request code so the result can be sent back to that same request.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        User u = logIn(newUser());
        int before = ShadowToast.shownToastCount();
        // Result code 2 from login makes the screen retry the pending add, now with the new user's
        // token.
        shadowOf(a).receiveResult(login.intent, 2, new Intent());
        waitUntil(() -> ShadowToast.shownToastCount() > before);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(1, u.cart.size());
    }

    @Test
    public void aGiftCardTopsUpTheBalanceOnce() throws Exception {
        logIn(newUser());
        Child_Activity a = open();
        // The card query parameter makes the page render a confirm link for that card.
        String topUp = link(PAGE + "?card=GIFT100", "确认充值");
        follow(a, topUp);
        // The top-up result comes back from the server asynchronously, so the test waits until an
        // activity is queued before taking it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(RechargeSuccessActivity.class.getName(), result.getComponent().getClassName());
        // For a new user the balance after the top-up, totalnum, equals the card's value, sum.
        assertEquals("100.00", result.getStringExtra("sum"));
        assertEquals("100.00", result.getStringExtra("totalnum"));
        assertEquals("100元礼品卡", result.getStringExtra("title"));
        // The same link a second time is refused with a toast, so a card tops up only once.
        assertEquals("该充值卡已使用", toastAfter(a, topUp));
    }

    @Test
    public void aConfirmedActionIsSentAndThePageReloaded() throws Exception {
        logIn(newUser());
        Child_Activity a = open();
        follow(a, link(PAGE, "领取优惠券"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定领取优惠券吗？", shadowOf(ask).getMessage().toString());
        // Loading a blank page first means the later check can pass only if the screen reloads the
        // page after the confirm.
        web(a).loadUrl("about:blank");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the reload is polled for.
        shadowOf(Looper.getMainLooper()).idle();
        String url = TestServer.get().url() + PAGE;
        waitUntil(() -> url.equals(shadowOf(web(a)).getLastLoadedUrl()));
        assertTrue(pageText().contains("优惠券已领取"));
    }

    /**
     * Fetches the page body with the current token, to see the server's state after the action.
     */
    private static String pageText() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().url() + PAGE).openConnection();
        c.setRequestProperty("token", Session.get(RuntimeEnvironment.getApplication()).getToken());
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aThirdPartyUserSignsUpFromThePageAndTheLoginReplyGoesBack() throws Exception {
        TestServer.get();
        String phone = "13911112222";
        // The server issues a code for the phone; the sign-up link carries it as mobileVerifCode.
        String code = TestServer.get().state.sendCode(phone, "code");
        Child_Activity a = open();
        // Q%26Q decodes to Q&Q, checked below as the new user's alias.
        follow(a, link(PAGE + "?from=QQ&openid=qq-77&mobilePhone=" + phone + "&mobileVerifCode=" + code
                + "&nick_name=Q%26Q&avatar=&loginname=&password=a123456", "注册新账号"));
        waitUntil(a::isFinishing);
        // The screen finishes with result 1 and the server's JSON reply in the bangding extra. Its
        // status 1, and a login with the new phone and password succeeding, show that the account
        // exists.
        assertEquals(1, shadowOf(a).getResultCode());
        JSONObject reply = new JSONObject(shadowOf(a).getResultIntent().getStringExtra("bangding"));
        assertEquals(1, reply.getInt("status"));
        assertEquals(1, login(phone, "a123456"));
        assertEquals("Q&Q", TestServer.get().state.byPhone(phone).alias);
    }
}
