/*
 * Shows the coupons of a TradeInsInfoArray in a multiple-choice list, with each row's tick taken
 * from its choice flag. The adapter only reads choice, so whatever changes the flag must call
 * notifyDataSetChanged for the tick to move.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.priverix.cityshop.vo.TradeInsInfo;
import com.priverix.cityshop.vo.TradeInsInfoArray;

/**
 * The coupons (抵价券) of an order to choose from: name and value, ticked when chosen.
 */
public class AlertChoiceAdapter extends BaseAdapter {
	private final Context context;
	private final TradeInsInfoArray items;

	public AlertChoiceAdapter(Context context, TradeInsInfoArray items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TradeInsInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. The cast holds because the platform multiple-choice
		// layout's root view is a CheckedTextView.
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		TradeInsInfo info = getItem(position);
		// Example: name "A" and value 10 show as "A  ￥10".
		view.setText(info.name + "  ￥" + info.value);
		view.setChecked(info.choice);
		return view;
	}
}
