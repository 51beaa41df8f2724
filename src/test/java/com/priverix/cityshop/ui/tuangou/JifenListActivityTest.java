/*
 * Checks JifenListActivity's point records, which are split into tabs by each record's state.
 * WalletUser seeds the records for a logged-in user, and the static type field chooses the tab the
 * screen opens on. The first test checks that opening loads the list once and that switching tabs
 * filters it. The second test picks two tabs while replies are held back, and checks that only the
 * last tab's records remain.
 */
package com.priverix.cityshop.ui.tuangou;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.WalletUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JifenListActivityTest {

    /**
     * Counts data rows only. It gives 0 before an adapter is set and subtracts the pull list's
     * header and footer.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pointRecordsByTabLoadOnceOnOpen() throws Exception {
        WalletUser.login("points", "[{\"img\":\"img/8bc34a.png\",\"goods_name\":\"大米\",\"time_txt\":\"2024-05-01\","
                + "\"point_type_txt\":\"购物赠送\",\"point\":\"59.0\",\"state\":0},{\"img\":\"img/ffb300.png\",\"goods_name\":\"鸡蛋\","
                + "\"time_txt\":\"2024-05-01\",\"point_type_txt\":\"购物赠送\",\"point\":\"72\",\"state\":1},{\"img\":\"img/ffb300.png\","
                + "\"goods_name\":\"牛奶\",\"time_txt\":\"2024-05-02\",\"point_type_txt\":\"购物赠送\",\"point\":\"8\",\"state\":1}]");
        // type is static and is set before launch. 1 opens on the tab of the two state 1 records.
        JifenListActivity.type = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JifenListActivity.class).putExtra("integral", "139");
        JifenListActivity a = Robolectric.buildActivity(JifenListActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_jifen)).getRefreshableView();
        WalletUser.until(() -> rows(list) == 2);
        // The short sleep and an idle main looper give any repeat load a chance to land. The count
        // staying at 2 shows the records were loaded only once.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows(list));
        // Position 0 is the header, so this is the first record row. Its points show with a
        // leading plus.
        assertEquals("+8", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_count)).getText());

        // The going tab holds the single state 0 record.
        a.findViewById(R.id.rb_going).performClick();
        WalletUser.until(() -> rows(list) == 1);
        assertEquals("大米", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText());
    }

    /** Tabs picked while one loads: the list scrolls meanwhile and shows the last tab's records alone. */
    @Test
    public void tabsPickedWhileOneLoads() throws Exception {
        JSONArray points = new JSONArray();
        for (int i = 0; i < 12; i++) {
            // state is max(0, i - 9): 0 for i up to 9, 1 for i = 10 and 2 for i = 11.
            points.put(new JSONObject("{\"img\":\"img/8bc34a.png\",\"goods_name\":\"大米" + i + "\",\"time_txt\":\"2024-05-01\","
                    + "\"point_type_txt\":\"购物赠送\",\"point\":\"5\",\"state\":" + Math.max(0, i - 9) + "}"));
        }
        WalletUser.login("points", points.toString()); // ten going, one succeeded, one failed
        // type 0 opens on the going tab, which lists the ten state 0 records.
        JifenListActivity.type = 0;
        JifenListActivity a = Robolectric.buildActivity(JifenListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_jifen)).getRefreshableView();
        WalletUser.until(() -> rows(list) == 10);

        // Both tab clicks and the scroll run while the test holds the server state's monitor, so
        // the fail tab is picked before the success tab's records are in.
        synchronized (TestServer.get().state) { // the tabs' records are on their way
            a.findViewById(R.id.rb_success).performClick();
            list.scrollListBy(200);
            a.findViewById(R.id.rb_fail).performClick();
        }
        // 大米11 is the only failed record. A single row shows that the success tab's reply neither
        // joined nor replaced it.
        WalletUser.until(() -> WalletUser.texts(list, R.id.tv_name).contains("大米11"));
        assertEquals(1, rows(list));
    }
}
