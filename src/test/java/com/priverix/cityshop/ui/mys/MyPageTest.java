/*
 * Exercises the my page, which is MainActivity's fifth tab: its figures and tiles, daily sign-in
 * with the month calendar on SignInActivity, and the pay-methods page. myPage builds the main
 * screen, switches tab, and waits until the member level has text, which shows the user's data has
 * loaded; text reads a TextView by id. Tile taps are checked through the intents they start. The
 * Robolectric shadow hands these out one at a time, and getNextStartedActivity consumes each.
 */
package com.priverix.cityshop.ui.mys;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.SignInActivity;
import com.priverix.cityshop.ui_new.MainActivity;
import com.squareup.timessquare.CalendarCellView;
import com.priverix.cityshop.ui.mys.personalinfo.BankCardListActivity;
import com.priverix.cityshop.ui.mys.personalinfo.BindAlipayAccountActivity;
import com.priverix.cityshop.ui.mys.setting.SettingActivity;
import com.priverix.cityshop.ui.product.ProductShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /** The main screen on its fifth tab, the my page loaded. */
    static MainActivity myPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.home_tab5);
        // tv_level can be missing until the tab's view is inflated, hence the null check before
        // reading it.
        waitUntil(() -> main.findViewById(R.id.tv_level) != null && text(main, R.id.tv_level).length() > 0);
        return main;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myPageShowsTheUsersFiguresAndItsTilesOpenWhatTheyName() throws Exception {
        User u = logIn(newUser());
        // A balance of 88.5 shows as ¥88.50. Income of 5.5 from 0 days ago and 6.8 from 1 day ago
        // fill the today and yesterday figures.
        u.money = 88.5;
        u.json.put("jifen", 30).put("income", new JSONArray().put(new JSONObject().put("days_ago", 0).put("money", 5.5))
                        .put(new JSONObject().put("days_ago", 1).put("money", 6.8)));
        MainActivity main = myPage();
        assertEquals(u.username, text(main, R.id.tv_user));
        assertEquals("普通会员", text(main, R.id.tv_level));
        assertEquals("¥88.50", text(main, R.id.tv_yue));
        assertEquals("30", text(main, R.id.tv_jifen));
        assertEquals("5.50", text(main, R.id.tv_today_income));
        assertEquals("6.80", text(main, R.id.tv_yesterday_income));
        ViewGroup tiles = (ViewGroup) main.findViewById(R.id.flowLiner);
        assertEquals(10, tiles.getChildCount());
        // opens[i] names the class tile i must start. It is null where the tile starts no activity
        // class worth checking.
        String[] opens = {"ui.order.OrderActivity", "ui.shoucang.ShoucangActivity", "ui.coupons.CouponsActivity",
                "ui_new.Reviews", "ui_new.Child_Activity", null, "ui.mys.setting.HelpAndFeedbackActivity",
                "ui.mys.setting.OpinionFeedbackActivity", null, "ui.mys.setting.SettingActivity"};
        for (int i = 0; i < 10; i++) {
            tap(tiles.getChildAt(i));
            // Taking the intent after every tap keeps an earlier tile's intent from being read for
            // a later one.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (opens[i] != null) {
                assertEquals("com.priverix.cityshop." + opens[i], next.getComponent().getClassName());
            }
            if (i == 4) {
                // Tile 4 passes the server's hothuodong.php page in the http_url extra.
                assertEquals(com.priverix.cityshop.TestServer.get().url() + "mobile/hothuodong.php", next.getStringExtra("http_url"));
            } else if (i == 5) {
                assertTrue(ShadowDialog.getLatestDialog() instanceof ProductShareDialog); // the main screen's loading dialog came before
            } else if (i == 8) {
                // Tile 8 starts an intent whose data is a tel: URI.
                assertEquals("tel:400-800-1234", next.getDataString());
            } else if (i == 9) {
                // The settings tile passes its flags and the official account's picture URL as
                // string extras.
                assertEquals("1", next.getStringExtra("is_show_tixian"));
                assertEquals("0", next.getStringExtra("contact_num"));
                assertEquals(com.priverix.cityshop.TestServer.get().url() + "img/2e7d32.png", next.getStringExtra("wxplatform_url"));
                SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
                // The latest dialog is kept so the next check can tell whether the picture tap
                // showed a new one.
                android.app.Dialog tile6 = ShadowDialog.getLatestDialog();
                tap(settings, R.id.img_wxplatform_url); // the official account's picture opens the share sheet
                assertNotSame(tile6, ShadowDialog.getLatestDialog());
                // The new dialog's private title field is read through ReflectionHelpers.
                assertEquals("同城商城", ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "title"));
            }
        }
        tap(main, R.id.linear_jifen);
        // jifen was stored as the int 30, yet the points screen receives the string 30.0.
        assertEquals("30.0", shadowOf(main).getNextStartedActivity().getStringExtra("integral"));
        tap(main, R.id.linear_personal_info);
        // A new user is unverified, so the profile receives is_personverify 0.
        assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("is_personverify"));
    }

    @Test
    public void signInOnceADayFromTheMyPageAndSeeTheDayInTheMonthCalendar() throws Exception {
        logIn(newUser());
        MainActivity main = myPage();
        assertEquals("签到", text(main, R.id.tv_qiandao));
        // A successful sign-in turns the button into the history button. The next tap opens
        // SignInActivity instead of signing in again.
        assertEquals("签到成功", tapForToast(main, R.id.tv_qiandao));
        assertEquals("签到历史", text(main, R.id.tv_qiandao));
        tap(main, R.id.tv_qiandao);
        // peek waits without consuming, so the intent can still be taken on the next line.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), history.getComponent().getClassName());
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class, history).setup().get();
        ListView months = (ListView) a.findViewById(R.id.mouth_list);
        waitUntil(() -> months.getAdapter() != null);
        // A single signed-in month gives a single calendar.
        assertEquals(1, months.getAdapter().getCount());
        List<String> calendar = calendar(months.getAdapter().getView(0, null, months), new ArrayList<String>());
        Calendar today = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(today.getTime()), calendar.get(0));
        // The title comes first, then every day in order, so size minus one is the month's length
        // and index d holds day d. On the 15th of a 30-day month, there are 31 entries and entry
        // 15 is 15*.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.size() - 1);
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "*", calendar.get(today.get(Calendar.DAY_OF_MONTH)));
    }

    /** The texts of a month calendar: its title, then its days (signed-in ones marked '*'). */
    private static List<String> calendar(View v, List<String> out) {
        // Only cells of the shown month count, so days of the neighbouring months are skipped.
        // Selected cells are the signed-in days.
        if (v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth()) {
            out.add(((CalendarCellView) v).getDayOfMonthTextView().getText() + (v.isSelected() ? "*" : ""));
        } else if (v.getId() == R.id.title) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                calendar(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void thePayMethodsPageOpensTheCardsAndAlipay() throws Exception {
        PaywayActivity a = Robolectric.buildActivity(PaywayActivity.class).setup().get();
        tap(a, R.id.linear_bind_bank_card);
        Intent cards = shadowOf(a).getNextStartedActivity();
        assertEquals(BankCardListActivity.class.getName(), cards.getComponent().getClassName());
        // Bank cards open in manage mode, with isManageBank 1.
        assertEquals(1, cards.getIntExtra("isManageBank", 0));
        tap(a, R.id.linear_alipay_account);
        assertEquals(BindAlipayAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
