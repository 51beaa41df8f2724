/*
 * Lists tracking entries, each row showing an entry's description and time. add appends and
 * redraws, and nothing ever removes entries, so calling add twice shows both batches.
 */
package com.priverix.cityshop.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui.order.info.ExpressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流跟踪列表
 */
public class ExpressAdapter extends BaseAdapter {

	private List<ExpressInfo> list = new ArrayList<ExpressInfo>();
	private LayoutInflater inflater;

	public ExpressAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void add(List<ExpressInfo> infos) {
		list.addAll(infos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ExpressInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and reused; both text views are rewritten on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.express_item, null);
		}
		ExpressInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_context)).setText(info.getContext());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(info.getTime());
		return convertView;
	}
}
