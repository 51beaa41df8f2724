/*
 * Stand-in for the app's PHP server (see StubServer): one account of the in-memory state.
 */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class User {
    public final int uid;
    /** Log-in name: the phone number, or the e-mail of an e-mail registration. */
    public String username;
    public String phone, alias, avatar;
    /** Lower-case hex MD5 as the app sends it; payPassword "" = none set yet. */
    public String password, payPassword;
    public int vip, isManager, isGuazhang;
    /** Cart lines (the cart area fills them); the badge count is their number. */
    public final List<JSONObject> cart = new ArrayList<JSONObject>();
    /** Orders, newest last: order_id, order_title, is_pay_status (1 unpaid, 2 paid, 3 shipped, 4 received,
     *  5 reviewed, 6 cancelled, 7-10 after-sale), money fields, address, goods [...], express {...}. */
    public final List<JSONObject> orders = new ArrayList<JSONObject>();
    /** Balance (yuan). */
    public double money;
    /** The user's entry of data.json (or a new one): room for what the areas keep per user. */
    public final JSONObject json;

    User(JSONObject j) {
        json = j;
        uid = j.optInt("uid");
        username = j.optString("username");
        phone = j.optString("phone");
        password = j.optString("password");
        payPassword = j.optString("pay_password");
        alias = j.optString("alias", username);
        avatar = j.optString("avatar", "img/90a4ae.png");
        vip = j.optInt("vip");
        isManager = j.optInt("is_manager");
        isGuazhang = j.optInt("is_guazhang");
    }
}
