/*
 * Stacks a FirstAdvMap under a bottom-right label. Page turns update the label as position+1 over
 * the count, and picture taps go to the item listener along with the whole URL list. setAdapter
 * copies the URLs before handing them to the pager, which reports the first page at once and so
 * sets the label.
 */
package com.priverix.cityshop.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture gallery of a product: a pager of pictures with a "n/total" label. A tap reports the
 * picture's position and the whole list of picture URLs.
 */
public class ProductMap2 extends FrameLayout {

	private FirstAdvMap mMap;
	private TextView mLabel;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private OnItemClickListener mOnItemClickListener;

	public ProductMap2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new FirstAdvMap(context, null);
		addView(mMap, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLabel = new TextView(context);
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		mMap.setOnPageChangeListener(new FirstAdvMap.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 of 5 shows "1/5"; an empty list clears the label.
				mLabel.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
			}
		});
		mMap.tapListener = new FirstAdvMap.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mOnItemClickListener != null) {
					// Passes the copied list, so the listener gets every URL, for example to open
					// a full gallery.
					mOnItemClickListener.onItemClick(position, mUrls);
				}
			}
		};
	}

	public interface OnItemClickListener {
		public void onItemClick(int position, Object object);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/** Hides the "n/total" label. */
	public void setTextHide() {
		mLabel.setVisibility(GONE);
	}

	public void setAdapter(List<String> urls) {
		// A copy, so later changes to the caller's list don't reach the pager.
		mUrls = new ArrayList<String>(urls);
		mMap.setAdapter(mUrls);
	}
}
