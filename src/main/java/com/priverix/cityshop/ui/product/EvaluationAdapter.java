/*
 * Binds a list of EvaluationInfo entries to list rows, each showing a name, time, review text and
 * star rating. add swaps in a whole new list and addAll appends to the current one; both then
 * notify the attached view so it redraws. getView reuses recycled rows through a ViewHolder stored
 * as the row's tag, so child views are looked up only when a row is first inflated.
 */
package com.priverix.cityshop.ui.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priverix.cityshop.R;

import java.util.ArrayList;

public class EvaluationAdapter extends BaseAdapter {
	
	/**
	 * Caches the four child views of one row so that recycled rows skip the lookups.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView evaluation;
		public RatingBar pinfen;
	}
	Context context;
	String city;
	private ArrayList<EvaluationInfo> list;
	private LayoutInflater inflater;

	public EvaluationAdapter(Context context) {
		super();
		this.context = context;
		list = new ArrayList<EvaluationInfo>();
		inflater = LayoutInflater.from(context);
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EvaluationInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EvaluationInfo info = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.evaluation_item, null);
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.evaluation=(TextView)convertView.findViewById(R.id.evaluation);
			holder.pinfen=(RatingBar)convertView.findViewById(R.id.pinfen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A missing name, or the literal text "null", shows a fixed anonymous label instead.
		if(info.name==null ||"null".equals(info.name)){
			holder.title.setText("匿名");
		}else{
			holder.title.setText(info.name);
		}
		holder.time.setText(info.time);
		
		// Only an exactly empty review is replaced with the default text.
		if (!"".equals(info.review)) {
			holder.evaluation.setText(info.review);
		}else{
			holder.evaluation.setText("默认好评");
		}
		holder.pinfen.setRating(info.score);
		convertView.setId(position);
		return convertView;
	}


	/**
	 * Keeps the caller's list object itself rather than a copy, so later addAll calls append into
	 * that same object.
	 */
	public void add(ArrayList<EvaluationInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	

	public void addAll(ArrayList<EvaluationInfo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	

}
