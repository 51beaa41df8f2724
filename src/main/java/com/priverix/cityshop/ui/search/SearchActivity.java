/*
 * Shows a product search screen with two overlaid lists: a suggestion list refreshed as the user
 * types, and a pull-to-refresh grid of products. A search can start from a cid or jid intent
 * extra, a typed keyword, a tapped suggestion or a pick in one of three filter tabs. Each of these
 * resets the offset min to 0 and calls getData, which sends one query built from idType, min, max,
 * orderby and sort. A response to a request marked isRequest rebuilds the tabs from the returned
 * categories, and every success advances min by max, so pulling up fetches the next page. The
 * shared fields keyword, cid and jid decide which query a refresh or a sort change re-runs, and
 * typed searches are kept as a comma-separated history in SharedPreferences.
 */
package com.priverix.cityshop.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.Utils;
import com.priverix.cityshop.model.Product;
import com.priverix.cityshop.model.Sort;
import com.priverix.cityshop.ui.filterview.SelectInfo;
import com.priverix.cityshop.ui.filterview.ViewLeft;
import com.priverix.cityshop.ui.filterview.ViewMiddle;
import com.priverix.cityshop.ui.filterview.ViewRight;
import com.priverix.cityshop.ui.homepage.HomeListAdapter2;
import com.priverix.cityshop.ui.product.ProductDetail2;
import com.priverix.cityshop.ui.search.presenter.SearchInterface;
import com.priverix.cityshop.ui.search.presenter.SearchPresenter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView textCompletionListView;
	/**
	 * Product results grid, shown in place of the suggestion list once a search runs.
	 */
	private PullToRefreshGridView mPullRefreshListView;
	private HomeListAdapter2 productAdapter;
	private EditText search_edit;
	private View btn_search, iv_clear;
	private TextCompletionAdapter textCompletionAdapter;
	
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	private SearchExpandTabView expandTabView;
	/**
	 * Tab content views in tab order (left, middle, right); an index into this list is also the
	 * title index that expandTabView.setTitle uses.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private TextView tv_nodata;
	String cat_id;
	/**
	 * orderby and sort stay empty until a sort tab is picked; then orderby names the sort field
	 * and sort takes the picked item's id, "desc" or "asc".
	 */
	private String orderby = new String();
	private String sort = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		textCompletionListView = (PullToRefreshListView) findViewById(R.id.textlist);
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		search_edit = (EditText) findViewById(R.id.search_edit);
		btn_search = findViewById(R.id.btn_search);
		iv_clear = findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		
		// These start empty rather than null so the equals checks elsewhere do not throw; an empty
		// cid means that no category is chosen.
		keyword = new String();
		jid = new String();
		cid = new String();
		textcompletion = new String();
		expandTabView = (SearchExpandTabView)findViewById(R.id.expandtab_view);
		// Category entry: isRequest is true, so the response's category list builds the filter
		// tabs.
		if (getIntent().getStringExtra("cid") != null) {
			commonProverty();
			cid = getIntent().getStringExtra("cid");
			showLoadingDialog("请稍后...");
			getData("cid", cid, true);
		}

		// Shop entry: cid stays empty, which makes onUpdate re-run a jid query when a tab is
		// picked later.
		if (getIntent().getStringExtra("jid") != null) {
			commonProverty();
			jid = getIntent().getStringExtra("jid");
			showLoadingDialog("请稍后...");
			getData("jid", jid, true);
		}
		
		initListView();
		initListView2();
		initsearch();
		// Loads suggestions for the still-empty textcompletion text, so the list is filled before
		// anything is typed.
		textcompletion(1);
	}
	
	/**
	 * Switches to the results grid, restarts paging at offset 0 and hides the keyboard before a
	 * new query.
	 */
	private void commonProverty() {
		 mPullRefreshListView.setVisibility(View.VISIBLE);
		 textCompletionListView.setVisibility(View.GONE);
		 min=0;
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(search_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Rebuilds all three tab views from the category tree and replaces mViewArray. Left holds
	 * groups, with each group's children stored under the group's index, middle holds the two
	 * sales orders, and right holds the two price orders. For example, two categories where the
	 * second has three subcategories give two groups, with children.get(0) empty and
	 * children.get(1) holding three entries.
	 */
	private void getFirstMenu(ArrayList<Sort> Sorts) {
		mViewArray = new ArrayList<View>();
		ArrayList<Object> groups = new ArrayList<Object>();
		SparseArray<LinkedList<SelectInfo>> children = new SparseArray<LinkedList<SelectInfo>>();
		SelectInfo item = null;
		for (int i = 0; i < Sorts.size(); i++) {
			item = new SelectInfo();
			item.cat_name = Sorts.get(i).cat_name;
			item.id = Sorts.get(i).cid;
			groups.add(item);
			LinkedList<SelectInfo> tItem = new LinkedList<SelectInfo>();
			// A null sublist still stores an empty list, so every group index has a children
			// entry.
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
		viewLeft = new ViewLeft(mContext, groups, children);
		
		ArrayList<Object> middleItems = new ArrayList<Object>();
		item = new SelectInfo();
		if (!Session.get(mContext).getToken().equals("")) {
			if (Utils.getDecodeToken(Session.get(mContext).getToken()).contains(
					"|")) {
				if (Utils.getTokenTailNUm(Session.get(mContext).getToken())
						.equals("1")) {
					item.cat_name = "会员价最高";
				} else {
					item.cat_name = "商城价最高";
				}
			}
		}
		item.cat_name = "销量最高";
		// The id is passed to the middle listener as order and becomes the sort parameter.
		item.id = "desc";
		middleItems.add(item);
		item = new SelectInfo();
		if (!Session.get(mContext).getToken().equals("")) {
			if (Utils.getDecodeToken(Session.get(mContext).getToken()).contains(
					"|")) {
				if (Utils.getTokenTailNUm(Session.get(mContext).getToken())
						.equals("1")) {
					item.cat_name = "会员价最低";
				} else {
					item.cat_name = "商城价最低";
				}
			}
		}
		item.cat_name = "销量最低";
		item.id = "asc";
		middleItems.add(item);
		viewMiddle = new ViewMiddle(mContext, middleItems);
		
		ArrayList<Object> rightItems = new ArrayList<Object>();
		item = new SelectInfo();
		// The right-tab label depends on the session token: it must be non-empty, its decoded form
		// must contain "|", and its tail number must be "1". Otherwise the plain price label is
		// used, and the ids are the same either way.
		if (!Session.get(mContext).getToken().equals("")
				&& Utils.getDecodeToken(Session.get(mContext).getToken()).contains(
					"|")
				&& Utils.getTokenTailNUm(Session.get(mContext).getToken())
						.equals("1")) {
			item.cat_name = "参考利润最高";
		} else {
			item.cat_name = "价格最高";
		}
		item.id = "desc";
		rightItems.add(item);
		item = new SelectInfo();
		if (!Session.get(mContext).getToken().equals("")
				&& Utils.getDecodeToken(Session.get(mContext).getToken()).contains(
					"|")
				&& Utils.getTokenTailNUm(Session.get(mContext).getToken())
						.equals("1")) {
			item.cat_name = "参考利润最低";
		} else {
			item.cat_name = "价格最低";
		}
		item.id = "asc";
		rightItems.add(item);
		viewRight = new ViewRight(mContext, rightItems);

		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部商品");
		mTextArray.add("销量排序");
		mTextArray.add("价格排序");
		expandTabView.setValue(mTextArray, mViewArray);
		// Listeners must be attached again after each rebuild, because the three views are new
		// objects.
		initListener();
	}
	
	/**
	 * A category pick sets cid and clears keyword, so later refreshes query that category. A sort
	 * pick keeps the current query and only changes orderby and sort.
	 */
	private void initListener() {
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(String id, String name, boolean groupItem) {
				cid = id;
				keyword = "";
				onUpdate(viewLeft, name, mViewArray, true);
			}
		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String order, String name) {
				orderby = "sellnum";
				sort = order;
				onUpdate(viewMiddle, name, mViewArray, false);
			}
		});
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			@Override
			public void getValue(String order, String name) {
				orderby = "fprice";
				sort = order;
				onUpdate(viewRight, name, mViewArray, false);
			}
		});
	}
	private String keyword;
	private String jid;
	private String cid;
	private String textcompletion;
	
	/**
	 * Closes the open tab, titles it with the picked text, and re-runs the current query from
	 * offset 0. isSetText is true only for category picks, which also copy the name into the
	 * search box.
	 */
	private void onUpdate(View view, String showText, ArrayList<View> mViewArray, boolean isSetText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0) {
			expandTabView.setTitle(showText, position,mViewArray);
		}
		if (isSetText) {
			search_edit.setText(showText);
			search_edit.clearFocus();
		}
    	textCompletionListView.setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		 min=0;
		showLoadingDialog("请稍后...");
		// A keyword search sets cid to null, which selects keyword mode here, and a shop's screen
		// keeps cid empty until a category is picked. Sort tabs re-run whichever of cid, jid or
		// keyword is current, with the new orderby and sort.
		if (cid != null && cid.equals("")) {
			getData("jid", jid, false);
		} else if (cid != null) {
			getData("cid", cid, true);
		} else {
			getData("keyword", keyword ,false);
		}
		
	}
	/**
	 * Compares by identity and returns -1 for a view that is not in the list; onUpdate then leaves
	 * the titles unchanged.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * min is the offset of the next page, and max is the page size added to min after each
	 * success.
	 */
	int min=0;
	int max=8;
	private void initListView(){
		
		productAdapter =  new HomeListAdapter2(mContext,null);
		// Pulling stays disabled until the first response's noMore callback sets a mode.
		mPullRefreshListView.setMode(Mode.DISABLED);

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView){
						    // Restarting at offset 0 makes onSuccess clear the old results.
						    // Keyword takes priority, then a non-empty cid, then jid, but only
						    // when the screen was opened with a jid extra.
						    min = 0;
							if (keyword != null && !keyword.equals("")) {
								getData("keyword", keyword, false);
							} else {
								if (cid != null && !cid.equals("")) {
									getData("cid", cid, false);
								} else if (getIntent().getStringExtra("jid") != null) {
									getData("jid", jid, false);
								}
							}
		            }
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						if (keyword != null && !keyword.equals("")) {
							getData("keyword", keyword, false);
						} else {
							if (cid != null && !cid.equals("")) {
								getData("cid", cid, false);
							} else if (getIntent().getStringExtra("jid") != null) {
								getData("jid", jid, false);
							}
						}

					}
		 });

		
		mPullRefreshListView.setAdapter(productAdapter);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each grid item is a Product; its Pid is passed to the detail screen as "aid".
				Product product=(Product)parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				startActivity(intent);
			}
		});
	}
	
	private void getData(String idType, String keyword,
			final boolean isRequest) {
		showLoadingDialog("加载中");
		// Builds the query string by hand. min is the offset and max is the page size of 8, so the
		// first request sends min=0&max=8. orderby and sort stay empty until a sort tab is picked.
		// The value is URL-encoded, as a keyword is what the user typed.
		String params = idType + "=" + URLEncoder.encode(keyword) + "&min=" + min + "&max=" + max + "&orderby=" + orderby + "&sort=" + sort;
		SearchPresenter.GetSearchList(mContext,params,new SearchInterface.SearchRequest() {

			@SuppressWarnings("unchecked")
	        public  void onSuccess(int code,final Object ...obj) {
	    		ArrayList<Product> searchInfos = (ArrayList<Product>) obj[0];
	    		ArrayList<Sort> Sorts = (ArrayList<Sort>) obj[1];
	            mPullRefreshListView.onRefreshComplete();
	            // min 0 marks a fresh query, so old results are cleared; this must be checked
	            // before min is advanced below.
	            if (min == 0) {
					productAdapter.clear();
	            }
	            // Tabs are rebuilt only for requests marked isRequest and only when categories
	            // came back; otherwise the current tabs stay.
	            if (isRequest) {
					if (Sorts.size() != 0) {
						getFirstMenu(Sorts);
					}
	            }
				min += max;
				productAdapter.add(searchInfos);
	        }
	        public  void onFailure(int code) {
	        	showCustomToast("网络请求失败，请稍后再试");
				tv_nodata.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				textCompletionListView.setVisibility(View.GONE);
				mPullRefreshListView.onRefreshComplete();
	        }
	        public void onComplete(){
	         	dismissLoadingDialog();
	        }
	        // When there are no more pages, only pull-down stays enabled; otherwise both
	        // directions work.
	        public void noMore(Boolean noMore){
	        	if(noMore){
	        		mPullRefreshListView.onRefreshComplete();	
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
	        	}else{
	        		mPullRefreshListView.setMode(Mode.BOTH);
	        	}	
	        }
	    });
	}
	
	/**
	 * Suggestion list whose pull mode is later set by the suggestion request's noMore callback.
	 */
	private void initListView2() {
		textCompletionListView.setMode(Mode.DISABLED);
		textCompletionAdapter = new TextCompletionAdapter(mContext);
		textCompletionListView.setAdapter(textCompletionAdapter);
		
		textCompletionListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});

		textCompletionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Runs a keyword search that also rebuilds the tabs, and clears cid as the search
				// button does. setText comes before clearFocus, so if the box still has focus the
				// watcher fetches suggestions for key.
				String key=(String)parent.getAdapter().getItem(position);
				// cid set to null selects keyword mode in onUpdate. Unlike the search button, this
				// path does not add key to the saved history.
				keyword = key;
				cid = null;
				 min = 0;
				showLoadingDialog("请稍后...");
				getData("keyword", key, true);
				
				textCompletionListView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				 search_edit.setText(key);  
				 search_edit.clearFocus();   
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(search_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

	}
	
	/**
	 * Wires the search box and button. Focus shows or hides the suggestion list, and typing
	 * fetches new suggestions.
	 */
	private void initsearch() {
		search_edit.setVisibility(View.VISIBLE);
        search_edit.requestFocus();
        // Focusing the box selects its text, so typing replaces the previous query.
        search_edit.setSelectAllOnFocus(true);
        search_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box closes any open filter tab.
				expandTabView.onPressBack();
			}
		});
        
		btn_search.setOnClickListener(this);
		btn_search.setVisibility(View.VISIBLE);
		
		search_edit.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
             	if (hasFocus)
                {
             		textCompletionListView.setVisibility(View.VISIBLE);
                }
                else
                {
                	textCompletionListView.setVisibility(View.GONE);
                 
                }
            }
        });

		search_edit.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {	
            	// Edits made while the box lacks focus do not fetch suggestions.
            	if (search_edit.isFocused()) {
	            	textcompletion = s.toString().trim();
	            	// Both branches fetch suggestions; emptied text also brings the suggestion
	            	// list back over the results.
	            	if(!textcompletion.equals("")){
	            		textcompletion(1);
	            	}else{
	            		textcompletion(1);
		            	textCompletionListView.setVisibility(View.VISIBLE);
		            	mPullRefreshListView.setVisibility(View.GONE);
	            	}
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
		
	}

	
	/**
	 * Sends the current textcompletion field, not a parameter; page only decides whether existing
	 * suggestions are cleared first.
	 */
	private void textcompletion(final int page) {
		SearchPresenter.GetTextComplete(mContext,textcompletion,new SearchInterface.SearchRequest() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, Object... obj) {
				 ArrayList<String> searchInfos = (ArrayList<String>) obj[0];
				 textCompletionListView.onRefreshComplete();
		            // Suggestions for the first page replace the list; later pages would be appended.
		            if (page == 1) {
		            	textCompletionAdapter.clear();
		            }
		            textCompletionAdapter.add(searchInfos);
			}

			@Override
			public void onFailure(int code) {
				textCompletionListView.onRefreshComplete();
			}

			@Override
			public void onComplete() {
				// This dismisses the same loading dialog that getData shows.
				dismissLoadingDialog();
			}

			@Override
			public void noMore(Boolean noMore) {
				if(noMore){
					textCompletionListView.onRefreshComplete();	
					textCompletionListView.setMode(Mode.PULL_FROM_START);
		        	}else{
		        		textCompletionListView.setMode(Mode.BOTH);
		        	}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			search_edit.setText("");
			break;
		case R.id.btn_search:
			expandTabView.onPressBack();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			search_edit.clearFocus();
			// The trimmed text becomes the keyword; empty input only shows a toast and sends no
			// request.
			keyword=search_edit.getText().toString().trim();
			if(!keyword.equals("")){
				// A null cid makes later tab picks in onUpdate re-run this keyword query.
				cid = null;
				showLoadingDialog("请稍候");
				min=0;
		        // The keyword is saved to history before the request is sent.
		        save(keyword);	
				showLoadingDialog("请稍后...");
				getData("keyword", search_edit.getText().toString().trim(), true);
				textCompletionListView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
			}else{
				showCustomToast("请输入搜索内容");
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * Appends str followed by a comma to the stored history, and writes only when the old text
	 * lacks "str,". For example, "shoes," plus "bag" becomes "shoes,bag,".
	 */
	private void save(String str){
		 SharedPreferences mysp=getSharedPreferences("search_history", Activity.MODE_PRIVATE);
		 String old_text=mysp.getString("history", "");
		 StringBuilder builder=new StringBuilder(old_text);
		 builder.append(str+",");
		 //判断文件中是否有当前查询的记录,如果没有才添加
		 if(!old_text.contains(str+",")){
		 SharedPreferences.Editor myeditor=mysp.edit();
	     myeditor.putString("history", builder.toString());
	     myeditor.commit();
		 }
	}
	
	/**
	 * Clears the whole search_history preferences file, then empties the suggestion adapter.
	 */
	private void cleanHistory(){
		SharedPreferences sp = getSharedPreferences("search_history", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();  
        textCompletionAdapter.Refresh();
        textCompletionAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Splits the stored history on commas; split drops the trailing empty item. Entries are
	 * appended in search order, so with 25 entries the first 20, the oldest ones, are shown.
	 */
	private void getHistoryDatas() {
		textCompletionAdapter.Refresh();
		SharedPreferences mysp = getSharedPreferences("search_history",Activity.MODE_PRIVATE);
		String history = mysp.getString("history", "");
		if (history.equals("")) {
			textCompletionAdapter.notifyDataSetChanged();
		} else {
			String[] history_arr = history.split(",");
			if (history_arr.length > 20) {
				String[] newArrays = new String[20];
				System.arraycopy(history_arr, 0, newArrays, 0,20);
				textCompletionAdapter.addHistory(newArrays);
			} else {
				textCompletionAdapter.addHistory(history_arr);
			}
		}
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On the first back press, if the box has focus, only focus is cleared, which hides the
		// suggestions through the focus listener; otherwise the screen closes. Returning true
		// keeps the default back handling from also running.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if(search_edit.hasFocus()){
				search_edit.clearFocus();
			}else{
				this.finish();
			}
		    return true;
		}
		return super.dispatchKeyEvent(event);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		 // Hides the keyboard before closing so it does not stay open over the previous screen.
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
		 super.finish();
	}
  
}
