/*
 * Reuses PaywayActivity with the intent extra "isBank" set to 1, placed before super.onCreate so
 * the parent sees it during setup.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.os.Bundle;

import com.priverix.cityshop.ui.tuangou.PaywayActivity;

/**
 * 支付宝账号：即提现方式管理的支付宝页
 */
public class BindAlipayAccountActivity extends PaywayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isBank", 1);
		super.onCreate(savedInstanceState);
	}
}
