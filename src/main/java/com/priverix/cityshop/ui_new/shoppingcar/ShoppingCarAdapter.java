/*
 * Binds a list of ShoppingCarInfo items to recycled cart rows and serves as the single listener
 * for every row's checkbox, clicks and quantity stepper. A row's layout follows its item's type: 0
 * shows the attribute text and a tappable count, and any other value shows the stepper and a
 * finish button. Tapping the count switches the item to the stepper layout. Finish sends the
 * stepper's count through CarListPresenter.setProductDetail behind a loading dialog and calls the
 * OnSure callback when it succeeds. Checkbox changes update the item and tell the onPriceListense
 * whether every item is now checked, and calculate and getCheckList read those same flags.
 * setOnpriceListense must be called before any checkbox fires, and setonSure before a finish
 * request succeeds, because both callbacks are called without a null check.
 */
package com.priverix.cityshop.ui_new.shoppingcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.common.FlippingLoadingDialog;
import com.priverix.cityshop.common.ListAddAndSubView;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.ui_new.ResActivity;
import com.priverix.cityshop.ui_new.shoppingcar.present.CarListInterface;
import com.priverix.cityshop.ui_new.shoppingcar.present.CarListPresenter;

import java.util.ArrayList;

public class ShoppingCarAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener ,View.OnClickListener,ListAddAndSubView.OnNumChangeListener{

	
	 /**
	  * Created in the constructor and shown only while a setAttrInfo request is running.
	  */
	 protected FlippingLoadingDialog mLoadingDialog;
	/**
	 * The caller's own list unless null was passed, so add, delete and the check and count changes
	 * made here are visible to the caller.
	 */
	private ArrayList<ShoppingCarInfo> myList;
	private Context mContext;
	private LayoutInflater mInflater;
	private onPriceListense onPrice;
	private OnSure onSure;


	public ShoppingCarAdapter(Context context, ArrayList<ShoppingCarInfo> list) {
		mLoadingDialog=new FlippingLoadingDialog(context, "请求提交中");
		myList = list == null ? new ArrayList<ShoppingCarInfo>() : list;
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public ShoppingCarInfo getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder stored in a recycled view's tag, then rebinds every tag, listener and
	 * value for the item at this position, so no state from the row's previous item remains.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ShoppingCarInfo info = myList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_car_item, null);
			holder=new ViewHolder();
			holder.add_sub_view = (ListAddAndSubView) convertView.findViewById(R.id.add_sub_view);
			holder.img_checkbox = (CheckBox) convertView.findViewById(R.id.img_checkbox);
			holder.productImg = (ImageView) convertView.findViewById(R.id.img_product);
			holder.layout_changenum = (LinearLayout) convertView.findViewById(R.id.layout_changenum);
			holder.layout_rule = (LinearLayout) convertView.findViewById(R.id.layout_rule);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.rule = (TextView) convertView.findViewById(R.id.tv_rule);
			holder.finish = (TextView) convertView.findViewById(R.id.tv_finish);
			holder.single_allprice = (TextView) convertView.findViewById(R.id.single_allprice);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		// A type 0 row exposes only the count, tagged with the item so onClick can switch it to
		// type 1. Any other type exposes the finish button, which carries the item and its stepper
		// under two tag keys.
		if (info.getType() == 0) {
			holder.num.setTag(info);
			holder.layout_rule.setVisibility(View.VISIBLE);
			holder.layout_changenum.setVisibility(View.GONE);
		}else {
			holder.finish.setTag(R.id.tag_first, info);
			holder.finish.setTag(R.id.tag_second, holder.add_sub_view);
			holder.layout_rule.setVisibility(View.GONE);
			holder.layout_changenum.setVisibility(View.VISIBLE);
		}
		holder.add_sub_view.setTag(info);
		holder.rule.setTag(info);
		// Listeners are set on each bind, and the tags above are refreshed, so callbacks always
		// read the item that the row currently shows.
		holder.add_sub_view.setOnNumChangeListener(this);
		holder.add_sub_view.setNum(info.getNum());
		holder.finish.setOnClickListener(this);
		holder.num.setOnClickListener(this);
		holder.rule.setOnClickListener(this);
		// The tag and listener are set before setChecked, so when the recycled box changes state,
		// onCheckedChanged runs for this position and reports to onPrice.
		holder.img_checkbox.setTag(position);
		holder.img_checkbox.setOnCheckedChangeListener(this);
		holder.img_checkbox.setChecked(info.isCheck());
		// img_url holds the last URL loaded into this holder's image, so a recycled row that
		// already shows the same product skips the reload.
		if (!holder.img_url.equals(info.getProductImgUrl())) {
			holder.img_url=info.getProductImgUrl();
			MyImageLoader.getInstance().DisplayImage(holder.img_url,
					holder.productImg, false, 400);
		}
		holder.title.setText(info.getTitle());
		holder.price.setText(Utils.getPrice(info.getPrice()));
		holder.num.setText(info.getNum()+"");
		// The subtotal is unit price times count; for example 12.5 × 3 gives 37.5, which
		// Utils.getPrice then formats.
		holder.single_allprice.setText("小计："+Utils.getPrice(info.getPrice()*info.getNum()));
		holder.rule.setText(rule(info.getAttr()));
		holder.productImg.setTag(info.getAid());
		holder.productImg.setOnClickListener(this);
		return convertView;
	}
	
	/**
	 * Joins the attribute strings with commas and no trailing comma: ["red", "XL"] becomes
	 * "red,XL", and an empty list gives "".
	 */
	private String rule(ArrayList<String> strList){
		StringBuffer str=new StringBuffer();
		for (int i = 0; i < strList.size(); i++) {
			str.append(strList.get(i));
			if (i!=strList.size()-1) {
				str.append(",");
			}
		}
		return str.toString();
	}

	@Override
	public void onClick(View v) {
		// Switches this item to the stepper layout and redraws the list so the row shows it.
		if (v.getId()==R.id.tv_num) {
			ShoppingCarInfo info=(ShoppingCarInfo) v.getTag();
			info.setType(1);
			notifyDataSetChanged();
		}else if (v.getId()==R.id.tv_finish) {
			ShoppingCarInfo info =(ShoppingCarInfo) v.getTag(R.id.tag_first);
			ListAddAndSubView view=(ListAddAndSubView)v.getTag(R.id.tag_second);
			int num = view.getNum();
			// With cart_id 8, aid 21 and a stepper count of 3, this builds
			// "type=5&cart_id=8&aid=21&count=3".
			String params="type=5&cart_id="+info.getCart_id()+"&aid="+info.getAid()+"&count="+num;
			setAttrInfo(params);
		}else if (v.getId()==R.id.tv_rule) {
		}else if (v.getId()==R.id.img_product) {
			// The aid comes from the image's tag, set in getView.
			String aid=(String) v.getTag();
			Intent intent=new Intent(mContext,ResActivity.class);
			intent.putExtra("aid", aid);
			mContext.startActivity(intent);
			
		}
		
	}
	
	/**
	 * On success the dialog closes and onSure is called. On failure the dialog closes and the
	 * message from the presenter is shown as a toast.
	 */
	private void setAttrInfo(String params) {
		showLoadingDialog("请稍候");
		CarListPresenter.setProductDetail(mContext,params, new CarListInterface.CarListRequest() {
			
			@Override
			public void onSuccess(int code, Object shoppingCarInfos) {
				dismissLoadingDialog();
				onSure.onSure();
			}
			
			@Override
			public void onFailure(int code, String info) {
				dismissLoadingDialog();
				Utils.showCustomToast(mContext, info);
			}
			
			@Override
			public void onComplete() {
			}
		});
		
	}
	
	/**
	 * Builds "cart_info=<cart_id>||<aid>||<num>"; for example cart_id 8, aid 21 and num 3 give
	 * "cart_info=8||21||3".
	 */
	protected String params(ShoppingCarInfo info,int num){
		StringBuffer cart_info =new StringBuffer();
		cart_info.append("cart_info=");
		cart_info.append(info.getCart_id());
		cart_info.append("||");
		cart_info.append(info.getAid());
		cart_info.append("||");
		cart_info.append(num);
		return cart_info.toString();
	}
	

	/**
	 * Adds price × count over the checked items only; items at 10.0 × 2 (checked) and 5.0 × 1
	 * (unchecked) total 20.0.
	 */
	protected double calculate() {
		double total = 0;
		for (int i = 0; i < myList.size(); i++) {
			if (myList.get(i).isCheck()) {
				total += myList.get(i).getPrice()* myList.get(i).getNum();
			}
		}
		return total;
	}

	public void delete(int position) {
		// Looks up the item by position, so a position outside the list throws, and then removes
		// that same object.
		myList.remove(getItem(position));
		notifyDataSetChanged();
	}

	public void setOnpriceListense(onPriceListense onPrice) {
		this.onPrice = onPrice;
	}

	public interface onPriceListense {
		public void onCalculatorPrice(boolean ischeckAll);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The position comes from the tag set in getView for this checkbox.
		int position = (Integer) buttonView.getTag();
		getItem(position).setCheck(isChecked);
		onPrice.onCalculatorPrice(ischeck(isChecked));
	}

	/**
	 * Acts as a select-all toggle: if some items are unchecked, all become checked, and only when
	 * all are already checked do all become unchecked. For example, 2 of 3 checked gives 3 of 3.
	 * The redraw then rebinds the rows, and each setChecked that changes a box fires
	 * onCheckedChanged.
	 */
	protected void changeStatus() {
		if (myList.size() != 0) {
			int count = 0;
			for (int i = 0; i < myList.size(); i++) {
				if (myList.get(i).isCheck()) {
					count++;
				}
			}
			for (int i = 0; i < myList.size(); i++) {
				if (count != myList.size()) {
					myList.get(i).setCheck(true);
				} else {
					myList.get(i).setCheck(false);
				}
			}
			notifyDataSetChanged();
		} else {
			Utils.showCustomToast(mContext, "购物车为空");
		}
	}


	/**
	 * For a non-empty list, returns false at once when the box was unchecked; otherwise returns
	 * true only when every item is checked.
	 */
	private boolean ischeck(boolean isChecked) {
		int count = 0;
		for (int i = 0; i < myList.size(); i++) {
			if (isChecked == false) {
				return false;
			}
			if (myList.get(i).isCheck()) {
				count++;
			}
		}
		return (count == myList.size());
	}

	/**
	 * Returns a new list holding the same item objects, in list order.
	 */
	public ArrayList<ShoppingCarInfo> getCheckList() {
		ArrayList<ShoppingCarInfo> orderList = new ArrayList<ShoppingCarInfo>();
		for (int i = 0; i < myList.size(); i++) {
			ShoppingCarInfo info = myList.get(i);
			if (info.isCheck()) {
				orderList.add(info);
			}
		}
		return orderList;
	}

	public void add(ArrayList<ShoppingCarInfo> arraylist) {
		// Replaces the contents of the shared list in place, keeping the order of the given items.
		myList.clear();
		for (int i = 0; i < arraylist.size(); i++) {
			myList.add(arraylist.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public void onNumChange(View view, int num) {
		// The stepper's tag is set to its item in getView, so the new count is written to the
		// right item and the redraw updates its subtotal.
		ShoppingCarInfo info=(ShoppingCarInfo) ((ListAddAndSubView)view).getTag();
		info.setNum(num);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private ListAddAndSubView add_sub_view;
		private CheckBox img_checkbox;
		private ImageView productImg;
		private LinearLayout layout_changenum;
		private LinearLayout layout_rule;
		private String img_url=new String();
		private TextView title;
		private TextView price;
		private TextView num;
		private TextView rule;
		private TextView finish;
		private TextView single_allprice;
	}

	/**
	 * Called only after a finish request succeeds.
	 */
	public interface OnSure {
		void onSure();
	}

	public void setonSure(OnSure onSure) {
		this.onSure = onSure;
	}
	
	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog showed last.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
}
