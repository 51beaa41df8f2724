/*
 * Displays the goods list carried by the starting intent and opens a spec dialog for any tapped
 * row. onCreate sets the layout before calling init, since init finds its views in that layout.
 * init titles the screen, gives getGoodsList's result to a DeliverGoodsListAdapter, and wires the
 * click handler to read the tapped item back from the adapter.
 */
package com.priverix.cityshop.ui.order.goodslist.deliver;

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
public class DeliverGoodsListActivity extends BaseActivity{
	private ListView lvGoods;
	private TextView tvTitle;
	private DeliverGoodsListAdapter adapter;
	/**
	 * Created once in init. Every tap re-initialises this same dialog with the tapped row's data
	 * and shows it.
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
		
		// getGoodsList may return null. The adapter then falls back to an empty list, and the
		// screen shows nothing.
		adapter = new DeliverGoodsListAdapter(mContext, getGoodsList());
		lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position within the adapter's list. A price string that is not
				// numeric makes Double.valueOf throw NumberFormatException during the click.
				dialog.init(adapter.getItem(arg2).getAid(), adapter.getItem(arg2).getSubject(), adapter.getItem(arg2).getPicurl(), 
				     Double.valueOf(adapter.getItem(arg2).getSingle_price()), adapter.getItem(arg2).getGoods_number(), adapter.getItem(arg2).getGuige());
				dialog.show();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private List<ItemDetailInfo> getGoodsList(){
		// The unchecked cast relies on the caller storing a List of ItemDetailInfo under key list.
		// null comes back when the extra is missing.
		List<ItemDetailInfo> list = (List<ItemDetailInfo>) getIntent().getSerializableExtra("list");
		return list;
	}

}
