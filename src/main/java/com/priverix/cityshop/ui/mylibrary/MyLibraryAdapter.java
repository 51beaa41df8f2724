/*
 * Binds a list of MyProduct rows into a list view, showing each row's image, subject, prices,
 * sales and view counts along with its action buttons. Each button carries its row's data in its
 * view tag: the edit and listing buttons hold the whole MyProduct, and the others hold the product
 * id string. The edit button fills and shows the shared EditPriceDialog, while manage, delete and
 * listing changes are forwarded to the MyProductChanges owner. The statistics button opens
 * LiulanActivity after storing the id in MyLibraryActivity.click_id. Callers fill the list through
 * clear and add.
 */
package com.priverix.cityshop.ui.mylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.LiulanActivity;
import com.priverix.cityshop.R;

import java.util.ArrayList;
import java.util.List;

public class MyLibraryAdapter extends BaseAdapter implements OnClickListener {
	private LayoutInflater mInflater;
	Context mContext;
	private List<MyProduct> myList;
	EditPriceDialog mEditPriceDialog;
	/**
	 * Reads the MyProduct that getView tagged onto the edit button, then loads its id, prices and
	 * bounds into the dialog before showing it.
	 */
	OnClickListener editClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyProduct myProduct = (MyProduct) v.getTag();
			mEditPriceDialog.init(myProduct.aid, myProduct.id, myProduct.price,
					myProduct.powprice, myProduct.lowprice, myProduct.F_Price);
			mEditPriceDialog.show();
		}
	};

	MyProductChanges myProductChanges;
	OnClickListener offClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyProduct myProduct = (MyProduct) v.getTag();
			// An isshow of 1 sends false and any other value sends true, so the owner receives the
			// opposite of the row's current state.
			if (myProduct.isshow == 1) {
				myProductChanges.myProductOff(myProduct.id, false);
			} else {
				myProductChanges.myProductOff(myProduct.id, true);
			}
		}
	};

	/**
	 * The tag here is the id string set in getView, not the MyProduct, so these casts depend on
	 * getView tagging the views the same way.
	 */
	OnClickListener manageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			myProductChanges.myProductManage((String) v.getTag());
		}
	};
	OnClickListener deleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			myProductChanges.myProductDelete((String) v.getTag());
		}
	};

	public MyLibraryAdapter(Context context, EditPriceDialog editPriceDialog,
			MyProductChanges myProductChanges) {
		mContext = context;
		myList = new ArrayList<MyProduct>();
		mInflater = LayoutInflater.from(context);
		mEditPriceDialog = editPriceDialog;
		this.myProductChanges = myProductChanges;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public MyProduct getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just row positions, so they change whenever rows are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses its ViewHolder from the tag, so the findViewById lookups run once
		// per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_library_item, null);
			holder = new ViewHolder();
			holder.iv_picurl = (ImageView) convertView
					.findViewById(R.id.iv_picurl);
			// Gives a new image view a non-null tag, so the equals check below can run the first
			// time the view is bound.
			holder.iv_picurl.setTag("");
			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);

			holder.tv_tongji = (TextView) convertView
					.findViewById(R.id.tv_tongji);

			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_profit = (TextView) convertView
					.findViewById(R.id.tv_profit);
			holder.tv_gonghuoprice = (TextView) convertView
					.findViewById(R.id.tv_gonghuoprice);
			holder.tv_F_Price = (TextView) convertView
					.findViewById(R.id.tv_F_Price);
			holder.tv_isbuy = (TextView) convertView
					.findViewById(R.id.tv_isbuy);
			holder.tv_chakan = (TextView) convertView
					.findViewById(R.id.tv_chakan);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_off = (TextView) convertView.findViewById(R.id.tv_off);
			holder.tv_wenan_manage = (TextView) convertView
					.findViewById(R.id.tv_wenan_manage);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyProduct myProduct = getItem(position);
		// The image is reloaded only when the URL differs from the one this recycled view last
		// showed. It is cleared to transparent first, so the previous row's picture doesn't linger
		// while the new one loads.
		if (!holder.iv_picurl.getTag().equals(myProduct.picurl)) {
			holder.iv_picurl.setTag(myProduct.picurl);
			holder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(myProduct.picurl,
					holder.iv_picurl);
		}
		holder.tv_subject.setText(myProduct.subject);
		holder.tv_price.setText("商城价¥" + myProduct.price);
		holder.tv_profit.setText("佣金¥" + myProduct.profit);
		holder.tv_gonghuoprice.setText("会员价¥" + myProduct.gonghuoprice);
		holder.tv_F_Price.setText("参考价¥" + myProduct.F_Price);
		holder.tv_isbuy.setText("已售" + myProduct.isbuy);
		holder.tv_chakan.setText("浏览" + myProduct.chakan);
		// Every listener and tag is set again on each bind, because a recycled view still holds
		// those of the row it showed before.
		holder.tv_edit.setTag(myProduct);
		holder.tv_edit.setOnClickListener(editClickListener);
		holder.tv_off.setTag(myProduct);
		holder.tv_wenan_manage.setTag(myProduct.id);
		holder.tv_wenan_manage.setOnClickListener(manageClickListener);
		holder.tv_delete.setTag(myProduct.id);
		holder.tv_delete.setOnClickListener(deleteClickListener);
		// The statistics button is handled by this adapter's own onClick, which reads the id tag
		// set on the next line.
		holder.tv_tongji.setOnClickListener(this);
		holder.tv_tongji.setTag(myProduct.id);
		// isshow selects one of three states. A value of 1 and any value other than 2 both keep a
		// clickable button. A value of 2 greys the button out and removes its listener, so a
		// recycled view can't keep a listener from an earlier row.
		if (myProduct.isshow == 1) {
			holder.tv_off.setText("下架");
			holder.tv_off.setTextColor(0xff67666c);
			holder.tv_off.setOnClickListener(offClickListener);
		} else if (myProduct.isshow == 2) {
			holder.tv_off.setText("系统已下架");
			holder.tv_off.setTextColor(0xffaaaaaa);
			holder.tv_off.setOnClickListener(null);
		} else {
			holder.tv_off.setText("点击上架");
			holder.tv_off.setTextColor(0xff67666c);
			holder.tv_off.setOnClickListener(offClickListener);
		}
		return convertView;
	}

	/**
	 * Copies each element into the adapter's own list and then notifies the view once.
	 */
	public void add(ArrayList<MyProduct> myList) {
		for (int i = 0; i < myList.size(); i++) {
			this.myList.add(myList.get(i));
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Doesn't notify the view; in the search screen the add that follows a page-1 load does that.
	 */
	public void clear() {
		myList.clear();
	}

	@Override
	public void onClick(View v) {
		// Only the statistics button is routed here. The selected id is passed through the static
		// click_id, and the intent carries flag 1.
		switch (v.getId()) {
		case R.id.tv_tongji:
			MyLibraryActivity.click_id = (String) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("flag", 1);
			intent.setClass(mContext, LiulanActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}

	/**
	 * Cached in each row view's tag so the child views are looked up once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_subject,tv_gonghuoprice,
				tv_price, tv_profit, tv_isbuy, tv_chakan,tv_F_Price;
		private ImageView iv_picurl;
		private TextView tv_edit, tv_off, tv_wenan_manage, tv_delete,
				tv_tongji;
	}
}
