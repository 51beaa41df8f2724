/*
 * Shows a product grid with pull-down refresh, pull-up paging and three filter tabs (category, one
 * price sort and a second sort) that narrow and reorder the list. Construction inflates the
 * layout, wires the grid and starts the first page load, then asks for the category tree to build
 * the tab panels. Each tab selection updates the shared id, act and order fields, closes the
 * panel, retitles its tab and reloads from page one. Every list request is numbered so that only
 * the newest reply touches the grid. Tab and sort labels, the one-step button and the second
 * sort's field depend on the same session-token test.
 */
package com.priverix.cityshop.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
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

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendView extends LinearLayout implements ExpandTabView.OnButtonClickListener, AbsListView.OnScrollListener {

    /**
     * Holds the loaded products; cleared when a page-1 reply arrives and appended to by every
     * later page.
     */
    HomeListAdapter adapter;
    PullToRefreshGridView HomeList;
    /**
     * Next page to ask for; reset to 1 by Refresh and advanced only after a current reply
     * succeeds. After the first success it is 2, so a pull-up fetches page 2 and leaves it at 3.
     */
    int page = 1;
    /**
     * List requests sent so far; only the reply to the last one is shown.
     */
    int requests = 0;

    private ExpandTabView expandTabView;
    private ViewLeft viewLeft;
    private ViewMiddle viewMiddle;
    private ViewRight viewRight;
    /**
     * Tab panels in tab order (category, middle sort, right sort); the index of a panel here is
     * the title slot that onRefresh updates.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    ProgressBar progressBar;
    Context mContext;
    /**
     * Category id sent with each list request; empty until a category is picked, and kept when a
     * sort tab is used.
     */
    String id = new String();
    /**
     * Sort field sent with each list request: empty, "price", "profit" or "oldprice".
     */
    private String act = new String();
    /**
     * Sort direction taken from the chosen item's id, "desc" or "asc"; empty until a sort is
     * picked or after the category panel's all-items choice.
     */
    private String order = new String();
    TextView tv_shoppingcar_cont;
    View tv_no_data;

    /**
     * Whether a filter panel is open, as last reported by the tab view; read on every grid scroll
     * event.
     */
    private boolean isShow = false;
    LinearLayout lt_sort;
    View hv_two_sort;
    LinearLayout lt_two_sort;
    View homeSort;
    ImageView btn_tip;
    private View iv_one_step_to_delegate;

    CarContListener mCarContListener;

    /**
     * Inflates into this layout before either init step, because both look up child views.
     * initList runs first, so the first product request goes out with empty id, act and order,
     * before any tab panels exist.
     */
    public RecommendView(Context context, CarContListener carContListener) {
        super(context);
        this.mCarContListener = carContListener;
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_recommend, this);
        initList();
        initView();
    }

    private void initView() {
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        expandTabView.setOnButtonClickListener(this);
        getFirstMenu();
    }

    /**
     * Called only after getFirstMenu has built the three panels, since it dereferences them.
     */
    private void initListener() {
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(String id, String showText, boolean isAll) {
                // The all-items choice drops any price or profit sort, while the category id is
                // still replaced below.
                if (isAll) {
                    act = "";
                    order = "";
                }
                RecommendView.this.id = id;
                onRefresh(viewLeft, id, showText, mViewArray, isAll);
            }
        });

        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String value, String showText) {
                // Middle tab sorts by "price" in the picked direction and keeps the current
                // category.
                act = "price";
                order = value;
                onRefresh(viewMiddle, id, showText, mViewArray, false);
            }
        });

        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String value, String showText) {
                // sort by profit when the token is non-empty and marks account type "1"
                if (!Session.get(mContext).getToken().equals("") && (Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1"))) {
                    act = "profit";
                } else {
                    // Without the token condition the right tab sorts by "oldprice" instead of
                    // "profit"; the direction still comes from the item.
                    act = "oldprice";
                }
                order = value;
                onRefresh(viewRight, id, showText, mViewArray, false);
            }
        });
    }

    /**
     * Closes the open panel before retitling so the tab view shows the new title on a collapsed
     * bar, then reloads from page one.
     */
    private void onRefresh(View view, String id, String showText, ArrayList<View> mViewArray, boolean isAll) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // A panel not found in mViewArray gives -1, and then no title is changed but the list
        // still reloads.
        if (position >= 0) {
            expandTabView.setTitle(showText, position, mViewArray, isAll);
        }

        Refresh();
    }

    /**
     * Matches by reference, so only the exact panel instances added in getFirstMenu are found.
     */
    private int getPositon(View tView) {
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
        progressBar.setVisibility(GONE);

        lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
        hv_two_sort = findViewById(R.id.hv_two_sort);
        lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);
        homeSort = findViewById(R.id.homeSort);

        iv_one_step_to_delegate = findViewById(R.id.iv_one_step_to_delegate);

        // Same token test as the sort tabs; when it fails the one-step button is hidden and gets
        // no click handler.
        if (!Session.get(mContext).getToken().equals("") && (Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1"))) {
            iv_one_step_to_delegate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onetoaddmyproduct();
                }
            });
        } else {
            iv_one_step_to_delegate.setVisibility(View.GONE);
        }

        adapter = new HomeListAdapter(mContext, mCarContListener);
        HomeList = (PullToRefreshGridView) findViewById(R.id.homeList);
        // Pull-down starts over from page one; pull-up fetches the page number currently held in
        // page.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Reads the item through the grid's own adapter so the clicked position maps to
                // what the grid shows; the product's Pid goes to the detail screen as "aid".
                Product product = (Product) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, ProductDetail2.class);
                intent.putExtra("aid", product.Pid);
                mContext.startActivity(intent);
            }
        });

        Refresh();
    }

    /**
     * Only resets the page counter; the old items stay on screen until a page-1 reply clears them,
     * and a failed reload leaves them in place.
     */
    private void Refresh() {
        page = 1;
        getListData();
    }

    private void onetoaddmyproduct() {
        // Sends a fixed form body; the reply's "info" text is shown as a toast, a reply without it
        // shows the busy/failed message, and a transport failure shows the network message.
        QHttpClient.PostConnection(mContext, Qurl.addmyproduct, "action=add_abutton", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    Utils.showCustomToast(mContext, res.getString("info"));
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
        // Hides the empty-state view while loading; each callback decides again whether to show
        // it.
        tv_no_data.setVisibility(View.GONE);
        // Numbers this request; a later call, such as a filter change during a pull-up, raises
        // requests so this reply fails the equality checks below and is ignored.
        final int request = ++requests;

        ProductListPresenter.GetProductList(mContext, id, page, act, order, new Function.ProductListRequest() {
            @Override
            public void onSuccess(ArrayList<Product> list, ArrayList<Advert> ads) {
                // Dropped when a later request (a refresh or a filter) replaced this one.
                if (request != requests) {
                    return;
                }
                progressBar.setVisibility(GONE);
                HomeList.onRefreshComplete();

                // A reply for page 1 replaces the list instead of appending to it, which is what
                // makes Refresh start over.
                if (page == 1) {
                    adapter.clear();
                }
                page++;
                adapter.add(list);

                // Empty state appears only when nothing at all is loaded, not when a later page
                // comes back empty.
                if (adapter.getCount() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int type) {
                if (request != requests) {
                    return;
                }
                progressBar.setVisibility(GONE);
                HomeList.onRefreshComplete();
                // A failure keeps whatever pages were already shown and only adds the empty-state
                // view when the grid is empty.
                if (adapter.getCount() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void noMore(Boolean nomore) {
                if (request != requests) {
                    return;
                }
                // When the server reports no more pages, only pull-down stays enabled, so pull-up
                // paging stops until a reply sets BOTH again.
                if (nomore) {
                    HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    HomeList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }


    private void getFirstMenu() {
        ProductListPresenter.GetProductSort(mContext, new Function.ProductSortRequest() {
            @Override
            public void onSuccess(ArrayList<Sort> list) {
                // Builds parallel structures for the category panel: parents holds one entry per
                // top-level sort, and children maps that parent's index to its sub-categories.
                ArrayList<Object> parents = new ArrayList<Object>();
                SparseArray<LinkedList<SelectInfo>> children = new SparseArray<LinkedList<SelectInfo>>();

                for (int i = 0; i < list.size(); i++) {
                    SelectInfo itemAll = new SelectInfo();
                    itemAll.cat_name = list.get(i).cat_name;
                    itemAll.id = list.get(i).cid;
                    parents.add(itemAll);

                    LinkedList<SelectInfo> tItem = new LinkedList<SelectInfo>();
                    // A sort with a null sub-list still gets an empty list under its index, so
                    // every parent index has an entry.
                    if (list.get(i).list != null) {
                        for (int j = 0; j < list.get(i).list.size(); j++) {
                            SelectInfo item = new SelectInfo();
                            item.cat_name = list.get(i).list.get(j).cat_name;
                            item.id = list.get(i).list.get(j).cid;
                            tItem.add(item);
                        }
                    }
                    children.put(i, tItem);
                }
                viewLeft = new ViewLeft(mContext, parents, children);

                ArrayList<Object> midItems = new ArrayList<Object>();
                {
                    SelectInfo item1 = new SelectInfo();
                    if (!Session.get(mContext).getToken().equals("") && (Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1"))) {
                        item1.cat_name = "会员价最高";
                    } else {
                        item1.cat_name = "商城价最高";
                    }
                    item1.id = "desc";
                    midItems.add(item1);

                    SelectInfo item2 = new SelectInfo();
                    if (!Session.get(mContext).getToken().equals("") && (Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1"))) {
                        item2.cat_name = "会员价最低";
                    } else {
                        item2.cat_name = "商城价最低";
                    }
                    item2.id = "asc";
                    midItems.add(item2);
                }
                viewMiddle = new ViewMiddle(mContext, midItems);


                ArrayList<Object> rightItems = new ArrayList<Object>();
                {
                    SelectInfo item = new SelectInfo();
                    if (!Session.get(mContext).getToken().equals("") && (Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1"))) {
                        item.cat_name = "参考利润最高";
                    } else {
                        item.cat_name = "价格最高";
                    }
                    item.id = "desc";
                    rightItems.add(item);

                    SelectInfo item2 = new SelectInfo();
                    if (!Session.get(mContext).getToken().equals("") && (Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1"))) {
                        item2.cat_name = "参考利润最低";
                    } else {
                        item2.cat_name = "价格最低";
                    }
                    item2.id = "asc";
                    rightItems.add(item2);
                }
                viewRight = new ViewRight(mContext, rightItems);
                // add item
                mViewArray.add(viewLeft);
                mViewArray.add(viewMiddle);
                mViewArray.add(viewRight);

                // init TitleValue
                ArrayList<String> mTextArray = new ArrayList<String>();
                mTextArray.add("全部商品");
                if (!Session.get(mContext).getToken().equals("") && (Utils.getDecodeToken(Session.get(mContext).getToken()).contains("|") && Utils.getTokenTailNUm(Session.get(mContext).getToken()).equals("1"))) {
                    mTextArray.add("会员价");
                    mTextArray.add("参考利润");
                } else {
                    mTextArray.add("商城价");
                    mTextArray.add("价格");
                }


                expandTabView.setValue(mTextArray, mViewArray);

                // Listeners are attached only here, so when the sort request fails no panels are
                // built, mViewArray stays empty and the tabs are never set up.
                initListener();
            }

            @Override
            public void onFailure(int type) {
            }
        });


    }


    @Override
    public void onClick(int selectPosition, boolean isShow) {
        this.isShow = isShow;
        HomeList.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change on the grid closes an open panel; once isShow is false,
        // scrolling has no effect on the tabs.
        if (isShow) {
            expandTabView.onPressBack();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
