/*
 * Shows the goods list carried by the starting intent and opens a spec dialog for a tapped row.
 * onCreate sets the layout before init, because init looks up views in it. init titles the screen,
 * fills a ReturnGoodsListAdapter from getGoodsList and reads each tapped item back from that
 * adapter.
 */
package com.priverix.cityshop.ui.order.goodslist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.ui.order.itemclick.ItemDetailInfo;
import com.priverix.cityshop.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.List;

/**
 * 商品清单界面
 */
public class ReturnGoodsListActivity extends BaseActivity{
	private ListView lvGoods;
	private TextView tvTitle;
	private ReturnGoodsListAdapter adapter;
	/**
	 * Built once in init and reused: each tap re-initialises it with the tapped item and shows it
	 * again.
	 */
	ShopcarProductSpecDialog dialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		init();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("商品清单");
		dialog = new ShopcarProductSpecDialog(mContext,new ShopcarProductSpecDialog.onShopProductSpecListener() {
			@Override
			public void sure(String goods_attr_id, int num, String cart_id, String aid) {
			}
		}, false);
		
		// When the intent has no list, the adapter swaps the null for an empty list, so the screen
		// shows no rows.
		adapter = new ReturnGoodsListAdapter(mContext, getGoodsList());
		lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position and indexes the adapter's list directly. A price string
				// that is not a number throws NumberFormatException here.
				dialog.init(adapter.getItem(arg2).getAid(), adapter.getItem(arg2).getSubject(), adapter.getItem(arg2).getPicurl(), 
					     Double.valueOf(adapter.getItem(arg2).getSingle_price()), adapter.getItem(arg2).getGoods_number(), adapter.getItem(arg2).getGuige());
				dialog.show();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private List<ItemDetailInfo> getGoodsList(){
		// The cast holds only if the caller stored a List of ItemDetailInfo under the key list. A
		// missing extra yields null.
		List<ItemDetailInfo> list = (List<ItemDetailInfo>) getIntent().getSerializableExtra("list");
		return list;
	}
}
