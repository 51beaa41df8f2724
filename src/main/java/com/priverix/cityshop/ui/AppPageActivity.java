/*
 * Displays a server-defined page, given by the pageid extra: its title, background color and
 * content rows. onCreate records the screen width, sets up pull-down refresh on the scroll view
 * and makes the first fetch behind a loading dialog. getAppPager requests the page through
 * ProductListPresenter. On success it sets the background and the title, then passes the cont
 * array to the base class's initAppPager to fill lt_app_pager.
 */
package com.priverix.cityshop.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseAppPagerAcitivity;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.ProductListPresenter;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPageActivity extends BaseAppPagerAcitivity {

	LinearLayout lt_app_pager;
	PullToRefreshScrollView sv_app_pager;
	int mScreenWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apppage);
        lt_app_pager = (LinearLayout)findViewById(R.id.lt_app_pager);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored once and passed to initAppPager on every load, including refreshes.
        mScreenWidth = dm.widthPixels;

        sv_app_pager = (PullToRefreshScrollView)findViewById(R.id.sv_app_pager);
        sv_app_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sv_app_pager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // The pull indicator is closed at once, and the reload then runs without a dialog;
                // only the first load in onCreate shows one.
                sv_app_pager.onRefreshComplete();
                getAppPager();
            }
        });

        showLoadingDialog("请稍候");
        getAppPager();
    }

    @Override
    protected void getAppPager()
    {
        ProductListPresenter.GetCustomAppPager(mContext, getIntent().getStringExtra("pageid"), new Function.AppPagerReuest() {
            @Override
            public void onSuccess(String title, String background, JSONArray cont)
            {
                dismissLoadingDialog();
                try
                {
                    // A non-empty value must be a color string that Color.parseColor accepts, such
                    // as "#FFFFFF"; an empty one gives a white background.
                    if (!background.equals("")) {
                        sv_app_pager.setBackgroundColor(Color.parseColor(background));
                    }
                    else {
                        sv_app_pager.setBackgroundColor(Color.WHITE);
                    }
                    ((TextView)findViewById(R.id.tv_title)).setText(title);
                    // initAppPager can throw JSONException; this catch only logs it, and the
                    // background and title set just above stay in place.
                    initAppPager(mScreenWidth, lt_app_pager, cont);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg)
            {
                dismissLoadingDialog();
                sv_app_pager.onRefreshComplete();
            }
        });
    }
}
