/*
 * Reads the serialized cart rows from the intent and inflates one row per item into a vertical
 * layout inside a scroll view, so long orders scroll.
 */
package com.priverix.cityshop.ui.shoppingcar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;

import java.util.ArrayList;

/**
 * 商品清单: every item of the order being confirmed ("list"), with its spec, count and price.
 */
public class ProductDetailActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The caller must supply "list"; without it the loop meets null.
		ArrayList<ShoppingCarInfo> list = (ArrayList<ShoppingCarInfo>) getIntent().getSerializableExtra("list");
		for (ShoppingCarInfo info : list) {
			// Inflated with attachToRoot false so the item layout's params apply and the rows are
			// added in order. The price shown is the unit price, so 2 items at 3.5 show "X2"
			// beside getPrice1 of 3.5.
			View row = LayoutInflater.from(mContext).inflate(R.layout.paymentconfirmation_look_item, layout, false);
			((TextView) row.findViewById(R.id.name)).setText(info.getTitle() + " " + info.getAttr());
			((TextView) row.findViewById(R.id.count)).setText("X" + info.getNum());
			((TextView) row.findViewById(R.id.price)).setText(Utils.getPrice1(info.getSingel_price()));
			layout.addView(row);
		}
		ScrollView scroll = new ScrollView(mContext);
		scroll.addView(layout);
		setContentView(scroll);
	}
}
