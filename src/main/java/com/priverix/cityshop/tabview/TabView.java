/*
 * Builds the main tabbed screen: a title bar, five tab images and a frame that shows one tab page
 * at a time. The screen is a shared static instance. Each tab image's click goes to onClick, which
 * empties the frame, adds the matching TabN singleton and sets that tab's title. Because the pages
 * are cached singletons, a page's views and state survive switching away and back. init shows the
 * first page as soon as the screen is built.
 */
package com.priverix.cityshop.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;

public class TabView extends LinearLayout implements View.OnClickListener {
    private static TabView tabview;
    FrameLayout dynamic_view;
    TextView tv_title;
    /**
     * Kept so onClick can fetch the tab singletons with the same context that was used at
     * construction.
     */
    Context context;
    public static TabView getInstance(Context context) {
        if (tabview == null) {
            tabview = new TabView(context);
        }
        return tabview;
    }

    private TabView(Context context) {
        super(context);
        this.context = context;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(params);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.main_tabview, null);
        view.setLayoutParams(params);
        addView(view);
        init(view);
    }

    private void init(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("首页");
        view.findViewById(R.id.img_tab1).setOnClickListener(this);
        view.findViewById(R.id.img_tab2).setOnClickListener(this);
        view.findViewById(R.id.img_tab3).setOnClickListener(this);
        view.findViewById(R.id.img_tab4).setOnClickListener(this);
        view.findViewById(R.id.img_tab5).setOnClickListener(this);

        dynamic_view = (FrameLayout) view.findViewById(R.id.dynamic_view);
        // Tab1 is shown before any click, which matches the first tab's title set a few lines
        // above.
        dynamic_view.addView(Tab1.getInstance(context));
    }

    @Override
    public void onClick(View view) {
        // The current page must be detached first because each page is a single cached view, and
        // adding a view that still has a parent throws. This also lets a click on the tab already
        // shown remove it and add it again.
        dynamic_view.removeAllViews();
        switch (view.getId()) {
            case R.id.img_tab1:
                tv_title.setText("首页");
                dynamic_view.addView(Tab1.getInstance(context));
                break;
            case R.id.img_tab2:
                tv_title.setText("推荐");
                dynamic_view.addView(Tab2.getInstance(context));
                break;
            case R.id.img_tab4:
                tv_title.setText("购物车");
                dynamic_view.addView(Tab4.getInstance(context));
                break;
            case R.id.img_tab5:
                tv_title.setText("我的");
                dynamic_view.addView(Tab5.getInstance(context));
                break;
            case R.id.img_tab3:
                tv_title.setText("我要卖");
                dynamic_view.addView(Tab3.getInstance(context));
                break;

        }
    }
}
