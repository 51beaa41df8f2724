/*
 * Checks IncomeActivity as the my page's today's-income tile opens it. With flag 2 and today's
 * date, it lists only the records from 0 days ago and heads them with today's sum and the total
 * over every record.
 */
package com.priverix.cityshop.ui.mylibrary.income;

import static com.priverix.cityshop.WalletUser.texts;
import static com.priverix.cityshop.WalletUser.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.WalletUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest {

    /** As the my page's today's-income tile opens it: today's records, today's and total income. */
    @Test
    public void todaysIncomeRecordsWithTodayAndTotal() throws Exception {
        // Three records: two from today (5.5 and 12) and one from a day ago (6.8).
        WalletUser.login("income", "[{\"days_ago\":0,\"title\":\"大米 佣金\",\"money\":5.5},{\"days_ago\":1,\"title\":\"蜂蜜 佣金\","
                + "\"money\":6.8},{\"days_ago\":0,\"title\":\"坚果 佣金\",\"money\":12}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeActivity.class).putExtra("flag", 2)
                .putExtra("nowdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
        TextView head = (TextView) a.findViewById(R.id.tv_head);
        // The rows and the header can fill at different times, so the wait covers both.
        until(() -> texts(list, R.id.tv_name).size() == 2 && head.length() > 0);
        assertEquals(Arrays.asList("坚果 佣金", "大米 佣金"), texts(list, R.id.tv_name));
        // The record from a day ago is left out. Amounts get a plus sign and two decimals, so 12
        // shows as +¥12.00.
        assertEquals(Arrays.asList("+¥12.00", "+¥5.50"), texts(list, R.id.tv_value));
        // Today is 5.5 + 12 = 17.50; the total adds the 6.8 from a day ago for 24.30.
        assertEquals("今日收益：¥17.50    累计收益：¥24.30", head.getText().toString());
    }
}
