/*
 * Opens PaywayActivity's screen with isBank set to 0.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.os.Bundle;

import com.priverix.cityshop.ui.tuangou.PaywayActivity;

/**
 * 管理银行卡：即提现方式管理的银行卡页
 */
public class BankCardListActivity extends PaywayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the intent already carries it when the parent's setup runs.
		getIntent().putExtra("isBank", 0);
		super.onCreate(savedInstanceState);
	}
}
