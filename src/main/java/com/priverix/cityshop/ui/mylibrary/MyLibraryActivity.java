package com.priverix.cityshop.ui.mylibrary;

import com.priverix.cityshop.base.BaseActivity;

/**
 * 我的商品库
 */
public class MyLibraryActivity extends BaseActivity {

	/** 正在查看统计的商品(MyProduct.id)，浏览记录页读取 */
	public static String click_id;
}
