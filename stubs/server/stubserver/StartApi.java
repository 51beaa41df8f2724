/*
 * Stand-in for the app's PHP server (see StubServer): the start path. Start and start-up
 * adverts, the user's manager flags, tab icons and cart badge count, the version check and its
 * APK, the home page and its carousel adverts, the city list, gift cards, and the shop's web
 * pages with the links of the app's page bridge ("app:Name:argument").
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer.Req;

public class StartApi {
    private final StubServer s;
    private final State st;
    /** Gift-card codes already used. */
    private final Set<String> usedCards = new HashSet<String>();

    StartApi(StubServer s) {
        this.s = s;
        st = s.state;
        String api = "/mobile/api/";
        s.on(api + "mallad_lemuji.php", this::mallad);
        s.on(api + "mallstartad_lemuji.php", r -> json("status", 1, "cont", s.pics(st.data.getJSONArray("startup_ads"))));
        s.on(api + "getstatus.php", this::getStatus);
        s.on(api + "app_footicon.php", this::footIcon);
        s.on(api + "addcart.php", this::cartCount);
        s.on("/?Appversion", this::version);
        s.on("/download/cityshop.apk", this::apk);
        s.on(api + "newindex_08.php", this::home);
        s.on(api + "mallad.php", this::indexAd);
        s.on(api + "getcitylist_08.php", r -> st.data.getJSONArray("cities"));
        s.on(api + "usergift.php", this::usergift);
        s.on("/mobile/tuijian.php", this::tuijianPage);
        s.on("/mobile/hothuodong.php", this::huodongPage);
        s.on("/mobile/lingqu.php", this::lingqu);
    }

    /** type=start_ad: the first-run adverts. Other types are left to other areas. */
    Object mallad(Req r) throws Exception {
        if (!r.p("type").equals("start_ad")) {
            return null;
        }
        return json("status", 1, "cont", s.pics(st.data.getJSONArray("start_ads")));
    }

    JSONObject getStatus(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        return json("status", 1, "content", json("is_manager", u.isManager, "is_guazhang", u.isGuazhang));
    }

    /** GET: the tab icons; POST type=1: the user's cart count as "content". */
    JSONObject footIcon(Req r) throws Exception {
        if (r.p("type").equals("1")) {
            return json("status", 1, "content", st.cartCount(r.user()));
        }
        return json("status", 1, "content", json("content", s.pics(st.data.getJSONArray("foot_icons"))));
    }

    /** type=6: the cart count; other types are the cart area's. */
    Object cartCount(Req r) {
        if (!r.p("type").equals("6")) {
            return null;
        }
        if (r.user() == null) {
            return fail("请先登录");
        }
        return json("status", 1, "content", json("count", st.cartCount(r.user())));
    }

    JSONObject version(Req r) throws Exception {
        JSONObject v = st.data.getJSONObject("app_version");
        return json("status", 1, "version", v.getString("version"), "url", s.pic(v.getString("url")),
                "is_qiangzhi_update", v.getString("is_qiangzhi_update"));
    }

    /** The APK that version_update names (a stand-in: no real package). */
    String apk(Req r) throws Exception {
        r.type = "application/vnd.android.package-archive";
        // The real download serves an installable Android package, but this one answers a single
        // line of text under the package content type. An Android installer given this body cannot
        // parse it, so an update flow that reaches installation will fail there.
        return "stand-in APK " + st.data.getJSONObject("app_version").getString("version");
    }

    /** The home page: snow, poster, share data and the blocks of home_blocks. */
    JSONObject home(Req r) throws Exception {
        JSONObject h = st.data.getJSONObject("home");
        JSONObject share = new JSONObject(h.getJSONObject("share").toString());
        share.put("link", s.url() + share.getString("link")).put("picurl", s.pic(share.getString("picurl")));
        return json("status", 1, "snowshow", h.getInt("snowshow"), "seconds", h.getInt("seconds"),
                "posters", h.getJSONObject("posters"), "share", share, "content", s.pics(st.data.getJSONArray("home_blocks")));
    }

    /** type=index_ad: the home carousel's adverts (the first type 24 block). Other types are other areas'. */
    Object indexAd(Req r) throws Exception {
        if (!r.p("type").equals("index_ad")) {
            return null;
        }
        JSONArray blocks = s.pics(st.data.getJSONArray("home_blocks"));
        for (int i = 0; i < blocks.length(); i++) {
            if (blocks.getJSONObject(i).getInt("type") == 24) {
                return json("status", 1, "cont", blocks.getJSONObject(i).getJSONArray("content"));
            }
        }
        return json("status", 1, "cont", new JSONArray());
    }

    /** usergift=code: a gift card of gift_cards, used once, adds its sum to the user's balance, with a bill. */
    JSONObject usergift(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        JSONObject card = null;
        JSONArray cards = st.data.getJSONArray("gift_cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("code").equals(r.p("usergift"))) {
                card = cards.getJSONObject(i);
            }
        }
        if (card == null) {
            return fail("充值卡不存在");
        }
        if (!usedCards.add(card.getString("code"))) {
            return fail("该充值卡已使用");
        }
        WalletApi.addMoney(u, card.getDouble("sum"));
        WalletApi.bill(u, card.getString("title") + "充值", card.getDouble("sum"));
        return json("status", 2, "info", "充值成功", "sum", card.getString("sum"), "title", card.getString("title"),
                "totalnum", String.format(java.util.Locale.US, "%.2f", WalletApi.money(u)), "time", WalletApi.now());
    }

    /** Tab 2: the daily recommendation, goods to add to the cart or open. */
    String tuijianPage(Req r) throws Exception {
        StringBuilder b = page("每日推荐");
        JSONArray goods = st.data.getJSONArray("tuijian");
        JSONArray products = st.data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject g = products.getJSONObject(i);
            if (!goods.toString().contains("\"" + g.getString("aid") + "\"")) {
                continue;
            }
            b.append("<div><img src=\"").append(s.pic(g.getString("picurl"))).append("\" width=\"80\">")
                    .append(html(g.getString("subject"))).append(" ￥").append(g.get("price"))
                    .append(link("app:GoDetails:" + g.getString("aid"), "详情"))
                    .append(link("app:AddToCart:" + g.getString("aid") + "%7C%7C1", "加入购物车")).append("</div>");
        }
        b.append(link("app:GoCart", "去购物车")).append(link("app:OpenNew:" + s.url() + "mobile/hothuodong.php", "热门活动"));
        return b.append("</body></html>").toString();
    }

    /**
     * Hot activities: a link for each bridge call. The forms (gift card, sign-up and binding for a
     * third-party user: from, openid) come back to this page, which then offers the call with the
     * form's data; a password is sent as its MD5.
     */
    String huodongPage(Req r) throws Exception {
        User u = r.user();
        StringBuilder b = page("热门活动");
        b.append("<div id=\"phonekongjian\" style=\"display:none\">关注||已关注||void(0)</div>");
        String cart = "";
        for (int i = 0; u != null && i < u.cart.size(); i++) {
            cart += u.cart.get(i).getString("cart_id") + ",";
        }
        String aid = st.data.getJSONArray("tuijian").getString(0);
        b.append(link("app:AddToCart:" + aid + "%7C%7C1", "加入购物车")).append(link("app:GoCart", "去购物车"))
                .append(link("app:GoDetails:" + aid, "商品详情")).append(link("app:GoShop:1", "进入店铺"))
                .append(cart.isEmpty() ? "" : link("app:NewOrder:" + enc("id||" + cart), "结算"))
                .append(link("app:Pay:1", "账户充值")).append(link("app:Call:4008000000", "客服电话"))
                .append(link("app:OpenNew:" + s.url() + "mobile/tuijian.php", "每日推荐"))
                .append(link(s.url() + "mobile/tuijian.php", "推荐（本页打开）"));
        boolean claimed = u != null && u.json.optBoolean("lingqu");
        b.append(claimed ? "<p>优惠券已领取</p>" : link("app:GetAlert:" + enc("lingqu.php?id=1:确定领取优惠券吗？"), "领取优惠券"));
        b.append(form("充值卡号", "card")).append(r.has("card") ? link("app:Recharge:" + enc(r.p("card")), "确认充值") : "");
        b.append("<form action=\"hothuodong.php\"><input type=\"hidden\" name=\"from\" value=\"").append(html(r.p("from")))
                .append("\"><input type=\"hidden\" name=\"openid\" value=\"").append(html(r.p("openid"))).append("\">");
        for (String f : new String[]{"mobilePhone", "mobileVerifCode", "nick_name", "avatar", "loginname", "password"}) {
            b.append("<p>").append(f).append(" <input name=\"").append(f).append("\"></p>");
        }
        b.append("<input type=\"submit\" value=\"下一步\"></form>");
        if (r.has("mobilePhone")) {
            JSONObject reg = json("mobilePhone", r.p("mobilePhone"), "mobileVerifCode", r.p("mobileVerifCode"), "from", r.p("from"),
                    "nick_name", r.p("nick_name"), "avatar", r.p("avatar"), "openid", r.p("openid"), "loginpwd", CartApi.md5(r.p("password")));
            b.append(link("app:Registration:" + enc(reg.toString()), "注册新账号"));
            b.append(link("app:Binding:" + enc(reg.put("loginname", r.p("loginname")).toString()), "绑定已有账号"));
        }
        return b.append("</body></html>").toString();
    }

    /** The coupon of the activity page, claimed once: answers "1" (the page then reloads). */
    String lingqu(Req r) throws Exception {
        User u = r.user();
        if (u == null) {
            return "0";
        }
        u.json.put("lingqu", true);
        r.type = "text/plain; charset=utf-8";
        return "1";
    }

    private static StringBuilder page(String title) {
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>");
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + html(href) + "\">" + text + "</a></p>";
    }

    private static String form(String label, String name) {
        return "<form action=\"hothuodong.php\">" + label + " <input name=\"" + name + "\"><input type=\"submit\" value=\"确定\"></form>";
    }

    private static String html(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String enc(String t) throws Exception {
        return URLEncoder.encode(t, "UTF-8").replace("+", "%20");
    }
}
