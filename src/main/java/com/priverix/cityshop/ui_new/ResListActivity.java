/*
 * Shows a paged list of goods or shops from the server, with three filter popups whose options
 * come from the same response, plus add-to-cart and a cart count badge. onCreate reads the intent
 * extras, wires the listeners and fires the first Load. Replies reach `handler`, which switches on
 * msg.arg1 for the request kind and on msg.arg2 for the status, where 200 is the success branch.
 * The request parameters (keyword, list_type, cat_idkey, hot, price) and the paging offset min are
 * shared fields: Load and Refresh restart at offset 0, More continues from min, and update
 * advances min after each page.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.DialogUtil;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui.search.SearchActivity;
import com.priverix.cityshop.ui_new.shoppingcar.ShoppingCarActivity;
import com.priverix.cityshop.view.MoMoRefreshListView;
import com.priverix.cityshop.view.PopuOfDouble;
import com.priverix.cityshop.view.PopuOfSingle;
import com.priverix.cityshop.view.PopuOfSingle_2;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResListActivity extends BaseActivity implements MoMoRefreshListView.OnRefreshListener,
		View.OnClickListener, MoMoRefreshListView.OnMoreListener {
	private PopuOfDouble cityPopupWindow;
	private PopuOfSingle popuOfSingle;
	private PopuOfSingle_2 popuOfSingle_2;
	private MoMoRefreshListView list;
	private ImageView loadfail;

	 /**
	  * Category, area and hot blocks from the latest successful LOAD reply, each with a "name"
	  * label and a "content" array for its popup; they stay null until the first such reply, so
	  * the filter taps do nothing before then.
	  */
	 JSONObject first_JsonObject;
	 JSONObject second_JsonObject;
	 JSONObject third_JsonObject;
	TextView txt_city,txt_theme,txt_recommended,btn_search;
	ResListAdapter adapter;
	QHttpClient httpClient;
	private ArrayList<JSONObject> list_array;
	String keyword ="";
	int cat_id=0;
	/**
	 * min is the offset the next More request starts from; num is the total item count reported by
	 * the last LOAD reply.
	 */
	int min=0,num=0;
	/**
	 * Receives replies for LOAD, MORE and the add-to-cart request (code 4) on the same handler, so
	 * the loading dialog is dismissed for every kind.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			switch (msg.arg1) {
		case LOAD:
			list.isloadingdone();
			list.onRefreshComplete();
			// Re-enables the list-type toggle, which is disabled while its Load is in flight.
			findViewById(R.id.btn_sai).setClickable(true);
			switch (msg.arg2) {
			case 200:
				if (msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						JSONArray array = jsonObject.getJSONArray("list");
						// A new list on every LOAD replaces the old rows; MORE later appends to
						// this same object, which the adapter built below also holds.
						list_array =new ArrayList<JSONObject>();
						first_JsonObject=jsonObject.getJSONObject("category");
						second_JsonObject=jsonObject.getJSONObject("area");
						third_JsonObject=jsonObject.getJSONObject("hot");
						num=jsonObject.getInt("num");
						txt_city.setText(first_JsonObject.getString("name"));
						txt_theme.setText(second_JsonObject.getString("name"));
						txt_recommended.setText(third_JsonObject.getString("name"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							list_array.add(object);
						}
						// The count suffix names goods when list_type is 1 and shops otherwise,
						// e.g. keyword "tea" with num 25 gives "tea（25件商品）".
						if(list_type==1){
							btn_search.setText(keyword+"（"+num+"件商品）");
						}else{
							btn_search.setText(keyword+"（"+num+"家店铺）");
						}

						if (list_array.size() > 0) {
							loadfail.setVisibility(View.GONE);
							adapter=new ResListAdapter(ResListActivity.this, mContext, list_array, list_type,new ResListAdapter.OnAddCart() {
								
								@Override
								public void onClick(int position) {
									try {
										JSONObject jsonObject = list_array.get(position);
										final String aid=jsonObject.getString("aid");
										int is_guige=jsonObject.getInt("is_guige");
										// Items with is_guige 1 open the attribute dialog, which
										// supplies the attribute text, its ids and a count; others
										// go in with a count of 1, e.g. aid "12" gives
										// "cart=12||1".
										if(is_guige==1){
											DialogUtil.showAttributeDialog(ResListActivity.this,jsonObject, new DialogUtil.OnAlertSelectId3() {
												@Override
												public void onClick(String content,String contentId,int count) {
													addCartString="cart="+aid+"||"+count+"&goods_attr="+content+"&goods_attr_id="+contentId;
													addCart();//选择规则加入购物车
												}
											});
										}else{
											addCartString="cart="+aid+"||1";
											addCart();
											
										}
									
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							list.setAdapter(adapter);
							loadfail.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
						} else {
							loadfail.setImageResource(R.drawable.kongbai_null);
							loadfail.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						}
						// Counts this first page by moving min past it and sets the more-footer
						// state.
						update(num);
					} catch (Exception e) {
					}
				}
				break;
			// Any non-200 status hides the list and shows the failure image; tapping that image
			// calls Load again.
			default:
				list.setVisibility(View.GONE);
				loadfail.setImageResource(R.drawable.kongbai_failed);
				loadfail.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case MORE:
			list.isloadingdone();
			switch (msg.arg2) {
			case 200:
				if (msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						JSONArray array = jsonObject.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							list_array.add(object);
						}
						// The new rows were appended to the list the adapter already holds, so a
						// notify is enough; num is not read from this reply and keeps its LOAD
						// value.
						adapter.notifyDataSetChanged();
						update(num);
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
			break;
		case 4:// 加入购物车
			switch (msg.arg2) {
			case 200:
				if (msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						int status=jsonObject.getInt("status");
						if(status==1){
							// On status 1 the cart badge count is fetched again; the server's
							// "info" text is shown whatever the status.
							getconut();
						}
						showCustomToast(jsonObject.getString("info"));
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

		default:
			break;
		}
		};
	};
	
	
	
	
	
	int list_type=1;//1 商品列表；2 店铺列表
	/**
	 * Request codes handed to PostConnection; `handler` compares msg.arg1 against them to tell a
	 * fresh page from an appended one.
	 */
	final int LOAD=1,MORE=3;//加载，更多
	/**
	 * Empty string means no area filter; otherwise it holds the chosen id as text.
	 */
	String hot="";//区域id
	 String price="";
	int cat_idkey=0;//分类id
	/**
	 * Called by the category popup with the chosen id in arg1 and its label in obj; a null obj
	 * means nothing was chosen and nothing happens.
	 */
	public Handler btn_ticket_1_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				cityPopupWindow.hideWindow();
				// Picking a category empties the keyword, for this page and the ones after it.
				// The other two filters keep the current keyword.
				cat_idkey=msg.arg1;
				keyword="";
				txt_city.setText((String)msg.obj);	
				showLoadingDialog("加载中...");
				Refresh(keyword,list_type);
			}
		}
	};
	public Handler btn_ticket_2_handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				popuOfSingle.hideWindow();
				// The area id from arg1 is sent as decimal text, e.g. 5 becomes "5".
				hot=msg.arg1+"";
				txt_theme.setText((String)msg.obj);
				showLoadingDialog("加载中...");
				Refresh(keyword,list_type);
			}
		}
	};
	public Handler btn_ticket_3_handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				popuOfSingle_2.hideWindow();
				// The chosen label itself is both shown and sent as the price parameter.
				price=(String)msg.obj;
				txt_recommended.setText(price);
				showLoadingDialog("加载中...");
				Refresh(keyword,list_type);
			}
		}
	};
	TextView BadgeView;
	/**
	 * Receives the cart count reply from getconut and reads the integer under "content".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.obj != null) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					showcount(jsonObject.getInt("content"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reslist);
		httpClient=new QHttpClient(mContext);
		initViews();
		initEvents();
	}
	
	protected void initViews() {
		 loadfail=(ImageView)findViewById(R.id.loadfail);
		 list=(MoMoRefreshListView)findViewById(R.id.list);
		 txt_city=(TextView)findViewById(R.id.txt_city);
		 txt_theme=(TextView)findViewById(R.id.txt_theme);
		 txt_recommended=(TextView)findViewById(R.id.txt_recommended);
		 btn_search=(TextView)findViewById(R.id.btn_search);
		 
		 	// Defaults: goods mode (1) and no category (0); only with no category is the keyword
		 	// taken from "cat_name".
		 	list_type = getIntent().getIntExtra("list_type", 1);
		 	cat_id = getIntent().getIntExtra("cid", 0);
		 	if(cat_id==0){
		 		keyword = getIntent().getStringExtra("cat_name");
		 	}
			btn_search.setText(keyword);
			min=0;
	}
	
	protected void initEvents() {
		list.setOnMoreListener(this);// 加载更多；底部
		list.setOnRefreshListener(this);// 刷新顶部
		findViewById(R.id.txt_city).setOnClickListener(this);
		findViewById(R.id.txt_theme).setOnClickListener(this);
		findViewById(R.id.txt_recommended).setOnClickListener(this);
		findViewById(R.id.btn_sai).setOnClickListener(this);//切换列表页面
		findViewById(R.id.top_car).setOnClickListener(this);
		loadfail.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn_search.setOnClickListener(this);

		
		// List positions run one ahead of list_array indices, so position 1 opens list_array[0];
		// only goods mode opens a detail page.
		if(list_type == 1){
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					try{
						Intent intent = new Intent(mContext, ResActivity.class);
						String aid=list_array.get(arg2-1).getString("aid");
							intent.putExtra("aid", aid );
							startActivity(intent);
					}catch(JSONException e){
						e.printStackTrace();
					}
					
				}
			});
		}
		// First page request, sent once the listeners are in place.
		Load(keyword,list_type);
	}

/********************************加载数据********************************************************************************************/
	//加载主列表数据
	private void Load(String keyword,int pro_type) {
		// Load drops the area and price filters and the popup category, going back to the intent's
		// category; the keyword is kept.
		min = 0;
		price="";
		hot="";
		cat_idkey=cat_id;
		showLoadingDialog("加载中...");
		httpClient.PostConnection(Qurl.textcomplete, "cat_id="+cat_id+"&pro_type="+pro_type+"&keyword="+URLEncoder.encode(keyword)+"&min=0&max=10&hot="+hot+"&price="+price,
				null, LOAD, handler);
	}

	//加载更多数据
	private void More(String keyword,int pro_type) {
		// Requests the window from min to min+10, e.g. after the first page min is 10 and the
		// query asks for min=10&max=20 with the current filters.
		httpClient.PostConnection(Qurl.textcomplete, "cat_id="+cat_idkey+"&pro_type="+pro_type+"&keyword="+URLEncoder.encode(keyword)+"&min="+ min+ "&max="+(min + 10)+"&hot="+hot+"&price="+price,
				null, MORE, handler);
	}
	//刷新数据
	private void Refresh(String keyword,int pro_type) {
		// Keeps every current filter but starts over at offset 0; max is computed after the reset,
		// so it is always 10.
		min = 0;
		httpClient.PostConnection(Qurl.textcomplete, "cat_id="+cat_idkey+"&pro_type="+pro_type+"&keyword="+URLEncoder.encode(keyword)+"&min=0&max="+(min+10)+"&hot="+hot+"&price="+price,
				null, LOAD, handler);
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		Refresh(keyword,list_type);
	}
	//布局点击事件
	public void onClick(View v) {
		// A tap that update counts as a fast double click is ignored.
		if (CommonUtil.isFastDoubleClick()) {
		} else {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.top_car://购物车
			if(BaseApplication.loginState){
	  			startActivity(new Intent(mContext, ShoppingCarActivity.class));
	  			}else{
	  				// Request code 5 makes onActivityResult open the cart once login reports
	  				// success.
	  				startActivityForResult(new Intent(mContext,LoginActivity.class), 5);
	  			}
			break;
		case R.id.btn_search://搜索
			  Intent intent = new Intent(mContext, SearchActivity.class);
	  		  startActivity(intent);
			break;
		case R.id.btn_sai:
			// Shop mode has no item click, so the listener is removed; switching back installs the
			// same goods-detail handler as initEvents.
			if (list_type == 1) {
				list_type = 2;

				list.setOnItemClickListener(null);
			}else{
				list_type = 1;
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try{
						Intent intent = new Intent(mContext, ResActivity.class);
								String aid=list_array.get(arg2-1).getString("aid");
								intent.putExtra("aid", aid);
								startActivity(intent);
						}catch(JSONException e){
							e.printStackTrace();
						}
						
					}
				});
			}
			 // Stays unclickable until the LOAD reply re-enables it; the Load that follows also
			 // clears the popup filters.
			 v.setClickable(false);
			Load(keyword,list_type);
			break;
			//**********************分类****************************//
		case R.id.txt_city:
			// Each popup is rebuilt from the latest reply's block on every tap, so its options
			// follow the current filters.
			if(first_JsonObject!=null){
				try {
					cityPopupWindow = new PopuOfDouble(mContext,
							findViewById(v.getId()), btn_ticket_1_handler, first_JsonObject.getString("name"), first_JsonObject.getJSONArray("content"));
					cityPopupWindow.showWindow();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.txt_theme:
			if(second_JsonObject!=null){
				try {
					popuOfSingle = new PopuOfSingle(mContext,
							findViewById(v.getId()), btn_ticket_2_handler, second_JsonObject.getString("name"), second_JsonObject.getJSONArray("content"));
					popuOfSingle.showWindow();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.txt_recommended:
			if(third_JsonObject!=null){
				try {
					popuOfSingle_2 = new PopuOfSingle_2(mContext,
						    findViewById(v.getId()), btn_ticket_3_handler,third_JsonObject.getString("name"),third_JsonObject.getJSONArray("content"));
					popuOfSingle_2.showWindow();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.loadfail:// 加载失败，点击重新加载
			Load(keyword,list_type);
			break;
		default:
			break;
		}
		}
	}
	//加载更多
	@Override
	public void onMore() {
		More(keyword,list_type);
	}

	//更多布局显示
	private void update(int num) {
		// Example with num 25: pages move min to 10, 20, then 30, and only at 30 does min exceed
		// num and the footer switch to no-more.
		min += 10;
		if(min>num){
			list.isnoMore();
		}else{
			list.ishaveMore();
		}	}
/***************************添加到购物车 *****************************************************************************************/
	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every return to this screen, so the badge reflects cart changes made
		// elsewhere.
		if (BaseApplication.loginState) {
			getconut();
		} else {
			showcount(0);
		}
	}
	//购物车数量显示
	public void showcount(int count) {
		// Counts of zero or below hide the badge; counts above 99 show "..." instead of the
		// number.
		if (BadgeView == null)
			BadgeView = (TextView) findViewById(R.id.badgeview);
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

	//获取购物车数量
	public void getconut() {
		// Uses request code 0 and its own handler, so this reply never enters the list's switch.
		QHttpClient.get(mContext).PostConnection(Qurl.app_footicon, "type=1", null, 0, mHandler);
	}
	/**
	 * Built by the adapter's add-cart callback just before addCart, and kept so the same request
	 * can be sent again after login.
	 */
	String addCartString="";
	private void addCart() {
		if (BaseApplication.loginState) {
		showLoadingDialog("请稍候");
		httpClient.PostConnection(Qurl.mallcart, addCartString, null, 4, handler);
		} else {

			Intent intent = new Intent(mContext, LoginActivity.class);
			// Request code 1 makes onActivityResult repeat this add once login succeeds.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 页面回调
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 2 counts as a completed login; any other result leaves the pending
		// action undone.
		switch (requestCode) {
		case 1:
			// 从登陆回来，重新加入购物车。
			if (resultCode == 2) {
				addCart();
			}
			break;
		case 5:
			// 从登陆回来，打开购物车。
			if (resultCode == 2) {
				startActivity(new Intent(mContext, ShoppingCarActivity.class));
			}
			break;
		}
	}
	
}
