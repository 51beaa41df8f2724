/*
 * Renders list rows from the inherited mDatas list of JSON objects in one of two layouts, fixed at
 * construction by type. Type 1 draws a product row with prices, a buyer count and an add button
 * that reports the row position to an OnAddCart callback. Any other type draws a shop row with up
 * to five product thumbnails, each opening ResActivity, and a button that opens ShopActvitiy. Both
 * layouts reuse recycled rows through a holder kept in the view tag. Images load through the
 * shared MyImageLoader instance; the flag set by setFlagBusy reaches the loader only for shop
 * rows.
 */
package com.priverix.cityshop.ui_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MyImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResListAdapter extends BaseArrayListAdapter {

	/**
	 * 1 selects the product layout and every other value selects the shop layout. It never changes
	 * after construction, so every recycled row carries the holder class that getView casts its
	 * tag to.
	 */
	int type;
	int mWidth;
	/**
	 * Passed to DisplayImage only by getlist2; getlist1 always passes false.
	 */
	private boolean mBusy = false;
	private MyImageLoader mImageLoader;
	Activity activity;
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}  
	
	/**
	 * The base class gets the context and data list, and supplies mInflater, mDatas and mContext
	 * used below. The activity is kept separately so click handlers can start activities.
	 */
	public ResListAdapter(Activity activity, Context context,
			ArrayList<JSONObject> datas, int type,OnAddCart AlertSelectId) {
		super(context, datas);
		this.type = type;
		this.activity=activity;
		mAlertSelectId=AlertSelectId;
		 mImageLoader = MyImageLoader.getInstance();    
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return type == 1 ? getlist1(convertView, position)
				: getlist2(convertView, position);
	}

	OnAddCart mAlertSelectId;

	/**
	 * The int received is the adapter position of the tapped row, not an id read from the row's
	 * JSON.
	 */
	public interface OnAddCart {
		public void onClick(int id);
	}
	
	/**
	 * Filled once when res_list_item is inflated and stored as the row tag, so findViewById runs
	 * only for new rows.
	 */
	public final class ViewHolder1 {
		public ImageView img;
		public ImageView type;
		public TextView title;
		public TextView content;
		public TextView nowprice;
		public TextView oldprice;
		public TextView count;
		public View btn_add;
	}

	/**
	 * Reads subject, description, price, old_price, buyer_num, picurl and product_type. A missing
	 * key throws JSONException; it is printed, and the fields after that key keep whatever a
	 * recycled row showed.
	 */
	View getlist1(View convertView, int position) {
		ViewHolder1 holder = null;
		if (convertView == null) {
			holder = new ViewHolder1();
			convertView = mInflater.inflate(R.layout.res_list_item, null);
			holder.btn_add = (ImageView) convertView.findViewById(R.id.btn_add);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.type = (ImageView) convertView.findViewById(R.id.type);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.nowprice = (TextView) convertView.findViewById(R.id.nowprice);
			holder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			// Set only at inflation because the paint flags stay with the recycled TextView.
			holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
 
		try {
			// The placeholder is restored on every bind, so a recycled row whose item has an empty
			// picurl shows no leftover picture.
			holder.img.setImageResource(R.drawable.img_default);  
			holder.title.setText(mDatas.get(position).getString("subject"));
			holder.content.setText(mDatas.get(position).getString("description"));
			// An empty price leaves the field blank rather than showing a bare currency sign. For
			// example, "12.5" is shown as "￥12.5".
			if(mDatas.get(position).getString("price").equals("")){
				holder.nowprice.setText("");	
			}else{
				    holder.nowprice.setText("￥"+mDatas.get(position).getString("price"));
			}
			if(mDatas.get(position).getString("old_price").equals("")){
				holder.oldprice.setText("");
			}else{
				holder.oldprice.setText("￥"+mDatas.get(position).getString("old_price"));	
			}
			holder.count.setText("已有"+mDatas.get(position).getString("buyer_num")+"人购买");
			final String url=mDatas.get(position).getString("picurl");
			// A product_type of 1 gets the type1 badge; any other value gets type2.
			if(mDatas.get(position).getInt("product_type")==1){
				holder.type.setImageResource(R.drawable.type1);
			}else{
				holder.type.setImageResource(R.drawable.type2);
			}
			if (!url.equals("")) {
				mImageLoader.DisplayImage(url, holder.img, false, 200);
  			}
			// The listener is replaced on every bind so a recycled button reports its current
			// position.
			holder.btn_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mAlertSelectId.onClick(position);
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * imglist holds the five thumbnail views in the order img1 to img5, so slot i shows
	 * products[i].
	 */
	public final class ViewHolder2 {
		public ImageView img;
		public ArrayList<ImageView> imglist = new ArrayList<ImageView>();
		public TextView name;
		public LinearLayout btn;

	}

	/**
	 * Reads shop_name, picurl, shop_id and the products array; a JSONException at any key stops
	 * the bind at that point.
	 */
	View getlist2(View convertView, int position) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = mInflater.inflate(R.layout.res_list_item2, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.imglist.add((ImageView) convertView.findViewById(R.id.img1));
			holder.imglist.add((ImageView) convertView.findViewById(R.id.img2));
			holder.imglist.add((ImageView) convertView.findViewById(R.id.img3));
			holder.imglist.add((ImageView) convertView.findViewById(R.id.img4));
			holder.imglist.add((ImageView) convertView.findViewById(R.id.img5));
			holder.btn=(LinearLayout) convertView.findViewById(R.id.btn);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		try {
			String name = mDatas.get(position).getString("shop_name");
			final String url = mDatas.get(position).getString("picurl");
			final int id= mDatas.get(position).getInt("shop_id");
			JSONArray products= mDatas.get(position).getJSONArray("products");
			int max=products.length();
			// The cap matches the five slots in imglist. With 8 products only the first 5 are
			// shown; with 3, slots 3 and 4 are cleared by the loop below.
			if(max>5){max=5;}
			for(int i=0;i<max;i++){
				String imgurl = products.getJSONObject(i).getString("picurl");
				// Captured per product so each thumbnail opens its own item.
				final String aid = products.getJSONObject(i).getString("aid");
				if (!imgurl.equals("")) {
					mImageLoader.DisplayImage(imgurl, holder.imglist.get(i), mBusy, 200);

				}
				holder.imglist.get(i).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The fast double-click check stops one tap from starting the activity
						// twice.
						if (!CommonUtil.isFastDoubleClick()) {
							Intent intent = new Intent(mContext,ResActivity.class);
							intent.putExtra("aid", aid);
							activity.startActivity(intent);
						}
					}
				});
			}
			// Slots past this shop's products drop what a recycled row showed there.
			for(int i=max;i<5;i++){
				holder.imglist.get(i).setImageDrawable(null);
				holder.imglist.get(i).setOnClickListener(null);
				// This must come after setOnClickListener(null), because setOnClickListener itself
				// marks the view clickable. A later bind that sets a real listener makes the slot
				// clickable again.
				holder.imglist.get(i).setClickable(false);
			}
			if (!url.equals("")) {
				mImageLoader.DisplayImage(url, holder.img, mBusy, 200);

			}
			holder.name.setText(name);
			holder.btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(mContext,ShopActvitiy.class);
					// shop_id is sent as an int extra, read with getInt above.
					intent.putExtra("shop_id", id);
					activity.startActivity(intent);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
