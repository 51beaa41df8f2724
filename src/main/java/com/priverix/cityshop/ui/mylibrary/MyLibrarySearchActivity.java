/*
 * Searches the user's product library by keyword and pages the matches into a MyLibraryAdapter.
 * The search button, a pull-down and every successful edit reset page to 1, while a pull-up
 * requests the stored page. The page counter is the state shared by these paths: a success sets it
 * to one past the page that was answered. The screen implements MyProductChanges for the adapter's
 * buttons. Delete and listing changes post to myproduct_xiajia with a type code and then reload
 * from page 1. Price edits go through an EditPriceDialog whose callback checks the bounds before
 * posting to editprice.
 */
package com.priverix.cityshop.ui.mylibrary;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.ProductListPresenter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLibrarySearchActivity extends BaseActivity implements
        MyProductChanges, View.OnClickListener {
    PullToRefreshListView ClassList;
    EditPriceDialog editPriceDialog;
    /**
     * The next page to request. It starts at 1, becomes answered page + 1 on success, and goes
     * back to 1 through Refresh.
     */
    int page = 1;
    MyLibraryAdapter adapter;
    View iv_no_data;
    AnimatorSet hideAnimatorSet;
    ProgressBar progressBar;
    boolean isToolsHide = false;
    public static String click_id = "";
    TextView tv_todays_income, tv_visit, tv_todays_order, tv_income1,
            tv_income2, tv_order;
    /**
     * Restarts from page 1, so the success callback clears the adapter before adding the results.
     */
    private void Refresh() {
        page = 1;
        getListData();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_library_search);
        ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
        liner_search=findViewById(R.id.liner_search);
        btn_search=findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        iv_clear=findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        search_edit=(EditText)findViewById(R.id.search_edit);
        // The dialog calls this with the typed price as text and the product's bounds. Only a
        // price within those bounds reaches the server.
        editPriceDialog = new EditPriceDialog(this, new UpdatePrice() {
            @Override
            public void update(String aid, String id, double powprice,
                               double lowprice, String price) {
                // Worked example: with lowprice 10 and powprice 20, the prices "25" and "5" both
                // show the out-of-range toast, while "15", "10" and "20" are posted, since both
                // bounds count as valid.
                double priced = Double.valueOf(price);
                if (priced > powprice) {
                    Utils.showCustomToast(mContext, "价格超出范围");
                } else if (priced < lowprice) {
                    Utils.showCustomToast(mContext, "价格超出范围");
                } else {
                    showLoadingDialog("请稍候");
                    QHttpClient.PostConnection(mContext, Qurl.editprice,
                            "aid=" + aid + "&id=" + id + "&price="
                                    + price,
                            new QHttpClient.ConnectionHandler() {
                                @Override
                                public void onSuccess(
                                        org.json.JSONObject jsonObject) {
                                    // On success the dialog closes and the list reloads from page
                                    // 1. If the response has no "info", only the toast is skipped.
                                    dismissLoadingDialog();
                                    editPriceDialog.dismiss();
                                    Refresh();
                                    try {
                                        Utils.showCustomToast(mContext, jsonObject.getString("info"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    // On failure the price dialog stays open with its input, so
                                    // the user can submit again.
                                    dismissLoadingDialog();
                                    Utils.showCustomToast(mContext, "无网络连接");
                                }
                            });
                }
            }
        });
        tv_todays_income = (TextView) findViewById(R.id.tv_todays_income);
        tv_visit = (TextView) findViewById(R.id.tv_visit);
        tv_todays_order = (TextView) findViewById(R.id.tv_todays_order);
        tv_income1 = (TextView) findViewById(R.id.tv_income1);
        tv_income2 = (TextView) findViewById(R.id.tv_income2);

        // Passes this activity as the adapter's MyProductChanges, so row buttons call back into
        // the methods below.
        adapter = new MyLibraryAdapter(mContext, editPriceDialog, this);
        iv_no_data = findViewById(R.id.iv_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // A pull-down restarts at page 1, and a pull-up asks for the current page, which the last
        // success already advanced.
        ClassList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        MyLibrarySearchActivity.this.Refresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getListData();
                    }
                });
        ClassList.setAdapter(adapter);
        ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();


    }
    /**
     * Every load reads the search box at the time of the request, so paging uses whatever keyword
     * is typed then.
     */
    private void getListData() {
        // Hides the empty view while the request runs; the callbacks decide whether to show it
        // again.
        iv_no_data.setVisibility(View.GONE);
        // Captured so the callback works with the page this request asked for, not whatever value
        // page holds when the response arrives.
        final int requested = page;
        ProductListPresenter.GetMyProductList(mContext, "0", page,search_edit.getText().toString().trim(),
                new Function.MyProductListRequest() {
                    @Override
                    public void onSuccess(ArrayList<MyProduct> myProducts, double today_shouyi, double total_shouyi, String visit, String order) {

                        progressBar.setVisibility(View.GONE);
                        ClassList.onRefreshComplete();
                        // Example: a search loads page 1, which clears the list, adds the results
                        // and sets page to 2. A pull-up then asks for page 2, appends the results
                        // and sets page to 3.
                        if (requested == 1) {
                            adapter.clear();
                        }
                        page = requested + 1;
                        adapter.add(myProducts);
                        // Checks the adapter's whole list rather than this page, so an empty later
                        // page keeps the empty view hidden.
                        if (adapter.getCount() == 0) {
                            iv_no_data.setVisibility(View.VISIBLE);
                        } else {
                            iv_no_data.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(int retcode) {
                        progressBar.setVisibility(View.GONE);
                        ClassList.onRefreshComplete();
                        if (adapter.getCount() == 0) {
                            iv_no_data.setVisibility(View.VISIBLE);
                        } else {
                            iv_no_data.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void noMore(Boolean no_more) {
                        if (no_more) {
                            ClassList
                                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            ClassList.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    }
                });
    }

    @Override
    public void myProductDelete(String id) {
        showLoadingDialog("请稍候");
        QHttpClient.PostConnection(mContext, Qurl.myproduct_xiajia, "type=2&id=" + id,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(org.json.JSONObject jsonObject) {
                        dismissLoadingDialog();
                        Refresh();
                        try {
                            Utils.showCustomToast(mContext, jsonObject.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure() {
                        dismissLoadingDialog();
                        Utils.showCustomToast(mContext, "无网络连接");
                    }
                });
    }

    @Override
    public void myProductOff(String id, boolean off) {
        // The adapter passes off as true for rows whose isshow isn't 1, which sends type=3. Rows
        // with isshow 1 send type=1.
        showLoadingDialog("请稍候");
        String ret = new String();
        if (off) {
            ret = "type=3&id=" + id;
        } else {
            ret = "type=1&id=" + id;
        }
        QHttpClient.PostConnection(mContext, Qurl.myproduct_xiajia, ret,
                new QHttpClient.ConnectionHandler() {

                    @Override
                    public void onSuccess(org.json.JSONObject jsonObject) {
                        dismissLoadingDialog();
                        // Reloads from page 1 so the row shows its new isshow state.
                        Refresh();
                        try {
                            Utils.showCustomToast(mContext, jsonObject.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure() {
                        dismissLoadingDialog();
                        Utils.showCustomToast(mContext, "无网络连接");
                    }
                });
    }

    @Override
    public void myProductManage(String id) {
        Intent intent = new Intent(mContext, WenanManageActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private EditText search_edit;
    private View iv_clear,btn_search,liner_search;
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            // Clearing only empties the box. The list keeps its results until the next search or
            // pull.
            case R.id.iv_clear:
                search_edit.setText("");
                break;
            case R.id.btn_search:
                Refresh();
                break;
        }
    }
    /**
     * Closes this screen.
     */
    public void remind(View view) {
        finish();
    }
}
