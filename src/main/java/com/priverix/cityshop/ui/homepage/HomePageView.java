/*
 * Shows a pull-to-refresh product list with an advert carousel as its header, and above it a
 * three-tab filter bar built from a category request. Filter picks and pulls write the shared
 * query fields (id, act, order, page), then call Refresh or getListData, which ask
 * ProductListPresenter for one page. Each reply is checked against a request counter, so only the
 * newest request updates the list, the empty-state image and the carousel. The tab views and their
 * select listeners exist only after the category request succeeds, which is why initListener is
 * called from that callback.
 */
package com.priverix.cityshop.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.widget.FocusMap;
import com.priverix.cityshop.model.Advert;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.model.Sort;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.ProductListPresenter;
import com.priverix.cityshop.ui.CarContListener;
import com.priverix.cityshop.ui.filterview.ExpandTabView;
import com.priverix.cityshop.ui.filterview.SelectInfo;
import com.priverix.cityshop.ui.filterview.ViewLeft;
import com.priverix.cityshop.ui.filterview.ViewMiddle;
import com.priverix.cityshop.ui.filterview.ViewRight;
import com.priverix.cityshop.ui.product.ProductDetail2;
import com.priverix.cityshop.ui.shoucang.ShoucangActivity;
import com.priverix.cityshop.ui.tuangou.TuangouListActivity;

import java.util.ArrayList;
import java.util.LinkedList;

public class HomePageView extends LinearLayout implements
		ExpandTabView.OnButtonClickListener, AbsListView.OnScrollListener,
		View.OnClickListener {

	// 带有选择器类型的顶部栏
	private ExpandTabView expandTabView;

	/**
	 * These three views stay null until getFirstMenu succeeds, and initListener dereferences them,
	 * so it must not run earlier.
	 */
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;

	/**
	 * Holds the tab views in the order left, middle, right; an index here is the tab position used
	 * by getPositon and expandTabView.setTitle.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	PullToRefreshListView HomeList;
	TextView tv_shoppingcar_cont;
	LinearLayout lt_sort, lt_two_sort;
	View hv_two_sort;
	View homeSort;
	View iv_no_data;
	ProgressBar progressBar;
	HomeListAdapter adapter;
	CarContListener mCarContListener;
	Context mContext;
	/**
	 * Next page to request: Refresh resets it to 1 and each successful reply increments it; after
	 * two successful loads it is 3, so a pull up asks for page 3.
	 */
	int page = 1;
	/** List requests sent so far; only the reply to the last one is shown. */
	int requests = 0;
	/**
	 * id, act and order are sent with every list request; they start empty, so the first load from
	 * initList goes out with empty filter values.
	 */
	String id = new String();
	private String act = new String();
	private String order = new String();

	FocusMap mFocusMap;

	/**
	 * initList runs first because it creates the adapter and list and starts the first load;
	 * initView then requests the categories for the tab bar.
	 */
	public HomePageView(Context context, final CarContListener carCont) {
		super(context);
		mCarContListener = carCont;
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_home_page, this);
		initList();
		initView();
	}

	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		expandTabView.setVisibility(View.GONE);
		expandTabView.setOnButtonClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		getFirstMenu();
	}

	/**
	 * 加监听
	 */
	private void initListener() {
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String id, String name, boolean isNavChange) {
				// Stores the category so later sort picks keep it; act and order stay as they
				// were.
				HomePageView.this.id = id;
				onRefresh(viewLeft, id, name, mViewArray);
			}
		});

		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String orderstr, String showText) {
				// The middle tab always sorts on the "price" field, with the picked item's id (asc
				// or desc) as the direction.
				act = "price";
				order = orderstr;
				onRefresh(viewMiddle, HomePageView.this.id, showText,
						mViewArray);
			}
		});

		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String orderstr, String showText) {
				// Sort field follows the session token: an empty token, or a decoded token without
				// "|", gives "oldprice"; otherwise a tail of "1" gives "profit" and any other tail
				// gives "oldprice". getFirstMenu applies the same test to the labels, so the two
				// must change together.
				if (Session.get(mContext).getToken().equals("")
						|| !Utils
								.getDecodeToken(Session.get(mContext).getToken())
								.contains("|")) {
					act = "oldprice";
				} else if (Utils.getTokenTailNUm(
						Session.get(mContext).getToken()).equals("1")) {
					act = "profit";
				} else {
					act = "oldprice";
				}
				order = orderstr;

				onRefresh(viewRight, HomePageView.this.id, showText, mViewArray);
			}
		});
	}

	/**
	 * Closes the open popup, renames the tab only when the text differs, then reloads from page 1
	 * with the current filters; a view not in mViewArray gives -1 and only the rename is skipped.
	 */
	private void onRefresh(View view, String id, String showText,
			ArrayList<View> mViewArray) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {

			expandTabView.setTitle(showText, position, mViewArray, false);
		}

		Refresh();
	}

	/**
	 * Compares by reference, so only the exact view instances stored in mViewArray match.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}

		}
		return -1;
	}

	ImageView btn_tip;

	private void initList() {
		((TextView) findViewById(R.id.tv_title)).setText("帮帮超市");
		btn_tip = (ImageView) findViewById(R.id.btn_tip);
		btn_tip.setVisibility(View.VISIBLE);
		btn_tip.setOnClickListener(this);
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
		hv_two_sort = findViewById(R.id.hv_two_sort);
		lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);
		homeSort = findViewById(R.id.homeSort);
		adapter = new HomeListAdapter(mContext, mCarContListener);
		HomeList = (PullToRefreshListView) findViewById(R.id.homeList);
		mFocusMap = new FocusMap(mContext);
		// The carousel is a list header, so it scrolls with the products and is refilled by every
		// list reply.
		HomeList.getRefreshableView().addHeaderView(mFocusMap);
		// Reload on pull down, load the next page on pull up
		HomeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				Refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull up loads the page that the last successful reply advanced to, without
				// resetting anything.
				getListData();
			}
		});
		HomeList.setAdapter(adapter);
		HomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Product product = (Product) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				mContext.startActivity(intent);
			}
		});
		Refresh();
	}

	private void Refresh() {
		page = 1;
		getListData();

	}

	private void getListData() {
		iv_no_data.setVisibility(View.GONE);
		// Each call takes a new number; any later call, from a refresh, filter or pull up, makes
		// every older reply return early. Example: refresh sends request 3, a filter then sends 4,
		// and the reply to 3 is ignored.
		final int request = ++requests;
		ProductListPresenter.GetProductList(mContext, id, page, act, order,
				new Function.ProductListRequest() {
					@Override
					public void onSuccess(ArrayList<Product> products,
							ArrayList<Advert> ads) {
						// Dropped when a later request (a refresh or a filter) replaced this one.
						if (request != requests)
							return;
						progressBar.setVisibility(View.GONE);
						HomeList.onRefreshComplete();
						// A first-page reply clears the old rows and reattaches the adapter before
						// the new rows are added.
						if (page == 1) {
							adapter.clear();
							HomeList.setAdapter(adapter);
						}
						// The page advances only on success, so a failed load is retried at the
						// same page.
						page++;
						adapter.add(products);

						if (adapter.getCount() == 0) {
							iv_no_data.setVisibility(View.VISIBLE);
						} else {
							iv_no_data.setVisibility(View.GONE);
						}

						// The carousel takes the adverts of every reply, later pages included.
						mFocusMap.setAdapter(ads);
						mFocusMap.setAutomaticsliding(true);
					}

					@Override
					public void onFailure(int code) {
						if (request != requests)
							return;
						// Failure keeps the rows already shown; the empty image appears only when
						// nothing is loaded.
						progressBar.setVisibility(View.GONE);
						HomeList.onRefreshComplete();
						if (adapter.getCount() == 0) {
							iv_no_data.setVisibility(View.VISIBLE);
						} else {
							iv_no_data.setVisibility(View.GONE);
						}
					}

					@Override
					public void noMore(Boolean noMore) {
						if (request != requests)
							return;
						// With no more pages only pull down is allowed, which turns off loading
						// more; otherwise both directions work.
						if (noMore)
							HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else
							HomeList.setMode(PullToRefreshBase.Mode.BOTH);
					}
				});

	}

	/**
	 * Builds the three filter tabs from the category tree, then wires their listeners.
	 */
	private void getFirstMenu() {
		ProductListPresenter.GetProductSort(mContext,
				new Function.ProductSortRequest() {
					@Override
					public void onSuccess(ArrayList<Sort> Sorts) {
						ArrayList<Object> groups = new ArrayList<Object>();
						SparseArray<LinkedList<SelectInfo>> children = new SparseArray<LinkedList<SelectInfo>>();
						// 适配数据
						for (int i = 0; i < Sorts.size(); i++) {
							SelectInfo item = new SelectInfo();
							item.cat_name = Sorts.get(i).cat_name;
							item.id = Sorts.get(i).cid;
							groups.add(item);

							LinkedList<SelectInfo> tItem = new LinkedList<SelectInfo>();
							if (Sorts.get(i).list != null) {
								for (int j = 0; j < Sorts.get(i).list.size(); j++) {
									SelectInfo items = new SelectInfo();
									items.cat_name = Sorts.get(i).list.get(j).cat_name;
									items.id = Sorts.get(i).list.get(j).cid;
									tItem.add(items);
								}
							}
							children.put(i, tItem);
						}

						// 适配数据
						viewLeft = new ViewLeft(mContext, groups, children);

						ArrayList<Object> middleItems = new ArrayList<Object>();
						SelectInfo item = new SelectInfo();
						// Labels use the same token test as the right listener; only a tail of "1"
						// changes the text.
						if (Session.get(mContext).getToken().equals("")
								|| !Utils
										.getDecodeToken(
												Session.get(mContext)
														.getToken())
										.contains("|")) {
							item.cat_name = "商城价最高";
						} else if (Utils
								.getTokenTailNUm(
										Session.get(mContext).getToken())
								.equals("1")) {
							item.cat_name = "会员价最高";
						} else {
							item.cat_name = "商城价最高";
						}
						// The item id becomes the order value when this entry is picked.
						item.id = "asc";
						middleItems.add(item);
						item = new SelectInfo();
						if (Session.get(mContext).getToken().equals("")
								|| !Utils
										.getDecodeToken(
												Session.get(mContext)
														.getToken())
										.contains("|")) {
							item.cat_name = "商城价最低";
						} else if (Utils
								.getTokenTailNUm(
										Session.get(mContext).getToken())
								.equals("1")) {
							item.cat_name = "会员价最低";
						} else {
							item.cat_name = "商城价最低";
						}
						item.id = "desc";
						middleItems.add(item);
						viewMiddle = new ViewMiddle(mContext, middleItems);

						ArrayList<Object> rightItems = new ArrayList<Object>();
						item = new SelectInfo();
						if (Session.get(mContext).getToken().equals("")
								|| !Utils
										.getDecodeToken(
												Session.get(mContext)
														.getToken())
										.contains("|")) {
							item.cat_name = "价格最高";
						} else if (Utils
								.getTokenTailNUm(
										Session.get(mContext).getToken())
								.equals("1")) {
							item.cat_name = "参考利润最高";
						} else {
							item.cat_name = "价格最高";
						}
						item.id = "asc";
						rightItems.add(item);
						item = new SelectInfo();
						if (Session.get(mContext).getToken().equals("")
								|| !Utils
										.getDecodeToken(
												Session.get(mContext)
														.getToken())
										.contains("|")) {
							item.cat_name = "价格最低";
						} else if (Utils
								.getTokenTailNUm(
										Session.get(mContext).getToken())
								.equals("1")) {
							item.cat_name = "参考利润最低";
						} else {
							item.cat_name = "价格最低";
						}
						item.id = "desc";
						rightItems.add(item);
						viewRight = new ViewRight(mContext, rightItems);

						// The order of adding fixes the tab positions 0, 1 and 2 that getPositon
						// returns.
						mViewArray.add(viewLeft);
						mViewArray.add(viewMiddle);
						mViewArray.add(viewRight);

						// The first title is fixed; the other two follow the token test.
						ArrayList<String> mTextArray = new ArrayList<String>();
						mTextArray.add("全部商品");
						if (Session.get(mContext).getToken().equals("")
								|| !Utils
										.getDecodeToken(
												Session.get(mContext)
														.getToken())
										.contains("|")) {
							mTextArray.add("商城价");
							mTextArray.add("价格");
						} else if (Utils
								.getTokenTailNUm(
										Session.get(mContext).getToken())
								.equals("1")) {
							mTextArray.add("会员价");
							mTextArray.add("参考利润");
						} else {
							mTextArray.add("商城价");
							mTextArray.add("价格");
						}

						expandTabView.setValue(mTextArray, mViewArray);

						// Listeners are attached only now, because the views they target were just
						// created.
						initListener();
					}

					// On failure the tabs and their listeners are never built.
					@Override
					public void onFailure(int code) {
					}
				});
	}

	/**
	 * Records whether a tab popup is open and registers this view for scroll events, so scrolling
	 * can close the popup.
	 */
	@Override
	public void onClick(int selectPosition, boolean isShow) {

		this.isShow = isShow;
		HomeList.setOnScrollListener(this);
	}

	private boolean isShow = false;

	/**
	 * Any scroll-state change while a popup is open closes it.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isShow)
			expandTabView.onPressBack();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Handles the two title-bar buttons; other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			intent.setClass(mContext, TuangouListActivity.class);
			// The list screen is opened with a "type" extra of 0.
			intent.putExtra("type", 0);
			mContext.startActivity(intent);
			break;
		case R.id.btn_tip:
			intent.setClass(mContext, ShoucangActivity.class);
			mContext.startActivity(intent);
			break;
		}

	}

}
