/*
 * Feeds the first level of a two-level pop-up picker. Each row shows a JSON object's "cat_name",
 * and choosing a row puts that object's "child" array into the ListView lv2 inside the view passed
 * in, through a new PopTwoAdapter that receives this adapter's handler and city. itemclicked holds
 * the chosen position. The first inflated row sets it from item, or from 0 when item is negative,
 * and fills lv2; each later click changes it and redraws the rows so only that row carries the
 * grey highlight.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopOneAdapter extends BaseAdapter{
	/**
	 * Category objects, each read for "cat_name" and a "child" array. A null argument becomes an
	 * empty array, so getCount returns 0, no row is built and lv2 is never filled.
	 */
	public JSONArray jsonArray;
	Context context;
	private LayoutInflater inflater;
	/**
	 * Searched for R.id.lv2 each time the second level is filled, so it must contain that
	 * ListView.
	 */
	View view;
	Handler handler;
	/**
	 * Position to preselect. If it is at or past the array end, getJSONObject throws and the
	 * exception is only printed; itemclicked already equals it, so no row is highlighted and lv2
	 * stays empty.
	 */
	int item;
	int itemclicked = -1;
	String city;
	
	
	
	public PopOneAdapter(Context context,JSONArray jsonArray,View view,Handler handler,int item,String city) {
		super();
		this.context = context;
		if (jsonArray == null) {
			this.jsonArray = new JSONArray();
		} else {
			this.jsonArray = jsonArray;
		}
		inflater = LayoutInflater.from(context);
		this.view = view;
		this.handler = handler;
		this.item = item;
		this.city = city;
	}

	
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return jsonArray.length();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.popwindow_list_item, null);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.listlt = (LinearLayout)convertView.findViewById(R.id.listlt);
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			convertView.setTag(holder);
			
			
			// Fill the second-level list with the children of the preselected (or first) category
			ListView list = (ListView)view.findViewById(R.id.lv2);
    		// This runs for the first row inflated only. Rows inflated later, as the list scrolls,
    		// keep the user's pick in itemclicked and lv2.
    		if(itemclicked < 0 && item >= 0) {
    			itemclicked = item;
    			try {
    				// Example: item 2 shows jsonArray[2].child in lv2 and marks row 2 as chosen.
    				JSONArray concentArray = jsonArray.getJSONObject(item).getJSONArray("child");
    				PopTwoAdapter adapter = new PopTwoAdapter(context,concentArray,handler,city);
		        	list.setAdapter(adapter);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
        	} else if(itemclicked < 0) {
        		itemclicked = 0;
        		try {
        			JSONArray concentArray = jsonArray.getJSONObject(0).getJSONArray("child");
        			PopTwoAdapter adapter = new PopTwoAdapter(context,concentArray,handler,city);
        			list.setAdapter(adapter);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        	}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// A missing key throws before the text, highlight and listener are set, and the
			// exception is only printed, so the view is returned as it was.
			final JSONObject jsonObject = jsonArray.getJSONObject(position);
			String address = jsonObject.getString("cat_name");
			holder.address.setText(address);
			final JSONArray concentArray = jsonObject.getJSONArray("child");
			// The id is rewritten to the current position on every bind, so a recycled row is
			// compared with itemclicked by the position it now shows.
			holder.listlt.setId(position);
 			if (holder.listlt.getId() == itemclicked) {
 				holder.listlt.setBackgroundColor(Color.parseColor("#e2e2e2"));
			} else {
				holder.listlt.setBackgroundColor(Color.parseColor("#ffffff"));
			}
 			holder.listlt.setOnClickListener(new View.OnClickListener() {
 				
				@Override
				public void onClick(View v) {
					if (CommonUtil.isFastDoubleClick()) {
						return;
					} else {
						itemclicked = position;
						// With an empty child array, lv2 keeps its previous adapter and only the
						// highlight moves.
						if(concentArray.length() > 0) {
				        	ListView list = (ListView)view.findViewById(R.id.lv2);
				        	PopTwoAdapter adapter = new PopTwoAdapter(context,concentArray,handler,city);
				        	list.setAdapter(adapter);
				        }
						// Invalidating makes the list rebind its rows, which moves the grey
						// highlight to the clicked position.
						notifyDataSetInvalidated();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public TextView address;
		public LinearLayout listlt;
	}
}
