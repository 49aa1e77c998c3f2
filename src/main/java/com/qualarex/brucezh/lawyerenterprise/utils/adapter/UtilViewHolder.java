package com.qualarex.brucezh.lawyerenterprise.utils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder: 一行的View, 按id缓存其子View
 */
public class UtilViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private UtilViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Inflates a new row when convertView is null, otherwise reuses the holder kept in its tag.
     */
    static UtilViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new UtilViewHolder(context, parent, layoutId, position);
        }
        UtilViewHolder holder = (UtilViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    /**
     * The row's child view with that id, looked up once and then cached.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public UtilViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * The zero-based position of the row being bound.
     */
    public int getPosition() {
        return position;
    }

    View getConvertView() {
        return convertView;
    }
}
