/*
 * Lists the goods carried by the starting intent and opens a spec dialog when a row is tapped.
 * onCreate sets the layout before calling init, which needs that layout for its view lookups. init
 * keeps the intent's list in a field, builds one shared dialog, and hands the list to a
 * ConfirmGoodsListAdapter, from which the click handler reads the tapped item.
 */
package com.priverix.cityshop.ui.order.goodslist.confirm;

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
public class ConfirmGoodsListActivity extends BaseActivity{
	private ListView lvGoods;
	private TextView tvTitle;
	private ConfirmGoodsListAdapter adapter;
	/**
	 * One instance for the whole screen. Each tap calls init on it with the new item's data before
	 * showing it.
	 */
	ShopcarProductSpecDialog dialog;
	List<ItemDetailInfo> list;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("商品清单");
		// The cast assumes the extra under key list is a List of ItemDetailInfo. If the extra is
		// absent, this field stays null, while the adapter substitutes an empty list.
		list = (List<ItemDetailInfo>) getIntent().getSerializableExtra("list");
		
		dialog = new ShopcarProductSpecDialog(mContext, new ShopcarProductSpecDialog.onShopProductSpecListener() {
			@Override
			public void sure(String goods_attr_id, int num, String cart_id, String aid) {
			}
		}, false);
		
		adapter = new ConfirmGoodsListAdapter(mContext, list);
		lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes the adapter's list. The price must parse as a number, or the click
				// throws NumberFormatException.
				dialog.init(adapter.getItem(arg2).getAid(), adapter.getItem(arg2).getSubject(), adapter.getItem(arg2).getPicurl(), 
				     Double.valueOf(adapter.getItem(arg2).getSingle_price()), adapter.getItem(arg2).getGoods_number(), adapter.getItem(arg2).getGuige());
				dialog.show();
			}
		});
	}

}
