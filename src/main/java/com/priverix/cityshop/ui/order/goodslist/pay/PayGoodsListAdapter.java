/*
 * Feeds a list of ItemDetailInfo entries to a ListView as goods_list_item rows showing picture,
 * name, unit price, attribute text and quantity. The constructor fixes the backing list, and
 * getCount and getItem index into it. getView reuses recycled rows through a ViewHolder kept in
 * each row's tag.
 */
package com.priverix.cityshop.ui.order.goodslist.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.order.itemclick.ItemDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class PayGoodsListAdapter extends BaseAdapter {

	/**
	 * Never null after construction. It holds the caller's list object itself, not a copy.
	 */
	private List<ItemDetailInfo> list;
	private LayoutInflater inflater;

	private class ViewHolder {
		private ImageView ivGoods;
		private TextView tvGoodsName;
		private TextView tvGoodsSinglePrice;
		private TextView tvGoodsAttr;
		private TextView tvGoodsBuyNum;
	}

	public PayGoodsListAdapter(Context context, List<ItemDetailInfo> list) {
		if (list == null) {
			this.list = new ArrayList<ItemDetailInfo>();
		} else {
			this.list = list;
		}

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ItemDetailInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, e.g. the first row has id 0.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ItemDetailInfo o = list.get(position);
		// A new row is inflated and its child views are looked up once. A recycled row gets them
		// back from its tag, with no findViewById calls.
		if (convertView == null) {
			// A null root inflates the row without parent layout params, which is what the
			// InflateParams suppression covers.
			convertView = inflater.inflate(R.layout.goods_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
			viewHolder.tvGoodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			viewHolder.tvGoodsSinglePrice = (TextView) convertView
					.findViewById(R.id.tv_goods_single_price);
			viewHolder.tvGoodsAttr = (TextView) convertView
					.findViewById(R.id.tv_goods_attr);
			viewHolder.tvGoodsBuyNum = (TextView) convertView
					.findViewById(R.id.tv_goods_buy_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, new or recycled, so a reused row's image view is pointed at this
		// item's url.
		ImageLoader.getInstance().displayImage(o.getPicurl(), viewHolder.ivGoods);
		
		viewHolder.tvGoodsName.setText(o.getSubject());
		// Throws for a null or non-numeric price string.
		double goodsSinglePrice = Double.valueOf(o.getSingle_price());
		// Two decimals, e.g. "12.5" shows as ¥12.50. The decimal mark follows the default locale.
		viewHolder.tvGoodsSinglePrice.setText("¥"
				+ String.format("%.2f", goodsSinglePrice));
		viewHolder.tvGoodsAttr.setText(o.getGoods_attr());
		// e.g. goods_number "3" shows as X3.
		viewHolder.tvGoodsBuyNum.setText("X" + o.getGoods_number());

		return convertView;
	}
}
