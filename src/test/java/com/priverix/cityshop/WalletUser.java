/*
 * Creates numbered users on the stub server with extra User.json entries and logs them in through
 * UserSteps. It also has a waiting helper and a reader for the row texts of a ListView.
 */
package com.priverix.cityshop;

import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.User;

/** A fresh logged-in user of the test server for the wallet and order tests, and waiting for replies. */
public class WalletUser {
    private static int count;

    /** A new user with the given User.json entries (key, value, ...), logged in on the app's Session. */
    public static User login(Object... kv) throws Exception {
        StubServer s = TestServer.get();
        String phone = String.format("1350000%04d", ++count); // UserSteps makes 1370000NNNN
        // UserSteps.logIn takes its token from the server's state, so this password is never
        // posted.
        User u = s.state.addUser(phone, phone, "x");
        // The pay password 123456 is stored as its MD5.
        u.payPassword = com.priverix.cityshop.common.Utils.getMD5("123456");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            // String values starting with '[' or '{' are parsed as JSON, so ("orders",
            // "[{\"id\":1}]") stores an array. Other values, numbers included, go in unchanged. An
            // odd count of arguments throws ArrayIndexOutOfBoundsException.
            u.json.put((String) kv[i], v instanceof String && ((String) v).startsWith("[") ? new JSONArray((String) v)
                    : v instanceof String && ((String) v).startsWith("{") ? new JSONObject((String) v) : v);
        }
        return UserSteps.logIn(u);
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        BrowseSteps.await(condition);
    }

    /** The texts of the view id in the list's rows (header and footer rows left out). */
    public static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        // The loop skips header rows and stops before footer rows, since the adapter's count
        // includes both; a list with no adapter gives an empty result.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Each row is built fresh through getView with no convertView, so the result does not
            // depend on which rows are on screen.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }
}
