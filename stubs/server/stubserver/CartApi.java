/*
 * Stand-in for the app's PHP server (see StubServer): the cart area. Cart lines, the checkout
 * (order preview, freight, coupons), placing orders, addresses and the area picker, payment
 * (balance with the pay password, points, agreement code, the Alipay/WeChat notices and the WeChat
 * prepay) and recharge.
 *
 * Cart lines (User.cart) are the browse area's {cart_id, aid, goods_attr_id, goods_attr, count},
 * priced from its "products" seed (see view). Orders go to User.orders in the orders area's form
 * (see addorder). The balance (WalletApi.money), points ("jifen") and direct-buy coupons
 * ("coupons") are the wallet's; payments leave a bill (WalletApi.bill). This area keeps on User.json
 * "addresses" [{contact_id, contact_name, city_id, area_id, area_name, address, phone_num}] (the
 * first is the default), "dijiaquan" [{id, name, value, used}] and "charges" [{order_id, price,
 * order_time, status}].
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Req;

public class CartApi {
    private final StubServer s;
    private final State st;
    /** data.json "cart". */
    private final JSONObject cfg;
    private final Set<String> usedCards = new HashSet<String>();
    private int seq = 5000;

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
        s.on(api + "verifycart.php", this::verifycart);
        s.on(api + "mallbuy.php", this::mallbuy);
        s.on(api + "yunfeiguanli.php", this::yunfei);
        s.on(api + "addorder.php", this::addorder);
        s.on(api + "getorder.php", this::getorder);
        s.on(api + "mycontact.php", this::mycontact);
        s.on(api + "getcitylist.php", this::citylist);
        s.on(api + "getpaymethod.php", this::getpaymethod);
        s.on(api + "checkmypay.php", r -> r.user() == null ? fail("请先登录")
                : json("status", r.user().payPassword.isEmpty() ? 0 : 1));
        s.on(api + "paybymyaccount.php", this::payByAccount);
        s.on(api + "paybymycount.php", this::payByPoints);
        s.on(api + "weiboshare.php", this::weiboshare);
        s.on(api + "shareorder.php", this::shareorder);
        s.on(api + "getczpaymethod.php", this::chargeMethods);
        s.on(api + "charge/verifycharge.php", this::verifycharge);
        s.on(api + "charge/addcharge.php", this::addcharge);
        s.on(api + "charge/addchargebycard.php", this::chargeByCard);
        s.on("/alipay/notify_url2.php", r -> notifyOrder(r, "支付宝"));
        s.on("/weizhifu/notify_url.php", r -> notifyOrder(r, "微信支付"));
        s.on("/alipay/charge_notify_url.php", this::notifyCharge);
        s.on("/weizhifu/notify_url_cz.php", this::notifyCharge);
        s.on("/weizhifu/prepay.php", this::prepay);
    }

    // ---- helpers

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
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

    static int number(String v) {
        return v.matches("\\d{1,6}") ? Integer.parseInt(v) : 0;
    }

    /**
     * A cart line as this area reads it, {cart_id, aid, count, price_single, subject, picurl, attr
     * [spec names], goods_attr_id}, from a line in the browse area's form {cart_id, aid,
     * goods_attr_id (one spec id per group, joined by ","), count}: the unit price is the user's
     * (members pay vip_price) plus the chosen specs' attr_price. Null when there is no such product.
     */
    JSONObject view(User u, JSONObject line) throws Exception {
        JSONObject p = find(st.data.optJSONArray("products"), "aid", line.optString("aid"));
        if (p == null) {
            return null;
        }
        double price = u.vip == 1 ? p.optDouble("vip_price", p.getDouble("price")) : p.getDouble("price");
        List<String> ids = Arrays.asList(line.optString("goods_attr_id").split(","));
        JSONArray attr = new JSONArray();
        JSONArray guige = p.optJSONArray("guige");
        for (int i = 0; guige != null && i < guige.length(); i++) {
            JSONArray data = guige.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < data.length(); j++) {
                if (ids.contains(data.getJSONObject(j).getString("id"))) {
                    attr.put(data.getJSONObject(j).getString("name"));
                    price += data.getJSONObject(j).optDouble("attr_price", 0);
                }
            }
        }
        return json("cart_id", line.optString("cart_id"), "aid", p.getString("aid"), "count", line.getInt("count"),
                "price_single", money(price), "subject", p.getString("subject"), "picurl", s.pic(p.getString("picurl")),
                "attr", attr, "goods_attr_id", line.optString("goods_attr_id"));
    }

    /** The cart ids of an order id string "id||<cart_id>,<cart_id>,", else none. */
    static List<String> cartIds(String id) {
        return id.startsWith("id||") ? Arrays.asList(id.substring(4).split(",")) : new ArrayList<String>();
    }

    /**
     * The lines an order id string names: "id||<cart_id>,<cart_id>," (the user's cart lines) or
     * "aid||<aid>[||<count>]" (a product; count, when more than 0, replaces the count in it).
     */
    List<JSONObject> lines(User u, String id, int count, String goodsAttrId) throws Exception {
        List<JSONObject> raw = new ArrayList<JSONObject>();
        List<String> ids = cartIds(id);
        for (JSONObject line : u.cart) {
            if (ids.contains(line.optString("cart_id"))) {
                raw.add(line);
            }
        }
        if (id.startsWith("aid||")) {
            String[] p = id.substring(5).split("\\|\\|");
            raw.add(json("aid", p[0], "goods_attr_id", goodsAttrId, "count", count > 0 ? count : p.length > 1 ? number(p[1]) : 1));
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject line : raw) {
            JSONObject v = view(u, line);
            if (v != null && v.getInt("count") > 0) {
                out.add(v);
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

    /** Home delivery to the city: its fare; 0 for an unknown city. */
    double fare(String cityId) throws Exception {
        JSONArray provinces = cfg.getJSONArray("regions");
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject c = find(provinces.getJSONObject(i).getJSONArray("cities"), "id", cityId);
            if (c != null) {
                return c.getDouble("fare");
            }
        }
        return 0;
    }

    JSONObject defaultAddress(User u) throws Exception {
        JSONArray a = WalletApi.arr(u, "addresses");
        return a.length() > 0 ? a.getJSONObject(0) : null;
    }

    /** The user's order by order_id or order_title, or null. */
    static JSONObject order(User u, String id) throws Exception {
        JSONObject o = u == null ? null : OrdersApi.find(u, "order_id", id);
        return o != null || u == null ? o : OrdersApi.find(u, "order_title", id);
    }

    /** The user an order or charge id belongs to (the pay platforms' notices carry no token). */
    User owner(String id) throws Exception {
        for (User u : st.users) {
            if (order(u, id) != null || find(WalletApi.arr(u, "charges"), "order_id", id) != null) {
                return u;
            }
        }
        return null;
    }

    static boolean unpaid(JSONObject o) throws Exception {
        return o.getInt("is_pay_status") == 1;
    }

    static void markPaid(JSONObject o, String payName) throws Exception {
        o.put("is_pay_status", 2).put("pay_method", payName).put("pay_time", WalletApi.now());
    }

    /** Takes the amount from the balance, with its bill. */
    static void debit(User u, JSONObject o, double amount) throws Exception {
        WalletApi.addMoney(u, -amount);
        WalletApi.bill(u, "订单支付 " + o.getString("order_title"), -amount);
    }

    /** Null when the pay password is right and the balance covers the amount, else the refusal. */
    static JSONObject refuseBalance(User u, String payPassword, double amount) {
        if (u.payPassword.isEmpty()) {
            return fail("请先设置支付密码");
        }
        if (!u.payPassword.equals(payPassword)) {
            return fail("支付密码错误");
        }
        return WalletApi.money(u) < amount ? fail("余额不足") : null;
    }

    /**
     * Pays the direct buy's order: by balance (3, already checked) at once; by Alipay (1) or
     * WeChat (5) the reply carries the signed Alipay order string and the amount to pay.
     */
    JSONObject pay(User u, JSONObject o, String payMethod) throws Exception {
        double total = o.getDouble("actual_pay_money");
        String title = o.getString("order_title");
        if (payMethod.equals("3")) {
            debit(u, o, total);
            markPaid(o, "余额支付");
            return json("status", 1, "info", "支付成功", "order_title", title);
        }
        String subject = o.getJSONArray("goods").getJSONObject(0).getString("subject");
        String sign = "out_trade_no=" + title + "&subject=" + subject + "&total_fee=" + total
                + "&notify_url=" + s.url() + "alipay/notify_url2.php";
        return json("status", 1, "content", json("sign", sign + "&sign_type=MD5&sign=" + md5(sign),
                "order", json("need_money", String.valueOf(total), "order_id", title, "pay_method", payMethod,
                        "product", new JSONArray().put(json("subject", subject)))));
    }

    // ---- cart

    /** type 1 list, 2 delete cart_id, 3 clear, 5 set count (cart_id, aid, count); other types are other areas'. */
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
            JSONArray info = new JSONArray();
            for (JSONObject line : u.cart) {
                JSONObject v = view(u, line);
                if (v != null) {
                    info.put(v);
                }
            }
            return json("status", 1, "content", json("list", new JSONArray().put(json("goods_info", info))));
        }
        if (type.equals("3")) {
            u.cart.clear();
            return ok("购物车已清空");
        }
        JSONObject line = null;
        for (JSONObject l : u.cart) {
            line = l.optString("cart_id").equals(r.p("cart_id")) ? l : line;
        }
        if (line == null) {
            return fail("该商品不在购物车中");
        }
        if (type.equals("2")) {
            u.cart.remove(line);
            return ok("删除成功");
        }
        if (number(r.p("count")) < 1) {
            return fail("商品数量至少为1");
        }
        line.put("count", number(r.p("count")));
        return ok("修改成功");
    }

    // ---- checkout

    /** id=<order id string>: the new checkout's order preview. */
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
        JSONObject order = json("all_price", goods, "post_method_list", cfg.getJSONArray("post_methods"), "post_time", 0,
                "limit_time", cfg.getString("limit_time"), "fare", address == null ? 0 : fare(address.getString("city_id")),
                "product", product, "post_method", "2", "is_jifen_order", 0, "is_tuangou_order", 0, "is_real_order", 1,
                "my_contact", address != null ? address : json("contact_name", "", "city_id", "", "area_name", "",
                        "area_id", "", "address", "", "phone_num", ""), "has_dijiaquan", 0);
        JSONArray quans = new JSONArray();
        JSONArray mine = WalletApi.arr(u, "dijiaquan");
        for (int i = 0; i < mine.length(); i++) {
            JSONObject q = mine.getJSONObject(i);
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

    /** aid=<aid>||<count>&goods_attr_id=: the direct buy's preview, postage to the default address. */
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
        JSONArray attr = new JSONArray();
        for (int i = 0; i < l.getJSONArray("attr").length(); i++) {
            attr.put(json("cat_name", l.getJSONArray("attr").getString(i)));
        }
        JSONObject address = defaultAddress(u);
        double fare = address == null ? 0 : fare(address.getString("city_id"));
        JSONObject cont = json("aid", l.getString("aid"), "count", l.getInt("count"), "subject", l.getString("subject"),
                "picurl", l.getString("picurl"), "F_Price", l.getDouble("price_single"), "total", goods,
                "sum_price", money(goods + fare), "order_freight", fare, "my_account", WalletApi.money(u),
                "limit_time", cfg.getString("limit_time"), "attr", attr, "verify_order", String.valueOf(++seq));
        if (address != null) {
            cont.put("address", address);
        }
        return json("status", 1, "cont", cont);
    }

    /** cityId (all_price, id): the fare of home delivery to the city. */
    Object yunfei(Req r) throws Exception {
        return json("status", 1, "order", json("fare", fare(r.p("cityId"))));
    }

    /**
     * Places an order. The new checkout sends no pay_method (dijiaquan_id: its coupons) and gets
     * the order id; the direct buy sends pay_method (dijiaquan_id: a wallet coupon) and pays at
     * once (see pay). all_price, the goods plus the fare, must match the server's.
     *
     * The order on User.orders: order_id, order_title, is_pay_status (1 unpaid, 2 paid),
     * create_time, post_time, total_price (goods), order_freight, dijia_value, actual_pay_money,
     * pay_method (name), kaipiaoinfo, is_kaipiao, need_chuan, partner_num, goods [{aid, subject,
     * picurl, single_price, goods_number, goods_attr, guige}], contact_name, phone_num, address;
     * and for this area my_contact {...}, post_method, is_jifen_order, pay_account.
     */
    Object addorder(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> lines = lines(u, r.p("id"), number(r.p("count")), r.p("goods_attr_id"));
        if (lines.isEmpty()) {
            return fail("订单中没有商品");
        }
        double goods = goods(lines);
        boolean pickUp = r.p("post_method").equals("1");
        if (!pickUp && r.p("is_real_order").equals("1") && (r.p("contact_name").isEmpty() || r.p("address").isEmpty())) {
            return fail("请选择收货地址");
        }
        double fare = pickUp ? find(cfg.getJSONArray("post_methods"), "value", "1").getDouble("fare") : fare(r.p("city_id"));
        if (!r.p("all_price").matches("[0-9.]+") || Math.abs(Double.parseDouble(r.p("all_price")) - (goods + fare)) > 0.005) {
            return fail("订单金额有误，请重新下单");
        }
        boolean direct = r.has("pay_method");
        List<JSONObject> quans = new ArrayList<JSONObject>();
        double discount = 0;
        for (String id : r.p("dijiaquan_id").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JSONObject q = find(WalletApi.arr(u, direct ? "coupons" : "dijiaquan"), "id", id);
            if (q == null || q.optBoolean("used") || q.optString("pay_status").equals("1") || goods < q.optDouble("chufajine", 0)
                    || q.optString("time_status", "9").compareTo(WalletApi.day(0)) < 0) {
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
        JSONObject refusal = r.p("pay_method").equals("3") ? refuseBalance(u, r.p("pay_password"), total) : null;
        if (refusal != null) {
            return refusal;
        }
        if (direct && !Arrays.asList("1", "3", "5").contains(r.p("pay_method"))) {
            return fail("请选择支付方式");
        }
        for (JSONObject q : quans) {
            if (direct) {
                q.put("pay_status", "1");
            } else {
                q.put("used", true);
            }
        }
        JSONArray items = new JSONArray();
        int all = 0;
        for (JSONObject l : lines) {
            String attr = l.getJSONArray("attr").join(",").replace("\"", "");
            items.put(json("aid", l.getString("aid"), "subject", l.getString("subject"), "picurl", l.getString("picurl"),
                    "single_price", l.getDouble("price_single"), "goods_number", l.getInt("count"), "goods_attr", attr, "guige", attr));
            all += l.getInt("count");
        }
        String id = String.valueOf(++seq);
        JSONObject contact = json("contact_name", r.p("contact_name"), "phone_num", r.p("phone_num"), "city_id", r.p("city_id"),
                "area_id", r.p("area_id"), "area_name", r.p("area_name"), "address", r.p("address"));
        JSONObject o = json("order_id", id, "order_title", "CS" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
                "is_pay_status", 1, "create_time", WalletApi.now(), "post_time", r.has("express_time") ? r.p("express_time") : r.p("post_time"),
                "total_price", goods, "order_freight", fare, "dijia_value", money(discount), "actual_pay_money", total,
                "pay_method", "", "kaipiaoinfo", r.p("kaipiaoinfo"), "is_kaipiao", r.has("is_kaipiao") ? r.p("is_kaipiao") : "0",
                "need_chuan", r.has("need_chuan") ? r.p("need_chuan") : "0", "partner_num", r.p("partner_num"), "goods", items,
                "all_num", all, "contact_name", r.p("contact_name"), "phone_num", r.p("phone_num"),
                "address", r.p("area_name") + r.p("address"), "my_contact", contact, "post_method", r.p("post_method"),
                "is_jifen_order", r.p("is_jifen_order").equals("1") ? 1 : 0);
        u.orders.add(o);
        List<String> ordered = cartIds(r.p("id"));
        u.cart.removeIf(l -> ordered.contains(l.optString("cart_id")));
        return direct ? pay(u, o, r.p("pay_method")) : json("status", 1, "info", "订单提交成功", "order_id", id);
    }

    /** order_id: the order to pay, with the split of the balance and the rest (with pay_method it is the orders area's). */
    Object getorder(Req r) throws Exception {
        if (r.has("pay_method")) {
            return null;
        }
        User u = r.user();
        JSONObject o = order(u, r.p("order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        double total = o.getDouble("actual_pay_money");
        double account = Math.min(WalletApi.money(u), total);
        JSONArray product = new JSONArray();
        for (JSONObject g : OrdersApi.goods(o)) {
            product.put(json("subject", g.getString("subject"), "count", g.get("goods_number").toString(),
                    "price", g.get("single_price").toString()));
        }
        JSONObject contact = o.optJSONObject("my_contact");
        return json("status", 1, "order", json("order_id", o.getString("order_id"), "post_method", o.optString("post_method", "2"),
                "sub_time", o.getString("create_time"), "all_num", String.valueOf(o.optInt("all_num", OrdersApi.goods(o).size())),
                "all_price", total, "my_account", WalletApi.money(u), "need_account", money(account), "post_code", "",
                "need_money", money(total - account), "is_jifen_order", o.optInt("is_jifen_order"),
                "my_contact", contact != null ? contact : json("area_name", "", "address", o.getString("address"),
                        "contact_name", o.getString("contact_name"), "phone_num", o.getString("phone_num")),
                "pay_method_list", cfg.getJSONArray("pay_methods"), "product", product));
    }

    // ---- addresses

    /** act=get lists; act=add|edit|del with contact_id, contact_name, phone_num, city_id, area_id, area_name, address. */
    Object mycontact(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        JSONArray a = WalletApi.arr(u, "addresses");
        String act = r.p("act");
        if (act.equals("get")) {
            return json("status", 1, "my_contact", a);
        }
        JSONObject old = find(a, "contact_id", r.p("contact_id"));
        if (!act.equals("add") && old == null) {
            return fail("地址不存在");
        }
        if (act.equals("del")) {
            for (int i = a.length() - 1; i >= 0; i--) {
                if (a.get(i) == old) {
                    a.remove(i);
                }
            }
            return ok("删除成功");
        }
        String[] keys = {"contact_name", "phone_num", "city_id", "area_id", "area_name", "address"};
        String[] missing = {"请输入收货人", "请输入电话号码", "请选择地区", "请选择地区", "请选择地区", "请输入详细地址"};
        for (int i = 0; i < keys.length; i++) {
            if (r.p(keys[i]).trim().isEmpty()) {
                return fail(missing[i]);
            }
        }
        JSONObject address = act.equals("add") ? json("contact_id", String.valueOf(++seq)) : old;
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
                JSONArray areas = c.getJSONArray("areas");
                for (int k = 0; r.p("type").equals("3") && c.getString("id").equals(r.p("cityId")) && k < areas.length(); k++) {
                    JSONObject a = areas.getJSONObject(k);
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
        JSONObject o = order(r.user(), r.p("order_id"));
        if (o == null || !unpaid(o)) {
            return fail(o == null ? "订单不存在" : "订单已支付");
        }
        String pm = r.p("pay_method");
        JSONObject method = find(cfg.getJSONArray("pay_methods"), "value", pm);
        if (pm.equals("10")) {
            if (find(cfg.getJSONArray("xieyi_codes"), "code", r.p("xieyi_code")) == null) {
                return fail("协议号错误");
            }
            markPaid(o, method.getString("name"));
            return ok("支付成功");
        }
        boolean points = o.optInt("is_jifen_order") == 1;
        if (points ? !pm.equals("4") : method == null && !pm.equals("3")) {
            return fail("不支持该支付方式");
        }
        o.put("pay_method", points ? "积分支付" : method != null ? method.getString("name") : "余额支付");
        return ok("");
    }

    /**
     * time_code, pay_password, order_id: status 1 paid from the balance; 2 the balance is short,
     * the rest is paid by Alipay/WeChat (the balance part is taken when their notice comes); 0 refused.
     */
    Object payByAccount(Req r) throws Exception {
        User u = r.user();
        JSONObject o = order(u, r.p("order_id"));
        if (o == null || !unpaid(o)) {
            return fail(o == null ? "订单不存在" : "订单已支付");
        }
        JSONObject refusal = refuseBalance(u, r.p("pay_password"), 0);
        if (refusal != null) {
            return refusal;
        }
        double total = o.getDouble("actual_pay_money");
        if (WalletApi.money(u) < total) {
            o.put("pay_account", WalletApi.money(u));
            return json("status", 2, "info", "余额不足，请支付剩余的￥" + money(total - WalletApi.money(u)));
        }
        debit(u, o, total);
        markPaid(o, "余额支付");
        return ok("支付成功");
    }

    /** &order_id=: a points order paid from the points. */
    Object payByPoints(Req r) throws Exception {
        User u = r.user();
        JSONObject o = order(u, r.p("order_id"));
        if (o == null || !unpaid(o) || o.optInt("is_jifen_order") != 1) {
            return fail("该订单不能用积分支付");
        }
        int cost = (int) Math.ceil(o.getDouble("actual_pay_money"));
        if (u.json.optInt("jifen") < cost) {
            return fail("积分不足");
        }
        u.json.put("jifen", u.json.optInt("jifen") - cost);
        markPaid(o, "积分支付");
        return ok("支付成功");
    }

    /** The pay platform's notice for an order: out_trade_no, total_fee, trade_status; answered "success" or "fail". */
    Object notifyOrder(Req r, String payName) throws Exception {
        r.type = "text/plain";
        User u = owner(r.p("out_trade_no"));
        JSONObject o = order(u, r.p("out_trade_no"));
        if (o == null || !r.p("trade_status").equals("TRADE_SUCCESS") || !r.p("total_fee").matches("[0-9.]+")) {
            return "fail";
        }
        if (unpaid(o)) {
            double account = Math.min(o.optDouble("pay_account", 0), WalletApi.money(u));
            if (Double.parseDouble(r.p("total_fee")) + account < o.getDouble("actual_pay_money") - 0.005) {
                return "fail";
            }
            if (account > 0) {
                debit(u, o, account);
            }
            markPaid(o, payName);
        }
        return "success";
    }

    /** order_id (an order or a charge), total_fee, body, notify_url: a WeChat prepaid order. */
    Object prepay(Req r) throws Exception {
        if (owner(r.p("order_id")) == null) {
            return json("retcode", -1, "retmsg", "订单不存在");
        }
        String nonce = md5(r.p("order_id") + System.nanoTime()).substring(0, 16);
        String prepayid = "wx" + r.p("order_id");
        return json("retcode", 0, "prepayid", prepayid, "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", md5(prepayid + nonce).toUpperCase());
    }

    /** What sharing an order shows: its first product's picture, the app's link and a line of text. */
    JSONObject share(JSONObject o) throws Exception {
        JSONObject first = OrdersApi.goods(o).get(0);
        return json("picurl", s.pic(first.getString("picurl")), "link", s.pic(st.data.getJSONObject("app_version").getString("url")),
                "content", "我在同城商城买了" + first.getString("subject") + "，快来看看吧！");
    }

    /** orderid: the order's share card. */
    Object weiboshare(Req r) throws Exception {
        if (!r.has("orderid")) {
            return null;
        }
        JSONObject o = order(r.user(), r.p("orderid"));
        if (o == null) {
            return fail("订单不存在");
        }
        JSONObject share = share(o);
        return json("picurl", share.getString("picurl"), "appAndriod", share.getString("link"), "content", share.getString("content"),
                "status", unpaid(o) ? "等待付款" : "支付成功",
                "info", new JSONArray().put(json("title", "订单号", "value", o.getString("order_title")))
                        .put(json("title", "支付金额", "value", "￥" + o.getDouble("actual_pay_money")))
                        .put(json("title", "支付方式", "value", o.getString("pay_method"))));
    }

    /** order_title: the share of a paid order. */
    Object shareorder(Req r) throws Exception {
        JSONObject o = order(r.user(), r.p("order_title"));
        if (o == null || unpaid(o)) {
            return fail("订单不存在");
        }
        return share(o).put("status", 1);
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
        double price = r.p("price").matches("\\d{1,6}(\\.\\d{1,2})?") ? Double.parseDouble(r.p("price")) : 0;
        if (price <= 0) {
            return fail("请输入正确的金额");
        }
        JSONObject c = json("order_id", "C" + ++seq, "price", String.valueOf(price), "order_time", WalletApi.now(), "status", 0);
        WalletApi.arr(u, "charges").put(c);
        return json("status", 1, "order_id", c.getString("order_id"), "price", c.getString("price"), "order_time", c.getString("order_time"));
    }

    /** count=1&price&order_id: the charge to hand to Alipay/WeChat. */
    Object addcharge(Req r) throws Exception {
        JSONObject c = r.user() == null ? null : find(WalletApi.arr(r.user(), "charges"), "order_id", r.p("order_id"));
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
        credit(u, card.getDouble("value"), "充值卡充值");
        return ok("充值成功，已充入" + card.getDouble("value") + "元");
    }

    static void credit(User u, double amount, String title) throws Exception {
        WalletApi.addMoney(u, amount);
        WalletApi.bill(u, title, amount);
    }

    /** The pay platform's notice for a charge: credits the balance once. */
    Object notifyCharge(Req r) throws Exception {
        r.type = "text/plain";
        User u = owner(r.p("out_trade_no"));
        JSONObject c = u == null ? null : find(WalletApi.arr(u, "charges"), "order_id", r.p("out_trade_no"));
        if (c == null || !r.p("trade_status").equals("TRADE_SUCCESS") || !r.p("total_fee").matches("[0-9.]+")
                || Double.parseDouble(r.p("total_fee")) < c.getDouble("price") - 0.005) {
            return "fail";
        }
        if (c.getInt("status") == 0) {
            c.put("status", 1);
            credit(u, c.getDouble("price"), "余额充值");
        }
        return "success";
    }
}
