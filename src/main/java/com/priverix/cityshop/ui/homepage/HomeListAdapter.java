/*
 * Binds a growing list of products to grid cells, with one cell layout per product. getView
 * inflates a cell only when no recycled view is given, keeps its child views in a ViewHolder
 * stored as the cell's tag, and then fills in the image, name, struck-through market price, price,
 * seller and sales counts. It also sets a price label chosen from the session token. Callers feed
 * data through add, which appends and refreshes, and clear, which empties. goShoppingCar sends the
 * user to the cart screen or, when not logged in, to the login screen.
 */
package com.priverix.cityshop.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.common.FlippingLoadingDialog;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.ui.CarContListener;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {

    /**
     * Positions index straight into this list, which only add grows and only clear empties.
     */
    private List<Product> myList;
    private Context mContext;
    private LayoutInflater mInflater;
    protected FlippingLoadingDialog mLoadingDialog;
    public HomeListAdapter(Context context, CarContListener mCarContListener) {
        super();
        mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
        mContext = context;
        myList = new ArrayList<Product>();
        // The inflater is looked up once here and reused for every new cell.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Product getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different product after clear and add.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to recycle, so the layout is inflated and its
        // lookups are cached once.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_item_gridview,
                    null);
            holder = new ViewHolder();
            holder.iv_picurl = (ImageView) convertView
                    .findViewById(R.id.iv_picurl);
            // An empty tag seeds the URL comparison below, so getTag().equals has a value to run
            // on at the first bind.
            holder.iv_picurl.setTag("");
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_market_price = (TextView) convertView
                    .findViewById(R.id.tv_market_price);
            holder.tv_supply = (TextView) convertView
                    .findViewById(R.id.tv_supply);
            holder.tv_salecount = (TextView) convertView.findViewById(R.id.tv_salecount);
            holder.tv_buycount = (TextView) convertView.findViewById(R.id.tv_buycount);
            holder.tv_vipText= (TextView) convertView.findViewById(R.id.tv_vipText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Product product = getItem(position);
        // The image reloads only when the cell last showed another URL. For example, a recycled
        // cell tagged with URL A that is now bound to a product with URL B gets tag B, is cleared
        // to transparent so the old picture does not linger, and starts loading B. If the URL is
        // the same, the loaded bitmap stays.
        if (!holder.iv_picurl.getTag().equals(product.Picurl)) {
            holder.iv_picurl.setTag(product.Picurl);
            holder.iv_picurl.setImageResource(R.color.transparent);
            ImageLoader.getInstance().displayImage(product.Picurl,
                    holder.iv_picurl);
        }

        holder.tv_name.setText(product.Name);
        holder.tv_market_price.setText(Utils.getPrice1(product.MarketPrice));
        // setFlags replaces the paint's flags with strike-through and anti-alias on every bind,
        // whatever a recycled cell held before.
        holder.tv_market_price.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Price is turned into a double so it goes through the same formatter as the market price.
        holder.tv_supply.setText(Utils.getPrice1(product.Price.doubleValue()));
        holder.tv_salecount.setText(product.sell_num +"人在卖");
        holder.tv_buycount.setText("销量"+product.buy_num);
        // A token ending in "1" marks a member, who sees the member price label
        if (!Session.get(mContext).getToken().equals("")&&Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|")&&Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1")){
            holder.tv_vipText.setText("会员价");
        }else{
            // An empty token, a decoded token without "|", or any other tail falls through to the
            // mall price label.
            holder.tv_vipText.setText("商城价");
        }
        return convertView;
    }

    /**
     * Products are appended in order after the existing ones, and the view is told to redraw even
     * when the given list is empty.
     */
    public void add(ArrayList<Product> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            myList.add(arrayList.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * This only empties the list; the grid redraws when a later add calls notifyDataSetChanged.
     */
    public void clear() {
        myList.clear();
    }


    /**
     * Cached child views of one cell, kept as the cell's tag so that a recycled cell skips
     * findViewById.
     */
    class ViewHolder {
        private ImageView iv_picurl;
        private TextView tv_name;
        private TextView tv_market_price;
        private TextView tv_supply;
        private TextView tv_salecount;
        private TextView tv_buycount;
        private TextView tv_vipText;
    }


    public void goShoppingCar() {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, ShoppingCarActivity.class);
        // The cart intent is built first but started only for a logged-in session.
        if(Session.get(mContext).isLogin()){
            mContext.startActivity(mIntent);
        }else{
            Intent intent=new Intent(mContext,LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

}
