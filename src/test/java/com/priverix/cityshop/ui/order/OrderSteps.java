/*
 * Shared steps for the order tests. buyer sets up the server-side user. order finds one of that
 * user's order copies by id, and open builds a detail screen with the extras the list passes, then
 * waits for its title.
 */
package com.priverix.cityshop.ui.order;

import static com.priverix.cityshop.UserSteps.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.common.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import stubserver.User;

/** The order tests' buyer: logged in, pay password 123456, a balance and copies of data.json's seed orders. */
public class OrderSteps {

    public static User buyer(double money, String... seedOrderIds) throws Exception {
        User u = UserSteps.logIn(UserSteps.newUser());
        // The user holds the hashed form from Utils.getMD5, not the plain digits the screens have
        // typed into them.
        u.payPassword = Utils.getMD5("123456");
        u.money = money;
        JSONArray seed = TestServer.get().state.data.getJSONArray("orders");
        for (String id : seedOrderIds) {
            for (int i = 0; i < seed.length(); i++) {
                if (seed.getJSONObject(i).getString("order_id").equals(id)) {
                    // Each match is deep-copied through toString, so edits to a user's order never
                    // touch the shared seed data. An id missing from the seed is skipped without
                    // error, and a repeated id is added twice.
                    u.orders.add(new JSONObject(seed.getJSONObject(i).toString()));
                }
            }
        }
        return u;
    }

    public static JSONObject order(User u, String orderId) throws Exception {
        for (JSONObject o : u.orders) {
            if (o.getString("order_id").equals(orderId)) {
                return o;
            }
        }
        // Returns null when the user has no order with that id, and open then fails with a
        // NullPointerException.
        return null;
    }

    /** A detail screen as OrderActivity opens it for the order, its detail loaded. */
    public static <T extends Activity> T open(Class<T> screen, User u, String orderId) throws Exception {
        JSONObject o = order(u, orderId);
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("order_title", o.getString("order_title"))
                .putExtra("is_seller", 1).putExtra("is_pay_status", o.getInt("is_pay_status"))
                .putExtra("id", orderId)).setup().get();
        // optString with "?" keeps the wait condition from throwing. endsWith is used because the
        // label may carry a prefix before the order title.
        waitUntil(() -> text(a, R.id.tv_order_title).endsWith(o.optString("order_title", "?")));
        return a;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
