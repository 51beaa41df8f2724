/*
 * Renders bound bank cards, one row per BankCardListInfo, showing the bank name, tail, holder name
 * and logo. The adapter owns its own list, copied from the constructor argument and refreshed by
 * add.
 */
package com.priverix.cityshop.ui.mys.personalinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定的银行卡列表
 */
public class BankCardListAdapter extends BaseAdapter {

	private List<BankCardListInfo> list = new ArrayList<BankCardListInfo>();
	private LayoutInflater inflater;

	public BankCardListAdapter(Context context, List<BankCardListInfo> list) {
		inflater = LayoutInflater.from(context);
		// A null list starts the adapter empty; later changes to the caller's list do not reach
		// this copy.
		if (list != null) {
			this.list.addAll(list);
		}
	}

	/**
	 * 用服务器返回的银行卡替换当前列表
	 */
	public void add(ArrayList<BankCardListInfo> infos) {
		list.clear();
		// A null argument throws here, unlike in the constructor.
		list.addAll(infos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankCardListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_card_item, null);
		}
		// Every field is rewritten for each position, so a recycled row keeps no text or image
		// from its previous card.
		BankCardListInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(info.getBankName());
		((TextView) convertView.findViewById(R.id.tv_weihao)).setText("尾号" + info.getBankWeihao());
		((TextView) convertView.findViewById(R.id.tv_user_name)).setText(info.getBank_user_name());
		ImageLoader.getInstance().displayImage(info.getImgUrl(), (ImageView) convertView.findViewById(R.id.iv_bank));
		return convertView;
	}
}
