/*
 * Shows a ShoppingCarView as the whole screen, built once in onCreate, and calls its onSure each
 * time the screen resumes, before the base class resume runs.
 */
package com.priverix.cityshop.ui_new.shoppingcar;

import android.os.Bundle;

import com.priverix.cityshop.base.BaseActivity;

public class ShoppingCarActivity extends BaseActivity {

	ShoppingCarView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new ShoppingCarView(mContext,false, null);
		setContentView(view);

	}

	@Override
	public void onResume() {
		view.onSure();
		super.onResume();
	}

}
