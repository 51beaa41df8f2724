/*
 * Lays out a flat list of ShopItem two per row. Row n shows items 2n and 2n+1, and the second cell
 * is left blank on an odd last row. Items whose link_type is "5" show a centered title without
 * prices. Tapping a cell opens ResActivity with that item's aid.
 */
package com.priverix.cityshop.ui_new;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.vo.ShopItem;

import java.util.ArrayList;

public class ShopListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	ArrayList<ShopItem> mDatas;
	private Activity activity;

	/**
	 * Half the item count, rounded up: 5 items give 6/2 = 3 rows, 4 give 2, and an empty list
	 * gives 0.
	 */
	@Override
	public int getCount() {
		int i = mDatas.size();
		if (mDatas.size() % 2 != 0) {
			i++;
		}
		return i / 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ShopListAdapter(Activity activity, ArrayList<ShopItem> datas) {
		this.mDatas = datas;
		mInflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag. The strike-through on old
		// prices is set here only, since the paint flags stay on recycled views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate( R.layout.inflater_shop_list_item, null);

			holder.lt1 = convertView.findViewById(R.id.lt1);
			holder.lt2 = convertView.findViewById(R.id.lt2);

			holder.name1 = (TextView) convertView.findViewById(R.id.item_name1);
			holder.name2 = (TextView) convertView.findViewById(R.id.item_name2);

			holder.img1 = (ImageView) convertView.findViewById(R.id.item_img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.item_img2);

			holder.pirce1 = (TextView) convertView
					.findViewById(R.id.item_pirce1);
			holder.pirce2 = (TextView) convertView
					.findViewById(R.id.item_pirce2);
			holder.pirce_old1 = (TextView) convertView
					.findViewById(R.id.item_pirce_old1);
			holder.pirce_old2 = (TextView) convertView
					.findViewById(R.id.item_pirce_old2);
			
			holder.pirce_old1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
			holder.pirce_old2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set gravity and visibility, so a recycled row never keeps the layout of
		// the item it showed before.
		if(mDatas.get(position*2).getLink_type().equals("5")){
			holder.name1.setGravity(Gravity.CENTER);
			holder.pirce1.setVisibility(View.GONE);
			holder.pirce_old1.setVisibility(View.GONE);
		}else{
			holder.name1.setGravity(Gravity.LEFT);
			holder.pirce1.setVisibility(View.VISIBLE);
			holder.pirce_old1.setVisibility(View.VISIBLE);
		}
		
		holder.name1.setText(mDatas.get(position*2).getTitle());
		holder.pirce1.setText("￥" + mDatas.get(position*2).getPrice());
		holder.pirce_old1.setText("￥"
				+ mDatas.get(position*2).getPrice_old());
		MyImageLoader.getInstance().DisplayListImage(mDatas.get(position*2).getPicurl(), holder.img1, false, 200);
		// The listener is set again on every bind so it captures the current position rather than
		// the one the view was first used for.
		holder.lt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {

					Intent intent = new Intent(activity, ResActivity.class);
					intent.putExtra("aid", mDatas.get(position*2).getAid());
					activity.startActivity(intent);
				}
			}
		});
		// With 5 items, row 2 uses indices 4 and 5. The size 5 is not above 5, so lt2 is made
		// INVISIBLE, which keeps its space so the lone first cell keeps its width.
		if (mDatas.size() > position*2+1) {
			holder.lt2.setVisibility(View.VISIBLE);
			holder.name2.setText(mDatas.get(position*2+1).getTitle());
			holder.pirce2.setText("￥" + mDatas.get(position*2+1).getPrice());
			holder.pirce_old2.setText("￥"
					+ mDatas.get(position*2+1).getPrice_old());
			if(mDatas.get(position*2+1).getLink_type().equals("5")){
				holder.name2.setGravity(Gravity.CENTER);
				holder.pirce2.setVisibility(View.GONE);
				holder.pirce_old2.setVisibility(View.GONE);
			}else{
				holder.name2.setGravity(Gravity.LEFT);
				holder.pirce2.setVisibility(View.VISIBLE);
				holder.pirce_old2.setVisibility(View.VISIBLE);
			}
			
			MyImageLoader.getInstance().DisplayListImage(mDatas.get(position*2+1).getPicurl(), holder.img2, false, 200);
			holder.lt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						Intent intent = new Intent(activity, ResActivity.class);
						intent.putExtra("aid", mDatas.get(position*2+1).getAid());
						activity.startActivity(intent);
					}
				}
			});
		} else {
			holder.lt2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the views of the left (1) and right (2) cell of one row.
	 */
	private class ViewHolder {
		View lt1, lt2;
		TextView name1, name2;
		private ImageView img1, img2;
		TextView pirce1, pirce2, pirce_old1, pirce_old2;

	}

}
