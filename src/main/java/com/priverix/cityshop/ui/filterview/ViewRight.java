/*
 * The same single-list filter panel as ViewLeft2: it inflates the list layout and fills it with
 * SelectInfo options through a TextAdapter at text size 17. A tap on row n looks up the n-th
 * option, stores its cat_name as showText and passes its id and name to the registered
 * OnSelectListener. reInit and getAdapter let the owner refresh the list after changing its
 * contents. The show and hide hooks are empty.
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

public class ViewRight extends RelativeLayout implements ViewBaseAction {

    private Context mContext;
    private ListView mListView;
    private OnSelectListener mOnSelectListener;
    private TextAdapter adapter;
    private ArrayList<Object> items = new ArrayList<Object>();
    private String mDistance;
    /**
     * Starts as the placeholder item1 and changes only on a tap handled while a listener is set,
     * or in init when mDistance matches an item.
     */
    private String showText = "item1";

    public String getShowText() {
        return showText;
    }

    public ViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewRight(Context context, ArrayList<Object> array) {
        super(context);
        // Must come before init: the adapter is built from items, and the AttributeSet
        // constructors leave it as the empty field list.
        items = array;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_distance, this, true);
        mListView = (ListView) findViewById(R.id.listView);


        adapter = new TextAdapter(context, items, false);
        adapter.setTextSize(17);
        if (mDistance != null) {
            for (int i = 0; i < items.size(); i++) {
                // The first name equal to mDistance wins; break stops there, so later duplicates
                // are never preselected.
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
                if (mOnSelectListener != null) {
                    showText = ((SelectInfo)items.get(position)).cat_name;
                    // Reports the tapped position's id, then its cat_name, in that order.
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

    /**
     * Hands the current items back to the adapter with the same false flag used in init.
     */
    public void reInit() {
        adapter.reset(items,false);
    }

    public void getAdapter() {
        adapter.notifyDataSetChanged();
    }
}
