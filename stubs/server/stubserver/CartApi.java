/*
 * Stand-in for the app's PHP server (see StubServer): the cart area. Cart lines, the checkout
 * (order preview, freight, coupons), orders, addresses and the area picker, payment (balance with
 * the pay password, points, agreement code, the Alipay/WeChat notices and the WeChat prepay) and
 * recharge.
 *
 * Cart lines (User.cart): {cart_id, aid, count, price_single, subject, picurl, attr [names],
 * goods_attr_id}. Per user on User.json: "my_account" (balance), "points", "addresses"
 * [{contact_id, contact_name, city_id, area_id, area_name, address, phone_num}] (the first is the
 * default), "dijiaquan" [{id, name, value, used}], "coupons" [{id, goods_name, chufajine, value,
 * status ("1" used), pay_status, time_status}], "orders" [see addorder] and "charges" [{order_id,
 * price, order_time, status}].
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Req;

public class CartApi {
    private final StubServer s;
    private final State st;
    /** data.json "cart". */
    private final JSONObject cfg;
    /** Who placed each order and charge, by id (the pay platforms' notices carry no token). */
    private final Map<String, User> owners = new HashMap<String, User>();
    private final Set<String> usedCards = new HashSet<String>();
    private int seq = 1000;

    CartApi(StubServer s) throws Exception {
        this.s = s;
        st = s.state;
        cfg = st.data.getJSONObject("cart");
        for (User u : st.users) {
            JSONObject seed = cfg.getJSONObject("users").optJSONObject(String.valueOf(u.uid));
            for (Iterator<String> k = seed == null ? null : seed.keys(); k != null && k.hasNext(); ) {
                String key = k.next();
                u.json.put(key, seed.get(key));
            }
        }
        String api = "/mobile/api/";
        s.on(api + "addcart.php", this::addcart);
        s.on(api + "mallcart.php", this::mallcart);
        s.on(api + "verifycart.php", this::verifycart);
        s.on(api + "mallbuy.php", this::mallbuy);
        s.on(api + "yunfeiguanli.php", this::yunfei);
        s.on(api + "addorder.php", this::addorder);
        s.on(api + "getorder.php", this::getorder);
        s.on(api + "mycontact.php", this::mycontact);
        s.on(api + "getcitylist.php", this::citylist);
        s.on(api + "youhuiquan_list.php", this::coupons);
        s.on(api + "getpaymethod.php", this::getpaymethod);
        s.on(api + "checkmypay.php", r -> r.user() == null ? fail("请先登录")
                : json("status", r.user().payPassword.isEmpty() ? 0 : 1));
        s.on(api + "paybymyaccount.php", this::payByAccount);
        s.on(api + "paybymycount.php", this::payByPoints);
        s.on(api + "weiboshare.php", this::weiboshare);
        s.on(api + "getczpaymethod.php", this::chargeMethods);
        s.on(api + "charge/verifycharge.php", this::verifycharge);
        s.on(api + "charge/addcharge.php", this::addcharge);
        s.on(api + "charge/addchargebycard.php", this::chargeByCard);
        s.on("/alipay/notify_url2.php", this::notifyOrder);
        s.on("/weizhifu/notify_url.php", this::notifyOrder);
        s.on("/alipay/charge_notify_url.php", this::notifyCharge);
        s.on("/weizhifu/notify_url_cz.php", this::notifyCharge);
        s.on("/weizhifu/prepay.php", this::prepay);
    }

    // ---- helpers

    /** The user's array under key, made empty when absent. */
    static JSONArray arr(User u, String key) throws Exception {
        if (!u.json.has(key)) {
            u.json.put(key, new JSONArray());
        }
        return u.json.getJSONArray(key);
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private String newId() {
        return String.valueOf(++seq);
    }

    /** The entry of the array whose key equals value, or null. */
    static JSONObject find(JSONArray a, String key, String value) throws Exception {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.getJSONObject(i).optString(key).equals(value)) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /** The product of the shared "products" seed by aid (or id), or null. */
    JSONObject product(String aid) throws Exception {
        JSONObject p = find(st.data.optJSONArray("products"), "aid", aid);
        return p != null ? p : find(st.data.optJSONArray("products"), "id", aid);
    }

    /** A line for count of the product aid, or null when there is no such product. */
    JSONObject productLine(String aid, int count, String goodsAttr, String goodsAttrId) throws Exception {
        JSONObject p = product(aid);
        if (p == null) {
            return null;
        }
        JSONArray attr = new JSONArray();
        for (String name : goodsAttr.split("\\|")) {
            if (!name.isEmpty()) {
                attr.put(name);
            }
        }
        return json("aid", aid, "count", count, "price_single", p.optDouble("price", 0),
                "subject", p.optString("subject", p.optString("pro_subject")),
                "picurl", s.pic(p.optString("picurl", p.optString("pro_picurl"))), "attr", attr,
                "goods_attr_id", goodsAttrId);
    }

    /**
     * The lines an order id string names: "id||<cart_id>,<cart_id>," (the user's cart lines) or
     * "aid||<aid>[||<count>]" (a product; count, when more than 0, replaces the count in it).
     */
    List<JSONObject> lines(User u, String id, int count, String goodsAttrId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (id.startsWith("id||")) {
            List<String> ids = Arrays.asList(id.substring(4).split(","));
            for (JSONObject line : u.cart) {
                if (ids.contains(line.getString("cart_id"))) {
                    out.add(line);
                }
            }
        } else if (id.startsWith("aid||")) {
            String[] p = id.substring(5).split("\\|\\|");
            int n = count > 0 ? count : p.length > 1 ? Integer.parseInt(p[1]) : 1;
            JSONObject line = productLine(p[0], n, "", goodsAttrId);
            if (line != null) {
                out.add(line);
            }
        }
        return out;
    }

    static double goods(List<JSONObject> lines) throws Exception {
        double sum = 0;
        for (JSONObject l : lines) {
            sum += l.getDouble("price_single") * l.getInt("count");
        }
        return money(sum);
    }

    static int count(List<JSONObject> lines) throws Exception {
        int n = 0;
        for (JSONObject l : lines) {
            n += l.getInt("count");
        }
        return n;
    }

    /** The city of the regions seed, or null. */
    JSONObject city(String cityId) throws Exception {
        JSONArray provinces = cfg.getJSONArray("regions");
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject c = find(provinces.getJSONObject(i).getJSONArray("cities"), "id", cityId);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** Home delivery to the city: its fare, none from free_over on; 0 for an unknown city. */
    double fare(String cityId, double goods) throws Exception {
        JSONObject c = city(cityId);
        return c == null || goods >= cfg.getDouble("free_over") ? 0 : c.getDouble("fare");
    }

    JSONObject defaultAddress(User u) throws Exception {
        JSONArray a = arr(u, "addresses");
        return a.length() > 0 ? a.getJSONObject(0) : null;
    }

    JSONObject order(User u, String id) throws Exception {
        return u == null ? null : find(arr(u, "orders"), "order_id", id);
    }

    double balance(User u) {
        return u.json.optDouble("my_account", 0);
    }

    void markPaid(JSONObject o, String payMethod) throws Exception {
        o.put("status", 1).put("pay_method", payMethod).put("pay_time", now());
    }

    String payName(String value) throws Exception {
        JSONObject m = find(cfg.getJSONArray("pay_methods"), "value", value);
        return m != null ? m.getString("name") : value.equals("3") ? "余额支付" : value.equals("4") ? "积分支付" : "";
    }

    /** Null when the pay password is right and the balance covers the amount, else the refusal. */
    JSONObject refuseBalance(User u, String payPassword, double amount) {
        if (u.payPassword.isEmpty()) {
            return fail("请先设置支付密码");
        }
        if (!u.payPassword.equals(payPassword)) {
            return fail("支付密码错误");
        }
        return balance(u) < amount ? fail("余额不足") : null;
    }

    /**
     * Pays the order: by balance (3, already checked) at once; by Alipay (1) or WeChat (5) the
     * reply carries the signed Alipay order string and the amount left to pay.
     */
    JSONObject pay(User u, JSONObject o, String payMethod) throws Exception {
        double total = o.getDouble("all_price");
        if (payMethod.equals("3")) {
            u.json.put("my_account", money(balance(u) - total));
            markPaid(o, "3");
            return json("status", 1, "info", "支付成功", "order_title", o.getString("order_title"));
        }
        if (!payMethod.equals("1") && !payMethod.equals("5")) {
            return fail("请选择支付方式");
        }
        o.put("pay_method", payMethod);
        String subject = o.getJSONArray("product").getJSONObject(0).getString("subject");
        String sign = "out_trade_no=" + o.getString("order_id") + "&subject=" + subject + "&total_fee=" + total
                + "&notify_url=" + s.url() + "alipay/notify_url2.php";
        return json("status", 1, "content", json("sign", sign + "&sign_type=MD5&sign=" + md5(sign),
                "order", json("need_money", String.valueOf(total), "order_id", o.getString("order_id"),
                        "pay_method", payMethod, "product", o.getJSONArray("product"))));
    }

    // ---- cart

    /** type 1 list, 2 delete cart_id, 3 clear, 5 set count (cart_id, aid, count); 6 is the start area's. */
    Object addcart(Req r) throws Exception {
        String type = r.p("type");
        if (!Arrays.asList("1", "2", "3", "5").contains(type)) {
            return null;
        }
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        if (type.equals("1")) {
            return json("status", 1, "content", json("list", new JSONArray().put(json("goods_info", new JSONArray(u.cart)))));
        }
        if (type.equals("3")) {
            u.cart.clear();
            return ok("购物车已清空");
        }
        JSONObject line = null;
        for (JSONObject l : u.cart) {
            if (l.getString("cart_id").equals(r.p("cart_id"))) {
                line = l;
            }
        }
        if (line == null) {
            return fail("该商品不在购物车中");
        }
        if (type.equals("2")) {
            u.cart.remove(line);
            return ok("删除成功");
        }
        int count = r.p("count").matches("\\d+") ? Integer.parseInt(r.p("count")) : 0;
        if (count < 1) {
            return fail("商品数量至少为1");
        }
        line.put("count", count);
        return ok("修改成功");
    }

    /** cart=<aid>||<count>[&goods_attr=<names joined by |>&goods_attr_id=<ids>]: the same product and spec add up. */
    Object mallcart(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String[] p = r.p("cart").split("\\|\\|");
        int count = p.length > 1 && p[1].matches("\\d+") ? Integer.parseInt(p[1]) : 0;
        JSONObject line = productLine(p[0], count, r.p("goods_attr"), r.p("goods_attr_id"));
        if (line == null || count < 1) {
            return fail("商品不存在");
        }
        for (JSONObject l : u.cart) {
            if (l.getString("aid").equals(p[0]) && l.getString("goods_attr_id").equals(r.p("goods_attr_id"))) {
                l.put("count", l.getInt("count") + count);
                return ok("加入购物车成功");
            }
        }
        u.cart.add(line.put("cart_id", newId()));
        return ok("加入购物车成功");
    }

    // ---- checkout

    /** id=<order id string>: the order preview of the new checkout (always an "order" object). */
    Object verifycart(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> lines = lines(u, r.p("id"), 0, "");
        if (lines.isEmpty()) {
            return fail("请选择商品");
        }
        double goods = goods(lines);
        JSONArray product = new JSONArray();
        for (JSONObject l : lines) {
            product.put(json("subject", l.getString("subject"), "price", String.valueOf(l.getDouble("price_single")),
                    "count", l.getInt("count")));
        }
        JSONObject address = defaultAddress(u);
        JSONObject contact = json("contact_name", "", "city_id", "", "area_name", "", "area_id", "", "address", "", "phone_num", "");
        JSONObject order = json("all_price", goods, "post_method_list", cfg.getJSONArray("post_methods"), "post_time", 0,
                "limit_time", cfg.getString("limit_time"), "fare", address == null ? 0 : fare(address.getString("city_id"), goods),
                "product", product, "post_method", "2", "is_jifen_order", 0, "is_tuangou_order", 0, "is_real_order", 1,
                "my_contact", address != null ? address : contact, "has_dijiaquan", 0);
        JSONArray quans = new JSONArray();
        for (int i = 0; i < arr(u, "dijiaquan").length(); i++) {
            JSONObject q = arr(u, "dijiaquan").getJSONObject(i);
            if (!q.optBoolean("used")) {
                quans.put(json("name", q.getString("name"), "id", q.getString("id"), "value", q.getInt("value")));
            }
        }
        if (quans.length() > 0) {
            order.put("has_dijiaquan", 1).put("dijiaquan", quans).put("dijiaquan_count_max", cfg.getInt("dijiaquan_count_max"))
                    .put("dijiaquan_value_max", (int) (goods * cfg.getInt("dijiaquan_percent") / 100));
        }
        return json("status", 1, "order", order);
    }

    /** aid=<aid>||<count>&goods_attr_id=: the direct-buy preview, postage to the default address. */
    Object mallbuy(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> lines = lines(u, "aid||" + r.p("aid"), 0, r.p("goods_attr_id"));
        if (lines.isEmpty()) {
            return fail("商品不存在");
        }
        JSONObject l = lines.get(0);
        double goods = goods(lines);
        JSONObject address = defaultAddress(u);
        double fare = address == null ? 0 : fare(address.getString("city_id"), goods);
        JSONObject cont = json("aid", l.getString("aid"), "count", l.getInt("count"), "subject", l.getString("subject"),
                "picurl", l.getString("picurl"), "F_Price", l.getDouble("price_single"), "total", goods,
                "sum_price", money(goods + fare), "order_freight", fare, "my_account", balance(u),
                "limit_time", cfg.getString("limit_time"), "attr", new JSONArray(), "verify_order", newId());
        if (address != null) {
            cont.put("address", address);
        }
        return json("status", 1, "cont", cont);
    }

    /** cityId, all_price (goods), id: the fare of home delivery to the city. */
    Object yunfei(Req r) throws Exception {
        double goods = r.p("all_price").isEmpty() ? 0 : Double.parseDouble(r.p("all_price"));
        return json("status", 1, "order", json("fare", fare(r.p("cityId"), goods)));
    }

    /**
     * Places an order. The new checkout sends no pay_method (dijiaquan_id: order coupons) and gets
     * the order id; the direct buy sends pay_method (dijiaquan_id: a coupon id) and pays at once
     * (see pay). all_price is the goods plus the fare, checked against the server's.
     *
     * An order: {order_id, order_title (the same), sub_time, status (0 unpaid, 1 paid), pay_method,
     * pay_time, all_price (to pay), goods_price, fare, discount, all_num, post_method, post_time,
     * is_jifen_order, my_contact {contact_name, phone_num, city_id, area_id, area_name, address},
     * product [cart lines], pay_account (balance part of a split payment)}.
     */
    Object addorder(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> lines = lines(u, r.p("id"), r.p("count").matches("\\d+") ? Integer.parseInt(r.p("count")) : 0,
                r.p("goods_attr_id"));
        if (lines.isEmpty()) {
            return fail("订单中没有商品");
        }
        double goods = goods(lines);
        boolean pickUp = r.p("post_method").equals("1");
        if (!pickUp && r.p("is_real_order").equals("1") && (r.p("contact_name").isEmpty() || r.p("address").isEmpty())) {
            return fail("请选择收货地址");
        }
        double fare = pickUp ? find(cfg.getJSONArray("post_methods"), "value", "1").getDouble("fare")
                : fare(r.p("city_id"), goods);
        if (Math.abs(Double.parseDouble(r.p("all_price").isEmpty() ? "0" : r.p("all_price")) - (goods + fare)) > 0.005) {
            return fail("订单金额有误，请重新下单");
        }
        boolean direct = r.has("pay_method");
        List<JSONObject> quans = new ArrayList<JSONObject>();
        double discount = 0;
        for (String id : r.p("dijiaquan_id").split(",")) {
            JSONObject q = id.isEmpty() ? null : find(arr(u, direct ? "coupons" : "dijiaquan"), "id", id);
            if (id.isEmpty()) {
                continue;
            }
            if (q == null || q.optBoolean("used") || q.optString("status").equals("1") || goods < q.optDouble("chufajine", 0)) {
                return fail("优惠券不可用");
            }
            quans.add(q);
            discount += q.getDouble("value");
        }
        if (!direct && (quans.size() > cfg.getInt("dijiaquan_count_max")
                || discount > (int) (goods * cfg.getInt("dijiaquan_percent") / 100))) {
            return fail("抵价券超出可用额度");
        }
        double total = money(Math.max(0, goods + fare - discount));
        if (r.p("pay_method").equals("3")) {
            JSONObject refusal = refuseBalance(u, r.p("pay_password"), total);
            if (refusal != null) {
                return refusal;
            }
        }
        for (JSONObject q : quans) {
            q.put("used", true).put("status", "1");
        }
        String id = newId();
        JSONObject contact = json("contact_name", r.p("contact_name"), "phone_num", r.p("phone_num"), "city_id", r.p("city_id"),
                "area_id", r.p("area_id"), "area_name", r.p("area_name"), "address", r.p("address"));
        JSONObject o = json("order_id", id, "order_title", id, "sub_time", now(), "status", 0, "pay_method", "",
                "all_price", total, "goods_price", goods, "fare", fare, "discount", money(discount), "all_num", count(lines),
                "post_method", r.p("post_method"), "post_time", r.p("post_time"),
                "is_jifen_order", r.p("is_jifen_order").equals("1") ? 1 : 0, "my_contact", contact, "product", new JSONArray(lines));
        arr(u, "orders").put(o);
        owners.put(id, u);
        u.cart.removeAll(lines);
        return direct ? pay(u, o, r.p("pay_method")) : json("status", 1, "info", "订单提交成功", "order_id", id);
    }

    /**
     * order_id: the order to pay, with the split of the balance and the rest. With pay_method (and
     * pay_password for 3) it pays the order as addorder's direct buy does.
     */
    Object getorder(Req r) throws Exception {
        User u = r.user();
        JSONObject o = order(u, r.p("order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        double total = o.getDouble("all_price");
        if (r.has("pay_method")) {
            if (o.getInt("status") != 0) {
                return fail("订单已支付");
            }
            JSONObject refusal = r.p("pay_method").equals("3") ? refuseBalance(u, r.p("pay_password"), total) : null;
            return refusal != null ? refusal : pay(u, o, r.p("pay_method"));
        }
        double account = Math.min(balance(u), total);
        JSONArray product = new JSONArray();
        for (int i = 0; i < o.getJSONArray("product").length(); i++) {
            JSONObject l = o.getJSONArray("product").getJSONObject(i);
            product.put(json("subject", l.getString("subject"), "count", String.valueOf(l.getInt("count")),
                    "price", String.valueOf(l.getDouble("price_single"))));
        }
        return json("status", 1, "order", json("order_id", o.getString("order_id"), "post_method", o.getString("post_method"),
                "sub_time", o.getString("sub_time"), "all_num", String.valueOf(o.getInt("all_num")), "all_price", total,
                "my_account", balance(u), "need_account", money(account), "post_code", "", "need_money", money(total - account),
                "is_jifen_order", o.getInt("is_jifen_order"), "my_contact", o.getJSONObject("my_contact"),
                "pay_method_list", cfg.getJSONArray("pay_methods"), "product", product));
    }

    /** coupons usable for a direct buy: type=5, goods_price (other types are the coupon area's). */
    Object coupons(Req r) throws Exception {
        if (!r.p("type").equals("5")) {
            return null;
        }
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        double price = r.p("goods_price").matches("[0-9.]+") ? Double.parseDouble(r.p("goods_price")) : 0;
        JSONArray quan = new JSONArray();
        for (int i = 0; i < arr(u, "coupons").length(); i++) {
            JSONObject q = arr(u, "coupons").getJSONObject(i);
            if (!q.optString("status").equals("1") && q.getDouble("chufajine") <= price) {
                quan.put(q);
            }
        }
        return json("status", 1, "quan", quan);
    }

    // ---- addresses

    /** act=get lists; act=add|edit|del with contact_id, contact_name, phone_num, city_id, area_id, area_name, address. */
    Object mycontact(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        JSONArray a = arr(u, "addresses");
        String act = r.p("act");
        if (act.equals("get")) {
            return json("status", 1, "my_contact", a);
        }
        JSONObject old = find(a, "contact_id", r.p("contact_id"));
        if (act.equals("del")) {
            if (old == null) {
                return fail("地址不存在");
            }
            for (int i = 0; i < a.length(); i++) {
                if (a.get(i) == old) {
                    a.remove(i);
                }
            }
            return ok("删除成功");
        }
        if (!act.equals("add") && !(act.equals("edit") && old != null)) {
            return fail("地址不存在");
        }
        String[] keys = {"contact_name", "phone_num", "city_id", "area_id", "area_name", "address"};
        String[] missing = {"请输入收货人", "请输入电话号码", "请选择地区", "请选择地区", "请选择地区", "请输入详细地址"};
        JSONObject address = act.equals("add") ? json("contact_id", newId()) : old;
        for (int i = 0; i < keys.length; i++) {
            if (r.p(keys[i]).trim().isEmpty()) {
                return fail(missing[i]);
            }
        }
        for (String k : keys) {
            address.put(k, r.p(k).trim());
        }
        if (act.equals("add")) {
            a.put(address);
        }
        return ok(act.equals("add") ? "添加成功" : "修改成功");
    }

    /** type=1 provinces; type=2&provinceId= its cities; type=3&cityId= its areas. */
    Object citylist(Req r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray provinces = cfg.getJSONArray("regions");
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            if (r.p("type").equals("1")) {
                out.put(json("id", p.getString("id"), "provinceID", p.getString("id"), "province", p.getString("name"),
                        "cid", p.getString("id"), "cat_name", p.getString("name")));
            }
            for (int j = 0; j < p.getJSONArray("cities").length(); j++) {
                JSONObject c = p.getJSONArray("cities").getJSONObject(j);
                if (r.p("type").equals("2") && p.getString("id").equals(r.p("provinceId"))) {
                    out.put(json("id", c.getString("id"), "cityID", c.getString("id"), "city", c.getString("name"),
                            "fatherID", p.getString("id"), "cat_name", c.getString("name"), "aid", "", "subject", c.getString("name")));
                }
                for (int k = 0; r.p("type").equals("3") && c.getString("id").equals(r.p("cityId")) && k < c.getJSONArray("areas").length(); k++) {
                    JSONObject a = c.getJSONArray("areas").getJSONObject(k);
                    out.put(json("id", a.getString("id"), "areaID", a.getString("id"), "area", a.getString("name"),
                            "fatherID", c.getString("id"), "cid", a.getString("id"), "cat_name", a.getString("name"),
                            "aid", "", "subject", a.getString("name")));
                }
            }
        }
        return json("status", 1, "content", out);
    }

    // ---- payment

    /** time_code, order_id, pay_method[, xieyi_code]: the go-ahead for a method; 10 pays by agreement code. */
    Object getpaymethod(Req r) throws Exception {
        User u = r.user();
        JSONObject o = order(u, r.p("order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.getInt("status") != 0) {
            return fail("订单已支付");
        }
        String pm = r.p("pay_method");
        if (pm.equals("10")) {
            if (find(cfg.getJSONArray("xieyi_codes"), "code", r.p("xieyi_code")) == null) {
                return fail("协议号错误");
            }
            markPaid(o, pm);
            return ok("支付成功");
        }
        if (payName(pm).isEmpty() || pm.equals("4") != (o.getInt("is_jifen_order") == 1)) {
            return fail("不支持该支付方式");
        }
        o.put("pay_method", pm);
        return ok("");
    }

    /**
     * time_code, pay_password, order_id: status 1 paid from the balance; 2 the balance is short,
     * the rest is paid by Alipay/WeChat (the balance part is taken when their notice comes); 0 refused.
     */
    Object payByAccount(Req r) throws Exception {
        User u = r.user();
        JSONObject o = order(u, r.p("order_id"));
        if (o == null || o.getInt("status") != 0) {
            return fail(o == null ? "订单不存在" : "订单已支付");
        }
        double total = o.getDouble("all_price");
        JSONObject refusal = refuseBalance(u, r.p("pay_password"), 0);
        if (refusal != null) {
            return refusal;
        }
        if (balance(u) < total) {
            o.put("pay_account", balance(u));
            return json("status", 2, "info", "余额不足，请支付剩余的￥" + money(total - balance(u)));
        }
        return pay(u, o, "3");
    }

    /** &order_id=: a points order paid from the points. */
    Object payByPoints(Req r) throws Exception {
        User u = r.user();
        JSONObject o = order(u, r.p("order_id"));
        if (o == null || o.getInt("status") != 0 || o.getInt("is_jifen_order") != 1) {
            return fail("该订单不能用积分支付");
        }
        int points = u.json.optInt("points");
        if (points < o.getDouble("all_price")) {
            return fail("积分不足");
        }
        u.json.put("points", points - (int) Math.ceil(o.getDouble("all_price")));
        markPaid(o, "4");
        return ok("支付成功");
    }

    /** The pay platforms' notice for an order: out_trade_no, total_fee, trade_status; answered "success" or "fail". */
    Object notifyOrder(Req r) throws Exception {
        r.type = "text/plain";
        User u = owners.get(r.p("out_trade_no"));
        JSONObject o = order(u, r.p("out_trade_no"));
        if (o == null || !r.p("trade_status").equals("TRADE_SUCCESS")) {
            return "fail";
        }
        if (o.getInt("status") == 0) {
            double account = Math.min(o.optDouble("pay_account", 0), balance(u));
            if (Double.parseDouble(r.p("total_fee")) + account < o.getDouble("all_price") - 0.005) {
                return "fail";
            }
            u.json.put("my_account", money(balance(u) - account));
            markPaid(o, o.optString("pay_method"));
        }
        return "success";
    }

    /** order_id (an order or a charge), total_fee, body, notify_url: a WeChat prepaid order. */
    Object prepay(Req r) throws Exception {
        User u = owners.get(r.p("order_id"));
        if (u == null) {
            return json("retcode", -1, "retmsg", "订单不存在");
        }
        String nonce = md5(r.p("order_id") + System.nanoTime()).substring(0, 16);
        String prepayid = "wx" + r.p("order_id");
        return json("retcode", 0, "prepayid", prepayid, "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", md5(prepayid + nonce).toUpperCase());
    }

    /** orderid: the paid order's share card. */
    Object weiboshare(Req r) throws Exception {
        if (!r.has("orderid")) {
            return null;
        }
        JSONObject o = order(r.user(), r.p("orderid"));
        if (o == null) {
            return fail("订单不存在");
        }
        JSONObject first = o.getJSONArray("product").getJSONObject(0);
        return json("picurl", first.getString("picurl"), "appAndriod", s.pic(st.data.getJSONObject("app_version").getString("url")),
                "content", "我在同城购物买了" + first.getString("subject") + "，快来看看吧！",
                "status", o.getInt("status") == 1 ? "支付成功" : "等待付款",
                "info", new JSONArray().put(json("title", "订单号", "value", o.getString("order_id")))
                        .put(json("title", "支付金额", "value", "￥" + o.getDouble("all_price")))
                        .put(json("title", "支付方式", "value", payName(o.getString("pay_method")))));
    }

    // ---- recharge

    Object chargeMethods(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < cfg.getJSONArray("charge_methods").length(); i++) {
            data.put(json("id", cfg.getJSONArray("charge_methods").getInt(i)));
        }
        return json("status", 1, "data", data);
    }

    /** [type&]count=1&price=: a charge order to pay. */
    Object verifycharge(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        double price = r.p("price").matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(r.p("price")) : 0;
        if (price <= 0) {
            return fail("请输入正确的金额");
        }
        String id = newId();
        JSONObject c = json("order_id", id, "price", String.valueOf(money(price)), "order_time", now(), "status", 0);
        arr(u, "charges").put(c);
        owners.put(id, u);
        return json("status", 1, "order_id", id, "price", c.getString("price"), "order_time", c.getString("order_time"));
    }

    /** count=1&price&order_id: the charge to hand to Alipay/WeChat. */
    Object addcharge(Req r) throws Exception {
        JSONObject c = r.user() == null ? null : find(arr(r.user(), "charges"), "order_id", r.p("order_id"));
        if (c == null || c.getInt("status") != 0) {
            return fail("充值订单不存在");
        }
        return json("status", 1, "subject", "账户充值", "price", c.getString("price"), "order_id", c.getString("order_id"));
    }

    /** count=1&kahao&password=<MD5>&username: a recharge card credits its value once. */
    Object chargeByCard(Req r) throws Exception {
        User u = r.user() != null ? r.user() : st.byName(r.p("username"));
        JSONObject card = find(cfg.getJSONArray("cards"), "kahao", r.p("kahao"));
        if (u == null) {
            return fail("请先登录");
        }
        if (card == null || !card.getString("password").equals(r.p("password"))) {
            return fail("卡号或密码错误");
        }
        if (!usedCards.add(r.p("kahao"))) {
            return fail("该充值卡已使用");
        }
        u.json.put("my_account", money(balance(u) + card.getDouble("value")));
        return ok("充值成功，已充入" + card.getDouble("value") + "元");
    }

    /** The pay platforms' notice for a charge: credits the balance once. */
    Object notifyCharge(Req r) throws Exception {
        r.type = "text/plain";
        User u = owners.get(r.p("out_trade_no"));
        JSONObject c = u == null ? null : find(arr(u, "charges"), "order_id", r.p("out_trade_no"));
        if (c == null || !r.p("trade_status").equals("TRADE_SUCCESS")
                || Double.parseDouble(r.p("total_fee")) < c.getDouble("price") - 0.005) {
            return "fail";
        }
        if (c.getInt("status") == 0) {
            c.put("status", 1);
            u.json.put("my_account", money(balance(u) + c.getDouble("price")));
        }
        return "success";
    }
}
