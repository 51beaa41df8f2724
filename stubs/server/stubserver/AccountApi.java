/*
 * Stand-in for the app's PHP server (see StubServer): accounts. Log in, registration by phone
 * (3 SMS steps) or e-mail, password reset and change, pay password, SMS codes, nickname,
 * log out, and third-party sign-in with its binding page.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;

import org.json.JSONObject;

import java.net.URLEncoder;

import stubserver.StubServer.Req;

public class AccountApi {
    private final StubServer s;
    private final State st;

    AccountApi(StubServer s) {
        this.s = s;
        st = s.state;
        String api = "/mobile/api/";
        s.on(api + "login.php", this::login);
        s.on(api + "register.php", this::register);
        s.on(api + "registerForEmail.php", this::registerForEmail);
        s.on(api + "findpassword.php", this::findPassword);
        s.on(api + "editpassword.php", this::editPassword);
        s.on(api + "findpassword_mycenter.php", this::editPassword);
        s.on(api + "addmypay.php", this::addMyPay);
        s.on(api + "user_pay_password.php", this::userPayPassword);
        s.on(api + "code.php", this::code);
        s.on(api + "edituserinfo.php", this::editAlias);
        s.on(api + "logout.php", this::logout);
        s.on(api + "getShouquanInfo.php", this::shouquanInfo);
        s.on("/?zhucelast", this::zhucelast);
        s.on("/?zhanghaoshengji", this::zhanghaoshengji);
    }

    /** status 1, token, alias, avatar, username: what LoginActivity reads after any log in. */
    JSONObject loginReply(User u) {
        return json("status", 1, "info", "登录成功", "token", st.issueToken(u), "alias", u.alias,
                "avatar", s.pic(u.avatar), "username", u.username);
    }

    private boolean taken(String name) {
        return st.byName(name) != null || st.byPhone(name) != null;
    }

    /** step=1 sends a code to the phone, step=2 checks it and marks the phone verified. */
    private JSONObject codeStep(Req r, String phone, String purpose) {
        if (r.p("step").equals("1")) {
            st.sendCode(phone, purpose);
            return ok("验证码已发送");
        }
        if (r.p("step").equals("2")) {
            if (!st.checkCode(phone, purpose, r.p("code"))) {
                return fail("验证码错误");
            }
            st.verified.add(phone + "|" + purpose);
            return ok("验证成功");
        }
        return fail("参数错误");
    }

    JSONObject login(Req r) {
        User u = st.byName(r.p("username"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.password.equals(r.p("password"))) {
            return fail("密码错误");
        }
        return loginReply(u);
    }

    /** phone_num + step 1 (send code), 2 (code), 3 (password, yaoqingma; code if step 2 was skipped). */
    JSONObject register(Req r) {
        String phone = r.p("phone_num");
        if (phone.isEmpty()) {
            return fail("请输入电话号码");
        }
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确格式的手机号码");
        }
        if (taken(phone)) {
            return fail("该手机号已注册");
        }
        if (!r.p("step").equals("3")) {
            return codeStep(r, phone, "register");
        }
        if (r.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        // a verified step 2, or the code itself with step 3 (the one-step registration form)
        if (!st.verified.remove(phone + "|register") && !st.checkCode(phone, "register", r.p("code"))) {
            return fail("请先验证手机号");
        }
        st.addUser(phone, phone, r.p("password"));
        return ok("注册成功");
    }

    /** email, password, yaoqingma (the invitation code, kept on the new account). */
    JSONObject registerForEmail(Req r) throws Exception {
        String email = r.p("email");
        if (email.isEmpty()) {
            return fail("请输入邮箱");
        }
        if (taken(email)) {
            return fail("该邮箱已注册");
        }
        if (r.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        st.addUser(email, "", r.p("password")).json.put("yaoqingma", r.p("yaoqingma"));
        return ok("注册成功");
    }

    /** phone_num + step 1 (send code), 2 (code), 3 (new password). */
    JSONObject findPassword(Req r) {
        String phone = r.p("phone_num");
        if (phone.isEmpty()) {
            return fail("请输入账号");
        }
        User u = st.byPhone(phone);
        if (u == null) {
            return fail("该账号不存在");
        }
        if (!r.p("step").equals("3")) {
            return codeStep(r, phone, "findpassword");
        }
        if (r.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        if (!st.verified.remove(phone + "|findpassword")) {
            return fail("请先验证手机号");
        }
        u.password = r.p("password");
        return ok("密码重置成功");
    }

    /** Logged in: step=1 sends a code to the user's phone; step=2 password + code. */
    JSONObject editPassword(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        if (u.phone.isEmpty()) {
            return fail("未绑定手机号");
        }
        if (r.p("step").equals("1")) {
            st.sendCode(u.phone, "password");
            return ok("验证码已发送");
        }
        if (!st.checkCode(u.phone, "password", r.p("code"))) {
            return fail("验证码错误");
        }
        if (r.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        u.password = r.p("password");
        return ok("密码修改成功");
    }

    /** step=1 code to the user's phone, step=2 pay_password + code; no step: set the first one. */
    JSONObject addMyPay(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        if (!r.has("step")) {
            return setPayPassword(u, r.p("pay_password"));
        }
        if (u.phone.isEmpty()) {
            return fail("未绑定手机号");
        }
        if (r.p("step").equals("1")) {
            st.sendCode(u.phone, "paypassword");
            return ok("验证码已发送");
        }
        if (!st.checkCode(u.phone, "paypassword", r.p("code"))) {
            return fail("验证码错误");
        }
        if (r.p("pay_password").isEmpty()) {
            return fail("请输入密码");
        }
        u.payPassword = r.p("pay_password");
        return ok("支付密码修改成功");
    }

    private JSONObject setPayPassword(User u, String pay) {
        if (pay.isEmpty()) {
            return fail("请输入支付密码");
        }
        if (!u.payPassword.isEmpty()) {
            return fail("已设置支付密码");
        }
        u.payPassword = pay;
        return ok("支付密码设置成功");
    }

    /** type=check: status 1 no pay password yet, 2 one is set; type=set&pay_password=<MD5>. */
    JSONObject userPayPassword(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        if (r.p("type").equals("check")) {
            return u.payPassword.isEmpty() ? json("status", 1, "info", "请先设置支付密码")
                    : json("status", 2, "info", "已设置支付密码");
        }
        if (r.p("type").equals("set")) {
            return setPayPassword(u, r.p("pay_password"));
        }
        return fail("参数错误");
    }

    /** A code to phone_num, or to the logged-in user's phone; checked with purpose "code". */
    JSONObject code(Req r) {
        String phone = r.p("phone_num");
        if (phone.isEmpty() && r.user() != null) {
            phone = r.user().phone;
        }
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        st.sendCode(phone, "code");
        return ok("验证码已发送");
    }

    /** type=alias&value=<nickname> */
    JSONObject editAlias(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        if (!r.p("type").equals("alias") || r.p("value").isEmpty()) {
            return fail("修改失败");
        }
        u.alias = r.p("value");
        return ok("修改成功");
    }

    /**
     * Keeps the token: the app's remembered-password and automatic logins reuse the saved token
     * without asking the server, so it has to outlive a logout.
     */
    JSONObject logout(Req r) {
        return ok("注销成功");
    }

    /**
     * type, openid: a bound openid logs in; another gets is_first_login 1 and the page with the
     * sign-up and binding forms for a third-party user (the start area's activity page).
     */
    JSONObject shouquanInfo(Req r) throws Exception {
        String openid = r.p("openid");
        if (openid.isEmpty()) {
            return fail("授权失败");
        }
        User u = st.openids.get(r.p("type") + ":" + openid);
        if (u != null) {
            return loginReply(u).put("is_first_login", 0);
        }
        return json("status", 1, "is_first_login", 1, "shouquan_url", s.url() + "mobile/hothuodong.php?from="
                + URLEncoder.encode(r.p("type"), "UTF-8") + "&openid=" + URLEncoder.encode(openid, "UTF-8"));
    }

    /** New account for a third-party user: mobilePhone, mobileVerifCode (of code.php), pwd, ... */
    JSONObject zhucelast(Req r) {
        String phone = r.p("mobilePhone");
        if (r.p("openid").isEmpty()) {
            return fail("授权信息有误");
        }
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        if (taken(phone)) {
            return fail("该手机号已注册");
        }
        if (!st.checkCode(phone, "code", r.p("mobileVerifCode"))) {
            return fail("验证码错误");
        }
        if (r.p("pwd").isEmpty()) {
            return fail("请输入密码");
        }
        User u = st.addUser(phone, phone, r.p("pwd"));
        if (!r.p("nick_name").isEmpty()) {
            u.alias = r.p("nick_name");
        }
        if (!r.p("avatar").isEmpty()) {
            u.avatar = r.p("avatar");
        }
        st.openids.put(r.p("from") + ":" + r.p("openid"), u);
        return loginReply(u);
    }

    /** Bind an existing account: loginname, loginpwd (MD5), mobilePhone + mobileVerifCode, ... */
    JSONObject zhanghaoshengji(Req r) {
        User u = st.byName(r.p("loginname"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.password.equals(r.p("loginpwd"))) {
            return fail("密码错误");
        }
        if (r.p("openid").isEmpty()) {
            return fail("授权信息有误");
        }
        if (!st.checkCode(r.p("mobilePhone"), "code", r.p("mobileVerifCode"))) {
            return fail("验证码错误");
        }
        if (u.phone.isEmpty()) {
            u.phone = r.p("mobilePhone");
        }
        st.openids.put(r.p("from") + ":" + r.p("openid"), u);
        return loginReply(u);
    }
}
