/*
 * Adapts a JSONArray of reviews to a list, with one evaluation_item row per element showing its
 * name, time, review text and score as a star rating. Rows are recycled through a ViewHolder kept
 * in each view's tag, so findViewById runs only when a new row is inflated.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priverix.cityshop.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Public so callers can swap in new data and then call notifyDataSetChanged; getCount reads
	 * its length on every call.
	 */
	public JSONArray jsonArray;

	Context context;
	
	String city;
	Handler handler;
	public EvaluationAdapter(Context context, JSONArray jsonArray) {
		this.context = context;
		// A null array becomes an empty one, so getCount returns 0 instead of failing.
		if (jsonArray == null) {
			this.jsonArray = new JSONArray();
		} else {
			this.jsonArray = jsonArray;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.evaluation_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time= (TextView) convertView.findViewById(R.id.time);
			holder.evaluation= (TextView) convertView.findViewById(R.id.evaluation);
			holder.pinfen = (RatingBar) convertView.findViewById(R.id.pinfen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All four keys are read before any view is updated. A missing key throws before setText,
		// so a recycled row keeps the previous item's values.
		try {
			JSONObject object = jsonArray.getJSONObject(position);
			String title = object.getString("name");
			String time = object.getString("time");
			String evaluation = object.getString("review");
			// setRating takes a float, so the long is widened; a fractional score such as 3.5 is
			// cut to 3 by getLong.
			Long pinfen = object.getLong("score");
			holder.title.setText(title);
			holder.time.setText(time);
			holder.evaluation.setText(evaluation);
			holder.pinfen.setRating(pinfen);
			convertView.setId(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView evaluation;
		public TextView time;
		public RatingBar pinfen;
	}

}
