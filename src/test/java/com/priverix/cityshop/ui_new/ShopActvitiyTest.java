/*
 * Tests for a shop's screen opened with a shop_id extra: its header and product count, the
 * category menu filtering products, back undoing the filter, paging with onMore, and the cart
 * buttons. BrowseSteps.login sets the logged-in phone on the application, or logs out with null,
 * before each step. BrowseSteps.await polls until the list reflects the server's reply.
 */
package com.priverix.cityshop.ui_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ShopActvitiyTest {

    private static ShopActvitiy open(int shop) throws Exception {
        // The list's adapter is set only after the shop's products arrive, so the helper waits for
        // it before handing the screen over.
        final ShopActvitiy a = Robolectric.buildActivity(ShopActvitiy.class, new Intent().putExtra("shop_id", shop)).setup().get();
        BrowseSteps.await(() -> ((ListView) a.findViewById(R.id.list)).getAdapter() != null);
        return a;
    }

    private static String text(ShopActvitiy a, int id) {
        // Reads a view's text by id from the shop screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shop's header and menu; a category filters the products and back returns through it. */
    @Test
    public void categoriesFilterAndBackReturns() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        final ShopActvitiy a = open(1);
        assertEquals("城市生鲜店", text(a, R.id.title));
        assertEquals("商品数：5", text(a, R.id.txt_goods_count));
        final ListView list = (ListView) a.findViewById(R.id.list);
        // Worked: 5 products at two a row fill 3 rows, and the adapter counts 2 more rows besides.
        assertEquals(3 + 2, list.getAdapter().getCount()); // two products a row
        ViewGroup menu = (ViewGroup) a.findViewById(R.id.menu_lt_1);
        assertEquals(3, menu.getChildCount());

        BrowseSteps.pause();
        // The third menu entry is the 蔬菜 category; filtering leaves one product row plus the same
        // 2.
        menu.getChildAt(2).findViewById(R.id.text).performClick(); // 蔬菜
        BrowseSteps.await(() -> list.getAdapter().getCount() == 1 + 2);
        // The first back press clears the category and restores the full list instead of leaving.
        // Only the second back press finishes the screen.
        a.findViewById(R.id.btn_back).performClick();
        BrowseSteps.await(() -> list.getAdapter().getCount() == 3 + 2);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** Products come six a page; "more" appends the next page to the list. */
    @Test
    public void theNextPageOfProducts() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        final ShopActvitiy a = open(2);
        final ListView list = (ListView) a.findViewById(R.id.list);
        assertEquals(6 + 2, list.getAdapter().getCount());
        // The next page adds one more entry to the adapter, 6 + 2 becoming 7 + 2.
        a.onMore();
        BrowseSteps.await(() -> list.getAdapter().getCount() == 7 + 2);
    }

    /** A row's cart button adds one; a guest's cart button opens the cart after logging in. */
    @Test
    public void addFromTheListAndOpenTheCartAfterLogin() throws Exception {
        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000002");
        User user = TestServer.get().state.byPhone("13800000002");
        // The cart is emptied first so the new line is at index 0 and the badge reads exactly 1.
        user.cart.clear();
        final ShopActvitiy a = open(2);
        ListView list = (ListView) a.findViewById(R.id.list);
        // Row 1 holds 东北大米10kg, whose aid is 106.
        UserSteps.tap(list.getAdapter().getView(1, null, list).findViewById(R.id.car)); // 东北大米10kg
        BrowseSteps.await(() -> "1".equals(text(a, R.id.badgeview)));
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals("106", user.cart.get(0).getString("aid"));

        // Logged out, the top cart button starts login instead of the cart.
        BrowseSteps.login(RuntimeEnvironment.getApplication(), null);
        a.findViewById(R.id.top_car).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        BrowseSteps.login(RuntimeEnvironment.getApplication(), "13800000002");
        // The user logs back in before login's result code 2 is handed back; the shop screen
        // answers by opening the cart.
        shadowOf(a).receiveResult(login, 2, new Intent());
        assertEquals(ShoppingCarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
