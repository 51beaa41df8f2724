/*
 * Stand-in for the app's PHP server (see StubServer): the start path. Start and start-up
 * adverts, the user's manager flags, tab icons and cart badge count, and the version check.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

public class StartApi {
    private final StubServer s;
    private final State st;

    StartApi(StubServer s) {
        this.s = s;
        st = s.state;
        String api = "/mobile/api/";
        s.on(api + "mallad_lemuji.php", this::mallad);
        s.on(api + "mallstartad_lemuji.php", r -> json("status", 1, "cont", pics(st.data.getJSONArray("startup_ads"))));
        s.on(api + "getstatus.php", this::getStatus);
        s.on(api + "app_footicon.php", this::footIcon);
        s.on(api + "addcart.php", this::cartCount);
        s.on("/?Appversion", this::version);
    }

    /** A copy of the array with every "...picurl" value made a full URL. */
    JSONArray pics(JSONArray a) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = new JSONObject(a.getJSONObject(i).toString());
            JSONArray names = o.names();
            for (int j = 0; names != null && j < names.length(); j++) {
                String k = names.getString(j);
                if (k.endsWith("picurl")) {
                    o.put(k, s.pic(o.getString(k)));
                }
            }
            out.put(o);
        }
        return out;
    }

    /** type=start_ad: the first-run adverts. Other types are left to other areas. */
    Object mallad(Req r) throws Exception {
        if (!r.p("type").equals("start_ad")) {
            return null;
        }
        return json("status", 1, "cont", pics(st.data.getJSONArray("start_ads")));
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
        return json("status", 1, "content", json("content", pics(st.data.getJSONArray("foot_icons"))));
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
}
