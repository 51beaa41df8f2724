/*
 * Both columns use TextAdapter. The group list reads groups directly, and the child list reads
 * childItems, which is rebuilt each time a group is tapped. children is keyed by group position,
 * not id. Choices go out through report to the single OnSelectListener, with isAll true for a
 * whole group.
 */
package com.priverix.cityshop.ui.filterview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Two-level category picker: groups on the left, the tapped group's children on the right, led by
 * an "全部" (all) row that picks the whole group. A group without children is picked at once.
 */
public class ViewLeft extends LinearLayout implements ViewBaseAction {

	private ArrayList<Object> groups;
	private SparseArray<LinkedList<SelectInfo>> children;
	private ArrayList<Object> childItems = new ArrayList<Object>();
	private TextAdapter childAdapter;
	/**
	 * Position of the last tapped group, read when the 全部 row is picked.
	 */
	private int groupPos = -1;
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context, ArrayList<Object> groups, SparseArray<LinkedList<SelectInfo>> children) {
		super(context);
		this.groups = groups;
		this.children = children;
		ListView groupList = new ListView(context);
		ListView childList = new ListView(context);
		// Two equal-width columns, each 600 pixels tall.
		addView(groupList, new LayoutParams(0, 600, 1));
		addView(childList, new LayoutParams(0, 600, 1));
		TextAdapter groupAdapter = new TextAdapter(context, groups, true);
		groupAdapter.setTextSize(17);
		groupList.setAdapter(groupAdapter);
		childAdapter = new TextAdapter(context, childItems, false);
		childAdapter.setTextSize(17);
		childList.setAdapter(childAdapter);
		groupAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				groupPos = position;
				SelectInfo group = (SelectInfo) ViewLeft.this.groups.get(position);
				LinkedList<SelectInfo> list = ViewLeft.this.children.get(position);
				if (list == null || list.isEmpty()) {
					// Example: a group with no entry in children, or an empty one, reports its own
					// id at once and leaves the child column as it was.
					report(group.id, group.cat_name, true);
					return;
				}
				ArrayList<Object> items = new ArrayList<Object>();
				SelectInfo all = new SelectInfo();
				all.id = group.id;
				all.cat_name = "全部";
				items.add(all);
				items.addAll(list);
				// The new list is stored before reset, so the child listener reads the same rows
				// the adapter shows.
				childItems = items;
				childAdapter.reset(childItems, false);
			}
		});
		childAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Row 0 is the 全部 row, reported with the group's own name rather than "全部".
				// Example: children [a, b] give rows 全部, a, b; tapping b at position 2 reports
				// b.id with isAll false.
				if (position == 0) {
					SelectInfo group = (SelectInfo) ViewLeft.this.groups.get(groupPos);
					report(group.id, group.cat_name, true);
				} else {
					SelectInfo child = (SelectInfo) childItems.get(position);
					report(child.id, child.cat_name, false);
				}
			}
		});
	}

	private void report(String id, String name, boolean isAll) {
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(id, name, isAll);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String id, String showText, boolean isAll);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}
