/*
 * Stand-in for the app's PHP server (see StubServer): my centre. The my page's figures, daily
 * sign-in, profile (avatar upload, real name, other phone), real-name verification, the
 * conversation with support, feedback, help, about and the terms page.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Req;

public class MyCentreApi {
    private final StubServer s;
    private final State st;
    /** The data file's "mycenter" section: service phone, tiles, share info, support, pages. */
    private final JSONObject conf;

    MyCentreApi(StubServer s) throws Exception {
        this.s = s;
        st = s.state;
        conf = st.data.getJSONObject("mycenter");
        String api = "/mobile/api/";
        s.on(api + "mycenter.php", this::mycenter);
        s.on(api + "sign_in.php", this::signIn);
        s.on(api + "edituserinfo_res.php", this::editUserInfo);
        s.on(api + "personverify.php", this::personVerify);
        s.on(api + "suggestion.php", this::suggestion);
        s.on(api + "getyijian.php", this::feedback);
        s.on(api + "help.php", r -> json("status", 1, "content", st.data.getJSONArray("help")));
        s.on(api + "about.php", r -> json("status", 1, "content", conf.getString("about")));
        s.on("/mobile/upload/avatar.php", this::avatar);
        s.on("/mobile/tiaokuan.php", r -> page("tiaokuan"));
    }

    /** The length of a list the user's record keeps under key (the wallet and other areas fill them). */
    private static int count(User u, String key) {
        JSONArray a = u.json.optJSONArray(key);
        return a == null ? 0 : a.length();
    }

    /** Income (WalletApi's "income" {days_ago, money}) of one day ago, or of all days with -1. */
    private static double income(User u, int daysAgo) throws Exception {
        double sum = 0;
        for (JSONObject o : WalletApi.list(u, "income")) {
            sum += daysAgo < 0 || o.getInt("days_ago") == daysAgo ? o.getDouble("money") : 0;
        }
        return sum;
    }

    /** Coupons not used yet (pay_status "0"), or with used true the money saved by the used ones. */
    private static double coupons(User u, boolean used) throws Exception {
        double n = 0;
        for (JSONObject o : WalletApi.list(u, "coupons")) {
            boolean isUsed = !o.optString("pay_status").equals("0");
            n += isUsed != used ? 0 : used ? o.getDouble("value") : 1;
        }
        return n;
    }

    private static JSONArray signIns(User u) throws Exception {
        if (!u.json.has("sign_ins")) {
            u.json.put("sign_ins", new JSONArray());
        }
        return u.json.getJSONArray("sign_ins");
    }

    private static boolean signedToday(User u) throws Exception {
        return signIns(u).toString().contains("\"" + LocalDate.now() + "\"");
    }

    private static boolean verified(User u) {
        return u.json.has("personverify");
    }

    JSONObject mycenter(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return json("is_success", 0, "info", "请先登录");
        }
        JSONObject share = new JSONObject(conf.getJSONObject("share_info").toString());
        share.put("picurl", s.pic(share.getString("picurl"))).put("link", s.pic(share.getString("link")));
        JSONObject info = json("is_show_tixian", "1", "contact_num", String.valueOf(count(u, "addresses")),
                "member", u.vip, "income_txt", conf.getString("income_txt"), "youhui", (int) coupons(u, false),
                "curr_lvl_name", conf.getJSONArray("levels").getString(u.vip), "group_buy", count(u, "reminds"),
                "yaoqingma", String.valueOf(u.uid), "control_url", s.url() + "mobile/hothuodong.php",
                "is_personverify", verified(u) ? "1" : "0", "share_info", share, "erweima", s.pic(conf.getString("erweima")),
                "user_name", u.json.optString("user_name"), "pay_way", u.payPassword.isEmpty() ? 0 : 1,
                "custom_service_phone", conf.getString("service_tel"), "order_num", u.orders.size(),
                "money", WalletApi.money(u), "jifen", u.json.optDouble("jifen", 0), "cart_num", st.cartCount(u),
                "user_avatar", s.pic(u.avatar), "try", count(u, "tries"),
                "curr_lower_user_number", count(u, "distributors"), "collect", count(u, "favourites"),
                "tel", u.json.optString("tel"), "tshouru", income(u, 0),
                "yshouru", income(u, 1), "totalshouru", income(u, -1), "save_money", coupons(u, true), "today_is_already_sign_in", signedToday(u) ? 1 : 0);
        JSONArray control = new JSONArray(conf.getJSONArray("control").toString());
        for (int i = 0; i < control.length(); i++) {
            control.getJSONObject(i).put("icon", s.pic(control.getJSONObject(i).getString("icon")));
        }
        info.put("control", control);
        return json("is_success", 1, "user_info", info);
    }

    /**
     * type=sign_in: is_success 1 signs today in, 0 when today is signed already. type=list: the
     * months with sign-ins, newest first, as {month "yyyy-MM", days [day of month, ...]}.
     */
    JSONObject signIn(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return json("is_success", -1, "info", "请先登录");
        }
        if (r.p("type").equals("sign_in")) {
            if (signedToday(u)) {
                return json("is_success", 0, "info", "今天已签到");
            }
            signIns(u).put(LocalDate.now().toString());
            return json("is_success", 1, "info", "签到成功");
        }
        TreeMap<String, JSONArray> months = new TreeMap<String, JSONArray>();
        for (int i = 0; i < signIns(u).length(); i++) {
            LocalDate day = LocalDate.parse(signIns(u).getString(i));
            months.computeIfAbsent(day.toString().substring(0, 7), k -> new JSONArray()).put(day.getDayOfMonth());
        }
        JSONArray content = new JSONArray();
        for (Map.Entry<String, JSONArray> m : months.descendingMap().entrySet()) {
            content.put(json("month", m.getKey(), "days", m.getValue()));
        }
        return json("is_success", 1, "content", content);
    }

    /** type=alias: real name; type=tel: other phone; multipart type=avatar with file "avatar". */
    JSONObject editUserInfo(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        Map<String, byte[]> parts = multipart(r);
        if (parts.containsKey("avatar")) {
            u.json.put("avatar_png", Base64.getEncoder().encodeToString(parts.get("avatar")));
            u.avatar = "mobile/upload/avatar.php?uid=" + u.uid + "&v=" + System.nanoTime();
            return ok("头像修改成功").put("customer_avatar", s.pic(u.avatar));
        }
        String value = r.p("value").trim();
        if (value.isEmpty()) {
            return fail("修改失败，内容不能为空");
        }
        if (r.p("type").equals("alias")) {
            u.json.put("user_name", value);
        } else if (r.p("type").equals("tel")) {
            u.json.put("tel", value);
        } else {
            return fail("参数错误");
        }
        return ok("修改成功");
    }

    /** The fields of a multipart/form-data body by name (empty unless the request is one). */
    private static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new TreeMap<String, byte[]>();
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/form-data")) {
            return parts;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + ct.substring(ct.indexOf("boundary=") + 9))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4, part.lastIndexOf("\r\n"));
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        if (parts.containsKey("type")) {
            r.form.put("type", new String(parts.get("type"), StandardCharsets.UTF_8));
        }
        return parts;
    }

    /** The uploaded avatar of user uid. */
    Object avatar(Req r) throws Exception {
        for (User u : st.users) {
            if (String.valueOf(u.uid).equals(r.p("uid")) && u.json.has("avatar_png")) {
                return Base64.getDecoder().decode(u.json.getString("avatar_png"));
            }
        }
        return null;
    }

    /** type=check: status "1" with info {name, IDCard} once verified; type=add&name&IDCard. */
    JSONObject personVerify(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return json("status", "0", "info", "请先登录");
        }
        if (r.p("type").equals("check")) {
            return verified(u) ? json("status", "1", "info", u.json.getJSONObject("personverify"))
                    : json("status", "0", "info", "未认证");
        }
        if (r.p("name").trim().isEmpty()) {
            return json("status", "0", "info", "请输入真实姓名");
        }
        if (!r.p("IDCard").matches("\\d{17}[\\dXx]")) {
            return json("status", "0", "info", "请输入有效身份证号");
        }
        u.json.put("personverify", json("name", r.p("name").trim(), "IDCard", r.p("IDCard")));
        return json("status", "1", "info", "认证成功");
    }

    /**
     * The user's conversation with support, newest first, 10 a page: type=get&p, type=add&content.
     * Support's messages have uid "0"; picurl is the user's avatar, managerurl support's.
     */
    JSONObject suggestion(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        if (!u.json.has("suggestions")) {
            u.json.put("suggestions", new JSONArray().put(json("uid", "0", "content", conf.getString("greeting"))));
        }
        JSONArray all = u.json.getJSONArray("suggestions");
        if (r.p("type").equals("add")) {
            if (r.p("content").trim().isEmpty()) {
                return fail("发送的内容不能为空");
            }
            all.put(json("uid", String.valueOf(u.uid), "content", r.p("content")));
            return ok("发送成功");
        }
        int page = Math.max(1, r.p("p").isEmpty() ? 1 : Integer.parseInt(r.p("p")));
        JSONArray content = new JSONArray();
        for (int i = all.length() - 1 - (page - 1) * 10; i >= 0 && content.length() < 10; i--) {
            content.put(all.get(i));
        }
        return json("status", 1, "content", content, "picurl", s.pic(u.avatar),
                "managerurl", s.pic(conf.getString("manager_avatar")));
    }

    /** feedback_address (how to reach the sender) and feedback_content, kept in the user's record. */
    JSONObject feedback(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        if (r.p("feedback_address").isEmpty() || r.p("feedback_content").isEmpty()) {
            return fail("联系方式和反馈意见不能为空");
        }
        if (!u.json.has("feedback")) {
            u.json.put("feedback", new JSONArray());
        }
        u.json.getJSONArray("feedback").put(json("address", r.p("feedback_address"), "content", r.p("feedback_content")));
        return ok("感谢您的反馈，我们会尽快处理");
    }

    private String page(String name) throws Exception {
        JSONObject p = conf.getJSONObject("pages").getJSONObject(name);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.getString("title")
                + "</title></head><body><h3>" + p.getString("title") + "</h3><p>" + p.getString("body") + "</p></body></html>";
    }
}
