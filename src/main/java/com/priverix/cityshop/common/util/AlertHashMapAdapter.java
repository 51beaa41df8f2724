/*
 * An ArrayAdapter of strings on the platform's one-line list item. select stores a row and
 * refreshes, so getView recolours the rows.
 */
package com.priverix.cityshop.common.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The text rows of a choice dialog; the selected row is drawn in the accent colour.
 */
public class AlertHashMapAdapter extends ArrayAdapter<String> {
	/**
	 * -1 selects no row, since positions start at 0.
	 */
	private int selected = -1;

	public AlertHashMapAdapter(Context context, ArrayList<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	public void select(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Both colours are set on every call, so a recycled view never keeps the selected colour.
		view.setTextColor(Color.parseColor(position == selected ? "#eb6100" : "#4c4c4c"));
		return view;
	}
}
