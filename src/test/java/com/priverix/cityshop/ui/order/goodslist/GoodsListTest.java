/*
 * Walks each of the five detail screens to its goods list, then checks the first goods row and the
 * spec dialog it opens. screens, orders and firstRows run in parallel. Entry i pairs a detail
 * screen with the list screen it must start, the seed order it is opened for, and the expected
 * name, unit price and quantity. The spec dialog must show the same name and price with its
 * confirm button gone.
 */
package com.priverix.cityshop.ui.order.goodslist;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.ui.order.OrderSteps.buyer;
import static com.priverix.cityshop.ui.order.OrderSteps.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.order.goodslist.confirm.ConfirmGoodsListActivity;
import com.priverix.cityshop.ui.order.goodslist.deliver.DeliverGoodsListActivity;
import com.priverix.cityshop.ui.order.goodslist.pay.PayGoodsListActivity;
import com.priverix.cityshop.ui.order.goodslist.receive.ReceiveGoodsListActivity;
import com.priverix.cityshop.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.PayItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.cityshop.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.priverix.cityshop.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void eachDetailScreenOpensItsGoodsListAndARowShowsItsSpecReadOnly() throws Exception {
        // One buyer carries all five orders, so each detail screen reads its own order from the
        // same user.
        User u = buyer(0, "1006", "1003", "1004", "1001", "1002");
        Class<?>[][] screens = {{PayItemClickActivity.class, PayGoodsListActivity.class},
                {DeliverItemClickActivity.class, DeliverGoodsListActivity.class},
                {ReceiveItemClickActivity.class, ReceiveGoodsListActivity.class},
                {ConfirmItemClickActivity.class, ConfirmGoodsListActivity.class},
                {ReturnGoodsItemClickActivity.class, ReturnGoodsListActivity.class}};
        String[] orders = {"1006", "1003", "1004", "1001", "1002"};
        String[] firstRows = {"砂糖橘 ¥19.80 X1", "东北大米10kg ¥59.00 X1", "抽纸24包 ¥39.90 X2", "红富士苹果 ¥29.90 X1",
                "花生油 ¥89.00 X1"};
        for (int i = 0; i < orders.length; i++) {
            @SuppressWarnings("unchecked")
            Activity detail = open((Class<Activity>) screens[i][0], u, orders[i]);
            // Tapping the relative block starts the goods list with a plain start rather than for
            // result, so getNextStartedActivity is the call that finds it.
            tap(detail, R.id.relative);
            Intent toList = shadowOf(detail).getNextStartedActivity();
            assertEquals(screens[i][1].getName(), toList.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity list = Robolectric.buildActivity((Class<Activity>) screens[i][1], toList).setup().get();
            assertEquals("商品清单", text(list.getWindow().getDecorView(), R.id.tv_title));
            ListView lv = (ListView) list.findViewById(R.id.lv_goods);
            // Row 0's view comes straight from the adapter. Its three fields joined by spaces must
            // equal firstRows[i], for example 砂糖橘 ¥19.80 X1.
            View row = lv.getAdapter().getView(0, null, lv);
            assertEquals(firstRows[i], text(row, R.id.tv_goods_name) + " " + text(row, R.id.tv_goods_single_price) + " "
                    + text(row, R.id.tv_goods_buy_num));
            // Clicking the row opens a dialog whose exact class must be ShopcarProductSpecDialog,
            // so a subclass would not pass.
            lv.performItemClick(row, 0, 0);
            Dialog spec = ShadowDialog.getLatestDialog();
            assertEquals(ShopcarProductSpecDialog.class, spec.getClass());
            View specView = spec.getWindow().getDecorView();
            // The expected row's first two space-separated parts, name and price, must match the
            // dialog's subject and price. Each expected name must therefore hold no space.
            assertEquals(firstRows[i].split(" ")[0] + " " + firstRows[i].split(" ")[1], text(specView, R.id.tv_subject)
                    + " " + text(specView, R.id.tv_price));
            // btn_sure is GONE, so the spec dialog opened from an order only shows the goods and
            // offers no confirm.
            assertEquals(View.GONE, spec.findViewById(R.id.btn_sure).getVisibility());
        }
    }
}
