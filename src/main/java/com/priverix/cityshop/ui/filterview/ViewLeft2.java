/*
 * A filter panel that inflates a single list and shows SelectInfo options through a TextAdapter.
 * When an option is tapped, it reports that option's id and category name to an OnSelectListener
 * and keeps the name as showText. Every constructor ends in init, which builds the adapter from
 * whatever items holds at that moment. Its show and hide hooks do nothing.
 */
package com.priverix.cityshop.ui.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priverix.cityshop.R;

import java.util.ArrayList;

public class ViewLeft2 extends RelativeLayout implements ViewBaseAction {

	private Context mContext;
	private ListView mListView;
	private OnSelectListener mOnSelectListener;
	private TextAdapter adapter;
	private ArrayList<Object> items = new ArrayList<Object>();
	private String mDistance;
	private String showText = "item1";

	public String getShowText() {
		return showText;
	}

	public ViewLeft2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewLeft2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Keeps the caller's list reference rather than a copy, and it must be set before init builds
	 * the adapter, so the click handler later indexes this same list.
	 */
	public ViewLeft2(Context context, ArrayList<Object> array) {
		super(context);
		items = array;
		init(context);
	}

	private void init(Context context) {

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);
		mListView = (ListView) findViewById(R.id.listView);

		adapter = new TextAdapter(context, items,false);
		adapter.setTextSize(17);
		if (mDistance != null) {
			for (int i = 0; i < items.size(); i++) {
				// Every element must be a SelectInfo, or this cast throws ClassCastException.
				if (((SelectInfo)items.get(i)).cat_name.equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = ((SelectInfo)items.get(i)).cat_name;
					break;
				}
			}
		}
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				// With no listener set, a tap updates neither showText nor anything else here.
				if (mOnSelectListener != null) {
					showText = ((SelectInfo)items.get(position)).cat_name;
					mOnSelectListener.getValue(((SelectInfo)items.get(position)).id,((SelectInfo)items.get(position)).cat_name);
				}

			}
		});

	}


	public void setOnSelectListener(OnSelectListener onSelectListener) {
		//还把数据返回去
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {

		public void getValue(String id,String value);

	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	public void reInit() {
		adapter.reset(items,false);
	}

	/**
	 * Returns nothing; it only tells the adapter to redraw after the items list has changed.
	 */
	public void getAdapter() {
		adapter.notifyDataSetChanged();
	}
}
