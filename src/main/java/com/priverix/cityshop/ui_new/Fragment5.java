/*
 * Shopping-cart tab whose whole view is a ShoppingCarView built in code instead of inflated. Its
 * only work is to call onSure on that view each time the fragment resumes; the other lifecycle
 * hooks are empty.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarView;

public class Fragment5 extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast in onResume relies on mView still holding this ShoppingCarView.
		mView = new ShoppingCarView(mContext,true);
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
		((ShoppingCarView)mView).onSure();
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
