/*
 * Lists the goods of the order under confirmation, one paymentconfirmation_look_item row per
 * Paymentconfirmation.data entry. The constructor flag decides whether prices show as money or as
 * points.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priverix.cityshop.R;

import java.util.ArrayList;

/**
 * The goods of the order being confirmed: name, count and price (in points for a points order).
 */
public class Paymentconfirmation_adapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Paymentconfirmation.data> list;
	/**
	 * 0 means an ordinary order. Any other value, not only 1, switches every row's price to
	 * points.
	 */
	private int is_jifen_order;

	public Paymentconfirmation_adapter(Context context, ArrayList<Paymentconfirmation.data> list, int is_jifen_order) {
		mContext = context;
		this.list = list;
		this.is_jifen_order = is_jifen_order;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three texts are overwritten below, so a recycled row shows nothing from its old
		// item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.paymentconfirmation_look_item, parent, false);
		}
		Paymentconfirmation.data data = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(data.name);
		((TextView) convertView.findViewById(R.id.count)).setText("×" + data.count);
		((TextView) convertView.findViewById(R.id.price)).setText(is_jifen_order == 0 ? "￥" + data.price : data.price + "点积分");
		return convertView;
	}
}
