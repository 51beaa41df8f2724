/*
 * Lists goods taken from the launching Intent's "list" extra in the goods_list layout, using
 * ReceiveGoodsListAdapter. init builds the spec dialog first, then the adapter and the row click
 * listener that uses both. A tap loads the row's fields into the dialog and opens it.
 */
package com.priverix.cityshop.ui.order.goodslist.receive;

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

public class ReceiveGoodsListActivity extends BaseActivity {
	
	private ListView lvGoods;
	private ReceiveGoodsListAdapter adapter;
	private TextView tvTitle;
	
	ShopcarProductSpecDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		
		init();
	}
	
	/**
	 * Has to follow setContentView in onCreate, since the view lookups below search the goods_list
	 * layout.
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
		
		adapter = new ReceiveGoodsListAdapter(mContext, getGoodsList());
		lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// arg2 is the clicked position, so each getItem call reads the same entry.
				// Double.valueOf throws if the single price text is null or not a number.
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
		// The cast is unchecked. A missing extra gives null, which ReceiveGoodsListAdapter turns
		// into an empty list.
		List<ItemDetailInfo> list = (List<ItemDetailInfo>)getIntent().getSerializableExtra("list");
		return list;
	}
}
