/*
 * Feeds the second level of the pop-up picker; PopOneAdapter builds one of these from a category's
 * "child" array. Each row shows a JSON object's "cat_name", the row whose name equals city starts
 * highlighted, and a click highlights that row and sends its "cid" and name to the caller's
 * handler. itemclicked starts at -1 and marks the highlighted position; a name scan sets it when a
 * row view is inflated, and each click also sets it. The message is sent from a new thread, so it
 * reaches the handler on the handler's own thread.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class PopTwoAdapter extends BaseAdapter {
	public JSONArray jsonArray;
	Context context;
	private LayoutInflater inflater;
	Handler handler;
	String city;
	int itemclicked = -1;

	public PopTwoAdapter(Context context, JSONArray jsonArray,Handler handler,String city) {
		super();
		this.context = context;
		if (jsonArray == null) {
			this.jsonArray = new JSONArray();
		} else {
			this.jsonArray = jsonArray;
		}
		inflater = LayoutInflater.from(context);
		this.handler = handler;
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
			convertView.setTag(holder);
			// Preselect the entry whose name matches the given city
			if(city != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						String address = jsonArray.getJSONObject(i).getString("cat_name");
						if(address.equals(city)) {
							itemclicked = i;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final String address = jsonArray.getJSONObject(position).getString("cat_name");
			// If "cat_name" or "cid" is missing, the bind stops here: text, highlight and listener
			// are left as they were, and the exception is only printed.
			final int id = jsonArray.getJSONObject(position).getInt("cid");
			holder.address.setText(address);
			// The id is reset to the current position on each bind, so recycled rows are compared
			// by the position they now show.
			holder.listlt.setId(position);
 			if (holder.listlt.getId() == itemclicked) {
 				holder.listlt.setBackgroundColor(Color.parseColor("#ff7f66"));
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
						// The redraw moves the highlight to this row before the message is sent.
						notifyDataSetChanged();
						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								Message msg = new Message();
								// Example: {"cid":12,"cat_name":N} sends arg1 12 and obj N.
								msg.arg1 = id;
								msg.obj = address;
								handler.sendMessage(msg);
							}
						};
						Thread thread = new Thread(runnable);
						thread.start();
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
