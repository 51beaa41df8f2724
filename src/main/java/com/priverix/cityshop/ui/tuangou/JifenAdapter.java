/*
 * Binds a list of string maps, one per points record, to rows of the jifen_item layout for a list
 * view. Each row shows an image loaded by URL through the shared ImageLoader, the name, time and
 * type texts, and the point value as a whole number with a leading plus. Inflated rows are
 * recycled through a holder kept in the row view's tag.
 */
package com.priverix.cityshop.ui.tuangou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.cityshop.R;
import com.priverix.cityshop.model.Product;

import java.util.List;
import java.util.Map;

public class JifenAdapter extends BaseAdapter {

    /**
     * Every call reads rows straight from this list, so changes the caller makes to it show up
     * after notifyDataSetChanged.
     */
    private List<Map<String, String>> myList;
    private LayoutInflater mInflater;
    int type;
    int red = Color.parseColor("#FC6156");

    public JifenAdapter(Context context, int type, List<Map<String, String>> myList) {
        this.myList = myList;
        this.type = type;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Map<String, String> map = myList.get(position);

        ViewHolder holder;
        // A new row is inflated only when the list view has none to recycle; its child views are
        // looked up once and kept in the holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jifen_item, null);
            holder = new ViewHolder();
            holder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

            // Starting the image tag as an empty string gives the URL check below a non-null value
            // to compare against on the first bind.
            holder.iv_picurl.setTag("");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url = map.get("img");
        // A recycled row that already shows this URL keeps its image; otherwise the old picture is
        // cleared to transparent before the new load starts, so it does not appear under the wrong
        // item.
        if (!holder.iv_picurl.getTag().equals(url)) {
            holder.iv_picurl.setTag(url);
            holder.iv_picurl.setImageResource(R.color.transparent);
            ImageLoader.getInstance().displayImage(url, holder.iv_picurl);
        }
        holder.tv_name.setText(map.get("goods_name"));
        holder.tv_time.setText(map.get("time_txt"));
        holder.tv_type.setText(map.get("point_type_txt"));
        // The point entry must parse as a number; the cast drops the fraction, so "12.75" shows as
        // "+12".
        int tmp = (int) Double.parseDouble(map.get("point"));
        holder.tv_count.setText("+" + tmp);
        return convertView;
    }

    /**
     * Holds a row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        private ImageView iv_picurl;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_type;
        private TextView tv_count;
    }
}
