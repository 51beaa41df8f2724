/*
 * Lists the products of one category, whose id and title come from the cid and name intent extras,
 * with paging. page holds the next page to request. A pull-down calls Refresh, which resets page
 * to 1; a pull-up requests the current page. On success, page 1 replaces the adapter's contents
 * and any other page appends to them, and then page advances. The presenter's noMore callback
 * switches the list between refresh-only and refresh-plus-load-more. Tapping an item opens its
 * detail screen.
 */
package com.priverix.cityshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.model.Advert;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.presenter.Function;
import com.priverix.cityshop.presenter.ProductListPresenter;
import com.priverix.cityshop.ui.homepage.HomeListAdapter;
import com.priverix.cityshop.ui.product.ProductDetail2;

import java.util.ArrayList;

public class ChildClassActivity extends BaseActivity {
    PullToRefreshListView ClassList;
    HomeListAdapter adapter;
    ProgressBar progressBar;
    View iv_no_data;
    /**
     * The next page to fetch. It starts at 1 and goes up only after a successful load, so a failed
     * request retries the same page.
     */
    int page = 1;
    String id = new String();

    /**
     * Resetting to 1 is what makes the next success clear the old rows instead of appending to
     * them.
     */
    private void Refresh()
    {
        page = 1;
        getListData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_class);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("cid");
        adapter = new HomeListAdapter(mContext, null);

        iv_no_data = findViewById(R.id.iv_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
        ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                Refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                getListData();
            }
        });
        ClassList.setAdapter(adapter);
        ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Reads the item through the adapter view's own adapter, which accounts for any
                // list header rows, instead of indexing adapter directly.
                Product product = (Product) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, ProductDetail2.class);
                intent.putExtra("aid", product.Pid);
                startActivity(intent);
            }
        });

        getListData();
    }

    private void getListData()
    {

        // Hidden during every request and decided again by both callbacks once the result is
        // known.
        iv_no_data.setVisibility(View.GONE);
        ProductListPresenter.GetProductList(mContext, id, page, "", "", new Function.ProductListRequest() {
            @Override
            public void onSuccess(ArrayList<Product> products, ArrayList<Advert> ads) {
                progressBar.setVisibility(View.GONE);
                ClassList.onRefreshComplete();
                // Example: the first load asks for page 1, clears, adds and sets page to 2. A
                // pull-up then fetches page 2, appends and sets page to 3. A pull-down resets page
                // to 1 and clears again.
                if (page == 1) {
                    adapter.clear();
                }
                page++;
                adapter.add(products);
                // The placeholder depends on the total row count, so an empty later page does not
                // show it while earlier rows remain.
                iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                progressBar.setVisibility(View.GONE);
                ClassList.onRefreshComplete();
                iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void noMore(Boolean noMore) {
                // With no more pages only pull-down refresh is allowed; otherwise pull-up loading
                // is enabled again.
                ClassList.setMode(noMore ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
            }
        });
    }
}
