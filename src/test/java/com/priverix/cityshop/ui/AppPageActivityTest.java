/*
 * Builds the page activity for page 1 of the test server's data and checks its title, background
 * colour and blocks. It then checks that edits to that shared data show after a pull or when the
 * page is opened again. Both tests change the server's page JSON in place and restore it in a
 * finally block, so later tests see the original title and block list. The second test relies on
 * page 1 starting with exactly two blocks.
 */
package com.priverix.cityshop.ui;

import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.priverix.cityshop.BrowseSteps;
import com.priverix.cityshop.R;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.common.widget.FocusMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page the server describes: its title, colour and blocks; a pull reloads it. */
@RunWith(RobolectricTestRunner.class)
public class AppPageActivityTest {

    @Test
    public void aServerPageShowsItsTitleColourAndBlocksAndAPullReloadsIt() throws Exception {
        // This is the page object the server answers from, so a put on it changes what the next
        // request for page 1 returns.
        JSONObject page = TestServer.get().state.data.getJSONObject("app_pages").getJSONObject("1");
        AppPageActivity a = Robolectric.buildActivity(AppPageActivity.class, new Intent().putExtra("pageid", "1")).setup().get();
        TextView title = (TextView) a.findViewById(R.id.tv_title);
        LinearLayout blocks = (LinearLayout) a.findViewById(R.id.lt_app_pager);
        // Blocks arrive after setup returns, so the test waits for both before it checks anything.
        waitUntil(() -> blocks.getChildCount() == 2);
        assertEquals("精选", title.getText().toString());
        assertEquals(Color.parseColor("#fff3e0"), ((ColorDrawable) a.findViewById(R.id.sv_app_pager).getBackground()).getColor());
        assertTrue(blocks.getChildAt(0) instanceof FocusMap);
        page.put("title", "精选好物");
        try {
            // Passing false asks for the pull-down reload rather than the next page, so the two
            // blocks must be replaced, not joined by two more.
            BrowseSteps.pull((PullToRefreshBase) a.findViewById(R.id.sv_app_pager), false);
            waitUntil(() -> title.getText().toString().equals("精选好物"));
            assertEquals(2, blocks.getChildCount());
        } finally {
            // The title is restored even if an assertion fails, because the server data outlives
            // this test.
            page.put("title", "精选");
        }
    }

    @Test
    public void countdownBlocksShowTheirRightTitleInItsOwnColour() throws Exception {
        JSONArray content = TestServer.get().state.data.getJSONObject("app_pages").getJSONObject("1").getJSONArray("content");
        // Both added blocks are copies of one type-7 countdown block, built from this string. They
        // differ only in title_color, one empty and one set, and in right_title_link_color.
        String block = new JSONObject().put("type", 7).put("logo", "").put("title", "限时抢购").put("sub_title", "").put("countdown", 60)
                .put("right_title", "距结束").put("right_title_link_value", "").put("right_title_link_type", 0).toString();
        content.put(new JSONObject(block).put("title_color", "").put("right_title_link_color", "#00ff00"));
        content.put(new JSONObject(block).put("title_color", "#ff0000").put("right_title_link_color", "#0000ff"));
        try {
            AppPageActivity a = Robolectric.buildActivity(AppPageActivity.class, new Intent().putExtra("pageid", "1")).setup().get();
            LinearLayout blocks = (LinearLayout) a.findViewById(R.id.lt_app_pager);
            waitUntil(() -> ((TextView) a.findViewById(R.id.tv_title)).getText().toString().equals("精选"));
            // The two original blocks come first, followed by the two appended ones, so the new
            // blocks sit at indexes 2 and 3. Each countdown text must take its right-title link
            // colour, whatever the title colour is.
            assertEquals(4, blocks.getChildCount());
            assertEquals(Color.GREEN, ((TextView) blocks.getChildAt(2).findViewById(R.id.countdown)).getCurrentTextColor());
            assertEquals(Color.BLUE, ((TextView) blocks.getChildAt(3).findViewById(R.id.countdown)).getCurrentTextColor());
        } finally {
            // The higher index is removed first, so that removal does not shift the other appended
            // block out of index 2.
            content.remove(3);
            content.remove(2);
        }
    }
}
