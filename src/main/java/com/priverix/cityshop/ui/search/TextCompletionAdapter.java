/*
 * Keeps one list of strings shown as padded text rows. Callers clear it and then append server
 * words or history, and only the append methods notify the view.
 */
package com.priverix.cityshop.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows of the search box's drop-down: suggestions from the server or saved history words.
 */
public class TextCompletionAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList = new ArrayList<String>();

	public TextCompletionAdapter(Context context) {
		mContext = context;
	}

	public void clear() {
		// No notifyDataSetChanged here, so the rows update only at the next add or addHistory.
		mList.clear();
	}

	/** Empties the rows before history is put in. */
	public void Refresh() {
		mList.clear();
	}

	public void add(ArrayList<String> list) {
		// Appends without removing duplicates.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void addHistory(String[] history) {
		mList.addAll(Arrays.asList(history));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Padding and size are set on reused views too, so every row looks the same.
		TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
		view.setPadding(30, 24, 30, 24);
		view.setTextSize(16);
		view.setText(getItem(position));
		return view;
	}
}
