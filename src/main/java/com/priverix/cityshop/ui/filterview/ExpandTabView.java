/*
 * Builds one equal-width ToggleButton per title and keeps three parallel lists indexed by tab
 * position: buttons, panels and first titles. At most one panel is open at a time, tracked by
 * mShown, inside a PopupWindow anchored under the strip. Panels must implement ViewBaseAction,
 * whose show and hide are called as they open and close.
 */
package com.priverix.cityshop.ui.filterview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * A strip of filter tabs. Tapping a tab drops its panel (one of the views given to setValue) down
 * under the strip; tapping it again, or onPressBack(), closes it.
 */
public class ExpandTabView extends LinearLayout {

	private ArrayList<ToggleButton> mToggles = new ArrayList<ToggleButton>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<String> mFirstTitles = new ArrayList<String>();
	private PopupWindow mPopup;
	/**
	 * Index of the open tab, or -1 when none; onPressBack uses it to find the panel to hide.
	 */
	private int mShown = -1;
	private OnButtonClickListener mOnButtonClickListener;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnButtonClickListener {
		public void onClick(int selectPosition, boolean isShow);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}

	/** One tab per title; views.get(i) is the panel of tab i. */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		// Closes any open panel first, while mShown still indexes the old lists.
		onPressBack();
		removeAllViews();
		mToggles.clear();
		// Copies are kept, so later edits to the caller's lists don't shift the tab-to-panel
		// mapping.
		mViews = new ArrayList<View>(viewArray);
		mFirstTitles = new ArrayList<String>(textArray);
		for (int i = 0; i < textArray.size(); i++) {
			final int position = i;
			ToggleButton tab = new ToggleButton(getContext());
			tab.setTextOn(textArray.get(i));
			tab.setTextOff(textArray.get(i));
			tab.setChecked(false);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly among the tabs.
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mToggles.add(tab);
		}
	}

	private void toggle(int position) {
		// Decided before onPressBack resets mShown: tapping the open tab closes it, and tapping
		// any other tab swaps panels. Example: with tab 0 open, tapping 1 gives show true, so 0
		// closes and 1 opens; tapping 1 again gives show false, so it just closes.
		boolean show = mShown != position;
		onPressBack();
		if (show) {
			View view = mViews.get(position);
			// A view can have only one parent, so the panel is detached before the popup takes it.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mPopup.showAsDropDown(this);
			((ViewBaseAction) view).show();
			mShown = position;
		}
		// Overrides the toggle the button already made on its own when clicked.
		mToggles.get(position).setChecked(show);
		if (mOnButtonClickListener != null) {
			mOnButtonClickListener.onClick(position, show);
		}
	}

	/** Closes the open panel; true when one was open. */
	public boolean onPressBack() {
		if (mShown < 0) {
			return false;
		}
		((ViewBaseAction) mViews.get(mShown)).hide();
		mToggles.get(mShown).setChecked(false);
		mPopup.dismiss();
		mShown = -1;
		return true;
	}

	public String getTitle(int position) {
		return mToggles.get(position).getTextOn().toString();
	}

	/** Titles tab position; with resetOthers the other tabs get their first titles back. */
	public void setTitle(String title, int position, ArrayList<View> viewArray, boolean resetOthers) {
		for (int i = 0; i < mToggles.size(); i++) {
			if (i == position) {
				setText(i, title);
			} else if (resetOthers) {
				setText(i, mFirstTitles.get(i));
			}
		}
	}

	/** For tabs that exclude each other (one sort at a time): the others get their first titles back unless keepOthers. */
	public void setTitle2(String title, int position, ArrayList<View> viewArray, boolean keepOthers) {
		setTitle(title, position, viewArray, !keepOthers);
	}

	private void setText(int i, String title) {
		ToggleButton tab = mToggles.get(i);
		tab.setTextOn(title);
		tab.setTextOff(title);
		// Re-applying the same checked state makes ToggleButton redraw with its new on/off text.
		tab.setChecked(tab.isChecked());
	}
}
