/*
 * Feeds a list one ImageView per URL, reusing recycled views and asking the shared ImageLoader to
 * fill each one on every bind; the list is held by reference, not copied.
 */
package com.priverix.cityshop.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The detail pictures of a product, one full-width picture a row.
 */
public class ImgsAdapter extends BaseAdapter {
	private ArrayList<String> mList;
	private Context mContext;

	public ImgsAdapter(ArrayList<String> list, Context context) {
		mList = list;
		mContext = context;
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
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view this adapter returns is an ImageView, so a recycled convertView can be cast
		// directly.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext);
			// Adjusting bounds with a wrap-content height lets each row take the picture's aspect
			// ratio at full width.
			image.setAdjustViewBounds(true);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		ImageLoader.getInstance().displayImage(getItem(position), image);
		return image;
	}
}
