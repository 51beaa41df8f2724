/*
 * My-centre tab. onCreateView builds a MyView as mView before handing over to BaseFragment, and
 * every onResume asks that view to refresh.
 */
package com.priverix.cityshop.ui_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverix.cityshop.ui.mys.MyView;

/**
 * My centre tab, shown through MyView and refreshed each time the tab resumes.
 */
public class Fragment4_new extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = new MyView(mContext);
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

	@Override
	public void onResume() {
		((MyView) mView).onRefresh();
		super.onResume();
	}
}
