/*
 * Robolectric tests for reviewing received goods and for the paged list of the user's own reviews.
 * Each test seeds a buyer's orders on the server through the order steps. It then drives
 * NotReviews, OederEvalActivity and Reviews, and reads the server's stored user JSON to check what
 * the app sent. Reviews posted straight to the review URL build up state quickly without going
 * through the screens.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static com.priverix.cityshop.WalletUser.texts;
import static com.priverix.cityshop.ui.order.OrderSteps.buyer;
import static com.priverix.cityshop.ui.order.OrderSteps.order;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priverix.cityshop.OederEvalActivity;
import com.priverix.cityshop.R;
import com.priverix.cityshop.UserSteps;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.view.PullToRefreshView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

    /**
     * Reads a TextView's current text by id under any view; it is used on whole decor views and on
     * single adapter rows alike.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The rating is compared as text, so a rating of 2 reads as "2.0".
     */
    static float stars(View v, int id) {
        return ((RatingBar) v.findViewById(id)).getRating();
    }

    /**
     * Sets the three bars of the write-review screen in the order description, quality, speed. A 0
     * leaves that rating unset, which the submit check refuses.
     */
    static void rate(OederEvalActivity screen, float description, float quality, float speed) {
        ((RatingBar) screen.findViewById(R.id.pinfen_WriteReviews)).setRating(description);
        ((RatingBar) screen.findViewById(R.id.zhiliang_WriteReviews)).setRating(quality);
        ((RatingBar) screen.findViewById(R.id.sudu_WriteReviews)).setRating(speed);
    }

    /** My reviews once both page-1 replies are in: onCreate and onResume each ask for page 1 and show the spinner until it comes. */
    static Reviews open() throws Exception {
        ActivityController<Reviews> c = Robolectric.buildActivity(Reviews.class).create();
        // Taken right after create, so this is the spinner of onCreate's page-1 request; the first
        // reply must be in before resume triggers the second request.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        c.start().postCreate(null).resume().visible();
        // The same dialog is polled again after resume, so the second page-1 reply is in before
        // the caller reads the list.
        waitUntil(() -> !loading.isShowing());
        return c.get();
    }

    @Test
    public void receivedGoodsAwaitReviewAndAReviewNeedsAllThreeRatings() throws Exception {
        User u = buyer(0, "1001", "1007");
        NotReviews waiting = Robolectric.buildActivity(NotReviews.class).setup().get();
        ListView lv = (ListView) waiting.findViewById(R.id.list);
        // The adapter exists only once the server replies, and header rows count in getCount, so
        // the wait is for at least one real row past the headers.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
        assertEquals(Arrays.asList("厨房纸巾", "红富士苹果", "海南香蕉"), texts(lv, R.id.reviews_title));
        // Header count + 1 is the second good, 红富士苹果; its submit button starts the review screen,
        // which must show that title with order 1001.
        tap(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.reviews_submit));
        Intent toEval = shadowOf(waiting).getNextStartedActivity();
        assertEquals(OederEvalActivity.class.getName(), toEval.getComponent().getClassName());

        OederEvalActivity eval = Robolectric.buildActivity(OederEvalActivity.class, toEval).setup().get();
        assertEquals("红富士苹果 1001", text(eval.getWindow().getDecorView(), R.id.reviews_title) + " "
                + text(eval.getWindow().getDecorView(), R.id.order_id));
        // With speed left at 0 the tap is refused with a toast before anything is posted.
        rate(eval, 5, 4, 0);
        assertEquals("请先评分！", tapForToast(eval, R.id.btn_submit));
        rate(eval, 5, 4, 3);
        // The & in the comment checks that the text reaches the server whole rather than being
        // split as a form separator.
        UserSteps.type(eval, R.id.pinlun_WriteReviews, "很新鲜&实惠");
        tap(eval, R.id.btn_submit);
        // The screen finishes itself once the server accepts the review, so the stored review can
        // be read after this wait.
        waitUntil(eval::isFinishing);
        JSONObject review = u.json.getJSONArray("reviews").getJSONObject(0);
        assertEquals(1, u.json.getJSONArray("reviews").length());
        // The levels follow rate's order: overall from description (5), service from quality (4),
        // consignment from speed (3).
        assertEquals("101 5 4 3 很新鲜&实惠", review.getString("aid") + " " + review.getInt("overall_comment_lvl") + " "
                + review.getInt("service_comment_lvl") + " " + review.getInt("consignment_comment_lvl") + " "
                + review.getString("comment_content"));
        // With one of the order's goods reviewed, the order status is 4; reviewing the last good,
        // 102, below moves it to 5.
        assertEquals(4, order(u, "1001").getInt("is_pay_status"));
        // the order's last good reviewed: the order is reviewed
        UserSteps.post(Qurl.OrderPinglun_url, "aid=102&order_id=1001&content=&description_star=4.0&quality_star=4.0&speed_star=4.0");
        assertEquals(5, order(u, "1001").getInt("is_pay_status"));
    }

    @Test
    public void myReviewsPageByFiveWithTheirThreeRatings() throws Exception {
        User u = buyer(0, "1001", "1003", "1004", "1007");
        // Orders 1003 and 1004 get the status 4 that order 1001 showed after a partial review in
        // the other test.
        order(u, "1003").put("is_pay_status", 4);
        order(u, "1004").put("is_pay_status", 4);
        Reviews before = open(); // no review yet: an empty first page
        View empty = before.findViewById(R.id.load_failed);
        // load_failed doubles as the notice for an empty page.
        assertEquals(View.VISIBLE, empty.getVisibility());
        String[][] goods = {{"1001", "101"}, {"1001", "102"}, {"1003", "106"}, {"1003", "107"}, {"1004", "110"}, {"1004", "111"}};
        for (int i = 0; i < goods.length; i++) {
            // Six reviews are posted as 第0条 to 第5条. Only i == 5 gets description 2 and speed 1;
            // the rest get 5 and 3, so the newest is easy to tell apart.
            UserSteps.post(Qurl.OrderPinglun_url, "aid=" + goods[i][1] + "&order_id=" + goods[i][0] + "&content=第" + i
                    + "条&description_star=" + (i == 5 ? 2 : 5) + ".0&quality_star=4.0&speed_star=" + (i == 5 ? 1 : 3) + ".0");
        }
        Reviews screen = open();
        ListView lv = (ListView) screen.findViewById(R.id.xListView);
        // A page holds five, so the six reviews fill the first page with five rows, newest first.
        // Row 0 is review 5, and the page number label reads 1.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.txt_subnum));
        View newest = lv.getAdapter().getView(0, null, lv);
        assertEquals("卷纸10卷 第5条", text(newest, R.id.title) + " " + text(newest, R.id.evaluation));
        // Worked for i == 5: description 2.0, quality 4.0, speed 1.0.
        assertEquals("2.0 4.0 1.0", stars(newest, R.id.pinfen) + " " + stars(newest, R.id.zhiliang) + " " + stars(newest, R.id.sudu));
        // The footer load asks for the next page, which holds the one remaining review and takes
        // the count to 6.
        screen.onFooterRefresh((PullToRefreshView) screen.findViewById(R.id.main_pull_refresh_view));
        waitUntil(() -> lv.getAdapter().getCount() == 6);

        // more after the empty first page: the next page's review shows
        before.onFooterRefresh((PullToRefreshView) before.findViewById(R.id.main_pull_refresh_view));
        waitUntil(() -> empty.getVisibility() == View.GONE);
        ListView beforeList = (ListView) before.findViewById(R.id.xListView);
        // The earlier screen saw an empty first page, and its next page holds only the oldest
        // review, 第0条. The newest five were on the first page.
        assertEquals(1, beforeList.getAdapter().getCount());
        assertEquals("第0条", text(beforeList.getAdapter().getView(0, null, beforeList), R.id.evaluation));
    }
}
