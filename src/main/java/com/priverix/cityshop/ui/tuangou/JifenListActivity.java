/*
 * Shows a paged list of points records for one of three categories chosen by radio tabs, fetched
 * by POST and handed to JifenAdapter. Picking a tab or pulling down calls refresh, which clears
 * the shared list and reloads from page 1; pulling up calls getData for the next page. The list
 * object is shared with the adapter, so it is only cleared or appended to, never replaced. A
 * request counter lets only the newest response update the screen.
 */
package com.priverix.cityshop.ui.tuangou;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JifenListActivity extends BaseActivity {

    PullToRefreshListView lv_jifen;
    /**
     * Static, so the last chosen tab carries over to later instances of this screen and is checked
     * again in onCreate.
     */
    public static int type = 0;
    TextView tv_no_data;
    List<Map<String, String>> list;
    RadioGroup radioGroup;
    JifenAdapter adapter;
    /**
     * Next page to request; starts at 1 and goes up by one after each load that adds rows.
     */
    int page = 1;
    /**
     * Requests sent so far; only the reply to the last one is shown.
     */
    int requests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen);
        initView();
        ((RadioButton) radioGroup.getChildAt(type)).setChecked(true);
    }

    /**
     * Empties the same list the adapter reads, tells the adapter, and restarts from page 1 before
     * fetching.
     */
    public void refresh() {
        // Hides the empty label from an earlier load so it does not linger while new data is
        // fetched.
        tv_no_data.setVisibility(View.GONE);
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        getData();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("积分明细");

        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        TextView tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_jifen.setText(getIntent().getStringExtra("integral"));

        lv_jifen = (PullToRefreshListView) findViewById(R.id.lv_jifen);

        list = new ArrayList<Map<String, String>>();

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Recolors every tab black and the checked one red, then maps the tab to type 0, 1 or 2
        // and reloads from page 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb1 = (RadioButton) group.getChildAt(i);
                    rb1.setTextColor(0xff000000);
                }
                RadioButton rb = (RadioButton) findViewById(checkedId);
                rb.setTextColor(getResources().getColor(R.color.custom_red));

                switch (checkedId) {
                    case R.id.rb_going:
                        type = 0;
                        refresh();
                        break;
                    case R.id.rb_success:
                        type = 1;
                        refresh();
                        break;
                    case R.id.rb_fail:
                        type = 2;
                        refresh();
                        break;

                    default:
                        break;
                }
            }
        });

        lv_jifen = (PullToRefreshListView) findViewById(R.id.lv_jifen);
        // Pull down starts over at page 1; pull up asks for the current value of page, which the
        // last successful load has already advanced.
        lv_jifen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
    }

    private void getData() {
        ((RadioButton) radioGroup.getChildAt(type)).setChecked(true);
        // Taking the number before sending means any request started later, for example by a tab
        // switch, makes this one stale.
        final int request = ++requests;
        // The tab type and page number are sent as POST body fields together with the parameters
        // QHttpClient supplies.
        RequestParams params = QHttpClient.getRequestParams(mContext);
        params.addBodyParameter("act", "list");
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("page", page + "");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Qurl.jifen,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showLoadingDialog("加载中");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dropped when a later request (another tab or a refresh) replaced this one.
                        if (request != requests) {
                            return;
                        }
                        String is_success = QHttpClient.getVal(
                                responseInfo.result, "is_success");
                        // The reply is read further only when is_success is "1"; any other value
                        // shows the error toast and the empty label.
                        if ("1".equals(is_success)) {
                            String val = QHttpClient.getVal(responseInfo.result, "list");
                            // A result of 1 shows the rows and advances page, and 0 means no rows
                            // came back; any other value leaves the list unchanged but still
                            // closes the loading dialog below.
                            int result = QHttpClient.addToList(list, val);
                            if (result == 1) {
                                // On the first page a fresh adapter is bound to the same list and
                                // both pull directions are enabled; later pages only notify the
                                // existing adapter. For example, page 1 returns rows, page becomes
                                // 2, and the next pull up asks for page 2.
                                if (page == 1) {
                                    adapter = new JifenAdapter(mContext, type, list);
                                    lv_jifen.setAdapter(adapter);
                                    lv_jifen.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                page++;
                            } else if (result == 0) {
                                // An empty first page shows the empty label; an empty later page
                                // ends paging by allowing only pull down, so pull up stops
                                // fetching.
                                if (page == 1) {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    tv_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    showCustomToast("没有更多");
                                    lv_jifen.onRefreshComplete();
                                    lv_jifen.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        } else {
                            showCustomToast("加载异常");
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                        // These run for every reply that is not stale, so the dialog and the pull
                        // indicator close whatever the outcome.
                        dismissLoadingDialog();
                        lv_jifen.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (request != requests) {
                            return;
                        }
                        // A failed current request leaves the list as it is and shows the empty
                        // label.
                        dismissLoadingDialog();
                        lv_jifen.onRefreshComplete();
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                });
    }



}
