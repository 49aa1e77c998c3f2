/*
 * Base ListView adapter that builds every row from one layout id through UtilViewHolder, reuses
 * recycled rows, and leaves the binding of each item to a subclass's convert. Subclasses share
 * mData, which onDataChange swaps before redrawing the list.
 */
package com.qualarex.brucezh.lawyerenterprise.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用Adapter: 每行用同一个布局, 由convert绑定数据
 */
public abstract class UtilCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    private final int layoutId;

    public UtilCommonAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.layoutId = layoutId;
    }

    /**
     * Replaces the list and redraws.
     */
    public void onDataChange(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is either a recycled row or null; get inflates a new row only in the null
        // case.
        UtilViewHolder holder = UtilViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(UtilViewHolder holder, T item);
}
