/*
 * Feeds grid cells from a list of maps, each expected to hold an Integer drawable id under "img"
 * and a String under "text". The list is kept by reference, so the count and the cells follow its
 * current contents.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;

import java.util.List;
import java.util.Map;

public class HpAdapter extends BaseAdapter {

    private List<Map<String, Object>> gdList;

    private LayoutInflater inflater;
    private Context mContext;

    public HpAdapter(Context context, List<Map<String, Object>> gdList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.gdList = gdList;
    }


    @Override
    public int getCount() {
        return gdList.size();
    }

    @Override
    public Object getItem(int position) {
        return gdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView img = null;

        TextView text = null;

        if (convertView == null) {
            // Inflated against the parent without attaching, so the grid's layout params apply;
            // recycled cells skip this step.
            convertView = inflater.inflate(R.layout.item_hp_grid, parent, false);
        }
        // 复用的视图也需要重新绑定数据
        img = (ImageView) convertView.findViewById(R.id.item_gd_img);
        text = (TextView) convertView.findViewById(R.id.item_gd_text);

        Map<String, Object> map = gdList.get(position);

        if (img != null) {
            // A missing "img" entry yields null, and unboxing it throws a NullPointerException.
            img.setImageResource((Integer) map.get("img"));
        }

        if (text != null) {
            text.setText((String) map.get("text"));
        }

        return convertView;
    }

}
