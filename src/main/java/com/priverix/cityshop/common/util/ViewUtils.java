/*
 * Turns JSON block descriptions into home-screen views and appends each finished block to a
 * caller-supplied LinearLayout. Each GetView* method inflates a layout or builds a container and
 * sizes its parts from the screen width passed in. It then loads pictures through the shared
 * ImageLoader instance, fills in text, and wires click targets. Every click target goes through
 * OnClick, which attaches a listener only when the link value is non-empty and forwards to
 * OnitemClick. OnitemClick maps a numeric link_type to an Intent for a specific activity. The only
 * shared state is the Activity given to the constructor, which is used both for inflation and for
 * starting those activities.
 */
package com.priverix.cityshop.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.widget.AutoTextView;
import com.priverix.cityshop.common.widget.CountDownView;
import com.priverix.cityshop.common.widget.FocusMap;
import com.priverix.cityshop.model.Advert;
import com.priverix.cityshop.ui.AppPageActivity;
import com.priverix.cityshop.ui.product.ProductDetail2;
import com.priverix.cityshop.ui.search.SearchActivity;
import com.priverix.cityshop.ui_new.Child_Activity;
import com.priverix.cityshop.ui_new.ShopActvitiy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods depend on the stored Activity, while OnClick, OnitemClick and newSelector2 are
 * static and take everything they need as arguments. Other classes can therefore reuse them with
 * any Context.
 */
public class ViewUtils {

    /**
     * Used as the inflater context, as the context for views created in code, and as the Context
     * handed to OnClick, so activities started by clicks are launched from this Activity.
     */
    Activity mContext;

    public ViewUtils(Activity context) {
        mContext = context;
    }

    /**
     * Builds a row of up to three cells. Each cell gets a picture, an optional title, a countdown
     * and a click target, filled from entries 0 to 2 of the "content" array. Entries past the
     * third are ignored.
     */
    public void GetView1(JSONObject jsonObject, LinearLayout lt, int mScreenWidth) throws JSONException {
        // getJSONArray throws JSONException when "content" is missing or not an array, so no view
        // is added in that case.
        JSONArray content = jsonObject.getJSONArray("content");
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied. lt supplies default parameters when the item is added at the end.
        View item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view1, null);
        View lt1 = item.findViewById(R.id.lt1);
        View lt2 = item.findViewById(R.id.lt2);
        View lt3 = item.findViewById(R.id.lt3);
        // Each cell is a third of the screen wide and two fifths of it tall. For example, 1080 px
        // gives 1080/3 = 360 by 1080*2/5 = 432.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth / 3, mScreenWidth * 2 / 5);
        // One LayoutParams object is shared by all three cells, so changing it later would resize
        // all of them together.
        lt1.setLayoutParams(params);
        lt2.setLayoutParams(params);
        lt3.setLayoutParams(params);
        // Each slot is filled only when the array is long enough. With two entries, lt3 is never
        // made visible and keeps the visibility the layout gives it.
        if (content.length() >= 1) {
            item.findViewById(R.id.lt1).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(content.getJSONObject(0).getString("picurl"), (ImageView) item.findViewById(R.id.img1));
            TextView textView = ((TextView) item.findViewById(R.id.text1));
            String title = content.getJSONObject(0).getString("title");
            // An empty title leaves the text view at its layout visibility instead of showing an
            // empty label.
            if (!title.equals("")) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
            }
            CountDownView countdown = ((CountDownView) item.findViewById(R.id.countdown1));
            // getLong throws JSONException if "countdown" is missing or not numeric, which aborts
            // the whole block before it is added to lt.
            countdown.setTime(content.getJSONObject(0).getLong("countdown"));
            // The whole cell is the click target. link_value, title and link_type are read at
            // build time and captured in the listener.
            OnClick(mContext, item.findViewById(R.id.lt1),
                    content.getJSONObject(0).getString("link_value"),
                    content.getJSONObject(0).getString("title"),
                    content.getJSONObject(0).getInt("link_type"));
        }
        if (content.length() >= 2) {
            item.findViewById(R.id.lt2).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(content.getJSONObject(1).getString("picurl"), (ImageView) item.findViewById(R.id.img2));
            TextView textView = ((TextView) item.findViewById(R.id.text2));
            String title = content.getJSONObject(1).getString("title");
            if (!title.equals("")) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
            }
            CountDownView countdown = ((CountDownView) item.findViewById(R.id.countdown2));
            countdown.setTime(content.getJSONObject(1).getLong("countdown"));
            OnClick(mContext, item.findViewById(R.id.lt2),
                    content.getJSONObject(1).getString("link_value"),
                    content.getJSONObject(1).getString("title"),
                    content.getJSONObject(1).getInt("link_type"));
        }
        if (content.length() >= 3) {
            item.findViewById(R.id.lt3).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(content.getJSONObject(2).getString("picurl"), (ImageView) item.findViewById(R.id.img3));
            TextView textView = ((TextView) item.findViewById(R.id.text3));
            String title = content.getJSONObject(2).getString("title");
            if (!title.equals("")) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
            }
            CountDownView countdown = ((CountDownView) item.findViewById(R.id.countdown3));
            countdown.setTime(content.getJSONObject(2).getLong("countdown"));
            OnClick(mContext, item.findViewById(R.id.lt3),
                    content.getJSONObject(2).getString("link_value"),
                    content.getJSONObject(2).getString("title"),
                    content.getJSONObject(2).getInt("link_type"));
        }
        // addView appends, so blocks appear in the order the caller invokes these methods.
        lt.addView(item);
    }

    /**
     * Fills up to three product cells with a picture, a title, a price line and a struck-through
     * old price. Two layout variants share the same view ids.
     */
    public void GetView2or3(JSONObject jsonObject, LinearLayout lt, int templet)
            throws JSONException {
        JSONArray content = jsonObject.getJSONArray("content");
        View item;
        // Only 2 selects the second layout. Any other templet value falls through to the third
        // layout.
        if (templet == 2) {
            item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view2, null);
        } else {
            item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view3, null);
        }
        if (content.length() >= 1) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(0).getString("picurl"), (ImageView) item.findViewById(R.id.img1));
            ((TextView) item.findViewById(R.id.text1)).setText(content.getJSONObject(0).getString("title"));
            // A non-empty description is shown with a "￥" prefix, for example "19.9" becomes
            // "￥19.9". An empty one clears the text instead of showing a bare symbol.
            if (content.getJSONObject(0).getString("description").equals("")) {
                ((TextView) item.findViewById(R.id.text1_)).setText("");
            } else {
                ((TextView) item.findViewById(R.id.text1_)).setText("￥" + content.getJSONObject(0).getString("description"));
            }
            // The old price follows the same empty or prefixed rule. The setFlags call after it
            // replaces the paint flags with strike-through plus anti-alias, and it runs whether or
            // not the text is empty.
            if (content.getJSONObject(0).getString("old_price").equals("")) {
                ((TextView) item.findViewById(R.id.text1__)).setText("");
            } else {
                ((TextView) item.findViewById(R.id.text1__)).setText("￥" + content.getJSONObject(0).getString("old_price"));
            }
            ((TextView) item.findViewById(R.id.text1__)).getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            OnClick(mContext, item.findViewById(R.id.lt1),
                    content.getJSONObject(0).getString("link_value"),
                    content.getJSONObject(0).getString("title"),
                    content.getJSONObject(0).getInt("link_type"));
        }
        if (content.length() >= 2) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(1).getString("picurl"), (ImageView) item.findViewById(R.id.img2));
            ((TextView) item.findViewById(R.id.text2)).setText(content.getJSONObject(1).getString("title"));
            if (content.getJSONObject(1).getString("description").equals("")) {
                ((TextView) item.findViewById(R.id.text2_)).setText("");
            } else {
                ((TextView) item.findViewById(R.id.text2_)).setText("￥" + content.getJSONObject(1).getString("description"));
            }
            if (content.getJSONObject(1).getString("old_price").equals("")) {
                ((TextView) item.findViewById(R.id.text2__)).setText("");
            } else {
                ((TextView) item.findViewById(R.id.text2__)).setText("￥" + content.getJSONObject(1).getString("old_price"));
            }
            ((TextView) item.findViewById(R.id.text2__)).getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            OnClick(mContext, item.findViewById(R.id.lt2),
                    content.getJSONObject(1).getString("link_value"),
                    content.getJSONObject(1).getString("title"),
                    content.getJSONObject(1).getInt("link_type"));
        }
        if (content.length() >= 3) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(2).getString("picurl"), (ImageView) item.findViewById(R.id.img3));
            ((TextView) item.findViewById(R.id.text3)).setText(content.getJSONObject(2).getString("title"));
            if (content.getJSONObject(2).getString("description").equals("")) {
                ((TextView) item.findViewById(R.id.text3_)).setText("");
            } else {
                ((TextView) item.findViewById(R.id.text3_)).setText("￥" + content.getJSONObject(2).getString("description"));
            }
            if (content.getJSONObject(2).getString("old_price").equals("")) {
                ((TextView) item.findViewById(R.id.text3__)).setText("");
            } else {
                ((TextView) item.findViewById(R.id.text3__)).setText("￥" + content.getJSONObject(2).getString("old_price"));
            }
            ((TextView) item.findViewById(R.id.text3__)).getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            OnClick(mContext, item.findViewById(R.id.lt3),
                    content.getJSONObject(2).getString("link_value"),
                    content.getJSONObject(2).getString("title"),
                    content.getJSONObject(2).getInt("link_type"));
        }
        lt.addView(item);
    }

    /**
     * Fills up to six cells of one layout with picture, title and description, each clickable.
     * Unlike GetView1, no visibility is changed, so unused cells keep their layout defaults.
     */
    public void GetView4(JSONObject jsonObject, LinearLayout lt) throws JSONException {
        JSONArray content = jsonObject.getJSONArray("content");
        View item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view4, null);
        // Cells are filled strictly in order. A content array of four fills cells 1 to 4 and
        // leaves cells 5 and 6 untouched.
        if (content.length() >= 1) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(0).getString("picurl"), (ImageView) item.findViewById(R.id.img1));
            ((TextView) item.findViewById(R.id.text1)).setText(content.getJSONObject(0).getString("title"));
            ((TextView) item.findViewById(R.id.text1_)).setText(content.getJSONObject(0).getString("description"));
            OnClick(mContext, item.findViewById(R.id.lt1),
                    content.getJSONObject(0).getString("link_value"),
                    content.getJSONObject(0).getString("title"),
                    content.getJSONObject(0).getInt("link_type"));
        }
        if (content.length() >= 2) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(1).getString("picurl"), (ImageView) item.findViewById(R.id.img2));
            ((TextView) item.findViewById(R.id.text2)).setText(content.getJSONObject(1).getString("title"));
            ((TextView) item.findViewById(R.id.text2_)).setText(content.getJSONObject(1).getString("description"));
            OnClick(mContext, item.findViewById(R.id.lt2),
                    content.getJSONObject(1).getString("link_value"),
                    content.getJSONObject(1).getString("title"),
                    content.getJSONObject(1).getInt("link_type"));
        }
        if (content.length() >= 3) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(2).getString("picurl"), (ImageView) item.findViewById(R.id.img3));
            ((TextView) item.findViewById(R.id.text3)).setText(content.getJSONObject(2).getString("title"));
            ((TextView) item.findViewById(R.id.text3_)).setText(content.getJSONObject(2).getString("description"));
            OnClick(mContext, item.findViewById(R.id.lt3),
                    content.getJSONObject(2).getString("link_value"),
                    content.getJSONObject(2).getString("title"),
                    content.getJSONObject(2).getInt("link_type"));
        }
        if (content.length() >= 4) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(3).getString("picurl"), (ImageView) item.findViewById(R.id.img4));
            ((TextView) item.findViewById(R.id.text4)).setText(content.getJSONObject(3).getString("title"));
            ((TextView) item.findViewById(R.id.text4_)).setText(content.getJSONObject(3).getString("description"));
            OnClick(mContext, item.findViewById(R.id.lt4),
                    content.getJSONObject(3).getString("link_value"),
                    content.getJSONObject(3).getString("title"),
                    content.getJSONObject(3).getInt("link_type"));
        }
        if (content.length() >= 5) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(4).getString("picurl"), (ImageView) item.findViewById(R.id.img5));
            ((TextView) item.findViewById(R.id.text5)).setText(content.getJSONObject(4).getString("title"));
            ((TextView) item.findViewById(R.id.text5_)).setText(content.getJSONObject(4).getString("description"));
            OnClick(mContext, item.findViewById(R.id.lt5),
                    content.getJSONObject(4).getString("link_value"),
                    content.getJSONObject(4).getString("title"),
                    content.getJSONObject(4).getInt("link_type"));
        }
        // A seventh or later entry has no matching view id and is ignored.
        if (content.length() >= 6) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(5).getString("picurl"), (ImageView) item.findViewById(R.id.img6));
            ((TextView) item.findViewById(R.id.text6)).setText(content.getJSONObject(5).getString("title"));
            ((TextView) item.findViewById(R.id.text6_)).setText(content.getJSONObject(5).getString("description"));
            OnClick(mContext, item.findViewById(R.id.lt6),
                    content.getJSONObject(5).getString("link_value"),
                    content.getJSONObject(5).getString("title"),
                    content.getJSONObject(5).getInt("link_type"));
        }
        lt.addView(item);
    }

    /**
     * Builds a block with a colored header, one large picture and up to six text links. All of
     * these share the block's "title_color". Only templet 5 selects the fifth layout; any other
     * value uses the sixth.
     */
    public void GetView5or6(JSONObject jsonObject, LinearLayout lt, int mScreenWidth,
            int templet) throws JSONException {
        // The color string is parsed by Color.parseColor here and again for each text link. A
        // malformed value throws IllegalArgumentException, which is not a JSONException and so is
        // not declared by this method.
        String color = jsonObject.getString("title_color");
        View item;
        if (templet == 5) {
            item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view5, null);
        } else {
            item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view6, null);
        }
        ImageView imageView = (ImageView) item.findViewById(R.id.img1);
        // The picture is a square a third of the screen wide. On 1080 px it is 360 by 360, and the
        // header and the two link rows are 1080/9 = 120 px tall.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth / 3, mScreenWidth / 3);
        imageView.setLayoutParams(params);
        // The header keeps its content width, while lt2 and lt3 below share one full-width params
        // object of the same height.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mScreenWidth / 9);
        item.findViewById(R.id.lt).setLayoutParams(params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mScreenWidth / 9);
        item.findViewById(R.id.lt2).setLayoutParams(params);
        item.findViewById(R.id.lt3).setLayoutParams(params);

        ((TextView) item.findViewById(R.id.text)).setText(jsonObject.getString("title"));
        ImageView iconImageView = (ImageView) item.findViewById(R.id.img);
        String iconurl = jsonObject.getString("title_logo");
        // The header icon is shown and loaded only when "title_logo" is non-empty. Otherwise it
        // keeps its layout visibility.
        if (!iconurl.equals("")) {
            iconImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(iconurl, iconImageView);
        }
        item.findViewById(R.id.lt).setBackgroundColor(Color.parseColor(color));
        ImageLoader.getInstance().displayImage(jsonObject.getString("picurl"), imageView);
        // The header and the picture link to different targets, title_link_* and pic_link_*, but
        // both pass the block title as the label used by search targets.
        OnClick(mContext, item.findViewById(R.id.lt), jsonObject.getString("title_link_value"),
                jsonObject.getString("title"),
                jsonObject.getInt("title_link_type"));
        OnClick(mContext, item.findViewById(R.id.img1), jsonObject.getString("pic_link_value"),
                jsonObject.getString("title"),
                jsonObject.getInt("pic_link_type"));

        JSONArray content = jsonObject.getJSONArray("content");
        if (content.length() >= 1) {
            // Each text link gets its own selector built from the block color: an outline normally
            // and a filled box while pressed. A new drawable per view keeps their pressed states
            // independent.
            item.findViewById(R.id.text1).setBackgroundDrawable(newSelector2(color));
            ((TextView) item.findViewById(R.id.text1)).setText(content.getJSONObject(0).getString("title"));
            OnClick(mContext, item.findViewById(R.id.text1),
                    content.getJSONObject(0).getString("link_value"),
                    content.getJSONObject(0).getString("title"),
                    content.getJSONObject(0).getInt("link_type"));
        }
        if (content.length() >= 2) {
            item.findViewById(R.id.text2).setBackgroundDrawable(newSelector2(color));
            ((TextView) item.findViewById(R.id.text2)).setText(content.getJSONObject(1).getString("title"));
            OnClick(mContext, item.findViewById(R.id.text2),
                    content.getJSONObject(1).getString("link_value"),
                    content.getJSONObject(1).getString("title"),
                    content.getJSONObject(1).getInt("link_type"));
        }
        if (content.length() >= 3) {
            item.findViewById(R.id.text3).setBackgroundDrawable(newSelector2(color));
            ((TextView) item.findViewById(R.id.text3)).setText(content.getJSONObject(2).getString("title"));
            OnClick(mContext, item.findViewById(R.id.text3),
                    content.getJSONObject(2).getString("link_value"),
                    content.getJSONObject(2).getString("title"),
                    content.getJSONObject(2).getInt("link_type"));
        }
        if (content.length() >= 4) {
            item.findViewById(R.id.text4).setBackgroundDrawable(newSelector2(color));
            ((TextView) item.findViewById(R.id.text4)).setText(content.getJSONObject(3).getString("title"));
            OnClick(mContext, item.findViewById(R.id.text4),
                    content.getJSONObject(3).getString("link_value"),
                    content.getJSONObject(3).getString("title"),
                    content.getJSONObject(3).getInt("link_type"));
        }
        if (content.length() >= 5) {
            item.findViewById(R.id.text5).setBackgroundDrawable(newSelector2(color));
            ((TextView) item.findViewById(R.id.text5)).setText(content.getJSONObject(4).getString("title"));
            OnClick(mContext, item.findViewById(R.id.text5),
                    content.getJSONObject(4).getString("link_value"),
                    content.getJSONObject(4).getString("title"),
                    content.getJSONObject(4).getInt("link_type"));
        }
        if (content.length() >= 6) {
            item.findViewById(R.id.text6).setBackgroundDrawable(newSelector2(color));
            ((TextView) item.findViewById(R.id.text6)).setText(content.getJSONObject(5).getString("title"));
            OnClick(mContext, item.findViewById(R.id.text6),
                    content.getJSONObject(5).getString("link_value"),
                    content.getJSONObject(5).getString("title"),
                    content.getJSONObject(5).getInt("link_type"));
        }
        lt.addView(item);
    }

    /**
     * Builds a single header row with an optional logo, a colored title, a countdown with its own
     * caption and color, and an optional subtitle.
     */
    public void GetView7(JSONObject jsonObject, LinearLayout lt) throws JSONException {
        View item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view7, null);
        ImageView imageView = (ImageView) item.findViewById(R.id.img);
        String url = jsonObject.getString("logo");
        // An empty logo URL hides the image with GONE, so it takes no space, instead of loading
        // nothing.
        if (url.equals("")) {
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        ((TextView) item.findViewById(R.id.text)).setText(jsonObject.getString("title"));
        ((TextView) item.findViewById(R.id.text)).setTextColor(Color.parseColor(
                jsonObject.getString("title_color").equals("") ? "#ffffff" : jsonObject.getString("title_color")));
        ((CountDownView) item.findViewById(R.id.countdown)).setTitle(jsonObject.getString("right_title"));
        ((CountDownView) item.findViewById(R.id.countdown)).setTitleColor(
                jsonObject.getString("right_title_link_color").equals("") ? "#ffffff" : jsonObject.getString("right_title_link_color"));
        ((CountDownView) item.findViewById(R.id.countdown)).setTime(jsonObject.getLong("countdown"));

        // Only the countdown area is clickable. It uses the right_title_link_* fields but passes
        // the main title as the label.
        OnClick(mContext, item.findViewById(R.id.countdown), jsonObject.getString("right_title_link_value"),
                jsonObject.getString("title"),
                jsonObject.getInt("right_title_link_type"));

        // The subtitle view is made visible only for a non-empty "sub_title"; otherwise it keeps
        // its layout visibility.
        if (!jsonObject.getString("sub_title").equals("")) {
            item.findViewById(R.id.text1).setVisibility(View.VISIBLE);
            ((TextView) item.findViewById(R.id.text1)).setText(jsonObject.getString("sub_title"));
        }
        lt.addView(item);
    }

    /**
     * Attaches a listener that opens the target described by value, title and type. value must be
     * non-null because equals is called on it. title may be null, as GetView8 passes, since
     * OnitemClick only reads it for types 2, 4 and 9.
     */
    public static void OnClick(final Context context, View view, final String value,
            final String title, final int type) {
        // An empty link value leaves the view without a listener, so it does nothing when tapped.
        // Any listener it already had is kept.
        if (value.equals("")) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is forwarded only when Utils.isFastDoubleClick() returns false.
                // Otherwise the tap is dropped.
                if (!Utils.isFastDoubleClick()) {
                    OnitemClick(context, value, title, type);
                }
            }
        });
    }

    /**
     * Maps a link type to an activity and starts it from the given Context. Types not listed, such
     * as 7, 8 or 0, do nothing. The Context should be an Activity, because no
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void OnitemClick(Context context, String value, String title, int type) {
        switch (type) {
            case 1:
                // intent is declared in case 1 and reassigned in the later cases. Java allows this
                // because the switch body is a single scope. Moving case 1 below another case
                // would need the declaration moved with it.
                Intent intent = new Intent(context, Child_Activity.class);
                intent.putExtra("http_url", value);
                context.startActivity(intent);
                break;
            // Types 2 and 4 build the same Intent, passing the value as "cid" and the title as
            // "name".
            case 2:
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("cid", value);
                intent.putExtra("name", title);
                context.startActivity(intent);
                break;
            case 3:
                intent = new Intent(context, ProductDetail2.class);
                intent.putExtra("aid", value);
                context.startActivity(intent);
                break;
            case 4:
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("cid", value);
                intent.putExtra("name", title);
                context.startActivity(intent);
                break;
            case 5:
                intent = new Intent(context, ShopActvitiy.class);
                // Integer.valueOf parses the value, so "12" becomes the int 12. A non-numeric
                // value throws NumberFormatException from inside the click handler.
                intent.putExtra("shop_id", Integer.valueOf(value).intValue());
                context.startActivity(intent);
                break;
            case 6:
                intent = new Intent(context, AppPageActivity.class);
                intent.putExtra("pageid", value);
                context.startActivity(intent);
                break;
            // Type 9 ignores value and always sends the fixed cid "576" with the given title.
            case 9:
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("cid", "576");
                intent.putExtra("name", title);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Takes an array directly instead of an object with "content". It fills up to four cells from
     * the his_picurl, his_subject and his_aid fields. Every cell opens type 3 with its aid, and no
     * title is needed.
     */
    public void GetView8(JSONArray content, LinearLayout lt) throws JSONException {
        View item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view8, null);
        if (content.length() >= 1) {
            item.findViewById(R.id.lt1).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(content.getJSONObject(0).getString("his_picurl"), (ImageView) item.findViewById(R.id.img1));
            ((TextView) item.findViewById(R.id.text1)).setText(content.getJSONObject(0).getString("his_subject"));
            // A null title is passed because type 3 only puts the value into the Intent as "aid".
            OnClick(mContext, item.findViewById(R.id.lt1), content.getJSONObject(0).getString("his_aid"), null, 3);
        }
        if (content.length() >= 2) {
            item.findViewById(R.id.lt2).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(content.getJSONObject(1).getString("his_picurl"), (ImageView) item.findViewById(R.id.img2));
            ((TextView) item.findViewById(R.id.text2)).setText(content.getJSONObject(1).getString("his_subject"));
            OnClick(mContext, item.findViewById(R.id.lt2), content.getJSONObject(1).getString("his_aid"), null, 3);
        }
        if (content.length() >= 3) {
            item.findViewById(R.id.lt3).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(content.getJSONObject(2).getString("his_picurl"), (ImageView) item.findViewById(R.id.img3));
            ((TextView) item.findViewById(R.id.text3)).setText(content.getJSONObject(2).getString("his_subject"));
            OnClick(mContext, item.findViewById(R.id.lt3), content.getJSONObject(2).getString("his_aid"), null, 3);
        }
        if (content.length() >= 4) {
            item.findViewById(R.id.lt4).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(content.getJSONObject(3).getString("his_picurl"), (ImageView) item.findViewById(R.id.img4));
            ((TextView) item.findViewById(R.id.text4)).setText(content.getJSONObject(3).getString("his_subject"));
            OnClick(mContext, item.findViewById(R.id.lt4), content.getJSONObject(3).getString("his_aid"), null, 3);
        }
        lt.addView(item);
    }

    /**
     * Builds a background in one color: a 2 px outline in the normal state and a filled box while
     * pressed. Both drawables have 5 px padding and a near-zero corner radius.
     */
    public static StateListDrawable newSelector2(String colorStr) {
        PaintDrawable pd1 = new PaintDrawable(Color.parseColor(colorStr));
        PaintDrawable pd2 = new PaintDrawable(Color.parseColor(colorStr));
        // pd1 is switched to STROKE so only its border is drawn. pd2 keeps the default FILL style.
        pd1.getPaint().setStyle(Paint.Style.STROKE);
        pd1.getPaint().setStrokeWidth(2.0f);
        pd1.setCornerRadius(0.1f);
        pd1.setPadding(5, 5, 5, 5);
        pd2.setCornerRadius(0.1f);
        pd2.setPadding(5, 5, 5, 5);
        StateListDrawable bg = new StateListDrawable();
        int[] temp = {
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        };
        // StateListDrawable uses the first entry whose states all match, so the pressed entry must
        // be added before the plain enabled one. If it came later, the enabled entry would always
        // win.
        bg.addState(temp, pd2);
        temp = new int[] {
                android.R.attr.state_enabled
        };
        bg.addState(temp, pd1);
        // An empty state set matches any state, so this entry supplies the outline when the view
        // is disabled as well.
        temp = new int[] {};
        bg.addState(temp, pd1);
        return bg;
    }

    /**
     * Lays out one large cell and two small cells and fills each with a clickable picture from
     * entries 0 to 2. Cells without an entry keep their sizes but get no picture or listener.
     */
    public void GetView21(JSONObject jsonObject, LinearLayout lt, int mScreenWidth)
            throws JSONException {
        JSONArray content = jsonObject.getJSONArray("content");
        View item = LayoutInflater.from(mContext).inflate(R.layout.inflater_home_view21, null);
        View lt1 = item.findViewById(R.id.lt1);
        View lt2 = item.findViewById(R.id.lt2);
        View lt3 = item.findViewById(R.id.lt3);
        // Dividing before multiplying can lose a pixel. At 1001 px the large cell is 333*2 = 666,
        // while each small cell is 333. At 1080 px they are 720 and 360, so two small cells stack
        // to the large cell's height.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth / 3 * 2,
                mScreenWidth / 3 * 2);
        lt1.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(mScreenWidth / 3, mScreenWidth / 3);
        lt2.setLayoutParams(params);
        lt3.setLayoutParams(params);
        if (content.length() >= 1) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(0).getString("picurl"),
                    (ImageView) item.findViewById(R.id.img1));
            OnClick(mContext, lt1, content.getJSONObject(0).getString("link_value"),
                    content.getJSONObject(0).getString("title"),
                    content.getJSONObject(0).getInt("link_type"));
        }
        if (content.length() >= 2) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(1).getString("picurl"),
                    (ImageView) item.findViewById(R.id.img2));
            OnClick(mContext, lt2, content.getJSONObject(1).getString("link_value"),
                    content.getJSONObject(1).getString("title"),
                    content.getJSONObject(1).getInt("link_type"));
        }
        if (content.length() >= 3) {
            ImageLoader.getInstance().displayImage(content.getJSONObject(2).getString("picurl"),
                    (ImageView) item.findViewById(R.id.img3));
            OnClick(mContext, lt3, content.getJSONObject(2).getString("link_value"),
                    content.getJSONObject(2).getString("title"),
                    content.getJSONObject(2).getInt("link_type"));
        }
        lt.addView(item);
    }

    /**
     * Places pictures at absolute positions inside a white RelativeLayout. Positions and sizes are
     * given in units of a 640-wide design and are scaled to the screen width.
     */
    public void GetView22(JSONObject result, LinearLayout lt, int mScreenWidth)
            throws JSONException {
        RelativeLayout container = new RelativeLayout(mContext);
        container.setBackgroundColor(Color.WHITE);
        // The container size is scaled the same way. For example, a width of 640 and height of 200
        // on a 1080 px screen gives 1080 by 200*1080/640 = 337.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(result.getInt("width") * mScreenWidth / 640,
                result.getInt("height") * mScreenWidth / 640);
        container.setLayoutParams(layoutParams);
        JSONArray content = result.getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            final JSONObject jsonObject = content.getJSONObject(i);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Multiplying before dividing keeps precision. An x of 320 maps to 320*1080/640 = 540,
            // the screen's middle, and each picture is offset from the top-left corner by its
            // margins.
            int image_x = jsonObject.getInt("x") * mScreenWidth / 640;
            int image_y = jsonObject.getInt("y") * mScreenWidth / 640;
            android.widget.RelativeLayout.LayoutParams wmParams = new android.widget.RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wmParams.setMargins(image_x, image_y, 0, 0);
            wmParams.width = jsonObject.getInt("width") * mScreenWidth / 640;
            wmParams.height = jsonObject.getInt("height") * mScreenWidth / 640;
            OnClick(mContext, imageView, jsonObject.getString("link_value"),
                    jsonObject.getString("title"),
                    jsonObject.getInt("link_type"));
            container.addView(imageView, wmParams);
            // FIT_XY stretches each picture to exactly the scaled width and height, so the
            // design's aspect ratio is followed even if the image file differs.
            ImageLoader.getInstance().displayImage(jsonObject.getString("picurl"), imageView);
        }
        lt.addView(container);
    }

    /**
     * Feeds every content entry into a FocusMap as an Advert holding the picture URL and link
     * fields, turns on automatic sliding, and routes item clicks through OnitemClick.
     */
    public void GetView24(JSONObject jsonObject, LinearLayout lt, int mScreenWidth)
            throws JSONException {

        final FocusMap focusMap = new FocusMap(mContext);
        JSONArray content = jsonObject.getJSONArray("content");
        // An empty array returns before anything is added, so no empty slider appears in lt.
        if (content.length() == 0) {
            return;
        }
        ArrayList<Advert> advInfos = new ArrayList<Advert>();
        for (int i = 0; i < content.length(); i++) {
            Advert info = new Advert();
            JSONObject jsonObject1 = content.getJSONObject(i);
            info.picurl = jsonObject1.getString("picurl");
            info.link_type = jsonObject1.getInt("link_type");
            info.link_value = jsonObject1.getString("link_value");
            advInfos.add(info);
        }
        focusMap.setAdapter(advInfos);
        focusMap.setAutomaticsliding(true);
        // On click, the Advert at the given position is read back from focusMap and opened with an
        // empty label. For type 2 or 4 targets, "name" is therefore "".
        focusMap.setOnItemClickListener(new FocusMap.OnItemClickListener() {

            @Override
            public void onItemClick(int position, Object obj) {
                OnitemClick(mContext,
                        ((Advert) focusMap.getItem(position)).link_value,
                        "",
                        ((Advert) focusMap.getItem(position)).link_type);
            }
        });
        lt.addView(focusMap);
    }

    /**
     * Inflates the app row, fills its inner LinearLayout with one cell per app plus an add cell
     * via getView, and appends it. addListener is invoked only by the add cell.
     */
    public void GetView25(JSONObject jsonObject, LinearLayout lt, int mScreenWidth,
            View.OnClickListener addListener) throws JSONException {
        View item = LayoutInflater.from(mContext).inflate(R.layout.applt, null);
        JSONArray content = jsonObject.getJSONArray("content");
        getView((LinearLayout) item.findViewById(R.id.applt), content, mScreenWidth, addListener);
        lt.addView(item);
    }

    /**
     * Adds one cell per app entry and then a final add cell. The row width minus 20 px is divided
     * by at most four cells.
     */
    private void getView(
            LinearLayout view,
            final JSONArray mDatas,
            int mScreenWidth,
            View.OnClickListener addListener) {
        // With up to four apps, max is the app count plus the add cell. For example, 2 apps give 3
        // cells of (1080-20)/3 = 353 px each. With five or more apps, max stays 4, so each cell is
        // (1080-20)/4 = 265 px.
        int max = 4;
        if (mDatas.length() <= max)
            max = mDatas.length() + 1;

        // One cell per app plus a trailing "add" cell
        for (int i = 0; i < mDatas.length() + 1; i++) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, null);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth / 6, mScreenWidth / 6);
            final ImageView img = (ImageView) item.findViewById(R.id.img);
            TextView text = (TextView) item.findViewById(R.id.text);
            img.setLayoutParams(params);
            // The extra index equal to the array length is the add cell. It shows the add icon and
            // label and uses the caller's listener instead of OnClick.
            if (i == mDatas.length()) {
                img.setImageResource(R.drawable.btn_add_icon);
                text.setText("添加应用");
                item.setOnClickListener(addListener);
            } else {
                // A bad entry is logged and skipped, but its cell is still added below, holding
                // whatever was set before the failure.
                try {
                    JSONObject jsonObject = mDatas.getJSONObject(i);
                    final String app_name = jsonObject.getString("app_name");
                    final int link_type = jsonObject.getInt("link_type");
                    final String link_value = jsonObject.getString("link_value");
                    text.setText(app_name);
                    String url = jsonObject.getString("icon_url");
                    ImageLoader.getInstance().displayImage(url, img);
                    OnClick(mContext, item, link_value, app_name, link_type);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The cell width comes from max, while the icon inside is a square a sixth of the
            // screen wide, 180 px on 1080.
            ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams((mScreenWidth - 20) / max,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.addView(item, params1);
        }
    }

    /**
     * Builds a horizontal strip per content entry: a scaled picture followed by an AutoTextView
     * cycling through that entry's notice subjects. Sizes use a 320-wide design, not the 640 used
     * in GetView22.
     */
    public void GetView26(JSONObject jsonObject, LinearLayout lt, int mScreenWidth)
            throws JSONException {
        LinearLayout container = new LinearLayout(mContext);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setGravity(Gravity.CENTER_VERTICAL);
        // The gap becomes the vertical margin of each picture and the vertical padding of each
        // text view. For example, 5*1080/320 = 16 px, truncated from 16.875.
        int gap = jsonObject.getInt("gap") * mScreenWidth / 320;
        JSONArray content = jsonObject.getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            final JSONObject jsonObject1 = content.getJSONObject(i);
            final JSONArray array = jsonObject1.getJSONArray("notice");
            // Entries with no notices add nothing at all, neither a picture nor text.
            if (array.length() == 0) {
                continue;

            }
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int image_x = jsonObject1.getInt("x") * mScreenWidth / 320;
            LinearLayout.LayoutParams wmParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the left margin comes from "x". Items follow each other along the container's
            // horizontal axis instead of being placed absolutely.
            wmParams.setMargins(image_x, gap, 0, gap);
            wmParams.width = jsonObject1.getInt("width") * mScreenWidth / 320;
            wmParams.height = jsonObject1.getInt("height") * mScreenWidth / 320;
            container.addView(imageView, wmParams);
            ImageLoader.getInstance().displayImage(jsonObject1.getString("picurl"), imageView);
            // The container background is reset for each kept entry, so the last entry with
            // notices decides the color.
            container.setBackgroundColor(Color.parseColor(jsonObject1.getString("bg_color")));
            AutoTextView autoTextView = new AutoTextView(mContext);
            autoTextView.setTextColor(jsonObject1.getString("font_color"));
            autoTextView.setTextSize(jsonObject1.getInt("font_size"));
            ArrayList<String> arrayList = new ArrayList<String>();
            for (int j = 0; j < array.length(); j++) {
                arrayList.add(array.getJSONObject(j).getString("subject"));
            }
            autoTextView.setTextAuto(arrayList);
            // The clicked position indexes the same notice array the subjects were copied from, so
            // subject and link stay paired. A JSON error there is only logged.
            autoTextView.setOnItemClickListener(new AutoTextView.onItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(position);
                        OnitemClick(mContext, jsonObject.getString("link_value"),
                                jsonObject.getString("subject"), jsonObject.getInt("link_type"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            LinearLayout.LayoutParams wmParams1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The text gets the same vertical gap as the picture's margins, so both line up within
            // the strip.
            autoTextView.setPadding(3, gap, 0, gap);
            container.addView(autoTextView, wmParams1);
        }
        // The container is added only if at least one entry had notices, so an all-empty block
        // leaves lt unchanged.
        if (container.getChildCount() != 0)
            lt.addView(container);
    }

}
