/*
 * Opens the trial-record list and the group-buy-reminder list, each after seeding the user's
 * matching array with one entry, and checks the texts their rows show.
 */
package com.priverix.cityshop.ui.tuangou;

import static com.priverix.cityshop.WalletUser.texts;
import static com.priverix.cityshop.WalletUser.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
public class TrialsAndRemindersTest {

    /**
     * Unwraps the pull-to-refresh widget to its inner list and waits until at least one row has a
     * name text, so callers read loaded rows instead of an empty adapter.
     */
    static ListView list(Activity a) throws Exception {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
        until(() -> texts(list, R.id.tv_name).size() > 0);
        return list;
    }

    @Test
    public void myTrialRecords() throws Exception {
        WalletUser.login("tries", "[{\"subject\":\"挂面 试用装\",\"picurl\":\"img/fff176.png\",\"status_txt\":\"已申请\",\"time\":\"2024-05-02\"}]");
        ListView list = list(Robolectric.buildActivity(ShiyongRecordActivity.class).setup().get());
        assertEquals(Arrays.asList("挂面 试用装"), texts(list, R.id.tv_name));
        // The status row shows status_txt exactly as given.
        assertEquals(Arrays.asList("已申请"), texts(list, R.id.tv_value));
    }

    @Test
    public void myGroupBuyReminders() throws Exception {
        WalletUser.login("reminds", "[{\"subject\":\"蜂蜜 团购\",\"picurl\":\"img/ffa000.png\",\"price\":\"58.00\",\"start_time\":\"2099-06-01 10:00:00\"}]");
        ListView list = list(Robolectric.buildActivity(RemindListActivity.class).setup().get());
        assertEquals(Arrays.asList("蜂蜜 团购"), texts(list, R.id.tv_name));
        // The reminder row puts the fixed label 开团时间： in front of the entry's start_time.
        assertEquals(Arrays.asList("开团时间：2099-06-01 10:00:00"), texts(list, R.id.tv_time));
    }
}
