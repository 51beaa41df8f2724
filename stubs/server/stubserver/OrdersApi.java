/*
 * Stand-in for the app's PHP server (see StubServer): my orders. Order lists by state, detail,
 * cancel / delete / confirm receipt / return request (myorderlistinfo), paying an unpaid order
 * (getorder with pay_method), logistics (express), and reviews (comment getComment/getUncomment,
 * addcomment). Orders live on User.orders; seed orders come from data.json "orders" (with uid).
 */
package stubserver;

import static stubserver.BrowseApi.money;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.WalletApi.now;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Req;

public class OrdersApi {
    static final int PAGE = 5;
    static final String[] STATUS_TXT = {"", "待付款", "待发货", "已发货", "待评价", "已完成", "已取消",
            "售后处理中", "退货成功", "售后被拒绝", "售后过期"};
    private final StubServer s;
    private final State st;

    OrdersApi(StubServer s) throws Exception {
        this.s = s;
        st = s.state;
        JSONArray seed = st.data.optJSONArray("orders");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            for (User u : st.users) {
                if (u.uid == o.getInt("uid")) {
                    u.orders.add(new JSONObject(o.toString()));
                }
            }
        }
        String api = "/mobile/api/";
        s.on(api + "myorderlistinfo.php", this::orders);
        s.on(api + "getorder.php", this::pay);
        s.on(api + "express.php", this::express);
        s.on(api + "comment.php", this::comment);
        s.on(api + "addcomment.php", this::addComment);
    }

    static List<JSONObject> goods(JSONObject o) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        JSONArray a = o.getJSONArray("goods");
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    static JSONObject find(User u, String key, String value) throws Exception {
        for (JSONObject o : u.orders) {
            if (!value.isEmpty() && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    /** Which tab shows an order: 0 all but cancelled, 1 unpaid, 2 paid, 3 shipped, 4 received or reviewed, 5 after-sale. */
    static boolean inTab(int status, int tab) {
        switch (tab) {
            case 0: return status != 6;
            case 1: case 2: case 3: return status == tab;
            case 4: return status == 4 || status == 5;
            case 5: return status >= 7;
            default: return false;
        }
    }

    Object orders(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String type = r.p("type");
        if (type.equals("1")) {
            return list(u, r.p("state").isEmpty() ? 0 : Integer.parseInt(r.p("state")), page(r));
        }
        JSONObject o = find(u, "order_title", r.p("order_title"));
        if (o == null) {
            return fail("订单不存在");
        }
        int status = o.getInt("is_pay_status");
        switch (type) {
            case "2":
                return json("status", 1, "content", detail(u, o));
            case "3":
                if (status != 4 && status != 5 && status < 8) {
                    return fail("该订单不能删除");
                }
                u.orders.remove(o);
                return ok("订单已删除");
            case "4":
                if (status != 1) {
                    return fail("该订单不能取消");
                }
                o.put("is_pay_status", 6);
                return ok("订单已取消");
            case "5":
                if (status != 3) {
                    return fail("该订单不能确认收货");
                }
                o.put("is_pay_status", 4);
                o.put("receive_time", now());
                return ok("确认收货成功");
            case "7":
                if (status != 4 && status != 5) {
                    return json("status", 0, "content", "该订单不能申请退货");
                }
                if (r.p("reason").isEmpty()) {
                    return json("status", 0, "content", "请选择退货原因");
                }
                o.put("is_pay_status", 7);
                o.put("reason", r.p("reason"));
                o.put("other", r.p("other"));
                o.put("back_create_time", now());
                return json("status", 1, "content", "退货申请已提交");
            default:
                return fail("参数错误");
        }
    }

    /** The shop's side, which no app request does: a paid order leaves with a courier's trace. */
    public static void ship(JSONObject o) throws Exception {
        if (o.getInt("is_pay_status") != 2) {
            throw new IllegalStateException("not paid: " + o.getString("order_title"));
        }
        o.put("is_pay_status", 3);
        o.put("express", json("com", "顺丰速运", "nu", "SF" + o.getString("order_id"), "picurl", "img/212121.png",
                "data", new JSONArray().put(json("context", "快件已从发货地发出", "ftime", now()))
                        .put(json("context", "商家已发货，等待揽件", "ftime", now()))));
    }

    /** The shop's answer to a return request: 8 accepted, 9 refused, 10 expired. */
    public static void settleReturn(JSONObject o, int status) throws Exception {
        if (o.getInt("is_pay_status") != 7 || status < 8 || status > 10) {
            throw new IllegalStateException("no return to settle: " + o.getString("order_title"));
        }
        o.put("is_pay_status", status);
        o.put("back_confirm_time", now());
    }

    static int page(Req r) {
        String p = r.p("p").isEmpty() ? r.p("page") : r.p("p");
        return p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
    }

    JSONObject list(User u, int tab, int page) throws Exception {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            if (inTab(u.orders.get(i).getInt("is_pay_status"), tab)) {
                all.add(u.orders.get(i));
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            JSONObject o = all.get(i);
            int status = o.getInt("is_pay_status");
            JSONArray goods = new JSONArray();
            int number = 0;
            for (JSONObject gj : goods(o)) {
                number += gj.getInt("goods_number");
                goods.put(json("aid", gj.getInt("aid"), "subject", gj.getString("subject"),
                        "single_price", gj.getDouble("single_price"), "goods_number", gj.getInt("goods_number"),
                        "picurl", s.pic(gj.getString("picurl"))));
            }
            list.put(json("order_id", o.getString("order_id"), "order_title", o.getString("order_title"),
                    "is_pay_status", status, "status_txt", STATUS_TXT[status],
                    "actual_pay_money", money(o.getDouble("actual_pay_money")), "total_number", number + "",
                    "create_time", o.getString("create_time"), "goodsinfo", goods));
        }
        String tips = tab == 1 ? "请尽快付款" : tab == 3 ? "收到货后请确认收货" : "";
        return json("status", 1, "content", json("list", list, "tips", tips));
    }

    JSONObject detail(User u, JSONObject o) throws Exception {
        JSONArray goods = new JSONArray();
        int number = 0;
        for (JSONObject gj : goods(o)) {
            number += gj.getInt("goods_number");
            goods.put(json("picurl", s.pic(gj.getString("picurl")), "subject", gj.getString("subject"),
                    "single_price", gj.get("single_price").toString(), "goods_attr", gj.optString("goods_attr"),
                    "goods_number", gj.get("goods_number").toString(), "aid", gj.get("aid").toString(),
                    "guige", gj.optString("guige")));
        }
        JSONObject c = json("post_time", o.optString("post_time", "0"), "kaipiaoinfo", o.optString("kaipiaoinfo"),
                "partner_num", o.optString("partner_num"), "contact_name", o.getString("contact_name"),
                "phone_num", o.getString("phone_num"), "address", o.getString("address"),
                "total_number", number + "", "total_price", money(o.getDouble("total_price")),
                "order_freight", o.optDouble("order_freight", 0), "dijia_value", money(o.optDouble("dijia_value", 0)),
                "actual_pay_money", money(o.getDouble("actual_pay_money")), "order_title", o.getString("order_title"),
                "create_time", o.getString("create_time"), "order_id", o.getString("order_id"),
                "is_kaipiao", o.optString("is_kaipiao", "0"), "need_chuan", o.optString("need_chuan", "0"),
                "my_account", WalletApi.money(u), "pay_method", o.optString("pay_method"),
                "wuliu_num", o.has("express") ? o.getJSONObject("express").getString("nu") : "",
                "back_create_time", o.optString("back_create_time"), "back_confirm_time", o.optString("back_confirm_time"),
                "goodsinfo", goods);
        if (o.has("personverify_name")) {
            c.put("personverify_name", o.getString("personverify_name"));
            c.put("personverify_IDCard", o.getString("personverify_IDCard"));
        }
        if (o.has("position")) {
            c.put("position", o.getJSONObject("position"));
        }
        return c;
    }

    /** Pays an unpaid order: pay_method 3 from the balance with the pay password; 1 / 5 answer a pay form. */
    Object pay(Req r) throws Exception {
        if (!r.has("pay_method")) {
            return null;
        }
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        JSONObject o = find(u, "order_id", r.p("order_id"));
        if (o == null || o.getInt("is_pay_status") != 1) {
            return fail("订单不存在或已支付");
        }
        double need = o.getDouble("actual_pay_money");
        String subject = o.getJSONArray("goods").getJSONObject(0).getString("subject");
        if (r.p("pay_method").equals("3")) {
            if (u.payPassword.isEmpty()) {
                return fail("请先设置支付密码");
            }
            if (!u.payPassword.equals(r.p("pay_password"))) {
                return fail("支付密码错误");
            }
            if (WalletApi.money(u) < need) {
                return fail("余额不足");
            }
            WalletApi.addMoney(u, -need);
            WalletApi.bill(u, "订单支付 " + o.getString("order_title"), -need);
            o.put("is_pay_status", 2);
            o.put("pay_method", "余额支付");
            o.put("pay_time", now());
            return json("status", 1, "info", "支付成功", "order_title", o.getString("order_title"));
        }
        if (r.p("pay_method").equals("1") || r.p("pay_method").equals("5")) {
            String sign = "out_trade_no=" + o.getString("order_title") + "&total_fee=" + money(need) + "&subject=" + subject;
            return json("status", 1, "content", json("sign", sign, "order", json("need_money", money(need),
                    "order_id", o.getString("order_title"), "pay_method", r.p("pay_method"),
                    "product", new JSONArray().put(json("subject", subject)))));
        }
        return fail("请选择支付方式");
    }

    Object express(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        JSONObject o = find(u, "order_id", r.p("order"));
        if (o == null || !o.has("express")) {
            return json("status", 0, "info", "暂无物流信息");
        }
        JSONObject e = o.getJSONObject("express");
        return json("status", 1, "nu", e.getString("nu"), "com", e.getString("com"), "picurl", s.pic(e.getString("picurl")),
                "data", e.getJSONArray("data"));
    }

    /** type=getComment: my reviews; type=getUncomment: received goods not yet reviewed; both paged by p. */
    Object comment(Req r) throws Exception {
        String type = r.p("type");
        if (!type.equals("getComment") && !type.equals("getUncomment")) {
            return null;
        }
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> uncommented = new ArrayList<JSONObject>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            JSONObject o = u.orders.get(i);
            if (o.getInt("is_pay_status") != 4) {
                continue;
            }
            for (JSONObject gj : goods(o)) {
                if (!gj.optBoolean("reviewed")) {
                    uncommented.add(json("subject", gj.getString("subject"), "goods_number", gj.getInt("goods_number"),
                            "picurl", s.pic(gj.getString("picurl")), "sum_price", gj.getDouble("single_price") * gj.getInt("goods_number"),
                            "aid", gj.getInt("aid"), "single_price", gj.getDouble("single_price"), "order_id", o.getString("order_id")));
                }
            }
        }
        List<JSONObject> rows = uncommented;
        if (type.equals("getComment")) {
            rows = new ArrayList<JSONObject>();
            JSONArray mine = reviews(u);
            for (int i = mine.length() - 1; i >= 0; i--) {
                JSONObject c = mine.getJSONObject(i);
                rows.add(json("subject", c.getString("subject"), "commentdetail", json("list", new JSONArray().put(c))));
            }
        }
        int page = page(r);
        JSONArray content = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            content.put(rows.get(i));
        }
        return json("status", 1, "content", content, "uncomment_num", uncommented.size());
    }

    static JSONArray reviews(User u) throws Exception {
        if (!u.json.has("reviews")) {
            u.json.put("reviews", new JSONArray());
        }
        return u.json.getJSONArray("reviews");
    }

    /** aid, order_id, content, description_star, quality_star, speed_star (each 1-5). */
    JSONObject addComment(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        JSONObject o = find(u, "order_id", r.p("order_id"));
        if (o == null || o.getInt("is_pay_status") != 4) {
            return fail("该订单不能评价");
        }
        double d = star(r.p("description_star")), q = star(r.p("quality_star")), sp = star(r.p("speed_star"));
        if (d <= 0 || q <= 0 || sp <= 0) {
            return fail("请先评分！");
        }
        JSONObject good = null;
        boolean all = true;
        for (JSONObject gj : goods(o)) {
            if (String.valueOf(gj.getInt("aid")).equals(r.p("aid")) && !gj.optBoolean("reviewed")) {
                good = gj;
            } else if (!gj.optBoolean("reviewed")) {
                all = false;
            }
        }
        if (good == null) {
            return fail("该商品已评价");
        }
        good.put("reviewed", true);
        reviews(u).put(json("aid", good.getInt("aid"), "subject", good.getString("subject"), "log_time", now(),
                "overall_comment_lvl", Math.round(d), "service_comment_lvl", Math.round(q),
                "consignment_comment_lvl", Math.round(sp), "comment_content", r.p("content"),
                "img_src", s.pic(good.getString("picurl")), "username", u.alias));
        if (all) {
            o.put("is_pay_status", 5);
        }
        return ok("评价成功");
    }

    static double star(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
