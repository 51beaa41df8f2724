/*
 * Shows a recommended-product grid with pull-down refresh, pull-up paging and a three-tab sort
 * bar, and opens a product's detail screen when an item is tapped. The constructor inflates the
 * layout, wires the widgets, builds the sort panels and then loads the first page. Choosing a sort
 * option sets act and order, closes the panel and reloads from page 1. Every list request goes
 * through getListData, which reads page, act, order and id and stamps its reply with a sequence
 * number, so only the newest reply touches the grid. Whether the one-step delegate button works
 * depends on the session token.
 */
package com.priverix.cityshop.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.model.Advert;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.ProductListPresenter;
import com.priverix.cityshop.ui.CarContListener;
import com.priverix.cityshop.ui.filterview.ExpandTabView;
import com.priverix.cityshop.ui.filterview.SelectInfo;
import com.priverix.cityshop.ui.filterview.ViewLeft2;
import com.priverix.cityshop.ui.filterview.ViewMiddle;
import com.priverix.cityshop.ui.filterview.ViewRight;
import com.priverix.cityshop.ui.homepage.HomeListAdapter2;
import com.priverix.cityshop.ui.product.ProductDetail2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to the tab bar and to grid scrolling, so an open sort panel can be closed as soon
 * as the grid scrolls.
 */
public class BBRecommendView extends LinearLayout implements ExpandTabView.OnButtonClickListener,AbsListView.OnScrollListener{

	Context mContext;
	CarContListener mCarContListener;

	TextView tv_shoppingcar_cont;

	HomeListAdapter2 adapter;
	LinearLayout lt_sort,lt_two_sort;
	PullToRefreshGridView HomeList;
	/**
	 * Next page to request; Refresh resets it to 1, and it is advanced only after the current
	 * request succeeds.
	 */
	int page = 1;
	/** List requests sent so far; only the reply to the last one is shown. */
	int requests = 0;

	/**
	 * Sent as the category argument of every list request and of each sort's onRefresh call;
	 * nothing in this class assigns it.
	 */
	String id = new String();

	View homeSort,hv_two_sort,iv_one_step_to_delegate;

	View tv_no_data;
	ProgressBar progressBar;
	ImageView btn_tip;
	
	private ExpandTabView expandTabView;
	private ViewLeft2 viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	/**
	 * act picks the sort field and order its direction; both persist across pages and refreshes
	 * until another sort option is picked.
	 */
	private String act =  new String();
	private String order = new String();

	/**
	 * True while ExpandTabView last reported, through onClick, that a panel is showing.
	 */
	private boolean isShow = false;
	/**
	 * Sort panels in tab order; a panel's index here is the tab index whose title it updates.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	public BBRecommendView(Context context,CarContListener mCarContListener) {
		super(context);
		this.mCarContListener = mCarContListener;
		mContext = context;
		// The layout must be inflated into this view before init, because init finds every widget
		// by id; getFirstMenu then needs expandTabView from init, and Refresh runs last so the
		// first request uses the default sort.
		LayoutInflater.from(context).inflate(R.layout.view_bbrecommend, this);
		init();
		getFirstMenu();
		Refresh();

	}

	private void init(){

		findViewById(R.id.btn_tip).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.iv_back_1).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_title)).setText("每日推荐 - 帮帮超市");
		
		tv_no_data = findViewById(R.id.tv_no_data);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		
		lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
		hv_two_sort = findViewById(R.id.hv_two_sort);
		lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);
		homeSort = findViewById(R.id.homeSort);

		//		一键加我的代卖
		iv_one_step_to_delegate = findViewById(R.id.iv_one_step_to_delegate);

		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		
		expandTabView.setOnButtonClickListener(this);

		// The delegate button gets a click handler only when a session token exists, its decoded
		// form contains '|' and Utils.getTokenTailNUm returns "1"; in every other case the button
		// is hidden.
		if(!Session.get(mContext).getToken().equals("")){
			if(Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1")){
				iv_one_step_to_delegate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onetoaddmyproduct();
					}
				});

			}else{
				iv_one_step_to_delegate.setVisibility(View.GONE);
			}
		}else{
			iv_one_step_to_delegate.setVisibility(View.GONE);
		}



		adapter = new HomeListAdapter2(mContext , mCarContListener);

		HomeList = (PullToRefreshGridView) findViewById(R.id.homeList);
		// Pull-down restarts from page 1; pull-up requests the current value of page and appends
		// the result.
		HomeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getListData();
			}
		});
		HomeList.setAdapter(adapter);

		HomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the grid's own adapter at the tapped position, and its Pid
				// goes to the detail screen under the aid extra.
				Product mProduct = (Product) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext,ProductDetail2.class);
				intent.putExtra("aid", mProduct.Pid);
				mContext.startActivity(intent);
			}
		});
		

	}

	private void initListener(){
		// Each panel sets its own act value (empty, sellnum or fprice) and takes order from the
		// picked entry's id, but it passes the id field, not the entry id, to onRefresh as the
		// category.
		viewLeft.setOnSelectListener(new ViewLeft2.OnSelectListener() {
			
			@Override
			public void getValue(String cat_id, String showText) {
				act =  "";
				order = cat_id;
				onRefresh(viewLeft,id, showText,mViewArray, false);
				
			}
		});

		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String cat_id, String showText) {
				act = "sellnum";
				order = cat_id;
				onRefresh(viewMiddle,id, showText,mViewArray, false);
			}
		});

		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			@Override
			public void getValue(String cat_id, String showText) {
				act = "fprice";
				order = cat_id;
				onRefresh(viewRight,id, showText,mViewArray, false);
			}
		});
	}
	/**
	 * Closes the open panel, retitles the tab that owns view, then reloads from page 1; cat_id is
	 * not read here.
	 */
	private void onRefresh(View view, String cat_id, String showText, ArrayList<View> mViewArray, boolean type) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0) {
			expandTabView.setTitle2(showText, position,mViewArray, type);
		}
		Refresh();
	}
	/**
	 * Matches by identity, so the same panel object that is stored in mViewArray must be passed;
	 * returns -1 when it is absent, and onRefresh then leaves the titles unchanged.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	


	private void onetoaddmyproduct(){
		// The reply's info text is shown as a toast; a reply without info gives the busy-network
		// toast, and a failed request gives the network-failure toast.
		QHttpClient.PostConnection(mContext, Qurl.addmyproduct, "action=add_abutton", new QHttpClient.ConnectionHandler(){

			@Override
			public void onSuccess(JSONObject obj) {
				try {
					Utils.showCustomToast(mContext, obj.getString("info"));
				} catch (JSONException e) {
					Utils.showCustomToast(mContext, "系统繁忙,网络连接失败");
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {
				Utils.showCustomToast(mContext, "网络连接失败");
				
			}});

	}


	private void Refresh(){
		page = 1;
		getListData();
	}

	private void getListData(){
		tv_no_data.setVisibility(View.GONE);
		// Stamps this request. For example, a refresh sends request 3 and a sort choice then sends
		// 4; when reply 3 arrives afterwards, 3 != 4, so it is ignored.
		final int request = ++requests;

		ProductListPresenter.GetProductList(mContext, id, page , act ,order, new Function.ProductListRequest(){

			@Override
			public void onSuccess(ArrayList<Product> products, ArrayList<Advert> advert) {
				// Dropped when a later request (a refresh or a sort) replaced this one.
				if (request != requests) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				HomeList.onRefreshComplete();
				// Only a page-1 reply clears the grid, and later pages append. After a successful
				// page 1, page becomes 2, so the next pull-up asks for page 2.
				if(page == 1){
					adapter.clear();
				}
				page++;
				adapter.add(products);
				
				if (adapter.getCount()==0) {
					tv_no_data.setVisibility(View.VISIBLE);
				}else{
					tv_no_data.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(int error) {
				if (request != requests) {
					return;
				}

				// page is not advanced on failure, so the next pull-up asks for the same page
				// again.
				progressBar.setVisibility(View.GONE);
				HomeList.onRefreshComplete();
				
				if (adapter.getCount()==0) {
					tv_no_data.setVisibility(View.VISIBLE);
				}else{
					tv_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void noMore(Boolean flag) {
				if (request != requests) {
					return;
				}
				// When the reply reports no more pages, pulls are allowed only from the start,
				// which turns off pull-up loading; otherwise both directions are enabled again.
				if(flag){
					HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

				}else{
					HomeList.setMode(PullToRefreshBase.Mode.BOTH);
				}

			}

		});

	}

	/**
	 * Builds the three sort panels from SelectInfo entries whose id (desc or asc) becomes order
	 * when the entry is picked; the left panel holds one entry only.
	 */
	private void getFirstMenu(){
		ArrayList<Object> group = new ArrayList<Object>();

		SelectInfo info1 = new SelectInfo();
		info1.cat_name = "综合排序";
		info1.id = "";
		group.add(info1);
		viewLeft = new ViewLeft2(mContext, group);

		ArrayList<Object> child1 = new ArrayList<Object>();
		SelectInfo info3 = new SelectInfo();
		if(!Session.get(mContext).getToken().equals("")){
			if(Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1")){
				info3.cat_name = "会员价最高";

			}else{
				info3.cat_name = "商城价最高";
			}
		}
		
		info3.cat_name = "销量最高";
		info3.id = "desc";
		child1.add(info3);
		SelectInfo info4 = new SelectInfo();
		if(!Session.get(mContext).getToken().equals("")){
			if(Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1")){
				info4.cat_name = "会员价最低";

			}else{
				info4.cat_name = "商城价最低";
			}
		}
		info4.cat_name = "销量最低";
		info4.id = "asc";
		child1.add(info4);
		viewMiddle = new ViewMiddle(mContext, child1);

		ArrayList<Object> child2 = new ArrayList<Object>();
		SelectInfo info5 = new SelectInfo();
		if(!Session.get(mContext).getToken().equals("")){
			if(Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1")){
				info5.cat_name = "参考利润最高";

			}else{
				info5.cat_name = "价格最高";
			}
		}else{
			info5.cat_name = "价格最高";
		}
		
		info5.id = "desc";
		child2.add(info5);
		SelectInfo info6 = new SelectInfo();
		if(!Session.get(mContext).getToken().equals("")){
			if(Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1")){
				info6.cat_name = "参考利润最低";

			}else{
				info6.cat_name = "价格最低";
			}
		}else{
			info6.cat_name = "价格最低";
		}
		info6.id = "asc";
		child2.add(info6);
		viewRight = new ViewRight(mContext, child2);

		// Panel order must match mTextArray below, because setValue pairs the two by index and
		// getPositon returns this index for retitling.
		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("综合排序");
		mTextArray.add("销量排序");
		mTextArray.add("价格排序");
		expandTabView.setValue(mTextArray, mViewArray);
		// Listeners are attached only after all three panels exist.
		initListener();
	}

	@Override
	public void onClick(int selectPosition, boolean showing) {
		// Attaches the scroll listener each time a tab is pressed, and isShow records whether a
		// panel is now open.
		isShow = showing;
		HomeList.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// close an open filter tab as soon as the list is scrolled
		if(isShow){
			expandTabView.onPressBack();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
