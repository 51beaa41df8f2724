/*
 * Categories tab. onCreateView builds a CategoryView as mView, passing the activity as its
 * CarContListener. BaseFragment then runs the empty hooks and returns that view.
 */
package com.priverix.cityshop.ui_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverix.cityshop.ui.CarContListener;
import com.priverix.cityshop.ui.recommend.CategoryView;

/**
 * Categories tab, shown through CategoryView.
 */
public class Fragment3 extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Throws ClassCastException if the host activity does not implement CarContListener. mView
		// must be set before super, because super returns it.
		mView = new CategoryView(mContext, (CarContListener) getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}
}
