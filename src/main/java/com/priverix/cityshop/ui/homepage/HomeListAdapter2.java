/*
 * Binds products to grid cells the same way as the plain home list, using a layout with a buy view
 * in each cell. A tap on buy opens ProductSpecDialog for that cell's product, and the dialog's
 * callbacks either open the cart or call AddCart. AddCart needs a login and, for products with
 * specs, a complete spec selection before it asks ProductPresenter to add the item. On success it
 * refreshes the host tab's cart count, closes the dialog and fetches the count again, passing it
 * to the dialog and to the CarContListener. The SpecDialog field is shared between the tap handler
 * and these callbacks and always holds the most recently opened dialog.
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
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.GetUpdateInfoPresenter;
import com.priverix.cityshop.presenter.ProductPresenter;
import com.priverix.cityshop.ui.CarContListener;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui.product.ProductSpecDialog;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;
import com.priverix.cityshop.ui_new.BaseTabAcivity;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter2 extends BaseAdapter {

    private List<Product> myList;
    private Context mContext;
    private LayoutInflater mInflater;
    protected FlippingLoadingDialog mLoadingDialog;
    /**
     * This gets the new cart count after a successful add; it may be null and is checked before
     * use.
     */
    CarContListener mCarContListener;
    /**
     * This is replaced on each buy tap, so the add and count callbacks act on the dialog opened
     * last.
     */
    ProductSpecDialog SpecDialog;

    public HomeListAdapter2(Context context, CarContListener mCarContListener) {
        super();
        mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
        mContext = context;
        this.mCarContListener = mCarContListener;
        myList = new ArrayList<Product>();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_item_gridview2,
                    null);
            holder = new ViewHolder();
            holder.iv_picurl = (ImageView) convertView
                    .findViewById(R.id.iv_picurl);
            // An empty tag seeds the URL comparison below, so the first bind always loads the
            // image.
            holder.iv_picurl.setTag("");
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.v_buy = convertView.findViewById(R.id.v_buy);
            holder.tv_market_price = (TextView) convertView
                    .findViewById(R.id.tv_market_price);
            holder.tv_supply = (TextView) convertView
                    .findViewById(R.id.tv_supply);
            holder.tv_salecount = (TextView) convertView
                    .findViewById(R.id.tv_salecount);
            holder.tv_buycount = (TextView) convertView
                    .findViewById(R.id.tv_buycount);
            holder.tv_vipText = (TextView) convertView
                    .findViewById(R.id.tv_vipText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Product product = getItem(position);
        // The image reloads only when the URL differs from the one the recycled cell last showed;
        // the transparent placeholder hides the stale picture while the load runs.
        if (!holder.iv_picurl.getTag().equals(product.Picurl)) {
            holder.iv_picurl.setTag(product.Picurl);
            holder.iv_picurl.setImageResource(R.color.transparent);
            ImageLoader.getInstance().displayImage(product.Picurl,
                    holder.iv_picurl);
        }

        // One shared listener serves every cell, so the position travels on the view's tag. It is
        // rewritten on every bind because a recycled view may have held another position before.
        holder.v_buy.setTag(position);
        holder.v_buy.setOnClickListener(buyClickListener);
        holder.tv_name.setText(product.Name);
        holder.tv_market_price.setText(Utils.getPrice1(product.MarketPrice));
        // setFlags replaces any earlier flags, leaving strike-through and anti-alias on this price
        // text.
        holder.tv_market_price.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.tv_supply.setText(Utils.getPrice1(product.Price.doubleValue()));
        holder.tv_salecount.setText(product.sell_num + "人在卖");
        // Label choice follows the session token each time a cell is bound.
        holder.tv_buycount.setText("销量" + product.buy_num);
        // A token ending in "1" marks a member, who sees the member price label
        if (!Session.get(mContext).getToken().equals("")
                && Utils.getDecodeToken(Session.get(mContext).getToken())
                .contains("|")
                && Utils.getTokenTailNUm(Session.get(mContext).getToken())
                .equals("1")) {
            holder.tv_vipText.setText("会员价");
        } else {
            holder.tv_vipText.setText("商城价");
        }

        return convertView;
    }

    public void add(ArrayList<Product> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            myList.add(arrayList.get(i));
        }
        notifyDataSetChanged();
    }

    public void clear() {
        myList.clear();
    }

    /**
     * The position is read back from the tapped view's tag. For example, a buy view last bound at
     * position 3 opens the dialog for getItem(3), even if the same view earlier showed position 0.
     */
    View.OnClickListener buyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int postion = (Integer) v.getTag();
            Product mProduct = getItem(postion);
            // onNumChange and BuyNow are empty, so the dialog acts only through OpenCar and
            // AddCar.
            SpecDialog = new ProductSpecDialog(mContext, mProduct,new com.priverix.cityshop.ui.product.ProductSpecDialog.onProductSpecListener() {

                @Override
                public void onNumChange(String SpecID, int num) {
                }

                @Override
                public void OpenCar() {
                    goShoppingCar();
                }

                @Override
                public void AddCar(Product mProduct, String SpecID,
                                   int num) {
                    AddCart(mProduct, SpecID, num);

                }

                @Override
                public void BuyNow(String SpecID, String otherID) {
                }
            }, true);
            SpecDialog.show();
        }
    };

    class ViewHolder {
        private ImageView iv_picurl;
        private TextView tv_name;
        private View v_buy;
        private TextView tv_market_price;
        private TextView tv_supply;
        private TextView tv_salecount;
        private TextView tv_buycount;
        private TextView tv_vipText;
        private ImageView iv_cart;
    }

    public void goShoppingCar() {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, ShoppingCarActivity.class);
        if (Session.get(mContext).isLogin()) {
            mContext.startActivity(mIntent);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * A null product does nothing. A logged-out session is sent to the login screen and nothing is
     * added.
     */
    private void AddCart(Product mProduct, final String SpecID, int num) {
        if (mProduct != null) {
            if (!Session.get(mContext).isLogin()) {
                Intent mIntent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(mIntent);
                return;
            }
            // A product with specs needs a complete spec selection first
            if (SpecID.equals("") || SpecID.indexOf("-1") != -1)
                if (mProduct.Spec.length() != 0) {
                    // A SpecID that is empty or contains "-1" counts as incomplete only when the
                    // product's Spec text is non-empty. In that case the user gets a toast and the
                    // dialog shows again, and the add stops. A product with empty Spec goes
                    // through with such an ID.
                    Utils.showCustomToast(mContext, "请选择规格");
                    if (SpecDialog != null)
                        SpecDialog.show();
                    return;
                }

            // The request runs asynchronously, and the outcome arrives in onComplete.
            ProductPresenter.AddCart(mContext, mProduct.Pid, SpecID,
                    num, new Function.StateRequest() {
                        @Override
                        public void onComplete(int state, String Info) {
                            // State 1 is treated as success. Any other state only shows Info,
                            // which is toasted in both cases.
                            if (state == 1) {
                                if (mContext instanceof BaseTabAcivity)
                                    ((BaseTabAcivity) mContext).getCarCont();
                                // SpecDialog is set at this point because AddCart is called only
                                // from the AddCar callback of a dialog opened by a buy tap.
                                SpecDialog.dismiss();
                                getCarCont();
                            }
                            Utils.showCustomToast(mContext, Info);
                        }
                    });
        }
    }

    /**
     * This fetches the cart count asynchronously. The dialog gets it as text for its cart display,
     * and the listener gets it as an int.
     */
    private void getCarCont() {
        GetUpdateInfoPresenter.getCarCont(mContext,
                new Function.AmountChange() {

                    @Override
                    public void onChange(int Amount) {
                        if (SpecDialog != null)
                            SpecDialog.upDateCarCont(Amount + "");
                        if (mCarContListener != null)
                            mCarContListener.onchange(Amount);
                    }
                });
    }
}
