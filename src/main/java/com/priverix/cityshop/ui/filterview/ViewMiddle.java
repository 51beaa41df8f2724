/*
 * Inflates view_distance and fills its listView from items through a TextAdapter, which highlights
 * the tapped row. Each tap is passed on as the item's id and cat_name. show and hide do nothing,
 * so the panel keeps its highlight between openings.
 */
package com.priverix.cityshop.ui.filterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priverix.cityshop.R;

import java.util.ArrayList;

/**
 * Single-choice list of SelectInfo rows (the middle sort tab); reports the picked id and name.
 */
public class ViewMiddle extends RelativeLayout implements ViewBaseAction {

	private OnSelectListener mOnSelectListener;
	private ArrayList<Object> items;

	public ViewMiddle(Context context, ArrayList<Object> array) {
		super(context);
		// The caller's list is kept, not copied, and rows are read from it both for drawing and on
		// tap.
		items = array;
		LayoutInflater.from(context).inflate(R.layout.view_distance, this, true);
		ListView listView = (ListView) findViewById(R.id.listView);
		TextAdapter adapter = new TextAdapter(context, items, false);
		adapter.setTextSize(17);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Without a listener, a tap still moves the highlight but reports nothing.
				if (mOnSelectListener != null) {
					SelectInfo info = (SelectInfo) items.get(position);
					mOnSelectListener.getValue(info.id, info.cat_name);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String id, String value);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}
