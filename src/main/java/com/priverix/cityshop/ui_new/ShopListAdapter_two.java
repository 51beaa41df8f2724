/*
 * Binds a list of ShopItem entries to reusable rows that show an image, a title, the current price
 * and the old price struck through. getView inflates a row only when no recycled view is given,
 * caches its child views in a ViewHolder stored as the view's tag, and fills the row from mDatas
 * at that position. A tap on the row opens ResActivity with the item's aid. A tap on the cart view
 * hands the same aid to the CarClick callback supplied by the owner.
 */
package com.priverix.cityshop.ui_new;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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

public class ShopListAdapter_two extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes the owner makes to this list appear once the list
	 * view redraws after notifyDataSetChanged.
	 */
	ArrayList<ShopItem> mDatas;
	CarClick carClick;
	private Activity activity;
	public ShopListAdapter_two(Activity activity,ArrayList<ShopItem> datas,CarClick click) {
		this.mDatas = datas;
		this.carClick=click;
		mInflater = LayoutInflater.from(activity);
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public View car;
		public TextView nowprice;
		public TextView oldprice;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
          if (convertView == null) {

            holder=new ViewHolder();
              convertView = mInflater.inflate(R.layout.shop_list_item, null);
              holder.img = (ImageView)convertView.findViewById(R.id.img);
              holder.title = (TextView)convertView.findViewById(R.id.title);
              holder.car=convertView.findViewById(R.id.car);
              holder.nowprice=(TextView)convertView.findViewById(R.id.nowprice);
              holder.oldprice=(TextView)convertView.findViewById(R.id.oldprice);

              // Done only at inflation because the flags stay on a recycled view's paint; setFlags
              // replaces the paint's flags rather than adding to them, leaving just these two.
              holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置删除线


              convertView.setTag(holder);
          	}else {
              holder = (ViewHolder)convertView.getTag();
          	}
          

          // Resets to the placeholder first so a recycled row does not keep showing the previous
          // item's picture while the new one loads.
          holder.img.setImageResource(R.drawable.img_default);
          holder.title.setText(mDatas.get(position).getTitle());
          holder.nowprice.setText("￥"+mDatas.get(position).getPrice());
          holder.oldprice.setText("￥"+mDatas.get(position).getPrice_old());
  		  MyImageLoader.getInstance().DisplayImage(mDatas.get(position).getPicurl(),holder.img,false,200);

          // Listeners are set again on every call, so a recycled row's handlers capture the
          // current position rather than the position it was first built for.
          convertView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Taps that CommonUtil.isFastDoubleClick reports as too quick are ignored, so a
                  // burst of taps starts ResActivity once.
                  if (!CommonUtil.isFastDoubleClick()) {
                      Intent intent=new Intent(activity,ResActivity.class);
                      intent.putExtra("aid",mDatas.get(position).getAid());
                      activity.startActivity(intent);
                  }
              }
          });

          holder.car.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if (!CommonUtil.isFastDoubleClick()) {
                      carClick.onClick(mDatas.get(position).getAid());
                  }
              }
          });
        
        
        return convertView;
    }

	/**
	 * Implemented by the adapter's owner to handle cart taps; it receives the tapped item's aid.
	 */
	public interface CarClick{
		public void onClick(String aid);
	}
	
}
