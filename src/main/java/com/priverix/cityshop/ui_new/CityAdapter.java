/*
 * Builds one city_list_item row per CityChoiceInfo and reuses recycled rows. The adapter does not
 * work out which rows begin a letter. It reads havetitle for visibility and title for the text.
 */
package com.priverix.cityshop.ui_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priverix.cityshop.R;

import java.util.ArrayList;

/**
 * Rows of the city list: the city's name, under its initial letter when it is the first city of
 * that letter.
 */
public class CityAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<CityChoiceInfo> mDatas;

    public CityAdapter(Context context, ArrayList<CityChoiceInfo> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the previous city, so every field below, including the
        // letter's visibility, is set again. Otherwise stale letters would appear on reused rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.city_list_item, parent, false);
        }
        CityChoiceInfo info = mDatas.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        letter.setText(info.title);
        // Example: city X with havetitle true and title "A", followed by city Y with havetitle
        // false, shows "A" only above X. GONE also removes the space the letter would take.
        letter.setVisibility(info.havetitle ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(info.city);
        return convertView;
    }
}
