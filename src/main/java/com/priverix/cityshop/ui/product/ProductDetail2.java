/*
 * Shows the detail screen for one product and lets the user favorite it, pick a spec, add it to
 * the cart or buy it at once. onCreate wires views and click handlers, then init calls getData,
 * which loads the product named by the "aid" intent extra, fills the price, count and description
 * views, and builds the spec dialog. The spec dialog writes the chosen attribute ids and quantity
 * into goods_attr_id and productcount, which AddCart and buyNow1 read. Both send a logged-out user
 * to login, and onActivityResult runs them again after a completed login. The cart badge is
 * refreshed in onResume and after each successful add.
 */
package com.priverix.cityshop.ui.product;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.common.widget.ProductMap2;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.GetUpdateInfoPresenter;
import com.priverix.cityshop.presenter.ProductPresenter;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui.shoppingcar.SureOrderActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the footer buttons and the favorite icon, and as the item
 * listener for the picture carousel.
 */
public class ProductDetail2 extends BaseActivity implements View.OnClickListener, ProductMap2.OnItemClickListener {
	ImageView iv_collection;
	ListView borrow_contents;
	TextView tv_market_price, tv_price, tv_name,// 标题
			tv_description, tv_shoppingcar_cont, tv_evaluation_cont;// 购物车数量
	TextView tv_addcar;
	TextView tv_oldprice, tv_vip_price;
	ProductMap2 advMap;
	Product mProduct;
	ArrayList<String> mImgArrayList;
	TextView tv_salecount, tv_buycount;// 销量
	private TextView tv_deliver_address;// 发货地
	private TextView delivery_money;// 运费
	ProductSpecDialog SpecDialog;
	private Animation animation;
	Dialog shareDialog;


	private IWXAPI api;
	/**
	 * Animation gate for the cart badge: the watcher skips the animation while this is 0 and then
	 * sets it to 1. onResume resets it, so the badge refresh on resume does not animate.
	 */
	int t = 0;
	/**
	 * Toast text for the favorite toggle. onClick sets the action word, and collection replaces it
	 * with the server's "info" or appends a success or failure suffix.
	 */
	String info = "";
	/**
	 * Product id read from the intent in getData; it is also sent by AddCart and buyNow1.
	 */
	String aid = new String();
	/**
	 * Stays empty until the spec dialog reports a choice; an empty value or one containing "-1"
	 * counts as an incomplete selection.
	 */
	String goods_attr_id = new String();
	/**
	 * Quantity sent to the cart or the order; it stays 1 until the spec dialog reports a new
	 * number.
	 */
	int productcount = 1;
	View btn_shoppingcar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail2);

		tv_shoppingcar_cont = (TextView) findViewById(R.id.tv_shoppingcar_cont);
		tv_evaluation_cont = (TextView) findViewById(R.id.tv_evaluation_cont);
		// Loaded once and replayed on every cart badge change after the first.
		animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink);
		tv_shoppingcar_cont.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The first text change after t is reset to 0 skips the shrink animation, so only
				// later count changes animate.
				if (t != 0) {
					tv_shoppingcar_cont.startAnimation(animation);
				}
				t = 1;

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_collection.setOnClickListener(this);
		btn_shoppingcar = findViewById(R.id.ft_shoppingcar);

		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_description.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Copies the description only when it holds more than whitespace. Returning false
				// leaves the long press unconsumed.
				String description = ProductDetail2.this.tv_description.getText().toString();
				if (!description.trim().equals("")) {
					ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					c.setPrimaryClip(ClipData.newPlainText("description",
							description));
					Utils.showCustomToast(mContext, "已复制到剪贴板");

				}
				return false;
			}
		});
		btn_shoppingcar.setOnClickListener(this);
		findViewById(R.id.tv_addcar).setOnClickListener(this);
		findViewById(R.id.tv_spec_look).setOnClickListener(this);
		findViewById(R.id.tv_buynow).setOnClickListener(this);
		findViewById(R.id.ll_spec).setOnClickListener(this);
		findViewById(R.id.tv_see_evaluation).setOnClickListener(this);
		// init runs only after the click handlers are set, and it starts the product request
		// through getData.
		init();
	}

	private void init() {
		// The api handle is kept for the share dialog, which receives it.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		borrow_contents = (ListView) this.findViewById(R.id.borrow_contents);
		// 查看大图
		borrow_contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();
				intent.setClass(mContext, LookupBigPicActivity.class);
				intent.putExtra("current", arg2);
				intent.putStringArrayListExtra("piclist", mImgArrayList);
				startActivity(intent);
			}
		});

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_market_price = (TextView) findViewById(R.id.tv_market_price);
		// setFlags replaces every paint flag with strike-through plus anti-aliasing; the same is
		// done for the reference and member prices.
		tv_market_price.getPaint().setFlags(
				android.graphics.Paint.STRIKE_THRU_TEXT_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		tv_oldprice.getPaint().setFlags(
				android.graphics.Paint.STRIKE_THRU_TEXT_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
		tv_vip_price = (TextView) findViewById(R.id.tv_vip_price);
		tv_vip_price.getPaint().setFlags(
				android.graphics.Paint.STRIKE_THRU_TEXT_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
		tv_salecount = (TextView) findViewById(R.id.tv_salecount);
		tv_buycount = (TextView ) findViewById(R.id.tv_buycount);
		tv_deliver_address = (TextView) findViewById(R.id.tv_deliver_address);
		delivery_money = (TextView) findViewById(R.id.delivery_money);

		advMap = (ProductMap2) findViewById(R.id.productMap);
		advMap.setOnItemClickListener(this);
		advMap.setTextHide();
		getData();
	}

	/**
	 * Shows a loading dialog that each callback dismisses. On success it fills every view from the
	 * product, and on failure it only shows a toast.
	 */
	private void getData() {
		showLoadingDialog("请稍候");
		aid = getIntent().getStringExtra("aid");
		ProductPresenter.GetProductDetail2(mContext, aid,
				new Function.ProductRequest2() {

					@Override
					public void onSuccess(int code, final Product product,
							final ArrayList<String> imgs) {
						mImgArrayList = imgs;
						dismissLoadingDialog();
						mProduct = product;
						tv_name.setText(product.Name);
						tv_price.setText(Utils.getPrice1(product.Price.doubleValue()));

						// The comment badge appears only for a positive count and is capped in
						// text: 42 shows "42", 150 shows "99+".
						if(product.commentcount>0){

							tv_evaluation_cont.setVisibility(View.VISIBLE);
							if(product.commentcount<=99){
								tv_evaluation_cont.setText(product.commentcount+"");
							}else{
							tv_evaluation_cont.setText("99+");
							}
						}


						// The token tests short-circuit, so an empty token never reaches decoding.
						// When the decoded token contains "|" and its tail is "1", the mall price
						// is shown and the member price is hidden. Otherwise the reverse happens.
						if (!Session.get(mContext).getToken().equals("")
								&& Utils.getDecodeToken(Session.get(mContext).getToken())
										.contains("|")
								&& Utils.getTokenTailNUm(Session.get(mContext).getToken())
										.equals("1")) {

							tv_market_price.setText("商城价："
									+ Utils.getPrice1(product.MarketPrice));
							tv_vip_price.setVisibility(View.GONE);
						} else {
							tv_market_price.setVisibility(View.GONE);
							tv_vip_price.setText("会员价："
									+ Utils.getPrice1(product.vip_price));
						}
						tv_oldprice
								.setText("参考价：" + Utils.getPrice1(product.oldprice));
						tv_salecount.setText(product.sell_num + "人正在卖");
						tv_buycount.setText(product.buy_num + "人已购买");
						// A null or empty shipping origin hides its line instead of showing a bare
						// label.
						if (product.delivery_address == null
								|| product.delivery_address.equals("")) {
							tv_deliver_address.setVisibility(View.GONE);
						} else
							tv_deliver_address.setText("发货地："
									+ product.delivery_address);
						// A zero shipping fee hides the fee line.
						if (product.delivery_money != 0) {
							delivery_money.setText("运费："
									+ Utils.getPrice1(product.delivery_money));
						} else {
							delivery_money.setVisibility(View.GONE);
						}
						tv_description.setText(Html
								.fromHtml(product.Description));
						advMap.setAdapter(product.Picurls);
						if (product.is_collected) {
							iv_collection
									.setImageResource(R.drawable.icon_collection_red);
						}
						// The list shows the image URLs returned with the product, while the
						// carousel uses product.Picurls.
						borrow_contents.setAdapter(new ImgsAdapter(imgs,
								mContext));

						// The dialog is built only on the first success. It captures that product,
						// and a later reload reuses it together with its current selection.
						if (SpecDialog == null) {
							SpecDialog = new ProductSpecDialog(mContext,
									product, new ProductSpecDialog.onProductSpecListener() {

										@Override
										public void onNumChange(String idString,
												int num) {
											goods_attr_id = idString;
											productcount = num;

										}

										@Override
										public void OpenCar() {
											goShoppingCar();

										}

										@Override
										public void AddCar(Product product,
												String idString, int num) {

											AddCart();
										}

										@Override
										public void BuyNow(String id, String shopid) {
											buyNow1();
										}
									}, false);

						}
						// Copies the current cart badge text into the dialog so both show the same
						// count.
						SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
								.toString());

					}

					@Override
					public void onFailure(int code) {
						dismissLoadingDialog();
						Utils.showCustomToast(mContext, "失败");

					}
				});

	}

	/**
	 * Does nothing until the product has loaded. A logged-out user goes to login with request 22,
	 * which onActivityResult answers by calling this again.
	 */
	private void buyNow1() {
		if (mProduct != null) {
			if (!Session.get(mContext).isLogin()) {
				startActivityForResult(
						new Intent(mContext, LoginActivity.class), 22);
			} else {

				// A spec is required only when the product has one. For example, "12,-1" contains
				// "-1", so the user is prompted and the dialog reopens.
				if ((goods_attr_id.equals("") || goods_attr_id.indexOf("-1") != -1)
						&& mProduct.Spec.length() != 0) {
					Utils.showCustomToast(mContext, "请选择规格");
					if (SpecDialog != null) {
						SpecDialog.show();

					}

				} else {
					// With aid "88", quantity 2 and attribute "5", this builds
					// "aid=88||2&goods_attr_id=5". The same values are also passed as separate
					// extras.
					String param = "aid=" + aid + "||" + productcount
							+ "&goods_attr_id=" + goods_attr_id;
					Intent intent = new Intent();
					intent.setClass(mContext, SureOrderActivity.class);
					intent.putExtra("id", param);
					intent.putExtra("from", 2);
					intent.putExtra("aid", aid);
					intent.putExtra("goods_attr_id", goods_attr_id);
					startActivity(intent);
				}
			}

		}
	}

	/**
	 * j is 0 from onResume and 1 after a successful add. Only a nonzero j pushes the new count
	 * into the spec dialog.
	 */
	private void getCarCont(final int j) {
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {

			@Override
			public void onChange(int Amount) {
				// A zero count hides the badge and clears its text, so the dialog then receives an
				// empty string.
				if (Amount != 0) {
					tv_shoppingcar_cont.setVisibility(View.VISIBLE);
					tv_shoppingcar_cont.setText(Amount + "");
				} else {
					tv_shoppingcar_cont.setVisibility(View.GONE);
					tv_shoppingcar_cont.setText("");
				}
				if (j != 0 && SpecDialog != null) {
					SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
							.toString());
				}

			}
		});

	}

	/**
	 * Uses the same login and spec checks as buyNow1, but sends a logged-out user with request 21.
	 * It then posts the product, attributes and quantity to the cart.
	 */
	private void AddCart() {
		if (mProduct != null) {
			if (!Session.get(mContext).isLogin()) {
				startActivityForResult(
						new Intent(mContext, LoginActivity.class), 21);
			} else {

				if ((goods_attr_id.equals("") || goods_attr_id.indexOf("-1") != -1)
						&& mProduct.Spec.length() != 0) {
					Utils.showCustomToast(mContext, "请选择规格");
					if (SpecDialog != null) {
						SpecDialog.show();

					}

				} else {

					ProductPresenter.AddCart(mContext, aid, goods_attr_id,
							productcount, new Function.StateRequest() {

								@Override
								public void onComplete(int code, String info) {
									// Both branches show the server message. Only code 1 refreshes
									// the cart count.
									if (code == 1) {
										showCustomToast(info);
										getCarCont(1);
									} else {
										showCustomToast(info);
									}

								}
							});
				}

			}

		}
	}

	/**
	 * Posts the product and shop id as a form string, then shows either the server's "info" or a
	 * network failure toast.
	 */
	private void addmyproduct(String id, String shop_id) {
		String postString = "aid=" + id + "&shopid=" + shop_id;
		QHttpClient.PostConnection(mContext, Qurl.addmyproduct, postString,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							Utils.showCustomToast(mContext,
									jsonObject.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						Utils.showCustomToast(mContext, "网络连接失败");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The request type follows the current is_collected flag. The flag itself changes only
		// when the server confirms in collection.
		case R.id.iv_collection:
			if (mProduct != null) {
				RequestParams params = QHttpClient.getRequestParams(mContext);
				if (!mProduct.is_collected) {
					params.addBodyParameter("type", "collection");
					params.addBodyParameter("come_way", "1");
					params.addBodyParameter("goods_id", mProduct.Pid);
					info = "收藏";
				} else {
					params.addBodyParameter("type", "cancel");
					params.addBodyParameter("goods_id", mProduct.Pid);
					params.addBodyParameter("come_way", "1");
					info = "取消收藏";
				}
				collection(params);
			} else {
				showCustomToast("操作失败");
			}
			break;
		case R.id.tv_see_evaluation:
			if(mProduct != null){
				Intent intent=new Intent();
				intent.putExtra("aid", mProduct.Pid);
				intent.setClass(mContext, LookEvaluationActivity.class);
				startActivity(intent);
			}else{
				showCustomToast("操作失败");
			}
			break;
		case R.id.ft_shoppingcar:
			goShoppingCar();
			break;
		case R.id.tv_addcar:
			AddCart();
			break;

		// buyNow1 repeats this null check, so a tap before loading is simply ignored.
		case R.id.tv_buynow:
			if (mProduct != null) {
			buyNow1();
			}
			break;

		// The spec dialog exists only after getData succeeds, so earlier taps do nothing.
		case R.id.ll_spec:
			if (SpecDialog != null) {
				SpecDialog.show();
			}
			break;


		default:
			break;
		}
	}

	/**
	 * Sends the favorite request as a POST with xUtils. The start and progress callbacks are left
	 * empty.
	 */
	private void collection(RequestParams params) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.shoucang, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String status;
						// Reads "is_success" and falls back to "status" when that key is absent.
						if (QHttpClient.getVal(responseInfo.result,
								"is_success") != null)
							status = QHttpClient.getVal(responseInfo.result,
									"is_success");
						else
							status = QHttpClient.getVal(responseInfo.result,
									"status");

						if ("1".equals(status)) {
							// The flag and the icon change only when the status is "1", so a
							// rejected request leaves both as they were.
							mProduct.is_collected = !mProduct.is_collected;
							// Without a server message the action word gets a suffix, for example
							// "收藏" becomes "收藏成功".
							info = QHttpClient.getVal(responseInfo.result,
									"info") != null ? QHttpClient.getVal(
									responseInfo.result, "info") : info + "成功";
							if (mProduct.is_collected) {
								iv_collection
										.setImageResource(R.drawable.icon_collection_red);
							} else {
								iv_collection
										.setImageResource(R.drawable.icon_collection_grey);
							}
						} else {
							info = QHttpClient.getVal(responseInfo.result,
									"info") != null ? QHttpClient.getVal(
									responseInfo.result, "info") : info + "失败";
						}
						Toast.makeText(mContext, info, Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mContext, "加载异常，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The count is fetched only for a logged-in user, and the badge animation is disarmed
		// first.
		if(mSession.isLogin()){
			t = 0;
			getCarCont(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 is a completed login. Code 21 retries the add to cart; code 22 retries
		// buying now.
		if (requestCode == 21 && resultCode == 2) {
			AddCart();
		}
		if (requestCode == 22 && resultCode == 2) {
			buyNow1();
		}
		// The retry runs only for result code 2; any other code just falls through to the base
		// class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(int position, Object object) {
		// ProductMap2 delivers its picture list as an Object, so it is cast back to a string list
		// for the viewer.
		ArrayList<String> mArrayList = (ArrayList<String>) object;
		Intent intent = new Intent();
		intent.setClass(mContext, LookupBigPicActivity.class);
		intent.putExtra("current", position);
		intent.putStringArrayListExtra("piclist", mArrayList);
		startActivity(intent);
	}

	// 分享
	private void share() {
		// Asks the server for share content for this product. On success it opens a share dialog
		// with the product name and the returned content, picture URL and link. A missing key
		// shows a busy toast instead.
		String postString = "goods_id=" + mProduct.Pid;
		QHttpClient.PostConnection(mContext, Qurl.sharegoods, postString,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							ProductShareDialog dialog = new ProductShareDialog(
									mContext, api, mProduct.Name,
									jsonObject.getString("content"),
									jsonObject.getString("picurl"),
									jsonObject.getString("link"));
							dialog.show();
						} catch (JSONException e) {
							Toast.makeText(mContext, "系统繁忙，请稍候再试", Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						Toast.makeText(mContext, "网路连接错误，请稍候再试", Toast.LENGTH_SHORT).show();
					}

				});
	}

}
