/*
 * Binds each element of a JSONArray of reviewed items to a reviews_items row. Each row shows the
 * item's subject and only the first entry of its commentdetail.list: time, three star ratings,
 * text and image. The array is read live, so items appended to the passed array appear after
 * notifyDataSetChanged.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.MyImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class ReviewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	/**
	 * A null argument is replaced by an empty array so getCount never fails; otherwise the
	 * caller's array is kept by reference, not copied.
	 */
	public JSONArray jsonArr;

	public ReviewsAdapter(Context context, JSONArray jsonArray) {
		this.context = context;
		if(jsonArray==null){
			this.jsonArr=new JSONArray();	
		}else{
			this.jsonArr = jsonArray;
		}
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jsonArr.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reviews_items, null);
			holder.txt_evaluation=(TextView) convertView.findViewById(R.id.evaluation);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.txt_time=(TextView) convertView.findViewById(R.id.time);
			holder.txt_title=(TextView) convertView.findViewById(R.id.title);
			holder.rat_pinfen=(RatingBar) convertView.findViewById(R.id.pinfen);
			holder.rat_zhiliang=(RatingBar) convertView.findViewById(R.id.zhiliang);
			holder.rat_sudu=(RatingBar) convertView.findViewById(R.id.sudu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	    try {
	    	holder.txt_title.setText(jsonArr.getJSONObject(position).getString("subject"));
			// Only element 0 of list is read. An empty list or a missing key throws JSONException,
			// which is printed, and the row keeps whatever was set before that point.
			JSONArray 	jsonArray=jsonArr.getJSONObject(position).getJSONObject("commentdetail").getJSONArray("list");
			holder.txt_time.setText(jsonArray.getJSONObject(0).getString("log_time"));
			// The levels are read with getLong, so a fractional level such as 4.5 becomes 4 before
			// setRating converts it to float.
			holder.rat_pinfen.setRating(jsonArray.getJSONObject(0).getLong("overall_comment_lvl"));
			holder.rat_sudu.setRating(jsonArray.getJSONObject(0).getLong("consignment_comment_lvl"));
		    holder.rat_zhiliang.setRating(jsonArray.getJSONObject(0).getLong("service_comment_lvl")); 
			holder.txt_evaluation.setText(jsonArray.getJSONObject(0).getString("comment_content")); 
			String url=jsonArray.getJSONObject(0).getString("img_src"); 
			holder.img.setTag(url);
				MyImageLoader.getInstance().DisplayImage(url, holder.img,false,200);	
		} catch (JSONException e) {
 			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Cached in the row tag so the seven views are looked up only when a row is inflated.
	 */
	public final class ViewHolder {
		TextView txt_title;
		TextView txt_time;
		RatingBar rat_pinfen;
		RatingBar rat_sudu;
		RatingBar rat_zhiliang;
		TextView txt_evaluation;
		ImageView img;
	}
}
