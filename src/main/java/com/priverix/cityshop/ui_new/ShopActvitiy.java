/*
 * Shows one shop's page: a header with the shop's info, a category menu and a paged list of its
 * products, all loaded from the server. initEvents requests page 1 tagged 1, and handler rebuilds
 * the header, the menus and a new adapter from the reply. onMore requests the current page tagged
 * 4, and the reply is appended to the shared arrayList. page and total_page are advanced in
 * updatepage. Choosing a category pushes its value onto linkList and reloads, and back pops that
 * stack before the activity finishes. Cart adds reply to handler2, and the badge count comes back
 * on handler tagged 5.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MyImageLoader;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;
import com.priverix.cityshop.view.MoMoRefreshListView;
import com.priverix.cityshop.vo.ShopItem;
import com.priverix.cityshop.vo.ShopMenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActvitiy extends BaseActivity implements MoMoRefreshListView.OnRefreshListener, MoMoRefreshListView.OnMoreListener {

	private MoMoRefreshListView list;
	/**
	 * Next page to request. initEvents resets it to 1, and updatepage increments it after each
	 * successful reply, so onMore asks for the page after the last one loaded.
	 */
	private int page = 1;


	private BaseAdapter adapter;
	ImageView img_show_logo;
	View lt;
	ImageView img_bg;
	TextView title_text;

	/**
	 * Page count from the last page-1 reply, compared against page in updatepage.
	 */
	private int total_page = 0;
	private View LoadingView;

	TextView txt_show_name, txt_goods_count, txt_shop_addr;
	RatingBar rat_shop_rating;
	LinearLayout menu_lt_1, menu_lt_2, menu_lt_3;

	View sv2, title_btn, menu_title_1, menu_title_2, menu_title_3;
	/**
	 * Replaced by a new list on each page-1 reply and appended to on each onMore reply. The
	 * adapter is built on this same list, so notifyDataSetChanged shows the appended items.
	 */
	private ArrayList<ShopItem> arrayList;

	int shop_id;
	/**
	 * Chooses the adapter: 1 gives ShopListAdapter, any other value gives ShopListAdapter_two with
	 * a cart button. It is only reread when the reply carries a non-empty category array.
	 */
	int shop_yangshi_type;
	TextView BadgeView;
	/**
	 * Product id of the last cart tap, kept so onActivityResult can resend the add-to-cart request
	 * after login.
	 */
	String aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		// Falls back to 0 when the extra is absent.
		shop_id = getIntent().getIntExtra("shop_id", 0);
		initViews();
		initEvents();
	}

	protected void initViews() {
		list = (MoMoRefreshListView) findViewById(R.id.list);
		list.setOnMoreListener(this);
		list.setOnRefreshListener(this);

		menu_lt_1 = (LinearLayout) findViewById(R.id.menu_lt_1);
		menu_lt_2 = (LinearLayout) findViewById(R.id.menu_lt_2);
		menu_lt_3 = (LinearLayout) findViewById(R.id.menu_lt_3);

		sv2 = findViewById(R.id.menu_sv_2);
		img_show_logo = (ImageView) findViewById(R.id.img_show_logo);
		lt = findViewById(R.id.lt);
		img_bg = (ImageView) findViewById(R.id.img_bg);
		txt_show_name = (TextView) findViewById(R.id.title);
		txt_goods_count = (TextView) findViewById(R.id.txt_goods_count);
		txt_shop_addr = (TextView) findViewById(R.id.txt_shop_addr);
		title_btn = findViewById(R.id.title_btn);
		title_text = (TextView) findViewById(R.id.title_text);
		rat_shop_rating = (RatingBar) findViewById(R.id.rat_shop_rating);
		LoadingView = findViewById(R.id.baseweb_loading_indicator);
		menu_title_1 = findViewById(R.id.menu_title_1);
		menu_title_2 = findViewById(R.id.menu_title_2);
		menu_title_3 = findViewById(R.id.menu_title_3);
		// When logged in the cart opens directly; otherwise login starts with request code 6, and
		// onActivityResult opens the cart after result code 2.
		findViewById(R.id.top_car).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApplication.loginState) {
					startActivity(new Intent(mContext, ShoppingCarActivity.class));
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, 6);
				}

			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// Toggles the category panel; every page-1 reply hides it again.
		title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sv2.getVisibility() == View.VISIBLE) {
					sv2.setVisibility(View.GONE);
				} else {
					sv2.setVisibility(View.VISIBLE);
				}
			}
		});
		// Stays visible until the first page-1 reply arrives, and back shows it again before
		// reloading.
		LoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Lazily finds the badge, then hides it for counts of 0 or below, shows "..." above 99 (e.g.
	 * 100), and otherwise shows the number, e.g. 7 shows "7".
	 */
	public void showcount(int count) {
		if (BadgeView == null) {
			BadgeView = (TextView) findViewById(R.id.badgeview);
		}
		if (count <= 0) {
			BadgeView.setVisibility(View.GONE);
		} else if (count > 99) {
			BadgeView.setVisibility(View.VISIBLE);
			BadgeView.setText("...");
		} else {
			BadgeView.setVisibility(View.VISIBLE);
			BadgeView.setText(count + "");
		}
	}

	/**
	 * Full reload: page goes back to 1 and the reply is tagged 1, so the handler rebuilds
	 * everything. link_value carries the selected category.
	 */
	protected void initEvents() {
		page = 1;
		QHttpClient client = new QHttpClient(mContext);
		client.PostConnection(Qurl.shopdetail_url, "p=" + page + "&shop_id=" + shop_id + "&type=1&link_value=" + link_value, null, 1, handler);
	}

	@Override
	public void onMore() {
		QHttpClient client = new QHttpClient(mContext);
		client.PostConnection(Qurl.shopdetail_url, "p=" + page + "&shop_id=" + shop_id + "&type=1&link_value=" + link_value, null, 4, handler);
	}

	@Override
	public void onRefresh() {
		initEvents();
	}

	/**
	 * With total_page 3: after the first reply page becomes 2, so more can be loaded; after the
	 * page-3 reply page becomes 4, which is over 3, so there is no more. A total_page of 0 ends
	 * paging at once.
	 */
	private void updatepage() {
		page++;
		if (page > total_page) {
			list.isnoMore();
		} else {
			list.ishaveMore();
		}

	}

	/**
	 * arg1 is the tag passed to PostConnection (1 reload, 4 more, 5 badge count). Only arg2 200
	 * with a non-null obj is acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every reply, which also closes the dialog a category tap opened before
			// calling onRefresh.
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 1:
				LoadingView.setVisibility(View.GONE);
				list.isloadingdone();
				sv2.setVisibility(View.GONE);
				list.onRefreshComplete();
				switch (msg.arg2) {
				case 200:

					if (msg.obj != null) {
						// Fresh lists, so a reload drops the items of earlier pages.
						arrayList = new ArrayList<ShopItem>();
						ArrayList<ShopMenuItem> shop_category_arr = new ArrayList<ShopMenuItem>();
						JSONArray array;
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							String background_image = jsonObject.getString("background_image");
							total_page = jsonObject.getInt("total_page");
							// The header layout is hidden when the shop has no background image.
							if (background_image.equals("")) {
								lt.setVisibility(View.GONE);
							} else {
								lt.setVisibility(View.VISIBLE);
							}
							MyImageLoader.getInstance().DisplayImage(jsonObject.getString("picurl"), img_show_logo, false, 200);
							MyImageLoader.getInstance().DisplayImage(background_image, img_bg, false, 500);
							String current_shop_cat_id = jsonObject.getString("current_shop_cat_id");
							txt_show_name.setText(jsonObject.getString("subject"));
							txt_shop_addr.setText("所在地：" + jsonObject.getString("address"));
							rat_shop_rating.setRating(jsonObject.getLong("stars"));
							txt_goods_count.setText("商品数：" + jsonObject.getString("pro_num"));
							array = jsonObject.getJSONArray("prolist");
							for (int i = 0; i < array.length(); i++) {
								ShopItem item = new ShopItem();
								item.setAid(array.getJSONObject(i).getString("link_value"));
								item.setPicurl(array.getJSONObject(i).getString("pro_picurl"));
								item.setPrice(array.getJSONObject(i).getString("pro_price"));
								item.setPrice_old(array.getJSONObject(i).getString("pro_price_old"));
								item.setTitle(array.getJSONObject(i).getString("pro_subject"));
								item.setLink_type(array.getJSONObject(i).getString("link_type"));
								item.setLink_value(array.getJSONObject(i).getString("link_value"));
								arrayList.add(item);
							}
							// The three menu containers are emptied first so that a reload does
							// not append duplicate entries.
							if (menu_lt_1.getChildCount() > 0) {
								menu_lt_1.removeAllViews();
							}
							if (menu_lt_2.getChildCount() > 0) {
								menu_lt_2.removeAllViews();
							}
							if (menu_lt_3.getChildCount() > 0) {
								menu_lt_3.removeAllViews();
							}
							array = jsonObject.getJSONArray("shop_category_arr");
							// Menus are drawn only when the server returns categories. An extra
							// all-products entry with value "0" is put in front of them.
							if (array.length() > 0) {
								ShopMenuItem item = new ShopMenuItem();
								item.link_value = "0";
								item.pro_subject = "全部商品";
								shop_category_arr.add(item);
								shop_yangshi_type = jsonObject.getInt("shop_yangshi_type");
								for (int i = 0; i < array.length(); i++) {
									item = new ShopMenuItem();
									item.link_value = array.getJSONObject(i).getString("link_value");
									item.pro_subject = array.getJSONObject(i).getString("pro_subject");
									shop_category_arr.add(item);
								}
								if (shop_yangshi_type == 1) {
									menu_title_1.setVisibility(View.VISIBLE);
									menu_title_2.setVisibility(View.GONE);
									menu_title_3.setVisibility(View.GONE);
									getMenu1(menu_lt_1, shop_category_arr, current_shop_cat_id);
								} else if (shop_yangshi_type == 2) {
									menu_title_1.setVisibility(View.GONE);
									menu_title_2.setVisibility(View.VISIBLE);
									menu_title_3.setVisibility(View.GONE);
									getMenu2(menu_lt_2, shop_category_arr, current_shop_cat_id);
								} else {
									// Any type other than 1 or 2 uses the third menu layout, but
									// it is set to 2 so that the code below picks
									// ShopListAdapter_two.
									shop_yangshi_type = 2;
									menu_title_1.setVisibility(View.GONE);
									menu_title_2.setVisibility(View.GONE);
									menu_title_3.setVisibility(View.VISIBLE);
									getMenu2(menu_lt_3, shop_category_arr, current_shop_cat_id);
								}

							} else {
								menu_title_1.setVisibility(View.GONE);
								menu_title_2.setVisibility(View.GONE);
								menu_title_3.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						updatepage();
						if (shop_yangshi_type == 1) {
							adapter = new ShopListAdapter(ShopActvitiy.this, arrayList);
						} else {
							// A cart tap stores the id in aid. When logged in, it posts an add of
							// quantity 1 to handler2; otherwise it starts login with request code
							// 5.
							adapter = new ShopListAdapter_two(ShopActvitiy.this, arrayList, new ShopListAdapter_two.CarClick() {
								@Override public void onClick(String id) {
									aid = id;
									if (BaseApplication.loginState) {
										showLoadingDialog("请稍候");
										QHttpClient client = QHttpClient.get(mContext);
										client.PostConnection(Qurl.mallcart, "cart=" + aid + "||1", null, 1, handler2);
									} else {
										Intent intent = new Intent(mContext, LoginActivity.class);
										startActivityForResult(intent, 5);
									}
								}
							});
						}
						list.setAdapter(adapter);
					}
					break;
				default:
					break;
				}
				break;
			case 4:
				// Page reply: its products are appended to the existing arrayList, which a page-1
				// reply must have created first.
				list.isloadingdone();
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONArray array;
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							array = jsonObject.getJSONArray("prolist");

							for (int i = 0; i < array.length(); i++) {
								ShopItem item = new ShopItem();
								item.setAid(array.getJSONObject(i).getString("link_value"));
								item.setPicurl(array.getJSONObject(i).getString("pro_picurl"));
								item.setPrice(array.getJSONObject(i).getString("pro_price"));
								item.setPrice_old(array.getJSONObject(i).getString("pro_price_old"));
								item.setTitle(array.getJSONObject(i).getString("pro_subject"));
								item.setLink_type(array.getJSONObject(i).getString("link_type"));
								item.setLink_value(array.getJSONObject(i).getString("link_value"));
								arrayList.add(item);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						updatepage();
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
				break;
			// Reply to getconut: "content" holds the count shown on the badge.
			case 5:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							showcount(jsonObject.getInt("content"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				}
				break;

			}
		}
	};
	/**
	 * link_value is the category sent with every list request. linkList is the stack of categories
	 * chosen from the menus.
	 */
	String link_value = "";
	ArrayList<String> linkList = new ArrayList<>();

	/**
	 * Pops one category and reloads with the new top, or with an empty value once the stack is
	 * empty; it finishes only when nothing was on the stack. For example, after choosing A then B,
	 * back returns to A, then to no category, and then closes the activity.
	 */
	private void back() {
		if (linkList.size() > 0) {
			LoadingView.setVisibility(View.VISIBLE);
			linkList.remove(linkList.size() - 1);
			if (linkList.size() == 0) {
				link_value = "";
			} else {
				link_value = linkList.get(linkList.size() - 1);
			}
			initEvents();
		} else {
			finish();
		}
	}

	/**
	 * The reply is tagged 5, so handler passes the count to showcount.
	 */
	public void getconut() {
		QHttpClient client = QHttpClient.get(mContext);
		client.PostConnection(Qurl.app_footicon, "type=1", null, 5, handler);
	}

	/**
	 * Inflates one entry per category and highlights the entry whose value equals current_id. A
	 * tap sets link_value, pushes it onto linkList and reloads through onRefresh, and fast double
	 * taps are ignored.
	 */
	private void getMenu1(LinearLayout view, ArrayList<ShopMenuItem> arrayList, final String current_id) {

		for (int i = 0; i < arrayList.size(); i++) {

			View itemView = LayoutInflater.from(mContext).inflate(R.layout.common_menu_item, null);
			TextView text = (TextView) itemView.findViewById(R.id.text);

			String app_name = arrayList.get(i).pro_subject;
			final String value = arrayList.get(i).link_value;

			if (current_id.equals(value)) {
				text.setTextColor(0xffffffff);
				text.setBackgroundColor(0xffc41728);
			}
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						link_value = value;
						linkList.add(value);
						showLoadingDialog("请稍候");
						onRefresh();
					}
				}
			});
			text.setText(app_name);
			view.addView(itemView);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.loginState) {
			getconut();
		} else {
			showcount(0);
		}
	}

	/**
	 * Same as getMenu1 with a different item layout. It also writes the highlighted category's
	 * name into title_text.
	 */
	private void getMenu2(LinearLayout view, ArrayList<ShopMenuItem> arrayList, final String current_id) {

		for (int i = 0; i < arrayList.size(); i++) {

			View itemView = LayoutInflater.from(mContext).inflate(R.layout.common_menu_item_2, null);
			TextView text = (TextView) itemView.findViewById(R.id.text);

			String app_name = arrayList.get(i).pro_subject;
			final String value = arrayList.get(i).link_value;

			if (current_id.equals(value)) {
				text.setTextColor(0xffffffff);
				text.setBackgroundColor(0xffc41728);
				title_text.setText(app_name);
			}
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!CommonUtil.isFastDoubleClick()) {
						link_value = value;
						linkList.add(value);
						showLoadingDialog("请稍候");
						onRefresh();

					}
				}
			});
			text.setText(app_name);
			view.addView(itemView);
		}

	}

	/**
	 * Handles add-to-cart replies: shows the server's "info" message, and refreshes the badge when
	 * status is 1. A non-200 reply shows a network-failure toast.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							showCustomToast(jsonObject.getString("info"));
							if (jsonObject.getInt("status") == 1) {
								getconut();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;

				default:
					showCustomToast("网络连接失败，请稍后再试");
					break;
				}
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 counts: request 5 resends the cart request, using the aid saved from
		// the last cart tap; request 6 opens the cart.
		switch (resultCode) {
		case 2:
			switch (requestCode) {
			case 5:
				showLoadingDialog("请稍候");
				QHttpClient client = QHttpClient.get(mContext);
				client.PostConnection(Qurl.mallcart, "cart=" + aid + "||1", null, 1, handler2);
				break;
			case 6:
				startActivity(new Intent(mContext, ShoppingCarActivity.class));
				break;
			}
			break;
		}

	}
}
