/*
 * Shows one order's details, fetched by the order title passed in the intent, and lets the buyer
 * pay it from their balance, by Alipay or by WeChat Pay, or cancel it. onCreate binds the views
 * through init, which sets up the payment panel from the is_seller extra and starts getDetail;
 * that request's callback fills the views and stores order_id and the available balance. The pay
 * button runs check, which picks a pay_method code from the checked radio and calls pay. Depending
 * on the server's reply, pay either hands off to the Alipay or WeChat flow or handles a balance
 * payment itself. A successful payment ends in PaySuccess, or in a forced re-login when change_vip
 * is 1.
 */
package com.priverix.cityshop.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.alipay.AliPayUtil;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.DialogUtil;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.EditPayPasswordActivity;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui.order.goodslist.pay.PayGoodsListActivity;
import com.priverix.cityshop.ui.order.presenter.OrderInterface;
import com.priverix.cityshop.ui.order.presenter.OrederPresenter;
import com.priverix.cityshop.ui.pay.FailPayActivity;
import com.priverix.cityshop.ui.pay.FinishPayActivity;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;
import com.priverix.cityshop.wxapi.WxPayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends WxPayActivity, from which it takes the Wxpay call used in pay and the PaySuccess and
 * PayFailure hooks it overrides; it also serves as the click and checked-change listener for its
 * own views and for the cancel dialog's buttons.
 */
public class PayItemClickActivity extends WxPayActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvInfo;
    private TextView tvContactName;
    private TextView tvPhoneNum;
    private TextView tvAddress;
    private TextView tvTotalNumber;
    private TextView tvTotalPrice;
    private TextView tv_postMoney;
    private TextView tvRealPay;
    private ImageView ivOk;
    private ImageView ivNotOk;
    private TextView tvOrderTitle;
    private TextView tvCreateTime;
    private RadioButton radio_zhifubao_pay;
    private RadioButton radio_wx_pay;
    private RadioButton radio_remain_pay;
    private TextView radiotv_remain_pay;

    private int width;
    private LinearLayout linear;
    private CheckBox cbx_phoneImei;
    /**
     * Read from the intent in init; 1, which is also the default, shows the payment panel, and any
     * other value hides it and locks the radios.
     */
    private int is_seller;

    private LinearLayout liner_pay;
    private LinearLayout liner_btn_cancel_order2;
    private Button btn_cancel_order2;
    /**
     * Set by getDetail from the last item in the list and sent as order_id in each payment
     * request, so paying before the detail has loaded sends a null id.
     */
    private String order_id;
    /**
     * Balance shown next to the balance radio; getDetail resets it to 0 and then overwrites it
     * with each item's value.
     */
    private double remain_money=0;
    private LinearLayout layout_remain_pay2;
    /**
     * Server code for the payment method, set by check: "3" for balance, "1" for Alipay, "5" for
     * WeChat.
     */
    private String pay_method;
    private TextView tv_temp;
    private ArrayList<ItemDetailInfo> list;
    private ImageView ivShoppingCar;
    private TextView tvLeft;
    /**
     * Cancel-confirmation dialog, built once by cancelOrderDialog and reused; onClick cancels it
     * when its buttons are pressed.
     */
    private Dialog dialog;
    private String order_title;
    private TextView txt_real_name,txt_IDCard;
    private TextView tv,tv1;
    TextView tv_time;
    private LinearLayout layout_time;
    private TextView tv_contract_num;
    private TextView tv_wxpay_left;

    private TextView tv_zhifubaopay_left;

    /**
     * Third-party order reference taken from the pay response; AliPay's success callback later
     * passes it to PaySuccess.
     */
    private String order_id_other;
    String GetTime;
    /**
     * Copied from the pay response before the third-party payment starts; 1 means a membership was
     * bought, so AliPay's success callback forces a re-login instead of opening the success
     * screen.
     */
    private int change_vip=0;
    private double realPay=0;//传递数据的实际支付
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_item_click);

        //初始化
        init();
    }

    private void init() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        layout_time = (LinearLayout) findViewById(R.id.layout_time);
        tv_temp = (TextView) findViewById(R.id.tv_temp);

        radiotv_remain_pay = (TextView) findViewById(R.id.radiotv_remain_pay);
        tv_zhifubaopay_left = (TextView) findViewById(R.id.tv_zhifubaopay_left);
        tv_wxpay_left = (TextView) findViewById(R.id.tv_wxpay_left);
        liner_btn_cancel_order2 = (LinearLayout) findViewById(R.id.liner_btn_cancel_order2);
        btn_cancel_order2 = (Button) findViewById(R.id.btn_cancel_order2);
        btn_cancel_order2.setOnClickListener(this);

        liner_pay = (LinearLayout) findViewById(R.id.liner_pay);
        tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
        cbx_phoneImei = (CheckBox) findViewById(R.id.cbx_phoneImei);//绑定串的cbx

        radio_remain_pay = (RadioButton) findViewById(R.id.radio_remain_pay);//余额的radioButton
        radio_remain_pay.setOnCheckedChangeListener(this);
        layout_remain_pay2 = (LinearLayout) findViewById(R.id.layout_remain_pay2);

        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setText("订单详情");
        tvLeft.setTextColor(Color.parseColor("#ffffff"));
        ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
        ivShoppingCar.setVisibility(View.GONE);
        ivOk = (ImageView) findViewById(R.id.iv_ok);
        ivNotOk = (ImageView) findViewById(R.id.iv_not_ok);

        tvContactName = (TextView) findViewById(R.id.tv_contact_name);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tv_postMoney = (TextView) findViewById(R.id.tv_postMoney);
        tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
        tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        txt_real_name=(TextView)findViewById(R.id.txt_real_name);
        txt_IDCard=(TextView)findViewById(R.id.txt_IDCard);
        tv= (TextView) findViewById(R.id.tv);
        tv1= (TextView) findViewById(R.id.tv1);

        tvInfo = (TextView) findViewById(R.id.tv_info);

        linear = (LinearLayout) findViewById(R.id.linear);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each goods thumbnail is a square one fifth of the screen width; on a 1080-pixel-wide
        // screen that is 216 by 216 pixels.
        width = dm.widthPixels / 5;
        radio_wx_pay = (RadioButton) findViewById(R.id.radio_wx_pay);//微信
        radio_wx_pay.setOnCheckedChangeListener(this);

        radio_zhifubao_pay = (RadioButton) findViewById(R.id.radio_fifubao_pay);//支付宝
        radio_zhifubao_pay.setOnCheckedChangeListener(this);

        findViewById(R.id.relative).setOnClickListener(this);
        findViewById(R.id.btn_cancel_order1).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        // Both branches hide the second cancel row; they differ only in whether the payment panel
        // is shown and whether the radios and their rows respond to taps.
        is_seller = getIntent().getIntExtra("is_seller", 1);
        if (is_seller == 1) {
            liner_pay.setVisibility(View.VISIBLE);
            liner_btn_cancel_order2.setVisibility(View.GONE);

            // Tapping anywhere on a payment row checks its radio through onClick, which in turn
            // fires onCheckedChanged.
            layout_remain_pay2.setOnClickListener(this);
            findViewById(R.id.layout_wx_pay).setOnClickListener(this);
            findViewById(R.id.layout_zifubao_pay).setOnClickListener(this);
        } else {
            radio_wx_pay.setClickable(false);
            radio_zhifubao_pay.setClickable(false);
            radio_remain_pay.setClickable(false);
            liner_pay.setVisibility(View.GONE);
            liner_btn_cancel_order2.setVisibility(View.GONE);//隐藏了这个cancel_order
        }

        // The loading dialog is dismissed in getDetail's onComplete callback.
        showLoadingDialog("加载中，请稍候...");
        getDetail();


    }


    /**
     * Requests the order detail by the order_title extra and, on success, fills every view from
     * the returned ItemDetailInfo list.
     */
    private void getDetail() {
        order_title = getIntent().getStringExtra("order_title");
        OrederPresenter.itemDetail(mContext, 2, order_title, new OrderInterface.ItemDetailRequest() {
            @Override
            public void onSuccess(int code, Object... obj) {
                // Clears thumbnails left from an earlier load so that images are not added twice.
                linear.removeAllViews();
                remain_money=0;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);//动态创建图片前所添加的参数
                params.setMargins(0, 0, 10, 0);
                // The presenter passes the items as obj[0]; each item overwrites the same text
                // views, so the header fields, prices and order_id show the values of the last
                // item.
                list = (ArrayList<ItemDetailInfo>) obj[0];
                for (int i = 0; i < list.size(); i++) {
                    ItemDetailInfo info = list.get(i);
                    // Skips post times that are null, empty, the text "null" or "0", leaving
                    // tv_time unchanged.
                    if(info.getPost_time() != null && !"".equals(info.getPost_time()) &&!"null".equals(info.getPost_time()) &&!"0".equals(info.getPost_time())){
                        // 把时间戳转换成正常的时间格式
                        if (!info.getPost_time().contains("年")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
                            tv_time.setText( sdf.format(new Date(Long.valueOf(info.getPost_time() + "000"))));// 秒转换为毫秒
                        } else {
                            tv_time.setText(info.getPost_time());
                        }
                    }

                    tvContactName.setText("收货人：" + info.getContact_name());
                    tvPhoneNum.setText(info.getPhone_num());
                    tvAddress.setText(info.getAddress());
                    tvTotalNumber.setText("X" + info.getTotal_number());
                    tvOrderTitle.setText("订单编号：" + info.getOrder_title());
                    tvCreateTime.setText("下单时间：" + info.getCreate_time());
                    info.showPersonverify(txt_real_name, txt_IDCard);
                    tvInfo.setText(info.getInvoice_title());
                    // Assumes the total and actual payment arrive as numeric strings;
                    // Double.valueOf throws NumberFormatException on anything else. %.2f renders
                    // 12.5 as "12.50".
                    double totalPrice = Double.valueOf(info.getTotal_price());
                    tvTotalPrice.setText("¥" + String.format("%.2f", totalPrice));
                    remain_money =info.getRemain_money();//得到剩余钱

                    tv_postMoney.setText("¥" + String.format("%.2f", info.getPostMoney()));
                    realPay=Double.valueOf(info.getActual_pay_money());
                    tvRealPay.setText("¥" + String.format("%.2f", realPay));
                    // Only items 0 to 2 get a thumbnail. tv_temp is hidden while i < 3 and shown
                    // from the fourth item on, so it ends up visible only when there are more than
                    // three items.
                    if (i < 3) {
                        ImageView images = new ImageView(mContext);
                        linear.addView(images, params);
                        ImageLoader.getInstance().displayImage(info.getPicurl(), images);//最多显示三张图片
                        setGone(tv_temp);
                    } else {
                        setVisible(tv_temp);
                    }
                    if (info.getIs_kaipiao().equals("1")) {//需要开发票
                        ivOk.setVisibility(View.VISIBLE);
                        ivNotOk.setVisibility(View.GONE);
                        tvInfo.setVisibility(View.VISIBLE);
                    } else {//不需要开发票
                        ivOk.setVisibility(View.GONE);
                        ivNotOk.setVisibility(View.VISIBLE);
                        tvInfo.setVisibility(View.GONE);
                    }
                    // The checkbox only mirrors the server flag; it is made non-clickable in both
                    // branches.
                    if (info.getNeed_chuan().equals("1")) {//需要传
                        cbx_phoneImei.setChecked(true);
                        cbx_phoneImei.setClickable(false);
                    } else {//不需要传
                        cbx_phoneImei.setChecked(false);
                        cbx_phoneImei.setClickable(false);
                    }
                    tv_contract_num.setText(info.getContract_num());//套餐协议期数
                    order_id = info.getOrder_id();
                }
                radio_remain_pay.setVisibility(View.VISIBLE);
                layout_remain_pay2.setVisibility(View.VISIBLE);
                // Shown after the loop, so the balance displayed is the last item's remain_money,
                // or 0 for an empty list.
                radiotv_remain_pay.setText("可用余额" + Utils.getPrice2(remain_money) + "元");

            }


            @Override
            public void onFailure(String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on the activity's views and on the cancel dialog's btn1 and btn2, since
        // cancelOrderDialog registers this activity as their listener.
        switch (v.getId()) {
            case R.id.btn2:
                dialog.cancel();
                break;
            case R.id.btn1:

                cancelOrder();
                dialog.cancel();
                break;
            case R.id.iv_shopping_car:
                startActivity(new Intent(mContext, ShoppingCarActivity.class));
                break;
            case R.id.relative://包含商品图片的线性布局
                Intent intent = new Intent(mContext, PayGoodsListActivity.class);
                // Passes the loaded item list to the goods list screen; list stays null until
                // getDetail succeeds.
                intent.putExtra("list", list);
                startActivity(intent);
                break;
            case R.id.layout_remain_pay2:
                radio_remain_pay.setChecked(true);
                break;
            case R.id.layout_wx_pay:
                radio_wx_pay.setChecked(true);
                break;
            case R.id.layout_zifubao_pay:
                radio_zhifubao_pay.setChecked(true);
                break;
            case R.id.btn_cancel_order1:// 取消订单
                cancelOrderDialog("取消订单后，订单将无法恢复");
                break;
            case R.id.btn_pay://跳转到支付界面，会有服务器的返回结果
                // Nothing is sent unless one of the three payment radios is checked.
                if (radio_zhifubao_pay.isChecked() || radio_wx_pay.isChecked() || radio_remain_pay.isChecked()) {//判断是否选中了这三种中的其中一种
                    check();
                } else {
                    showCustomToast("请选择支付方式");
                }

                break;
        }
    }

    /**
     * The text is applied only when the dialog is first built; later calls show the same dialog
     * with its original title.
     */
    private void cancelOrderDialog(String text) {
        if (dialog == null) {
            dialog = new Dialog(mContext);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_common);
            ((TextView) dialog.findViewById(R.id.title)).setText(text);
            dialog.findViewById(R.id.btn1).setOnClickListener(this);
            dialog.findViewById(R.id.btn2).setOnClickListener(this);

            Window window = dialog.getWindow();

            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            // Full width and pinned to the bottom of the screen, like a bottom sheet.
            window.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
            window.setAttributes(params);
        }
        dialog.show();

    }

    // 取消订单
    private void cancelOrder() {
        // On success, returns result code 1 to the calling screen and closes this one.
        OrederPresenter.CancelOrder(mContext, 4, order_title, new OrderInterface.DelRequest() {
            @Override
            public void onSuccess(int code, Object... obj) {
                setResult(1);
                finish();
            }

            @Override
            public void onFailure(String info) {

                showCustomToast(info);

            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Starts the Alipay SDK with the signed order string from the pay response; its callbacks read
     * change_vip and order_id_other, which pay set before calling this.
     */
    private void AliPay(String payInfo) {
        AliPayUtil aliPayUtil = new AliPayUtil(this, new AliPayUtil.onAliPayListener() {
            @Override
            public void onSuccess(String msg) {//当支付成功
                if (change_vip==1) {//购买了会员产品，成为了会员
                    DialogUtil.showAlert(mContext, "您已经购买了会员资格,请重新登录", new DialogUtil.OnAlertSelectId() {
                        @Override
                        public void onClick(View v) {
                            LoginOut();
                        }
                    });
                }else {
                    PaySuccess(order_id_other);
                }
            }

            @Override
            public void onFailure(String msg) {
                PayFailure();
                showCustomToast("支付失败");
            }
        });
        aliPayUtil.pay(payInfo);
    }

    /**
     * Balance payments need a password dialog first; Alipay and WeChat go straight to pay with
     * only the order id and method code.
     */
    private void check() {
        // Only one radio is checked at a time (see onCheckedChanged).
        if (radio_remain_pay.isChecked()) {
            pay_method = "3";
            DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {//跳出dialog界面让用户输入密码
                @Override
                public void surePay(String password, Dialog dialog) {
                    // Rejects both an empty value and a value equal to Utils.getMD5 of an empty
                    // string; only then is the dialog closed and the password sent.
                    if (!password.equals("") && !password.equals(Utils.getMD5(""))) {
                        dialog.cancel();

                        // The password goes into the request string exactly as the dialog returns
                        // it.
                        String params = "order_id=" + PayItemClickActivity.this.order_id + "&pay_method=" + PayItemClickActivity.this.pay_method + "&pay_password=" + password;
                        pay(params);
                    } else {
                        showCustomToast("请输入支付密码");
                    }
                }

                @Override
                public void toModifyPwdAcitivity() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, EditPayPasswordActivity.class);
                    startActivity(intent);
                }
            });
        } else if (radio_zhifubao_pay.isChecked() || radio_wx_pay.isChecked()) {//选中的是支付宝或者微信选项
            // onCheckedChanged keeps only one radio checked, so at most one of these two
            // assignments runs.
            if (radio_zhifubao_pay.isChecked()) {
                pay_method = "1";
            }
            if (radio_wx_pay.isChecked()) {
                pay_method = "5";
            }
            String params = "order_id=" + order_id + "&pay_method=" + pay_method;
            pay(params);
        }

    }

    // 提交支付请求
    private void pay(String params) {
        showLoadingDialog("请稍候");
        OrederPresenter.GetOrder(mContext, params, new OrderInterface.ItemDetailRequest() {
            @Override
            public void onSuccess(int code, Object... obj) {
                List<ItemDetailInfo> list = (List<ItemDetailInfo>) obj[0];
                if (list!=null) {
                    if (list.size() > 0) {//第三方支付
                        ItemDetailInfo info = list.get(0);
                        order_id_other=info.getOrder_id_other();
                        change_vip=info.getChange_vip();
                        // The payment route is chosen by which radio is checked at the moment the
                        // reply arrives, not at the moment the request was sent.
                        if (radio_wx_pay.isChecked()) {//微信
                            Wxpay(order_id_other,info.getChange_vip(),info.getActual_pay_money(),info.getSubject(), Qurl.wxpay);
                        }else if(radio_zhifubao_pay.isChecked()){//支付宝
                            AliPay(info.alipayInfo);
                        }else {
                            showCustomToast("支付失败，请检查账户余额是否充足");
                        }
                }
                }else {
                    //余额支付
                     String message=(String) obj[1];
                     String orderTitle=(String) obj[2];
                     int changeVip=(Integer) obj[3];
                    // Turns the int into a string so that it can be compared with "1"; string
                    // concatenation never produces null.
                    String changeVipText=changeVip+"";

                    if (message.equals("支付成功")) {
                        if ((changeVipText!=null)&&(changeVipText.equals("1"))) {//购买了会员产品，成为了会员
                            DialogUtil.showAlert(mContext, "您已经购买了会员资格,请重新登录", new DialogUtil.OnAlertSelectId() {
                                @Override
                                public void onClick(View v) {
                                    LoginOut();
                                }
                            });
                        }else {
                            PaySuccess(orderTitle);
                        }
                 }
                }
            }

            @Override
            public void onFailure(String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Opens the login screen as the root of a new task, clearing every activity in the current
     * task, and then marks the session as logged out.
     */
    private void LoginOut() {
        Intent intentt = new Intent(mContext, LoginActivity.class);
        intentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentt);

            Session.get(mContext).setLogin(false);

    }

    @Override
    public void PaySuccess(String Order_id) {
        showCustomToast("支付成功");
        Intent intent = new Intent(mContext, FinishPayActivity.class);
        intent.putExtra("order_title", Order_id);//订单id传递过去
        startActivity(intent);
        finish();
    }
    @Override
    public void PayFailure() {
        // Opens the failure screen without finishing this one, so the user can come back and try
        // again.
        startActivity(new Intent(mContext, FailPayActivity.class));
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The radios sit in separate rows, so checking one unchecks the other two: the method
        // chosen last is the one paid with. Only the balance label changes colour.
        if (isChecked) {
            for (RadioButton radio : new RadioButton[]{radio_remain_pay, radio_wx_pay, radio_zhifubao_pay}) {
                if (radio != buttonView) {
                    radio.setChecked(false);
                }
            }
        }
        switch (buttonView.getId()) {//被选中的radioButton
            case R.id.radio_remain_pay:
                if (isChecked) {
                    radiotv_remain_pay.setTextColor(Color.parseColor("#eb6100"));
                } else {
                    radiotv_remain_pay.setTextColor(Color.parseColor("#4c4c4c"));
                }
                break;
            default:
                break;
        }
    }
}
