/*
 * Draws each entry as a plain TextView showing its SelectInfo cat_name; entries of any other type
 * fail the cast. The row's own click listener, not the ListView's item click, records selectedPos
 * and redraws. As a result exactly one row is highlighted after a tap.
 */
package com.priverix.cityshop.ui.filterview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of SelectInfo names for the filter panels. The selected row is highlighted; a tap selects it
 * and reports it to the OnItemClickListener.
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Object> mList;
	/** Group rows (the left list of ViewLeft) keep a grey background; others are white. */
	private boolean isGroup;
	/**
	 * -1 means no row is highlighted; reset returns to it.
	 */
	private int selectedPos = -1;
	private float textSize = 15;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, ArrayList<Object> list, boolean isGroup) {
		mContext = context;
		mList = list;
		this.isGroup = isGroup;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	/**
	 * The highlight shows only after a later redraw, such as notifyDataSetChanged.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void reset(ArrayList<Object> list, boolean isGroup) {
		mList = list;
		this.isGroup = isGroup;
		selectedPos = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
		// Padding is in pixels; textSize is applied in the default scaled units.
		view.setPadding(30, 20, 30, 20);
		view.setTextSize(textSize);
		view.setText(((SelectInfo) mList.get(position)).cat_name);
		// The highlight wins over the group grey, so a selected group row turns white.
		if (position == selectedPos) {
			view.setTextColor(Color.parseColor("#ff7f66"));
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setTextColor(Color.parseColor("#333333"));
			view.setBackgroundColor(isGroup ? Color.parseColor("#e2e2e2") : Color.WHITE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the final value this row was bound with. The listener is rebuilt on
				// each getView, so a recycled row reports its current index.
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}
}
