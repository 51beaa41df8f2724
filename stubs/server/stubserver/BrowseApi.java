/*
 * Stand-in for the app's PHP server (see StubServer): browsing. Category tree, product grids,
 * search and its suggestions, the filtered product/shop list, product detail, shop pages, reviews,
 * favourites, adding to the cart, "my products", group buys, share texts and server-described pages.
 *
 * Seed (data.json): categories [{cid, cat_name, icon_url, child[{cid, cat_name}]}]; products [{aid,
 * subject, cid (a child category), picurl, price (mall price), vip_price (member price),
 * shichang_price (market), oldprice (reference), lirun (profit), sell_num, buyer_num, description,
 * pictures, detail_pics, guige (specs [{name, data[{id, name, attr_price}]}]), shop_id, shop_cat,
 * area_id, delivery_address, yunfei, points, product_type, tuangou, reviews [{name, time, review,
 * score}]}]; shops [{shop_id, subject, picurl, background_image, address, stars, shop_yangshi_type,
 * area_id, categories [{link_value, pro_subject}]}]; areas, price_ranges, product_adverts,
 * tuangou_tip, app_pages.
 * A member (vip 1) is shown and charged the member price; everyone else the mall price.
 * Per user: cart lines {cart_id, aid, goods_attr_id, goods_attr, count} on User.cart; on User.json
 * "favourites" (aids), "history" (aids viewed, newest last), and in "products" (the user's product
 * library, which WalletApi lists) the rows addmyproduct adds.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Req;

public class BrowseApi {
    private static final int LIST_PAGE = 10, SHOP_PAGE = 6, COMMENT_PAGE = 10;
    private final StubServer s;
    private final State st;

    BrowseApi(StubServer s) {
        this.s = s;
        st = s.state;
        String api = "/mobile/api/";
        s.on(api + "getcattogethertab.php", this::categories);
        s.on(api + "productlist_lemuji.php", this::productList);
        s.on(api + "searchlist_lemuji.php", this::search);
        s.on(api + "searchlist.php", this::searchList);
        s.on(api + "productshopdetail_lemuji.php", this::detail);
        s.on(api + "productshopdetail.php", this::shopDetail);
        s.on("/mobile/goods_detail.php", r -> "<html><body>" + product(r.p("aid")).getString("description") + "</body></html>");
        s.on(api + "addcart.php", this::addCart);
        s.on(api + "mallcart.php", this::mallCart);
        s.on(api + "goods_collection.php", this::collection);
        s.on(api + "addcollection.php", this::addCollection);
        s.on(api + "comment.php", this::comments);
        s.on(api + "productcomment.php", this::productComments);
        s.on(api + "addmyproduct.php", this::addMyProduct);
        s.on(api + "group_buy.php", this::groupBuy);
        s.on(api + "newindex_lemuji.php", r -> json("status", 1, "content", st.data.getString("tuangou_tip")));
        s.on(api + "getapppage.php", this::appPage);
        s.on(api + "sharegoods.php", this::shareGoods);
        s.on(api + "sharetofriends.php", r -> json("status", 1, "content", "城市购物，好货就在身边",
                "appAndriod", s.pic(st.data.getJSONObject("app_version").getString("url")), "picurl", s.pic("img/ff7f66.png")));
    }

    // ---- catalogue helpers ----

    List<JSONObject> products() throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = st.data.getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    JSONObject product(String aid) throws Exception {
        for (JSONObject p : products()) {
            if (p.getString("aid").equals(aid)) {
                return p;
            }
        }
        return null;
    }

    JSONObject shop(int id) throws Exception {
        JSONArray a = st.data.getJSONArray("shops");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("shop_id") == id) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    static boolean vip(Req r) {
        return r.user() != null && r.user().vip == 1;
    }

    /** The price the request's user pays: the member price for members. */
    static double price(JSONObject p, Req r) throws Exception {
        return p.getDouble(vip(r) ? "vip_price" : "price");
    }

    /** A category id (top-level or child) and the category names that a product is under. */
    boolean inCategory(JSONObject p, String cid) throws Exception {
        if (cid.isEmpty() || cid.equals("0") || p.getString("cid").equals(cid)) {
            return true;
        }
        JSONObject top = topOf(p.getString("cid"));
        return top != null && top.getString("cid").equals(cid);
    }

    JSONObject topOf(String childCid) throws Exception {
        JSONArray cats = st.data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONArray child = cats.getJSONObject(i).getJSONArray("child");
            for (int j = 0; j < child.length(); j++) {
                if (child.getJSONObject(j).getString("cid").equals(childCid)) {
                    return cats.getJSONObject(i);
                }
            }
        }
        return null;
    }

    String categoryName(String cid) throws Exception {
        JSONArray cats = st.data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            if (c.getString("cid").equals(cid)) {
                return c.getString("cat_name");
            }
            for (int j = 0; j < c.getJSONArray("child").length(); j++) {
                if (c.getJSONArray("child").getJSONObject(j).getString("cid").equals(cid)) {
                    return c.getJSONArray("child").getJSONObject(j).getString("cat_name");
                }
            }
        }
        return null;
    }

    /** Sorts by a product key, "asc" or "desc"; another order keeps the catalogue's. */
    static void sort(List<JSONObject> list, final String key, String order) {
        if (key == null || !(order.equals("asc") || order.equals("desc"))) {
            return;
        }
        Comparator<JSONObject> c = Comparator.comparingDouble(o -> o.optDouble(key));
        Collections.sort(list, order.equals("asc") ? c : c.reversed());
    }

    /** The product key a sort word of the app stands for. */
    static String sortKey(String act, Req r) {
        switch (act) {
            case "price":
                return vip(r) ? "vip_price" : "price";
            case "profit":
                return "lirun";
            case "oldprice":
                return "oldprice";
            case "sellnum":
                return "sell_num";
            case "fprice":
                return vip(r) ? "lirun" : "price";
            default:
                return null;
        }
    }

    static List<JSONObject> page(List<JSONObject> list, int from, int size) {
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    /** A grid row as Product.get reads it, at the user's price. */
    JSONObject row(JSONObject p, Req r) throws Exception {
        return json("aid", p.getString("aid"), "subject", p.getString("subject"), "picurl", s.pic(p.getString("picurl")),
                "price", price(p, r), "vip_price", p.getDouble("vip_price"), "shichang_price", p.getDouble("shichang_price"),
                "oldprice", p.getDouble("oldprice"), "lirun", p.getString("lirun"), "sell_num", p.getString("sell_num"),
                "buyer_num", p.getString("buyer_num"), "guige", p.getJSONArray("guige"),
                "commentcount", p.getJSONArray("reviews").length());
    }

    JSONArray rows(List<JSONObject> list, Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : list) {
            a.put(row(p, r));
        }
        return a;
    }

    /** The category tree; with onlyOf, just the categories those products are under. */
    JSONArray tree(List<JSONObject> onlyOf, boolean icons) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray cats = st.data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            JSONArray child = new JSONArray();
            for (int j = 0; j < c.getJSONArray("child").length(); j++) {
                JSONObject ch = c.getJSONArray("child").getJSONObject(j);
                boolean used = onlyOf == null;
                for (int k = 0; !used && k < onlyOf.size(); k++) {
                    used = onlyOf.get(k).getString("cid").equals(ch.getString("cid"));
                }
                if (used) {
                    child.put(json("cid", ch.getString("cid"), "cat_name", ch.getString("cat_name")));
                }
            }
            if (child.length() > 0) {
                JSONObject o = json("cid", c.getString("cid"), "cat_name", c.getString("cat_name"), "child", child);
                if (icons) {
                    o.put("icon_url", s.pic(c.getString("icon_url")));
                }
                out.put(o);
            }
        }
        return out;
    }

    // ---- lists ----

    /** type=1: [{content:{cat}}] for the category tab; type=2: {cat} for the filter tabs. */
    Object categories(Req r) throws Exception {
        if (r.p("type").equals("2")) {
            return json("status", 1, "cat", tree(null, false));
        }
        return new JSONArray().put(json("status", 1, "content", json("cat", tree(null, true))));
    }

    JSONObject productList(Req r) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : products()) {
            if (inCategory(p, r.p("id"))) {
                list.add(p);
            }
        }
        sort(list, sortKey(r.p("act"), r), r.p("order"));
        int page = Math.max(1, parse(r.p("page"), 1));
        JSONArray adv = new JSONArray();
        JSONArray ads = st.data.getJSONArray("product_adverts");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject a = new JSONObject(ads.getJSONObject(i).toString());
            adv.put(a.put("picurl", s.pic(a.getString("picurl"))));
        }
        return json("status", 1, "list", rows(page(list, (page - 1) * LIST_PAGE, LIST_PAGE), r), "adv", adv,
                "more", page * LIST_PAGE < list.size() ? 1 : 0);
    }

    /** keyword (in the name), cid or jid (a shop); min/max rows; orderby and sort. */
    JSONObject search(Req r) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : products()) {
            boolean match;
            if (r.has("keyword")) {
                String kw = r.p("keyword").trim();
                match = !kw.isEmpty() && p.getString("subject").contains(kw);
            } else if (r.has("jid")) {
                match = p.getString("shop_id").equals(r.p("jid"));
            } else {
                match = !r.p("cid").isEmpty() && inCategory(p, r.p("cid"));
            }
            if (match) {
                list.add(p);
            }
        }
        sort(list, sortKey(r.p("orderby"), r), r.p("sort"));
        int min = parse(r.p("min"), 0), size = Math.max(1, parse(r.p("max"), 8));
        return json("status", 1, "list", rows(page(list, min, size), r), "category", tree(list, false),
                "more", min + size < list.size() ? 1 : 0);
    }

    /** The search box's suggestions, or (with pro_type) the filtered product or shop list. */
    JSONObject searchList(Req r) throws Exception {
        if (!r.has("pro_type")) {
            String kw = r.p("keyword").trim();
            List<JSONObject> ps = products();
            sort(ps, "sell_num", "desc");
            JSONArray words = new JSONArray();
            for (JSONObject p : ps) {
                if (words.length() < 8 && p.getString("subject").contains(kw)) {
                    words.put(p.getString("subject"));
                }
            }
            return json("status", 1, "list", words);
        }
        int catId = parse(r.p("cat_id"), 0), min = parse(r.p("min"), 0);
        int size = Math.max(1, parse(r.p("max"), min + 10) - min);
        String kw = r.p("keyword").trim(), area = r.p("hot"), range = r.p("price");
        List<JSONObject> ps = new ArrayList<JSONObject>();
        for (JSONObject p : products()) {
            if (inCategory(p, catId + "") && p.getString("subject").contains(kw)
                    && (area.isEmpty() || p.getString("area_id").equals(area)) && inRange(price(p, r), range)) {
                ps.add(p);
            }
        }
        JSONArray list = new JSONArray();
        int num;
        if (r.p("pro_type").equals("2")) {
            List<JSONObject> shops = new ArrayList<JSONObject>();
            JSONArray all = st.data.getJSONArray("shops");
            for (int i = 0; i < all.length(); i++) {
                JSONObject shop = all.getJSONObject(i);
                JSONArray its = new JSONArray();
                for (JSONObject p : ps) {
                    if (p.getInt("shop_id") == shop.getInt("shop_id")) {
                        its.put(json("aid", p.getString("aid"), "picurl", s.pic(p.getString("picurl"))));
                    }
                }
                if (its.length() > 0) {
                    shops.add(json("shop_id", shop.getInt("shop_id"), "shop_name", shop.getString("subject"),
                            "picurl", s.pic(shop.getString("picurl")), "products", its));
                }
            }
            num = shops.size();
            for (JSONObject o : page(shops, min, size)) {
                list.put(o);
            }
        } else {
            num = ps.size();
            for (JSONObject p : page(ps, min, size)) {
                list.put(json("aid", p.getString("aid"), "subject", p.getString("subject"),
                        "description", p.getString("description").replaceAll("<[^>]*>", ""),
                        "price", money(price(p, r)), "old_price", money(p.getDouble("shichang_price")),
                        "buyer_num", p.getString("buyer_num"), "picurl", s.pic(p.getString("picurl")),
                        "product_type", p.getInt("product_type"), "is_guige", p.getJSONArray("guige").length() > 0 ? 1 : 0,
                        "guige", p.getJSONArray("guige")));
            }
        }
        JSONArray cats = new JSONArray(), tree = tree(null, false);
        for (int i = 0; i < tree.length(); i++) {
            JSONObject c = tree.getJSONObject(i);
            JSONArray child = new JSONArray();
            for (int j = 0; j < c.getJSONArray("child").length(); j++) {
                JSONObject ch = c.getJSONArray("child").getJSONObject(j);
                child.put(json("cat_name", ch.getString("cat_name"), "cid", ch.getInt("cid")));
            }
            cats.put(json("cat_name", c.getString("cat_name"), "child", child));
        }
        String areaName = "全部区域";
        JSONArray areas = st.data.getJSONArray("areas");
        for (int i = 0; i < areas.length(); i++) {
            if ((areas.getJSONObject(i).getInt("id") + "").equals(area)) {
                areaName = areas.getJSONObject(i).getString("area_name");
            }
        }
        String catName = catId == 0 ? null : categoryName(catId + "");
        return json("list", list, "num", num,
                "category", json("name", catName == null ? "全部分类" : catName, "content", cats),
                "area", json("name", areaName, "content", areas),
                "hot", json("name", range.isEmpty() ? "价格" : range, "content", st.data.getJSONArray("price_ranges")));
    }

    static boolean inRange(double price, String range) {
        String[] ab = range.split("-");
        if (range.isEmpty() || ab.length != 2) {
            return true;
        }
        return price >= parse(ab[0], 0) && price < parse(ab[1], Integer.MAX_VALUE);
    }

    /** type (not "remind", the wallet area's), page. */
    JSONObject groupBuy(Req r) throws Exception {
        if (r.p("type").equals("remind")) {
            return null;
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : products()) {
            if (p.getInt("tuangou") == 1) {
                list.add(p);
            }
        }
        int page = Math.max(1, parse(r.p("page"), 1));
        return json("status", 1, "list", rows(page(list, (page - 1) * LIST_PAGE, LIST_PAGE), r),
                "more", page * LIST_PAGE < list.size() ? 1 : 0);
    }

    // ---- detail, shop ----

    JSONObject detail(Req r) throws Exception {
        JSONObject p = product(r.p("aid"));
        if (p == null) {
            return fail("商品不存在");
        }
        viewed(r, p);
        JSONObject c = row(p, r);
        JSONArray album = new JSONArray(), imgs = new JSONArray();
        for (int i = 0; i < p.getJSONArray("pictures").length(); i++) {
            album.put(json("filename", s.pic(p.getJSONArray("pictures").getString(i))));
        }
        for (int i = 0; i < p.getJSONArray("detail_pics").length(); i++) {
            imgs.put(s.pic(p.getJSONArray("detail_pics").getString(i)));
        }
        c.put("pro_ablum", album).put("description", p.getString("description")).put("shop_id", p.getString("shop_id"))
                .put("delivery_address", p.getString("delivery_address")).put("yunfei", p.getDouble("yunfei"))
                .put("is_already_collection", list(r, "favourites").contains(p.getString("aid")) ? "1" : "0");
        return json("status", 1, "content", c, "imgs", imgs);
    }

    /** type=1: a page of a shop's products (link_value: a shop category); type=2: a product. */
    JSONObject shopDetail(Req r) throws Exception {
        if (r.p("type").equals("2")) {
            JSONObject p = product(r.p("aid"));
            if (p == null) {
                return fail("商品不存在");
            }
            JSONArray album = new JSONArray(), history = new JSONArray();
            for (int i = 0; i < p.getJSONArray("pictures").length(); i++) {
                album.put(s.pic(p.getJSONArray("pictures").getString(i)));
            }
            List<String> seen = list(r, "history");
            for (int i = seen.size() - 1; i >= 0 && history.length() < 4; i--) {
                JSONObject h = product(seen.get(i));
                if (!seen.get(i).equals(p.getString("aid"))) {
                    history.put(json("his_aid", h.getString("aid"), "his_subject", h.getString("subject"),
                            "his_picurl", s.pic(h.getString("picurl"))));
                }
            }
            viewed(r, p);
            return json("pro_shop_id", p.getInt("shop_id"), "pro_ablum", album, "history", history,
                    "guige", p.getJSONArray("guige"), "is_collected", list(r, "favourites").contains(p.getString("aid")) ? 1 : 0,
                    "pro_picurl", s.pic(p.getString("picurl")), "pro_subject", p.getString("subject"),
                    "description", p.getString("description").replaceAll("<[^>]*>", ""), "pro_price", price(p, r),
                    "pro_price_old", money(p.getDouble("shichang_price")), "pro_count", p.getInt("points") + "",
                    "detail_url", "mobile/goods_detail.php?aid=" + p.getString("aid"));
        }
        JSONObject shop = shop(parse(r.p("shop_id"), 0));
        if (shop == null) {
            return fail("店铺不存在");
        }
        String cat = r.p("link_value").isEmpty() ? "0" : r.p("link_value");
        List<JSONObject> all = new ArrayList<JSONObject>(), list = new ArrayList<JSONObject>();
        for (JSONObject p : products()) {
            if (p.getInt("shop_id") == shop.getInt("shop_id")) {
                all.add(p);
                if (cat.equals("0") || p.getString("shop_cat").equals(cat)) {
                    list.add(p);
                }
            }
        }
        int page = Math.max(1, parse(r.p("p"), 1));
        JSONArray prolist = new JSONArray();
        for (JSONObject p : page(list, (page - 1) * SHOP_PAGE, SHOP_PAGE)) {
            prolist.put(json("link_value", p.getString("aid"), "pro_picurl", s.pic(p.getString("picurl")),
                    "pro_price", money(price(p, r)), "pro_price_old", money(p.getDouble("shichang_price")),
                    "pro_subject", p.getString("subject"), "link_type", "3"));
        }
        String bg = shop.getString("background_image");
        return json("background_image", bg.isEmpty() ? "" : s.pic(bg), "total_page", (list.size() + SHOP_PAGE - 1) / SHOP_PAGE,
                "picurl", s.pic(shop.getString("picurl")), "current_shop_cat_id", cat, "subject", shop.getString("subject"),
                "address", shop.getString("address"), "stars", shop.getDouble("stars"), "pro_num", all.size() + "",
                "prolist", prolist, "shop_category_arr", shop.getJSONArray("categories"),
                "shop_yangshi_type", shop.getInt("shop_yangshi_type"));
    }

    // ---- per user ----

    /** A list of strings kept on the user's data entry ("favourites", "history"); empty for guests. */
    static List<String> list(Req r, String key) throws Exception {
        List<String> out = new ArrayList<String>();
        JSONArray a = r.user() == null ? null : r.user().json.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.getString(i));
        }
        return out;
    }

    static void save(Req r, String key, List<String> list) throws Exception {
        r.user().json.put(key, new JSONArray(list));
    }

    static void viewed(Req r, JSONObject p) throws Exception {
        if (r.user() != null) {
            List<String> h = list(r, "history");
            h.remove(p.getString("aid"));
            h.add(p.getString("aid"));
            save(r, "history", h);
        }
    }

    /** Puts count of aid in the cart with the spec ids (one per spec group); same aid and specs add up. */
    JSONObject addLine(Req r, String aid, String specIds, String count) throws Exception {
        if (r.user() == null) {
            return fail("请先登录");
        }
        JSONObject p = product(aid);
        int n = parse(count, 0);
        if (p == null || n < 1) {
            return fail("商品不存在");
        }
        JSONArray guige = p.getJSONArray("guige");
        String[] ids = specIds.isEmpty() ? new String[0] : specIds.split(",");
        StringBuilder names = new StringBuilder();
        if (ids.length != guige.length()) {
            return fail("请选择规格");
        }
        for (int i = 0; i < ids.length; i++) {
            String name = null;
            JSONArray data = guige.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < data.length(); j++) {
                if (data.getJSONObject(j).getString("id").equals(ids[i])) {
                    name = data.getJSONObject(j).getString("name");
                }
            }
            if (name == null) {
                return fail("请选择规格");
            }
            names.append(i == 0 ? "" : "|").append(name);
        }
        int cartId = 0;
        for (JSONObject line : r.user().cart) {
            if (line.optString("aid").equals(aid) && line.optString("goods_attr_id").equals(specIds)) {
                line.put("count", line.getInt("count") + n);
                return ok("已加入购物车");
            }
            cartId = Math.max(cartId, line.optInt("cart_id"));
        }
        r.user().cart.add(json("cart_id", cartId + 1, "aid", aid, "goods_attr_id", specIds, "goods_attr", names.toString(), "count", n));
        return ok("已加入购物车");
    }

    /** aid, goods_attr_id, count, no type (the typed requests are the start path's and the cart's). */
    Object addCart(Req r) throws Exception {
        if (r.has("type") || !r.has("aid")) {
            return null;
        }
        return addLine(r, r.p("aid"), r.p("goods_attr_id"), r.p("count"));
    }

    /** cart=aid||count [&goods_attr=names&goods_attr_id=ids]. */
    Object mallCart(Req r) throws Exception {
        if (!r.has("cart")) {
            return null;
        }
        String[] ac = r.p("cart").split("\\|\\|");
        return addLine(r, ac[0], r.p("goods_attr_id"), ac.length > 1 ? ac[1] : "1");
    }

    /** type=collection|cancel (goods_id) or list; answers is_success "1"/"0". */
    JSONObject collection(Req r) throws Exception {
        if (r.user() == null) {
            return json("is_success", "0", "info", "请先登录");
        }
        List<String> fav = list(r, "favourites");
        if (r.p("type").equals("list")) {
            JSONArray rows = new JSONArray();
            for (int i = fav.size() - 1; i >= 0; i--) {
                JSONObject p = product(fav.get(i));
                rows.put(json("goods_id", p.getString("aid"), "subject", p.getString("subject"),
                        "price", money(price(p, r)), "picurl", s.pic(p.getString("picurl"))));
            }
            return json("is_success", "1", "list", rows);
        }
        String aid = r.p("goods_id");
        if (product(aid) == null) {
            return json("is_success", "0", "info", "商品不存在");
        }
        boolean add = r.p("type").equals("collection");
        fav.remove(aid);
        if (add) {
            fav.add(aid);
        }
        save(r, "favourites", fav);
        return json("is_success", "1", "info", add ? "收藏成功" : "取消收藏成功");
    }

    /** is_collected 0 adds (status 1, or 3 when it already was), 1 removes (status 4). */
    JSONObject addCollection(Req r) throws Exception {
        if (r.user() == null) {
            return fail("请先登录");
        }
        String aid = r.p("aid");
        if (product(aid) == null || !r.has("is_collected")) {
            return fail("参数错误");
        }
        List<String> fav = list(r, "favourites");
        if (r.p("is_collected").equals("1")) {
            fav.remove(aid);
            save(r, "favourites", fav);
            return json("status", 4, "info", "已取消收藏");
        }
        if (fav.contains(aid)) {
            return json("status", 3, "info", "已经收藏过了");
        }
        fav.add(aid);
        save(r, "favourites", fav);
        return json("status", 1, "info", "收藏成功");
    }

    // ---- reviews ----

    static double average(JSONArray reviews) throws Exception {
        double sum = 0;
        for (int i = 0; i < reviews.length(); i++) {
            sum += reviews.getJSONObject(i).getDouble("score");
        }
        return reviews.length() == 0 ? 0 : Math.round(sum * 10 / reviews.length()) / 10.0;
    }

    /** type=list&aid&p: a page of ten (other types are the orders area's). */
    JSONObject comments(Req r) throws Exception {
        if (!r.p("type").equals("list")) {
            return null;
        }
        JSONObject p = product(r.p("aid"));
        if (p == null) {
            return fail("商品不存在");
        }
        JSONArray reviews = p.getJSONArray("reviews"), list = new JSONArray();
        int page = Math.max(1, parse(r.p("p"), 1));
        for (int i = (page - 1) * COMMENT_PAGE; i < Math.min(page * COMMENT_PAGE, reviews.length()); i++) {
            JSONObject v = reviews.getJSONObject(i);
            list.put(json("customer_name", v.getString("name"), "log_time", v.getString("time"),
                    "comment_content", v.getString("review"), "overall_comment_lvl", v.getInt("score")));
        }
        return json("status", 1, "data", json("overall", average(reviews), "count", reviews.length(), "list", list));
    }

    /** min..max, both included (0..5, then 6..10, ...). */
    JSONObject productComments(Req r) throws Exception {
        JSONObject p = product(r.p("aid"));
        JSONArray reviews = p == null ? new JSONArray() : p.getJSONArray("reviews"), list = new JSONArray();
        for (int i = parse(r.p("min"), 0); i <= parse(r.p("max"), 5) && i < reviews.length(); i++) {
            list.put(reviews.getJSONObject(i));
        }
        return json("review", list, "averagescore", average(reviews), "allnum", reviews.length());
    }

    // ---- my products ----

    /** action=add_abutton: every product not yet among the user's; or aid (&shopid): that one. */
    JSONObject addMyProduct(Req r) throws Exception {
        if (r.user() == null) {
            return fail("请先登录");
        }
        JSONArray mine = r.user().json.optJSONArray("products");
        if (mine == null) {
            r.user().json.put("products", mine = new JSONArray());
        }
        List<String> have = new ArrayList<String>();
        int id = 0;
        for (int i = 0; i < mine.length(); i++) {
            have.add(mine.getJSONObject(i).getString("aid"));
            id = Math.max(id, parse(mine.getJSONObject(i).getString("id"), 0));
        }
        int added = 0;
        for (JSONObject p : products()) {
            String aid = p.getString("aid");
            if ((r.p("action").equals("add_abutton") || aid.equals(r.p("aid"))) && !have.contains(aid)) {
                mine.put(json("id", (++id) + "", "shopid", r.user().uid + "", "aid", aid,
                        "gonghuoprice", money(p.getDouble("vip_price")), "subject", p.getString("subject"),
                        "picurl", p.getString("picurl"), "price", money(p.getDouble("price")),
                        "F_Price", money(p.getDouble("oldprice")), "lowprice", p.getDouble("vip_price"),
                        "powprice", p.getDouble("shichang_price"), "profit", money(p.getDouble("price") - p.getDouble("vip_price")),
                        "isbuy", "0", "chakan", "0", "isshow", 1, "wenan", new JSONArray(), "visits", new JSONArray()));
                added++;
            }
        }
        return ok(added == 0 ? "商品已在我的代卖中" : "已加入我的代卖" + added + "件商品");
    }

    // ---- pages, sharing ----

    /** getapppage.php?pageid=N */
    JSONObject appPage(Req r) throws Exception {
        JSONObject page = st.data.getJSONObject("app_pages").optJSONObject(r.p("pageid"));
        if (page == null) {
            return fail("页面不存在");
        }
        return json("status", 1, "title", page.getString("title"), "background", page.getString("background"),
                "content", s.pics(page.getJSONArray("content")));
    }

    JSONObject shareGoods(Req r) throws Exception {
        JSONObject p = product(r.p("goods_id"));
        if (p == null) {
            return fail("商品不存在");
        }
        return json("status", 1, "link", s.url() + "mobile/goods_detail.php?aid=" + p.getString("aid"),
                "content", p.getString("subject") + " 仅售￥" + money(price(p, r)), "picurl", s.pic(p.getString("picurl")));
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static int parse(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
