/*
 * Drives the cart screen against the server's cart for a new user. It checks the totals of checked
 * rows, a count change in edit mode, deleting a row by swiping it open, opening a product,
 * checking out, and emptying the cart. The public helpers build cart lines and drive the
 * SwipeListView.
 */
package com.priverix.cityshop.ui_new.shoppingcar;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.common.swipe.SwipeListView;
import com.priverix.cityshop.ui_new.Paymentconfirmation;
import com.priverix.cityshop.ui_new.ResActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCarActivityTest {

    /** A cart line as the browse area puts it in the cart. */
    public static JSONObject line(int cartId, String aid, String specs, int count) throws Exception {
        // goods_attr_id names the chosen spec ("" for none), and count is the quantity on the
        // line.
        return new JSONObject().put("cart_id", cartId).put("aid", aid).put("goods_attr_id", specs).put("goods_attr", "").put("count", count);
    }

    /** The laid-out row of the list at the position. */
    public static View row(SwipeListView list, int position) {
        // Advancing the main looper by 100 ms lets pending layout and posted updates run first.
        // Children are indexed from the first visible position, so position minus that index picks
        // the child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void swipeLeft(SwipeListView list, View row) {
        // The vertical middle of the row, so all three events land on it.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 300, move to 150, up at 50 over 100 ms: a leftward drag that opens the row's
        // swipe_back view.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y, 0));
    }

    @Test
    public void theCartTotalsTheCheckedRowsChangesCountsDeletesBySwipeOpensGoodsChecksOutAndEmpties() throws Exception {
        User u = logIn(newUser());
        u.cart.add(line(1, "102", "", 2));
        u.cart.add(line(2, "101", "502", 1));
        // Only create runs here, so the load made at create can be awaited before start and resume
        // load again.
        ActivityController<ShoppingCarActivity> screen = Robolectric.buildActivity(ShoppingCarActivity.class).create();
        ShoppingCarActivity cart = screen.get();
        SwipeListView rows = cart.findViewById(R.id.lv_shipping_car);
        TextView total = cart.findViewById(R.id.tv_allprice);
        TextView next = cart.findViewById(R.id.tv_next);
        waitUntil(() -> rows.getAdapter().getCount() == 2); // the cart view loads itself
        // The flag is awaited after resume as the sign that the second load has reached the
        // adapter.
        AtomicBoolean reloaded = BrowseSteps.watch(rows.getAdapter()::registerDataSetObserver);
        screen.start().postCreate(null).resume().visible(); // and again on resume
        waitUntil(reloaded::get);
        // 12.5 x 2 + (29.9 + 20 for the 3斤装 spec) x 1
        assertEquals("¥74.90", total.getText().toString());
        assertEquals("去结算(2)", next.getText().toString());

        row(rows, 1).findViewById(R.id.img_checkbox).performClick();
        // Unchecking row 1 leaves 12.5 x 2 = 25.00 and one checked item.
        assertEquals("¥25.00", total.getText().toString());
        assertEquals("去结算(1)", next.getText().toString());

        // tv_num enters edit mode, img_plus raises row 0 from 2 to 3, and tv_finish sends it. The
        // total 87.40 is 12.5 x 3 + 49.90, so row 1 counts in it again after the edit.
        tap(row(rows, 0).findViewById(R.id.tv_num));
        row(rows, 0).findViewById(R.id.img_plus).performClick();
        tap(row(rows, 0).findViewById(R.id.tv_finish));
        waitUntil(() -> u.cart.get(0).optInt("count") == 3 && "¥87.40".equals(total.getText().toString()));

        swipeLeft(rows, row(rows, 1));
        // The swipe must have opened the row's back view before its delete button can be tapped.
        View back = row(rows, 1).findViewById(R.id.swipe_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        tap(back);
        // Deleting the 101 line leaves the server's cart and the list with only the 102 line.
        waitUntil(() -> u.cart.size() == 1 && rows.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        tap(row(rows, 0).findViewById(R.id.img_product));
        Intent product = shadowOf(cart).getNextStartedActivity();
        assertEquals(ResActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra("aid"));
        tap(next);
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(Paymentconfirmation.class.getName(), checkout.getComponent().getClassName());
        // orderString holds the cart ids of the checked lines; here only cart id 1 remains.
        assertEquals("id||1,", checkout.getStringExtra("orderString"));

        tap(cart, R.id.tv_right);
        // tv_right asks for confirmation, and btn1 of that dialog confirms emptying the cart.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        waitUntil(() -> u.cart.isEmpty() && rows.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_empty).getVisibility());
        // With no rows left to check, checkout is refused with a toast.
        assertEquals("您未勾选任何产品", tapForToast(cart, R.id.tv_next));
    }
}
