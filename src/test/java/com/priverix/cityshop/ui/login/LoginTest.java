/*
 * Exercises login through LoginActivity and the places that keep its outcome: the session token
 * and flag, BaseApplication.USERNAME, and the user preferences file. Each test starts with logOut.
 * The server users it creates log in with the password a123456. Success is checked by looking up
 * the session token on the server. Third-party sign-in is driven by sending the activity's handler
 * a server reply and by feeding the binding web page an app: URL. The last test checks that a new
 * session keeps a login set before its saved-settings read ends.
 */
package com.priverix.cityshop.ui.login;

import static com.priverix.cityshop.UserSteps.logOut;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.post;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.setting.SettingActivity;
import com.priverix.cityshop.ui_new.Child_Activity;
import com.priverix.cityshop.ui_new.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static Session session() {
        return Session.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logInRememberedAndAutomaticTheNextTime() throws Exception {
        logOut();
        User u = newUser();
        LoginActivity a = open();
        type(a, R.id.et_username, u.phone);
        type(a, R.id.et_password, "a123456");
        // Ticking automatic login also ticks remember password.
        tap(a, R.id.cb_auto_login);
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.cb_remember_password)).isChecked());
        tap(a, R.id.btn_login);
        waitUntil(a::isFinishing);
        // Result code 2 and a State extra of true tell the caller that the login worked.
        assertEquals(2, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("State", false));
        assertTrue(session().isLogin());
        assertEquals(u, TestServer.get().state.byToken(session().getToken()));
        assertEquals(u.phone, BaseApplication.USERNAME);
        // The login saves the phone as alias and both flags under the user preferences, which the
        // next start reads.
        SharedPreferences prefs = a.getSharedPreferences("user", 0);
        assertEquals(u.phone, prefs.getString("alias", ""));
        assertTrue(prefs.getBoolean("rember", false) && prefs.getBoolean("auto", false));

        // With USERNAME cleared, building the main screen restores it from saved state. A login
        // screen opened now finishes at once with code 2.
        BaseApplication.USERNAME = "";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(u.phone, BaseApplication.USERNAME);
        LoginActivity again = open();
        assertTrue(again.isFinishing());
        assertEquals(2, shadowOf(again).getResultCode());
    }

    @Test
    public void loginFormRulesAndTheRememberedPassword() throws Exception {
        logOut();
        User u = newUser();
        LoginActivity a = open();
        // The checks come in order: no user name, then no password, then a password the server
        // rejects. None of them logs the user in.
        assertEquals("请输入用户名", tapForToast(a, R.id.btn_login));
        type(a, R.id.et_username, u.phone);
        assertEquals("请输入密码", tapForToast(a, R.id.btn_login));
        type(a, R.id.et_password, "a123457");
        assertEquals("密码错误", tapForToast(a, R.id.btn_login));
        assertFalse(session().isLogin());
        type(a, R.id.et_password, "a123456");
        // Only remember password is ticked here, not automatic login.
        tap(a, R.id.cb_remember_password);
        tap(a, R.id.btn_login);
        waitUntil(a::isFinishing);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.btn_logout); // the server keeps the token the remembered login reuses
        assertEquals("注销成功", tapForToast(ShadowDialog.getLatestDialog().findViewById(R.id.btn1)));
        LoginActivity remembered = open();
        assertEquals(u.phone, ((TextView) remembered.findViewById(R.id.et_username)).getText().toString());
        // The password box shows eight asterisks, not the saved password. A tap then logs in and
        // finishes without waiting, using the saved token.
        assertEquals("********", ((TextView) remembered.findViewById(R.id.et_password)).getText().toString());
        tap(remembered, R.id.btn_login);
        assertTrue(remembered.isFinishing());
        assertEquals(u, TestServer.get().state.byToken(session().getToken()));
    }

    @Test
    public void qqWeChatAndWeiboSignInsEndWithTheirMessages() throws Exception {
        logOut();
        LoginActivity a = open();
        tap(a, R.id.iv_qq);
        // The loading dialog is read from the activity by reflection. It closes once the QQ
        // sign-in ends.
        waitUntil(() -> !ReflectionHelpers.<android.app.Dialog>getField(a, "mLoadingDialog").isShowing());
        // WeChat and Weibo each end in their own toast. None of the three closes the screen.
        assertEquals("请下载最新微信", tapForToast(a, R.id.iv_wx));
        assertEquals("取消授权", tapForToast(a, R.id.iv_wb));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aFirstThirdPartyLoginBindsAnAccountThroughTheWebPage() throws Exception {
        logOut();
        User u = newUser();
        // Sign-in query with an openid unique to this user. The first call reports a first login.
        String signIn = "&type=1&imei=&openid=QQ-" + u.uid + "&access_token=t";
        JSONObject first = post(Qurl.getShouquanInfo, signIn);
        assertEquals(1, first.getInt("is_first_login"));
        LoginActivity a = open();
        // what a completed QQ sign-in gets from the server (the QQ stand-in only cancels)
        Handler handler = ReflectionHelpers.getField(a, "handler");
        // The server's JSON travels as obj, with the codes the activity's handler expects for a
        // finished sign-in. A first login then opens the binding page with request code 2.
        Message reply = handler.obtainMessage(0, 1, 200, first);
        handler.sendMessage(reply);
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Child_Activity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(2, web.requestCode);

        Child_Activity page = Robolectric.buildActivity(Child_Activity.class, web.intent).setup().get();
        // Asks the server for a verification code so lastCode can put it in the form.
        post(Qurl.code, "phone_num=" + u.phone);
        // The binding form holds the openid, the phone as login name and mobile, the MD5 of the
        // password, and the verification code.
        JSONObject form = new JSONObject().put("openid", "QQ-" + u.uid).put("avatar", "").put("nick_name", "")
                .put("from", "1").put("loginname", u.phone).put("loginpwd", Utils.getMD5("a123456"))
                .put("mobilePhone", u.phone).put("mobileVerifCode", TestServer.get().state.lastCode(u.phone));
        WebView view = (WebView) page.findViewById(R.id.baseweb_webview);
        // The page hands over its form by loading an app:Binding: URL carrying the URL-encoded
        // JSON, which the page's WebViewClient intercepts.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "app:Binding:" + URLEncoder.encode(form.toString(), "UTF-8"));
        waitUntil(page::isFinishing);
        assertEquals(1, shadowOf(page).getResultCode());

        // Result code 1 from the web page lets the login screen finish logged in as the bound
        // user. Afterwards the server no longer counts the openid as a first login.
        shadowOf(a).receiveResult(web.intent, 1, shadowOf(page).getResultIntent());
        waitUntil(a::isFinishing);
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(u, TestServer.get().state.byToken(session().getToken()));
        assertEquals(0, post(Qurl.getShouquanInfo, signIn).getInt("is_first_login"));
    }

    @Test
    public void aLoginSetRightAfterTheSessionStartsIsNotOverwrittenByTheSavedOne() throws Exception {
        logOut();
        // A token for a new user, issued directly by the server.
        String token = TestServer.get().state.issueToken(newUser());
        session().close(); // as the main screen's exit does
        Session fresh = session();
        // The token and flag are set before the new session's read of saved settings ends. That
        // read must not replace them with the logged-out state saved earlier.
        fresh.setToken(token);
        fresh.setLogin(true);
        waitUntil(() -> fresh.getProvince() != null); // its read of the saved settings is over
        assertTrue(fresh.isLogin());
        assertEquals(token, fresh.getToken());
    }
}
