/*
 * Shows each object in a JSONArray as a list row with its title, quantity, picture and total
 * price. Rows are recycled through ViewHolder. Each row's submit button copies that row's fields
 * into an OrderBean holding one GoodBean and opens OederEvalActivity with it under the extra
 * "goodList".
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.OederEvalActivity;
import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.ui.order.GoodBean;
import com.priverix.cityshop.ui.order.OrderBean;
import com.priverix.cityshop.view.PirceTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotReviewAdapter extends BaseAdapter {
	Context context;
	/**
	 * This is public and read on every getCount and getView, so a caller that changes it must call
	 * notifyDataSetChanged.
	 */
	public JSONArray jsonArray;
	private LayoutInflater inflater;// 动态布局映射

	public NotReviewAdapter(Context context, JSONArray jsonArray) {
		this.context = context;
		// A null array becomes an empty one, so getCount returns 0 rather than failing.
		if (jsonArray == null) {
			this.jsonArray = new JSONArray();
		} else {
			this.jsonArray = jsonArray;
		}
		this.inflater = LayoutInflater.from(context);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Rows read jsonArray by position directly, so getItem and getItemId are not used to get
		// row data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in the tag is reused.
			convertView = inflater.inflate(R.layout.not_reviews_item, null);
			holder.reviews_img = (ImageView) convertView
					.findViewById(R.id.reviews_img);
			holder.reviews_title = (TextView) convertView
					.findViewById(R.id.reviews_title);
			holder.reviews_count = (TextView) convertView
					.findViewById(R.id.reviews_count);
			holder.reviews_submit = (TextView) convertView
					.findViewById(R.id.reviews_submit);
			holder.reviews_pirce = (PirceTextView) convertView
					.findViewById(R.id.reviews_pirce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Declared final so the click listener captures this row's object. The listener is
			// replaced on every bind, so a recycled view always opens its current row.
			final JSONObject jsonObject = jsonArray.getJSONObject(position);
			holder.reviews_title.setText(jsonObject.getString("subject"));
			holder.reviews_count.setText(jsonObject.getString("goods_number"));
			String url = jsonObject.getString("picurl");
			holder.reviews_img.setTag(url);
			MyImageLoader.getInstance().DisplayImage(url, holder.reviews_img,
					false, 200);
			holder.reviews_pirce.setPrices((float) jsonObject
					.getDouble("sum_price"), true);
			holder.reviews_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						OrderBean orderBean = new OrderBean();
						List<GoodBean> list = new ArrayList<GoodBean>();
						GoodBean goodBean = new GoodBean();
						// If a field is missing, the error is only logged and the activity still
						// starts, with the bean filled up to the failing field.
						try {
							goodBean.setAid(jsonObject.getInt("aid"));
							goodBean.setSubject(jsonObject.getString("subject"));
							goodBean.setSingle_price(jsonObject
									.getDouble("single_price"));
							goodBean.setGoods_number(jsonObject
									.getInt("goods_number"));
							goodBean.setPicurl(jsonObject.getString("picurl"));
							list.add(goodBean);
							orderBean.setGoodsinfo(list);
							orderBean.setOrder_id(jsonObject
									.getString("order_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(context,
								OederEvalActivity.class);
						// putExtra accepts this object only as a Serializable or Parcelable, so
						// OrderBean must be one of them.
						intent.putExtra("goodList", orderBean);
						context.startActivity(intent);
					}
				}
			});

		} catch (JSONException e) {
			// On a JSON error, fields not yet set keep whatever the recycled view last showed.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private final class ViewHolder {
		public ImageView reviews_img;
		public TextView reviews_title, reviews_count, reviews_submit;
		public PirceTextView reviews_pirce;
	}
}
