/*
 * Shows products in a pull-to-refresh grid, loaded page by page and filtered by a category id and
 * a sort pair (act, order) picked from three drop-down panels. onCreate runs initList, which
 * starts the first load with empty filters, then initView, which fetches the category tree. Only
 * when that fetch succeeds are the three panels built, handed to expandTabView and given
 * listeners. Each selection writes the shared fields id, act and order, closes the menu, retitles
 * the tab and reloads from page 1. getListData tags every request with a counter, so replies to
 * superseded requests are ignored.
 */
package com.priverix.cityshop.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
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
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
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
import com.priverix.cityshop.ui.homepage.HomeListAdapter;
import com.priverix.cityshop.ui.product.ProductDetail2;
import com.priverix.cityshop.ui.search.SearchExpandTabView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendResultActivity extends BaseActivity implements SearchExpandTabView.OnButtonClickListener, AbsListView.OnScrollListener {
    /**
     * Grid whose pull mode noMore switches between both directions and pull-down only.
     */
    PullToRefreshGridView HomeList;
    HomeListAdapter adapter;
    LinearLayout lt_sort, lt_two_sort;
    private View iv_one_step_to_delegate;
    Context mContext;
    ProgressBar progressBar;
    ImageView btn_tip;
    View tv_no_data, hv_two_sort, homeSort;
    TextView tv_shoppingcar_cont;
    /**
     * Next page to request; Refresh resets it to 1 and only a successful current reply advances
     * it, so a failed pull-up asks for the same page again.
     */
    int page = 1;
    /**
     * List requests sent so far; only the reply to the last one is shown.
     */
    int requests = 0;
    /**
     * Category id sent with every list request; empty until the left panel reports a selection.
     */
    String id = new String();
    /**
     * Sort field and direction: act becomes "price", "profit" or "oldprice" and is cleared when a
     * group is picked; order holds the chosen item id, "desc" or "asc".
     */
    private String act = new String(), order = new String();
    /**
     * Last menu visibility reported by the tab view; scrolling closes the menu only while this is
     * true.
     */
    private boolean isShow = false;
    private ExpandTabView expandTabView;
    private ViewLeft viewLeft;
    private ViewMiddle viewMiddle;
    private ViewRight viewRight;
    /**
     * The three panels in tab order; a panel's index here is the tab position that onRefresh
     * retitles.
     */
    private ArrayList<View> mViewArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initList because the adapter and every Session.get call use it.
        mContext = this;
        setContentView(R.layout.view_recommend);
        // initList runs first so HomeList exists before expandTabView can call onClick, which sets
        // the grid's scroll listener.
        initList();
        initView();
    }

    private void initView() {
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        expandTabView.setOnButtonClickListener(this);
        getFirstMenu();
    }

    /**
     * Must run only after getFirstMenu succeeds, because the three panels are created there and
     * are null before.
     */
    private void initListener() {
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String id, String showString, boolean isGroup) {
                // Picking a whole group clears the sort, so the group is listed with empty act and
                // order.
                if (isGroup) {
                    act = "";
                    order = "";
                }
                // Qualified because the parameter id shadows the field; an unqualified assignment
                // would leave the field unchanged.
                RecommendResultActivity.this.id = id;
                onRefresh(viewLeft, id, showString, mViewArray, isGroup);
            }
        });
        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
            @Override
            public void getValue(String order, String showText) {
                // The middle panel always sorts on "price" and keeps the current category id.
                act = "price";
                RecommendResultActivity.this.order = order;
                onRefresh(viewMiddle, id, showText, mViewArray, false);
            }
        });
        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void getValue(String order, String showText) {
                // Same token test as in initList and getFirstMenu, so "profit" is sent exactly
                // when this panel's labels were built from the first label set.
                if (!Session.get(mContext).getToken().equals("") &&
                        Utils.getDecodeToken(
                                Session.get(mContext).getToken()).contains("|") &&
                        Utils.getTokenTailNUm(Session.get(mContext)
                                .getToken()).equals("1")) {
                    act = "profit";
                } else {
                    act = "oldprice";
                }
                RecommendResultActivity.this.order = order;
                onRefresh(viewRight, id, showText, mViewArray, false);
            }
        });
    }

    /**
     * Closes the open menu, sets the tab title at the panel's index, then reloads from page 1;
     * e.g. picking "asc" in viewMiddle retitles tab 1 and sends act "price" with order "asc".
     */
    private void onRefresh(View view, String id, String showText, ArrayList<View> mViewArray, boolean isGroup) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // getPositon returns -1 for a view not in mViewArray; the title is then left alone, but
        // the list still reloads.
        if (position >= 0) {
            expandTabView.setTitle(showText, position, mViewArray, isGroup);
        }
        Refresh();
    }

    private int getPositon(View tView) {
        // Compares by reference, because the panels are distinct objects.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    private void initList() {
        findViewById(R.id.btn_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back_1).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("商品");
        tv_no_data = findViewById(R.id.tv_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
        hv_two_sort = findViewById(R.id.hv_two_sort);
        lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);
        homeSort = findViewById(R.id.homeSort);
        iv_one_step_to_delegate = findViewById(R.id.iv_one_step_to_delegate);
        // The one-step button gets a click handler only when the token is non-empty, its decoded
        // form contains "|" and getTokenTailNUm gives "1"; otherwise it is hidden.
        if (!Session.get(mContext).getToken().equals("") && Utils
                .getDecodeToken(Session.get(mContext).getToken()).contains("|")
                && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1")) {
            iv_one_step_to_delegate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onetoaddmyproduct();//一键加入我的商品
                }
            });
        } else {
            iv_one_step_to_delegate.setVisibility(View.GONE);
        }
        // The count callback is empty, so count changes reported by the adapter have no effect on
        // this screen.
        adapter = new HomeListAdapter(mContext, new CarContListener() {
            @Override
            public void onchange(int cont) {
            }
        });
        HomeList = (PullToRefreshGridView) findViewById(R.id.homeList);
        // Pull-down restarts at page 1; pull-up requests whatever page successful replies have
        // advanced to.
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
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The tapped product's Pid is passed to ProductDetail2 as the "aid" extra.
                Product product = (Product) arg0.getAdapter()
                        .getItem(arg2);
                Intent intent = new Intent(mContext, ProductDetail2.class);
                intent.putExtra("aid", product.Pid);
                mContext.startActivity(intent);
            }
        });
        // First load, with id, act and order still empty strings.
        Refresh();
    }


    /**
     * page must be reset before getListData, which sends it with the request and whose success
     * handler clears the adapter when it is 1.
     */
    private void Refresh() {
        page = 1;
        getListData();
    }

    /**
     * 添加到我的商品
     */
    private void onetoaddmyproduct() {
        // Posts the fixed body "action=add_abutton" and shows the reply's "info" text as a toast;
        // a reply without "info" shows the busy message instead.
        QHttpClient.PostConnection(mContext, Qurl.addmyproduct, "action=add_abutton", new QHttpClient.ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Utils.showCustomToast(mContext, jsonObject.getString("info"));
                } catch (JSONException e) {
                    Utils.showCustomToast(mContext, "系统繁忙,网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Utils.showCustomToast(mContext, "网络连接失败");
            }

        });
    }

    private void getListData() {
        tv_no_data.setVisibility(View.GONE);
        // Tags this request with the new counter value. Example: a pull-up sends request 3, then a
        // filter change sends 4; when reply 3 arrives, requests is 4, so those products are not
        // appended to the filtered list.
        final int request = ++requests;
        ProductListPresenter.GetProductList(mContext, id, page, act, order, new Function.ProductListRequest() {
            @Override
            public void onSuccess(final ArrayList<Product> products, ArrayList<Advert> ads) {
                // Dropped when a later request (a refresh or a filter) replaced this one.
                if (request != requests) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                HomeList.onRefreshComplete();
                // Stale replies are dropped and page changes only in Refresh or below, so page
                // still equals the page this reply answers; 1 means a refresh, so the old items
                // are replaced.
                if (page == 1) {
                    adapter.clear();
                }
                // Advanced after the clear check, so the next pull-up asks for the following page.
                page++;
                adapter.add(products);
                // The empty notice shows only when the adapter holds nothing after the add, e.g. a
                // filter whose first page returns no products.
                if (adapter.getCount() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                if (request != requests) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                HomeList.onRefreshComplete();
                // Products already loaded stay; the empty notice shows only when none are loaded,
                // and page is unchanged, so pulling up retries it.
                if (adapter.getCount() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void noMore(Boolean noMore) {
                if (request != requests) {
                    return;
                }
                // With no more pages, pull-up is turned off and only pull-down stays; otherwise
                // both directions are allowed again.
                if (noMore) {
                    HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    HomeList.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

        });
    }


    /**
     * 请求商品分类
     */
    private void getFirstMenu() {
        // Turns the category tree into groups for the left panel and a map from group index to its
        // sub-items.
        ProductListPresenter.GetProductSort(mContext, new Function.ProductSortRequest() {
            @Override
            public void onSuccess(final ArrayList<Sort> Sorts) {
                final ArrayList<Object> groups = new ArrayList<>();
                final SparseArray<LinkedList<SelectInfo>> children = new SparseArray<>();
                SelectInfo info;
                for (int i = 0; i < Sorts.size(); i++) {
                    info = new SelectInfo();
                    info.cat_name = Sorts.get(i).cat_name;
                    info.id = Sorts.get(i).cid;
                    groups.add(info);
                    LinkedList<SelectInfo> tItem = new LinkedList<>();
                    // A group without a sub-list still gets an empty list, so every group index
                    // has an entry in children.
                    if (Sorts.get(i).list != null)
                        for (int j = 0; j < Sorts.get(i).list.size(); j++) {
                            SelectInfo info1 = new SelectInfo();
                            info1.cat_name = Sorts.get(i).list.get(j).cat_name;
                            info1.id = Sorts.get(i).list.get(j).cid;
                            tItem.add(info1);
                        }
                    // Key i matches the group's position in groups.
                    children.put(i, tItem);
                }

                viewLeft = new ViewLeft(mContext, groups, children);

                // The middle and right panels each offer "desc" then "asc"; the chosen id becomes
                // order, and only the labels depend on the token test.
                ArrayList<Object> middleItems = new ArrayList<>();
                SelectInfo info2 = new SelectInfo();
                if (!Session.get(mContext).getToken().equals("") && Utils
                        .getDecodeToken(Session.get(mContext)
                                .getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext)
                        .getToken()).equals("1")) {
                    info2.cat_name = "会员价最高";
                } else {
                    info2.cat_name = "商城价最高";
                }
                info2.id = "desc";
                middleItems.add(info2);
                SelectInfo i2 = new SelectInfo();
                if (!Session.get(mContext).getToken().equals("") && Utils
                        .getDecodeToken(Session.get(mContext)
                                .getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext)
                        .getToken()).equals("1")) {
                    i2.cat_name = "会员价最低";
                } else {
                    i2.cat_name = "商城价最低";
                }
                i2.id = "asc";
                middleItems.add(i2);
                viewMiddle = new ViewMiddle(mContext, middleItems);

                ArrayList<Object> rightItems = new ArrayList<>();
                SelectInfo info3 = new SelectInfo();
                if (!Session.get(mContext).getToken().equals("") && Utils
                        .getDecodeToken(Session.get(mContext)
                                .getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext)
                        .getToken()).equals("1")) {
                    info3.cat_name = "参考利润最高";
                } else {
                    info3.cat_name = "价格最高";
                }
                info3.id = "desc";
                rightItems.add(info3);
                SelectInfo info4 = new SelectInfo();
                if (!Session.get(mContext).getToken().equals("") && Utils
                        .getDecodeToken(Session.get(mContext)
                                .getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext)
                        .getToken()).equals("1")) {
                    info4.cat_name = "参考利润最低";
                } else {
                    info4.cat_name = "价格最低";
                }
                info4.id = "asc";
                rightItems.add(info4);
                viewRight = new ViewRight(mContext, rightItems);

                //init mViewArray
                mViewArray.add(viewLeft);
                // Added after viewLeft, so the panels sit at indexes 0, 1 and 2, matching the
                // three titles below and the positions getPositon returns.
                mViewArray.add(viewMiddle);
                mViewArray.add(viewRight);

                // One title per panel, in the same order as mViewArray.
                ArrayList<String> mTextArray = new ArrayList<>();
                mTextArray.add("全部商品");
                if (!Session.get(mContext).getToken().equals("") && Utils
                        .getDecodeToken(Session.get(mContext)
                                .getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext)
                        .getToken()).equals("1")) {
                    mTextArray.add("会员价");
                    mTextArray.add("参考利润");
                } else {
                    mTextArray.add("商城价");
                    mTextArray.add("价格");
                }

                //init expandTabView
                expandTabView.setValue(mTextArray, mViewArray);
                // Wired last because the listeners reference the panels just built.
                initListener();
            }

            @Override
            public void onFailure(int statusCode) {

            }

        });
    }

    @Override
    public void onClick(int selectPosition, boolean isShow) {
        // Records the menu state and registers this activity for scroll events, so scrolling can
        // close the menu.
        this.isShow = isShow;
        HomeList.setOnScrollListener(this);//当菜单点击后出现，监听滚动事件，单击其他部位，菜单自动隐藏
    }

    /**
     * 当菜单弹出后,滚动列表时收起菜单
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change while the menu is shown closes it.
        if (isShow) {
            expandTabView.onPressBack();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
