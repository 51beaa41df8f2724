/*
 * Adapts a JSONArray for an Android list. Each row is inflated from fragment_4_item and shows the
 * element's "title", loads its "logo" URL into the image, and shows the point icon only when
 * "hongdian" is 1. Rows are recycled through a ViewHolder4 stored in the view's tag.
 */
package com.priverix.cityshop.ui_new;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.MyImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_4_adapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	public JSONArray jsonArray;

	public Fragment_4_adapter(Context context, JSONArray jsonArray) {
		this.context = context;
		// A null array becomes an empty one, so getCount returns 0 instead of throwing.
		if (jsonArray == null) {
			this.jsonArray = new JSONArray();
		}else{
			this.jsonArray = jsonArray;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject jsonObject;
		try {
			jsonObject = jsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject=new JSONObject();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View arg1, ViewGroup parent) {
		ViewHolder4 holder;
		// Only a new row is inflated and its views looked up; a recycled row reuses the holder
		// from its tag.
		if (arg1 == null) {
			holder = new ViewHolder4();
			arg1 = inflater.inflate(R.layout.fragment_4_item, null);
			holder.img = (ImageView) arg1.findViewById(R.id.img);
			holder.text = (TextView) arg1.findViewById(R.id.text);
			holder.point = (ImageView) arg1.findViewById(R.id.point);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder4) arg1.getTag();
		}
		// Fields are bound in order, and a missing key stops the binding at that point. For
		// example, without "hongdian", the new title is set but the recycled row keeps its
		// previous dot visibility and image.
		try {
			holder.text.setText(jsonArray.getJSONObject(position).getString("title"));
			if (jsonArray.getJSONObject(position).getInt("hongdian")==1) {
				holder.point.setVisibility(View.VISIBLE);
			}else {
				holder.point.setVisibility(View.GONE);
			}
			
			String url = jsonArray.getJSONObject(position).getString("logo");
			MyImageLoader.getInstance().DisplayImage(url, holder.img, false,200);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arg1;
	}

	public class ViewHolder4 {
		public ImageView img,point;
		public TextView text;
	}
}
