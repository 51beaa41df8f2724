/*
 * Shows a list of goods passed in through the launching Intent's "list" extra, using
 * PayGoodsListAdapter over the goods_list layout. init creates the spec dialog before the adapter
 * and the click listener. Tapping a row copies that row's fields into the dialog and shows it.
 */
package com.priverix.cityshop.ui.order.goodslist.pay;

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

public class PayGoodsListActivity extends BaseActivity {
	
	private ListView lvGoods;
	private PayGoodsListAdapter adapter;
	private TextView tvTitle;
	
	ShopcarProductSpecDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		
		init();
	}
	
	/**
	 * Must run after setContentView, because each findViewById here searches the goods_list layout
	 * and would return null before it is set.
	 */
	private void init(){
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("商品清单");
		
		dialog = new ShopcarProductSpecDialog(mContext,
				new ShopcarProductSpecDialog.onShopProductSpecListener() {
					@Override
					public void sure(String goods_attr_id, int num,
							String cart_id, String aid) {

					}
	
		}, false);
		
		adapter = new PayGoodsListAdapter(mContext, getGoodsList());
		lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// arg2 is the tapped row's position. The single price text is parsed with
				// Double.valueOf, which throws on null or non-numeric text.
				dialog.init(adapter.getItem(arg2).getAid(), 
						adapter.getItem(arg2).getSubject(), 
						adapter.getItem(arg2).getPicurl(), 
						Double.valueOf(adapter.getItem(arg2).getSingle_price()), 
						adapter.getItem(arg2).getGoods_number(), 
						adapter.getItem(arg2).getGuige());
				dialog.show();
			}
		});
	}

	/**
	 * 获取清单列表
	 */
	private List<ItemDetailInfo> getGoodsList(){
		// getSerializableExtra returns null when the extra is missing; PayGoodsListAdapter then
		// falls back to an empty list.
		List<ItemDetailInfo> list = (List<ItemDetailInfo>)getIntent().getSerializableExtra("list");
		return list;
	}
}
