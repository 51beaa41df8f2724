/*
 * Stand-in for the app's PHP server (see StubServer): wallet and my-centre money. Balance
 * (user_balance), withdrawals to a bound bank card or Alipay (user_tixian, SMS code of
 * code.php + pay password), transfers (getalluserinfo, zhuanzhang), bank list and cards (bank,
 * user_unbind_bank), Alipay account (zhifubao 1 get / 2 add / 3 edit), bills, income, points
 * (my_point_list), coupons (youhuiquan_list, youhuiquan_detail), distribution, trials, group-buy
 * reminders, my product library (myproductlist, editprice, myproduct_xiajia, share texts, visits).
 * The balance is User.money; other per-user data sits in User.json: "jifen", "bank_cards", "alipay",
 * "bills", "income" {days_ago, title, money}, "points", "coupons", "distributors", "tries",
 * "reminds", "products"; seeds come from data.json "wallet" (one entry per uid), "banks" and
 * "coupon_codes".
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import stubserver.StubServer.Req;

public class WalletApi {
    static final int PAGE = 10;
    static final double TIXIAN_MIN = 10, TIXIAN_MAX = 50000;
    private final StubServer s;
    private final State st;

    WalletApi(StubServer s) throws Exception {
        this.s = s;
        st = s.state;
        JSONArray seed = st.data.optJSONArray("wallet");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            JSONObject w = new JSONObject(seed.getJSONObject(i).toString());
            for (User u : st.users) {
                if (u.uid == w.getInt("uid")) {
                    u.money = w.optDouble("money", 0);
                    for (Iterator<String> k = w.keys(); k.hasNext(); ) {
                        String key = k.next();
                        if (!key.equals("uid") && !key.equals("money")) {
                            u.json.put(key, w.get(key));
                        }
                    }
                }
            }
        }
        String api = "/mobile/api/";
        s.on(api + "user_balance.php", this::balance);
        s.on(api + "user_tixian.php", this::tixian);
        s.on(api + "getalluserinfo.php", this::userByPhone);
        s.on(api + "zhuanzhang.php", this::transfer);
        s.on(api + "bank.php", this::bank);
        s.on(api + "user_unbind_bank.php", this::unbind);
        s.on(api + "zhifubao.php", this::alipay);
        s.on(api + "user_bill_list.php", this::bills);
        s.on(api + "user_bill_detail.php", this::billDetail);
        s.on(api + "my_income_list.php", this::incomeList);
        s.on(api + "today_shouyi.php", r -> income(r, true));
        s.on(api + "all_shouyi.php", r -> income(r, false));
        s.on(api + "my_point_list.php", this::points);
        s.on(api + "youhuiquan_list.php", this::coupons);
        s.on(api + "youhuiquan_detail.php", this::couponDetail);
        s.on(api + "user_distributor.php", r -> page(r, "distributors"));
        s.on(api + "user_invite_doc.php", this::inviteDoc);
        s.on(api + "trylist.php", r -> page(r, "tries"));
        s.on(api + "group_buy.php", r -> r.p("type").equals("remind") ? page(r, "reminds") : null);
        s.on(api + "myproductlist.php", this::products);
        s.on(api + "editprice.php", this::editPrice);
        s.on(api + "myproduct_xiajia.php", this::shelf);
        s.on(api + "myproduct_wenanlist.php", r -> wenan(r, ""));
        s.on(api + "wenan.php", r -> wenan(r, r.p("aid")));
        s.on(api + "my_product_record.php", this::visits);
        s.on(api + "today_fangwen.php", r -> visitCount(r, true));
        s.on(api + "history_fangwen.php", r -> visitCount(r, false));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    static JSONArray arr(User u, String key) throws Exception {
        if (!u.json.has(key) || u.json.isNull(key)) {
            u.json.put(key, new JSONArray());
        }
        return u.json.getJSONArray(key);
    }

    static List<JSONObject> list(User u, String key) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        JSONArray a = arr(u, key);
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    static JSONObject byId(User u, String key, String idKey, String id) throws Exception {
        for (JSONObject o : list(u, key)) {
            if (!id.isEmpty() && id.equals(o.optString(idKey))) {
                return o;
            }
        }
        return null;
    }

    static void remove(User u, String key, JSONObject o) throws Exception {
        JSONArray a = arr(u, key), b = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            if (a.get(i) != o) {
                b.put(a.get(i));
            }
        }
        u.json.put(key, b);
    }

    /** A money movement of the user (negative = out), shown in the bills, newest last. */
    static void bill(User u, String title, double amount) throws Exception {
        JSONArray a = arr(u, "bills");
        a.put(json("id", "B" + u.uid + "_" + (a.length() + 1), "title", title, "money", String.format("%+.2f", amount),
                "time", now(), "balance", String.format("%.2f", money(u))));
    }

    static double money(User u) {
        return u.money;
    }

    static void addMoney(User u, double amount) {
        u.money = Math.round((u.money + amount) * 100) / 100.0;
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Newest first, page p (or page) of the user's list under key: status 1, content []. */
    JSONObject page(Req r, String key) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        return json("status", 1, "content", slice(list(u, key), OrdersApi.page(r)));
    }

    JSONArray slice(List<JSONObject> all, int page) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = all.size() - 1 - (page - 1) * PAGE; i >= 0 && i > all.size() - 1 - page * PAGE; i--) {
            JSONObject o = new JSONObject(all.get(i).toString());
            for (String k : new String[]{"picurl", "avatar", "img"}) {
                if (o.has(k)) {
                    o.put(k, s.pic(o.getString(k)));
                }
            }
            out.put(o);
        }
        return out;
    }

    JSONObject balance(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return json("is_success", 0, "info", "请先登录");
        }
        return json("is_success", 1, "user", json("totalnum", money(u), "tixian_money", money(u)));
    }

    /** act=status: bound cards and limits; act=tixian: money, type (bank|alipay), bind_id, code, pay_password. */
    JSONObject tixian(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return json("is_success", 0, "info", "请先登录");
        }
        if (r.p("act").equals("status")) {
            JSONArray cards = new JSONArray();
            for (JSONObject c : list(u, "bank_cards")) {
                JSONObject b = bankOf(c.getString("bank_id"));
                cards.put(json("bank_username", c.getString("bank_username"), "bind_id", c.getString("bind_id"),
                        "bank_name", b.getString("name"), "card", c.getString("card"), "picurl", s.pic(b.getString("picurl"))));
            }
            int today = 0;
            for (JSONObject b : list(u, "bills")) {
                today += b.getString("title").startsWith("提现") && b.getString("time").startsWith(day(0)) ? 1 : 0;
            }
            return json("is_success", 1, "is_already_bind_bank", cards.length() > 0 ? 1 : 0, "bank_list", cards,
                    "prompt_info", "单笔提现" + (int) TIXIAN_MIN + "元起，1-3个工作日到账", "tixian_min_money", TIXIAN_MIN,
                    "tixian_max_money", TIXIAN_MAX, "tixian_max_num", "3", "today_already_tixian_num", today + "");
        }
        if (!r.p("act").equals("tixian")) {
            return json("is_success", 0, "info", "参数错误");
        }
        double m = num(r.p("money"));
        String to;
        if (r.p("type").equals("alipay")) {
            if (!u.json.has("alipay") || u.json.isNull("alipay")) {
                return json("is_success", 0, "info", "请先绑定支付宝");
            }
            to = "支付宝 " + u.json.getJSONObject("alipay").getString("card");
        } else {
            JSONObject c = byId(u, "bank_cards", "bind_id", r.p("bind_id"));
            if (c == null) {
                return json("is_success", 0, "info", "请先绑定银行卡");
            }
            String card = c.getString("card");
            to = bankOf(c.getString("bank_id")).getString("name") + " 尾号" + card.substring(card.length() - 4);
        }
        if (Double.isNaN(m) || m < TIXIAN_MIN || m > TIXIAN_MAX) {
            return json("is_success", 0, "info", "提现金额须在" + (int) TIXIAN_MIN + "到" + (int) TIXIAN_MAX + "元之间");
        }
        if (m > money(u)) {
            return json("is_success", 0, "info", "余额不足");
        }
        if (!st.checkCode(u.phone, "code", r.p("code"))) {
            return json("is_success", 0, "info", "验证码错误");
        }
        if (u.payPassword.isEmpty()) {
            return json("is_success", 0, "info", "请先设置支付密码");
        }
        if (!u.payPassword.equals(r.p("pay_password"))) {
            return json("is_success", 0, "info", "支付密码错误");
        }
        addMoney(u, -m);
        bill(u, "提现到" + to, -m);
        return json("is_success", 1, "info", "提现申请已提交");
    }

    JSONObject bankOf(String id) throws Exception {
        JSONArray banks = st.data.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("id").equals(id)) {
                return banks.getJSONObject(i);
            }
        }
        return json("id", id, "name", "银行", "picurl", "img/9e9e9e.png");
    }

    JSONObject userByPhone(Req r) throws Exception {
        User other = st.byPhone(r.p("phone"));
        if (other == null) {
            return fail("该用户不存在");
        }
        return json("status", 1, "content", json("username", other.username, "alias", other.alias,
                "avatar", s.pic(other.avatar)));
    }

    /** phone, money, pay_password: from the balance to another user's. */
    JSONObject transfer(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        User other = st.byPhone(r.p("phone"));
        double m = num(r.p("money"));
        if (other == null) {
            return fail("该用户不存在");
        }
        if (other == u) {
            return fail("不能转账给自己");
        }
        if (Double.isNaN(m) || m <= 0) {
            return fail("请输入正确的金额");
        }
        if (m > money(u)) {
            return fail("余额不足");
        }
        if (u.payPassword.isEmpty() || !u.payPassword.equals(r.p("pay_password"))) {
            return fail("支付密码错误");
        }
        addMoney(u, -m);
        addMoney(other, m);
        bill(u, "转账给" + other.username, -m);
        bill(other, "收到" + u.username + "的转账", m);
        return ok("转账成功");
    }

    /** Without card: the bank list; with bank_id, card, name, code: binds a card. */
    JSONObject bank(Req r) throws Exception {
        if (!r.has("card")) {
            JSONArray out = new JSONArray();
            JSONArray banks = st.data.getJSONArray("banks");
            for (int i = 0; i < banks.length(); i++) {
                JSONObject b = banks.getJSONObject(i);
                out.put(json("id", b.getString("id"), "name", b.getString("name"), "picurl", s.pic(b.getString("picurl"))));
            }
            return json("status", 1, "content", out);
        }
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String card = r.p("card").replace(" ", "");
        if (!card.matches("\\d{12,19}")) {
            return fail("请输入正确的银行卡号");
        }
        if (r.p("name").trim().isEmpty()) {
            return fail("请输入持卡人姓名");
        }
        if (!st.checkCode(u.phone, "code", r.p("code"))) {
            return fail("验证码错误");
        }
        bankOf(r.p("bank_id"));
        JSONArray cards = arr(u, "bank_cards");
        cards.put(json("bind_id", u.uid + "_" + System.nanoTime(), "bank_id", r.p("bank_id"), "card", card,
                "bank_username", r.p("name").trim()));
        return ok("绑定成功");
    }

    JSONObject unbind(Req r) throws Exception {
        User u = r.user();
        JSONObject c = u == null ? null : byId(u, "bank_cards", "bind_id", r.p("bank_id"));
        if (c == null) {
            return json("is_success", 0, "info", "银行卡不存在");
        }
        remove(u, "bank_cards", c);
        return json("is_success", 1, "info", "解除绑定成功");
    }

    /** type=1 get, 2 add (card, name), 3 edit (id, card, name). */
    JSONObject alipay(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        boolean has = u.json.has("alipay") && !u.json.isNull("alipay");
        String type = r.p("type");
        if (type.equals("1")) {
            return has ? json("status", 1, "content", u.json.getJSONObject("alipay")) : fail("您还未绑定支付宝账号");
        }
        if (!type.equals("2") && !type.equals("3")) {
            return fail("参数错误");
        }
        if (r.p("card").trim().isEmpty() || r.p("name").trim().isEmpty()) {
            return fail("请输入支付宝账号和真实姓名");
        }
        if (type.equals("2") && has) {
            return fail("已绑定支付宝账号");
        }
        if (type.equals("3") && (!has || !u.json.getJSONObject("alipay").getString("id").equals(r.p("id")))) {
            return fail("支付宝账号不存在");
        }
        u.json.put("alipay", json("id", "A" + u.uid, "card", r.p("card").trim(), "name", r.p("name").trim(),
                "picurl", s.pic("img/1e88e5.png")));
        return ok(type.equals("2") ? "添加成功" : "修改成功");
    }

    JSONObject bills(Req r) throws Exception {
        return page(r, "bills");
    }

    JSONObject billDetail(Req r) throws Exception {
        User u = r.user();
        JSONObject b = u == null ? null : byId(u, "bills", "id", r.p("id"));
        return b == null ? fail("账单不存在") : json("status", 1, "content", b);
    }

    /** Income records {days_ago, title, money}; date=yyyy-MM-dd picks one day. */
    JSONObject incomeList(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : list(u, "income")) {
            String d = day(o.getInt("days_ago"));
            if (r.p("date").isEmpty() || r.p("date").equals(d)) {
                rows.add(json("title", o.optString("title"), "money", String.format("%.2f", o.getDouble("money")), "time", d));
            }
        }
        return json("status", 1, "content", slice(rows, OrdersApi.page(r)));
    }

    JSONObject income(Req r, boolean todayOnly) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        double today = 0, all = 0;
        for (JSONObject o : list(u, "income")) {
            all += o.getDouble("money");
            today += o.getInt("days_ago") == 0 ? o.getDouble("money") : 0;
        }
        return todayOnly ? json("status", 1, "today", String.format("%.2f", today))
                : json("status", 1, "today", String.format("%.2f", today), "all", String.format("%.2f", all));
    }

    /** xUtils form: act=list, type 0 going / 1 success / 2 failed, page. */
    JSONObject points(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return json("is_success", 0, "info", "请先登录");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : list(u, "points")) {
            if (String.valueOf(o.getInt("state")).equals(r.p("type"))) {
                rows.add(o);
            }
        }
        return json("is_success", 1, "list", slice(rows, OrdersApi.page(r)));
    }

    /** type=1 mine, 2 add by youhuicode, 3 delete quan_id, 5 usable for goods_price. */
    JSONObject coupons(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String type = r.p("type");
        if (type.equals("2")) {
            JSONArray codes = st.data.getJSONArray("coupon_codes");
            for (int i = 0; i < codes.length(); i++) {
                JSONObject c = codes.getJSONObject(i);
                if (c.getString("code").equalsIgnoreCase(r.p("youhuicode").trim())) {
                    if (byId(u, "coupons", "code", c.getString("code")) != null) {
                        return fail("您已领取过该优惠券");
                    }
                    JSONObject q = new JSONObject(c.toString());
                    q.put("id", u.uid + "_" + System.nanoTime());
                    q.put("pay_status", "0");
                    arr(u, "coupons").put(q);
                    return ok("领取成功");
                }
            }
            return fail("优惠码无效");
        }
        if (type.equals("3")) {
            JSONObject q = byId(u, "coupons", "id", r.p("quan_id"));
            if (q == null) {
                return fail("优惠券不存在");
            }
            remove(u, "coupons", q);
            return ok("删除成功");
        }
        double price = num(r.p("goods_price"));
        JSONArray quan = new JSONArray();
        for (JSONObject q : list(u, "coupons")) {
            boolean usable = q.getString("pay_status").equals("0") && q.getString("time_status").compareTo(day(0)) >= 0;
            if (type.equals("5") && !(usable && !Double.isNaN(price) && price >= q.getDouble("chufajine"))) {
                continue;
            }
            quan.put(json("id", q.getString("id"), "goods_name", q.getString("goods_name"), "chufajine", q.getDouble("chufajine"),
                    "pay_status", q.getString("pay_status"), "status", usable ? "可使用" : q.getString("pay_status").equals("1") ? "已使用" : "已过期",
                    "time_status", q.getString("time_status"), "value", q.getDouble("value")));
        }
        return json("status", 1, "quan", quan);
    }

    JSONObject couponDetail(Req r) throws Exception {
        User u = r.user();
        JSONObject q = u == null ? null : byId(u, "coupons", "id", r.p("quan_id"));
        if (q == null) {
            return fail("优惠券不存在");
        }
        return json("status", 1, "content", json("id", q.getString("id"), "goods_name", q.getString("goods_name"),
                "value", q.getDouble("value"), "chufajine", q.getDouble("chufajine"), "time_status", q.getString("time_status"),
                "rule", "订单满" + q.getDouble("chufajine") + "元可用，每单限用一张"));
    }

    JSONObject inviteDoc(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        return json("status", 1, "content", json("title", u.alias + "邀请您加入", "content",
                "使用我的邀请码" + u.uid + "注册，一起开店赚佣金", "picurl", s.pic(u.avatar),
                "link", s.url() + "mobile/register.php?yaoqingma=" + u.uid));
    }

    /** type, page, keyword: a page of the user's products (ProductListPresenter.GetMyProductList). */
    JSONObject products(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : list(u, "products")) {
            if (o.getString("subject").contains(r.p("keyword").trim())) {
                rows.add(o);
            }
        }
        return json("status", 1, "content", slice(rows, OrdersApi.page(r)));
    }

    JSONObject editPrice(Req r) throws Exception {
        User u = r.user();
        JSONObject o = u == null ? null : byId(u, "products", "id", r.p("id"));
        if (o == null) {
            return fail("商品不存在");
        }
        double p = num(r.p("price"));
        if (Double.isNaN(p) || p < o.getDouble("lowprice") || p > o.getDouble("powprice")) {
            return fail("价格超出范围");
        }
        o.put("price", String.format("%.2f", p));
        o.put("profit", String.format("%.2f", p - num(o.getString("gonghuoprice"))));
        return ok("修改成功");
    }

    /** type 1 take off, 3 put on, 2 delete. */
    JSONObject shelf(Req r) throws Exception {
        User u = r.user();
        JSONObject o = u == null ? null : byId(u, "products", "id", r.p("id"));
        if (o == null) {
            return fail("商品不存在");
        }
        switch (r.p("type")) {
            case "2":
                remove(u, "products", o);
                return ok("删除成功");
            case "1":
                if (o.getInt("isshow") != 1) {
                    return fail("商品未上架");
                }
                o.put("isshow", 0);
                return ok("下架成功");
            case "3":
                if (o.getInt("isshow") == 2) {
                    return fail("系统已下架");
                }
                o.put("isshow", 1);
                return ok("上架成功");
            default:
                return fail("参数错误");
        }
    }

    /** The share texts of the user's products (aid = product row id), paged by p. */
    JSONObject wenan(Req r, String id) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : list(u, "products")) {
            JSONArray texts = o.optJSONArray("wenan");
            for (int i = 0; texts != null && i < texts.length() && (id.isEmpty() || id.equals(o.getString("id"))); i++) {
                JSONObject t = texts.getJSONObject(i);
                JSONArray pics = new JSONArray();
                for (int j = 0; j < t.getJSONArray("pics").length(); j++) {
                    pics.put(json("picurl", s.pic(t.getJSONArray("pics").getString(j))));
                }
                String href = s.url() + "mobile/product.php?id=" + o.getString("aid");
                rows.add(0, json("id", t.getString("id"), "picurl", o.getString("picurl"), "subject", o.getString("subject"),
                        "content", t.getString("content"), "href", href, "href_share", href + "&share=" + u.uid, "picarr", pics));
            }
        }
        return json("status", 1, "content", slice(reverse(rows), OrdersApi.page(r)));
    }

    static List<JSONObject> reverse(List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : l) {
            out.add(0, o);
        }
        return out;
    }

    /** id = product row id: its visits {days_ago, visitor}. */
    JSONObject visits(Req r) throws Exception {
        User u = r.user();
        JSONObject o = u == null ? null : byId(u, "products", "id", r.p("id"));
        if (o == null) {
            return fail("商品不存在");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray v = o.optJSONArray("visits");
        for (int i = 0; v != null && i < v.length(); i++) {
            rows.add(json("visitor", v.getJSONObject(i).getString("visitor"), "time", day(v.getJSONObject(i).getInt("days_ago"))));
        }
        return json("status", 1, "content", slice(rows, OrdersApi.page(r)));
    }

    JSONObject visitCount(Req r, boolean today) throws Exception {
        User u = r.user();
        JSONObject o = u == null ? null : byId(u, "products", "id", r.p("id"));
        if (o == null) {
            return fail("商品不存在");
        }
        int n = 0;
        JSONArray v = o.optJSONArray("visits");
        for (int i = 0; v != null && i < v.length(); i++) {
            n += !today || v.getJSONObject(i).getInt("days_ago") == 0 ? 1 : 0;
        }
        return json("status", 1, "count", n);
    }
}
