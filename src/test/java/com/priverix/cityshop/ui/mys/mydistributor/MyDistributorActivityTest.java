/*
 * Logs in a user with one invited distributor and checks that MyDistributorActivity lists it. The
 * name column joins alias and username with a space, and the value column shows the level.
 */
package com.priverix.cityshop.ui.mys.mydistributor;

import static com.priverix.cityshop.WalletUser.texts;
import static com.priverix.cityshop.WalletUser.until;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.WalletUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyDistributorActivityTest {

    @Test
    public void theUsersIInvitedWithTheirLevel() throws Exception {
        // Only alias, username and level are checked; avatar and time are seeded but not asserted.
        WalletUser.login("distributors", "[{\"username\":\"13800000002\",\"alias\":\"小李\",\"avatar\":\"img/8d6e63.png\","
                + "\"time\":\"2024-04-20\",\"level\":\"创客\"}]");
        MyDistributorActivity a = Robolectric.buildActivity(MyDistributorActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
        // The row count is the signal that the list has loaded.
        until(() -> texts(list, R.id.tv_name).size() == 1);
        assertEquals(Arrays.asList("小李 13800000002"), texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("创客"), texts(list, R.id.tv_value));
    }
}
