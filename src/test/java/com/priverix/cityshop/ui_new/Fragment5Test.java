/*
 * Checks that deleting a cart line from the main screen's cart tab updates both that tab's list
 * and the cart-count badge on the tab bar.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivityTest.line;
import static com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivityTest.row;
import static com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivityTest.swipeLeft;

import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.swipe.SwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class Fragment5Test {

    @Test
    public void aLineDeletedInTheCartTabLowersTheBadge() throws Exception {
        User u = logIn(newUser());
        u.cart.add(line(1, "102", "", 1));
        u.cart.add(line(2, "104", "", 1));
        MainActivity a = MainScreenTest.open();
        TextView badge = a.findViewById(R.id.tv_shoppingcar_cont);
        // The badge counts lines, so the two lines seeded before the screen opens give 2.
        waitUntil(() -> "2".equals(badge.getText().toString()));
        MainScreenTest.tab(a, R.id.home_tab3);
        SwipeListView rows = MainScreenTest.page(a, 2).findViewById(R.id.lv_shipping_car);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        // Swiping the first row left exposes its swipe_back view, and tapping that view deletes
        // the line.
        swipeLeft(rows, row(rows, 0));
        tap(row(rows, 0).findViewById(R.id.swipe_back));
        // The badge and the list are waited on together because they may refresh at different
        // times.
        waitUntil(() -> "1".equals(badge.getText().toString()) && rows.getAdapter().getCount() == 1);
    }
}
