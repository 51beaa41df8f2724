/*
 * Binds a list of ItemDetailInfo to goods_list_item rows for a ListView. The list is fixed in the
 * constructor, and getCount, getItem and getView read it by position. getView keeps a ViewHolder
 * as each row's tag, so a row the ListView recycles is refilled without repeating the findViewById
 * calls.
 */
package com.priverix.cityshop.ui.order.goodslist.confirm;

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

public class ConfirmGoodsListAdapter extends BaseAdapter{
	/**
	 * Guaranteed non-null by the constructor, which every other method relies on.
	 */
	private List<ItemDetailInfo> list;
	private LayoutInflater inflater;
	
	public ConfirmGoodsListAdapter(Context context,List<ItemDetailInfo> list) {
		// Replacing null with an empty ArrayList makes an activity with no list extra show zero
		// rows instead of crashing.
		if (list == null) {
			this.list = new ArrayList<ItemDetailInfo>();
		}else {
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
		// Positions double as ids. Nothing from the item itself is used.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDetailInfo info = list.get(position);
		ViewHolder viewHolder;
		// The first display of a row inflates the layout, finds its five child views, and stores
		// them in the tag. Later recycled rows take the else branch and only read the tag back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tvGoodsSinglePrice = (TextView) convertView.findViewById(R.id.tv_goods_single_price);
			viewHolder.tvGoodsAttr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			viewHolder.tvGoodsBuyNum = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(info.getPicurl(), viewHolder.ivGoods);
		viewHolder.tvGoodsName.setText(info.getSubject());
		// The price is kept as a string. For example, "8" becomes 8.0 and shows as ¥8.00. A
		// non-numeric value throws NumberFormatException.
		double goodsSinglePrice = Double.valueOf(info.getSingle_price());
		viewHolder.tvGoodsSinglePrice.setText("¥"+String.format("%.2f", goodsSinglePrice));
		viewHolder.tvGoodsAttr.setText(info.getGoods_attr());
		// Shown with an X prefix, so a quantity of 2 reads X2.
		viewHolder.tvGoodsBuyNum.setText("X"+info.getGoods_number());
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView ivGoods;
		private TextView tvGoodsName,tvGoodsSinglePrice,tvGoodsAttr,tvGoodsBuyNum;
	}

}
