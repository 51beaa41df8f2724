/*
 * Adds to ExpandTabView only a three-argument setTitle, which forwards to the parent's
 * four-argument form with false, and a listener interface that adds no methods; it keeps no state
 * of its own.
 */
package com.priverix.cityshop.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.priverix.cityshop.ui.filterview.ExpandTabView;

import java.util.ArrayList;

/**
 * The filter tab strip of the search screen: an ExpandTabView whose titles are set without
 * touching the other tabs.
 */
public class SearchExpandTabView extends ExpandTabView {

	public SearchExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The same callback as ExpandTabView's, so a listener of either kind fits both strips. */
	public interface OnButtonClickListener extends ExpandTabView.OnButtonClickListener {
	}

	public void setTitle(String title, int position, ArrayList<View> viewArray) {
		setTitle(title, position, viewArray, false);
	}
}
