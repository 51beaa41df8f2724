/*
 * Fourth tab page: a self-sizing LinearLayout holding the inflated tab4 layout, cached statically
 * so TabView shows the same view each time its fourth tab is chosen.
 */
package com.priverix.cityshop.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.cityshop.R;

public class Tab4 extends LinearLayout {
    private static Tab4 tab4;

    public static Tab4 getInstance(Context context) {
        if (tab4 == null) {
            tab4 = new Tab4(context);
        }
        return tab4;
    }

    private Tab4(Context context) {
        super(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(params);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's root params are replaced by the fill-parent
        // params before it is added.
        View view = inflater.inflate(R.layout.tab4, null);
        view.setLayoutParams(params);

        addView(view);
        init(view);
    }

    private void init(View view) {
    }
}
