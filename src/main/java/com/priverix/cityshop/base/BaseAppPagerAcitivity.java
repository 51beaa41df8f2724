/*
 * Subclasses fetch the page in getAppPager and pass its block array, with the target layout, to
 * initAppPager. initAppPager clears the layout, then appends views in array order through one
 * ViewUtils, choosing the builder by each block's "type"; unknown types are skipped. A block
 * without an integer type, or a non-object entry, throws JSONException out of the method, and the
 * views built before it stay in the layout.
 */
package com.priverix.cityshop.base;

import android.widget.LinearLayout;

import com.priverix.cityshop.common.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens the server describes: getAppPager loads the page, initAppPager draws its
 * blocks, each by its type, with ViewUtils.
 */
public abstract class BaseAppPagerAcitivity extends BaseActivity {

    protected abstract void getAppPager();

    protected void initAppPager(int screenWidth, LinearLayout lt, JSONArray cont) throws JSONException {
        lt.removeAllViews();
        ViewUtils utils = new ViewUtils(this);
        for (int i = 0; i < cont.length(); i++) {
            JSONObject block = cont.getJSONObject(i);
            int type = block.getInt("type");
            switch (type) {
            case 1:
                utils.GetView1(block, lt, screenWidth);
                break;
            case 2:
            // Types 2 and 3 share one builder, which receives the type to tell them apart; types 5
            // and 6 work the same way.
            case 3:
                utils.GetView2or3(block, lt, type);
                break;
            case 4:
                utils.GetView4(block, lt);
                break;
            case 5:
            case 6:
                utils.GetView5or6(block, lt, screenWidth, type);
                break;
            case 7:
                utils.GetView7(block, lt);
                break;
            case 8:
                // Type 8 passes only its "content" array and, like types 4 and 7, no width.
                utils.GetView8(block.getJSONArray("content"), lt);
                break;
            case 21:
                utils.GetView21(block, lt, screenWidth);
                break;
            case 22:
                utils.GetView22(block, lt, screenWidth);
                break;
            case 24:
                utils.GetView24(block, lt, screenWidth);
                break;
            case 26:
                utils.GetView26(block, lt, screenWidth);
                break;
            default:
                break;
            }
        }
    }
}
