/*
 * Drives the my-library screens under Robolectric against a server seeded per test with one user's
 * products: the search activity with its paged list, take-off, put-on, delete and price editing, a
 * product's visits and share texts, and the share-text centre with paging and copy. withProducts
 * seeds the user before any activity is built. search builds MyLibrarySearchActivity and returns
 * once the first page is shown. list and row reach into its pull-to-refresh list so single rows
 * can be tapped. Every check after a tap polls with until, because the screens fill through
 * asynchronous requests.
 */
package com.priverix.cityshop.ui.mylibrary;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.WalletUser.texts;
import static com.priverix.cityshop.WalletUser.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.LiulanActivity;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.WalletUser;
import com.priverix.cityshop.ui.product.ProductShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    /** A user with products 1..n (商品N, price 59.90 in [50, 69], on the shelf); product 1 has share texts and visits. */
    static User withProducts(int n) throws Exception {
        JSONArray products = new JSONArray();
        for (int i = 1; i <= n; i++) {
            // Ids run 1..n and aid is 100 plus the id, so product 2 gets aid 102. Profit 14.90 is
            // price 59.90 minus gonghuoprice 45.00. Products 1 and 2 each get one share text
            // (W1/文案1, W2/文案2), and only product 1 gets three visits, two of them 0 days ago;
            // later tests count on these numbers.
            products.put(StubServer.json("id", i + "", "shopid", "1", "aid", (100 + i) + "", "gonghuoprice", "45.00",
                    "subject", "商品" + i, "picurl", "img/8bc34a.png", "price", "59.90", "F_Price", "69.00", "lowprice", 50.0,
                    "powprice", 69.0, "profit", "14.90", "isbuy", "0", "chakan", "0", "isshow", 1,
                    "wenan", new JSONArray(i > 2 ? "[]" : "[{\"id\":\"W" + i + "\",\"content\":\"文案" + i + "\",\"pics\":[\"img/8bc34a.png\"]}]"),
                    "visits", new JSONArray(i > 1 ? "[]" : "[{\"days_ago\":0,\"visitor\":\"138****0002\"},"
                            + "{\"days_ago\":0,\"visitor\":\"139****1234\"},{\"days_ago\":2,\"visitor\":\"137****5678\"}]")));
        }
        // The returned User's json is what the server answers from, so tests that change it before
        // building an activity change what that activity loads.
        return WalletUser.login("products", products.toString());
    }

    /**
     * An empty keyword lists every product. Callers pass the row count expected on the first page,
     * which is at most ten, so the returned activity has already loaded.
     */
    static MyLibrarySearchActivity search(String keyword, int rows) throws Exception {
        MyLibrarySearchActivity a = Robolectric.buildActivity(MyLibrarySearchActivity.class).setup().get();
        type(a, R.id.search_edit, keyword);
        tap(a, R.id.btn_search);
        until(() -> texts(list(a), R.id.tv_subject).size() == rows);
        return a;
    }

    static ListView list(MyLibrarySearchActivity a) {
        // ClassList is the activity's pull-to-refresh wrapper; the inner ListView may hold header
        // views, which row skips.
        return a.ClassList.getRefreshableView();
    }

    static View row(ListView list, int i) {
        // Adapter positions count header views first, so data row i sits at headerCount + i.
        // Passing null makes the adapter build a fresh row view, and taps on it still reach the
        // activity, as the toasts in the tests show.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void searchMyProductsPagedTakeOffPutOnAndDelete() throws Exception {
        withProducts(12);
        MyLibrarySearchActivity a = search("", 10);
        // Twelve products give a first page of ten, newest first, so 商品12 heads the list.
        assertEquals("商品12", texts(list(a), R.id.tv_subject).get(0));
        // This pull loads the remaining two. Once every product is shown, the list stays in
        // PULL_FROM_START, so no further page is asked for.
        BrowseSteps.pull(a.ClassList, true);
        until(() -> texts(list(a), R.id.tv_subject).size() == 12);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, a.ClassList.getMode());

        type(a, R.id.search_edit, "商品2");
        tap(a, R.id.btn_search);
        // Of the twelve products, the search returns only 商品2.
        until(() -> texts(list(a), R.id.tv_subject).equals(Arrays.asList("商品2")));
        assertEquals("下架成功", tapForToast(row(list(a), 0).findViewById(R.id.tv_off)));
        // Each toggle waits for tv_off to change its label before the next tap, so the next tap
        // acts on the refreshed row and not on its old state.
        until(() -> texts(list(a), R.id.tv_off).equals(Arrays.asList("点击上架")));
        assertEquals("上架成功", tapForToast(row(list(a), 0).findViewById(R.id.tv_off)));
        until(() -> texts(list(a), R.id.tv_off).equals(Arrays.asList("下架")));
        assertEquals("删除成功", tapForToast(row(list(a), 0).findViewById(R.id.tv_delete)));
        // Deleting the only result empties the list, which the activity shows through iv_no_data.
        until(() -> a.iv_no_data.getVisibility() == View.VISIBLE);
    }

    @Test
    public void editPriceOnlyToANumberWithinItsRange() throws Exception {
        User u = withProducts(1);
        MyLibrarySearchActivity a = search("", 1);
        tap(row(list(a), 0).findViewById(R.id.tv_edit));
        EditPriceDialog d = a.editPriceDialog;
        assertTrue(d.isShowing());
        // The range comes from the lowprice 50.0 and powprice 69.0 seeded by withProducts, shown
        // with two decimals.
        assertEquals("价格范围：¥50.00 - ¥69.00", ((TextView) d.findViewById(R.id.tv_range)).getText().toString());
        ((TextView) d.findViewById(R.id.et_price)).setText("abc");
        assertEquals("请输入正确的价格", tapForToast(d.findViewById(R.id.btn_sure)));
        ((TextView) d.findViewById(R.id.et_price)).setText("69.5");
        assertEquals("价格超出范围", tapForToast(d.findViewById(R.id.btn_sure)));
        // Both a value that does not parse and one above 69.00 are refused with a toast, and the
        // stored price is still 59.90 afterwards.
        assertEquals("59.90", u.json.getJSONArray("products").getJSONObject(0).getString("price"));

        ((TextView) d.findViewById(R.id.et_price)).setText("65");
        // 65 lies within 50..69, so it is saved. The row then shows it with two decimals, and the
        // dialog closes.
        assertEquals("修改成功", tapForToast(d.findViewById(R.id.btn_sure)));
        until(() -> texts(list(a), R.id.tv_price).equals(Arrays.asList("商城价¥65.00")));
        assertFalse(d.isShowing());
    }

    @Test
    public void aProductsVisitsAndShareTexts() throws Exception {
        withProducts(2);
        MyLibrarySearchActivity a = search("", 2);
        // Row 1 is product 1, because the list is newest first. Its statistics button starts
        // LiulanActivity with flag 1.
        tap(row(list(a), 1).findViewById(R.id.tv_tongji));
        Intent visits = shadowOf(a).getNextStartedActivity();
        assertEquals(1, visits.getIntExtra("flag", 0));
        LiulanActivity l = Robolectric.buildActivity(LiulanActivity.class, visits).setup().get();
        ListView visitors = ((PullToRefreshListView) l.findViewById(R.id.lv_list)).getRefreshableView();
        TextView head = (TextView) l.findViewById(R.id.tv_head);
        // Three seeded visits, two of them 0 days ago, give today 2 and history 3 in the header.
        until(() -> texts(visitors, R.id.tv_name).size() == 3 && head.getText().toString().equals("今日访问：2    历史访问：3"));

        tap(row(list(a), 1).findViewById(R.id.tv_wenan_manage));
        WenanManageActivity w = Robolectric.buildActivity(WenanManageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView texts = ((PullToRefreshListView) w.findViewById(R.id.list)).getRefreshableView();
        // Product 1 holds a single share text; tapping it to share opens ProductShareDialog.
        until(() -> texts(texts, R.id.tv_description).equals(Arrays.asList("文案1")));
        tap(row(texts, 0).findViewById(R.id.tv_one_to_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProductShareDialog);
    }

    @Test
    public void shareTextsPagePastTheFirstAndAfterAFailedPullUp() throws Exception {
        User u = withProducts(1);
        JSONArray wenan = u.json.getJSONArray("products").getJSONObject(0).getJSONArray("wenan");
        // This adds W2..W12 to product 1, so it holds 12 texts, two more than a ten-row page.
        for (int i = 2; i <= 12; i++) {
            wenan.put(new JSONObject().put("id", "W" + i).put("content", "文案" + i).put("pics", new JSONArray()));
        }
        WenanManageActivity w = Robolectric.buildActivity(WenanManageActivity.class, new Intent().putExtra("id", "1")).setup().get();
        PullToRefreshListView manage = (PullToRefreshListView) w.findViewById(R.id.list);
        until(() -> texts(manage.getRefreshableView(), R.id.tv_description).size() == 10);
        // The mode is BOTH while more texts may remain. The pull then loads the last two.
        assertEquals(PullToRefreshBase.Mode.BOTH, manage.getMode());
        BrowseSteps.pull(manage, true);
        until(() -> texts(manage.getRefreshableView(), R.id.tv_description).size() == 12);

        WenanCenterActivity a = Robolectric.buildActivity(WenanCenterActivity.class).setup().get();
        PullToRefreshListView all = (PullToRefreshListView) a.findViewById(R.id.list);
        // The centre lists texts across all products; the 12 on product 1 again fill a first page
        // of ten.
        until(() -> texts(all.getRefreshableView(), R.id.tv_description).size() == 10);
        AtomicBoolean down = new AtomicBoolean(true); // the next request finds no server
        // The first request gets an empty body. Later calls return null, and the next pull still
        // loads both remaining texts. So the pull that met the empty reply must only toast, and
        // must not move past page two.
        TestServer.get().on("/mobile/api/myproduct_wenanlist.php", r -> down.getAndSet(false) ? "" : null);
        int toasts = ShadowToast.shownToastCount();
        BrowseSteps.pull(all, true);
        until(() -> ShadowToast.shownToastCount() > toasts);
        BrowseSteps.pull(all, true);
        until(() -> texts(all.getRefreshableView(), R.id.tv_description).size() == 12);
        // The twelfth and last entry is 文案1, so the oldest text comes last.
        assertEquals("文案1", texts(all.getRefreshableView(), R.id.tv_description).get(11));
    }

    @Test
    public void allShareTextsAndCopyOne() throws Exception {
        withProducts(2);
        WenanCenterActivity a = Robolectric.buildActivity(WenanCenterActivity.class).setup().get();
        ListView texts = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
        // Only products 1 and 2 carry a text, and product 2's comes first.
        until(() -> texts(texts, R.id.tv_description).equals(Arrays.asList("文案2", "文案1")));
        assertEquals("已复制到剪贴板", tapForToast(row(texts, 0).findViewById(R.id.tv_copy_wenan)));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is the text followed by a product link ending in id=102, which is product 2's
        // aid and not its id 2.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().matches("文案2http://.*product\\.php\\?id=102"));
    }

    @Test
    public void aKeywordHoldingAPlusFindsItsProduct() throws Exception {
        withProducts(1).json.getJSONArray("products").getJSONObject(0).put("subject", "维C+钙片");
        // A raw '+' reads as a space in form or query encoding. The search must still find the one
        // product renamed to 维C+钙片, and search waits for exactly one row.
        search("C+钙", 1);
    }
}
