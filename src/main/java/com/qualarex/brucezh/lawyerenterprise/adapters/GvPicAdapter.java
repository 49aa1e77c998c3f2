/*
 * Shows a list of image URLs in an adapter view, one images_item row per URL, loading each with
 * Glide into a single ImageView kept in a ViewHolder tag. A null list yields a count of zero, so
 * the adapter asks for no rows.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.lawyerenterprise.R;

import java.util.List;

public class GvPicAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> listImages;
    private LayoutInflater inflater;

    public GvPicAdapter(Context context, List<String> listImages) {
        this.mContext = context;
        this.listImages = listImages;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return listImages == null ? 0 : listImages.size();
    }

    @Override
    public Object getItem(int position) {
        return listImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (itemView == null) {
            viewHolder = new ViewHolder();
            // With a null root, the item layout's own root layout parameters are dropped and the
            // adapter view supplies defaults.
            itemView = inflater.inflate(R.layout.images_item, null, false);
            viewHolder.imPic = (ImageView) itemView.findViewById(R.id.im_images_item);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        if (listImages != null) {
            if (!TextUtils.isEmpty(listImages.get(position))) {
                String imageUrl = listImages.get(position);
                // skipMemoryCache makes every bind fetch the image again from the disk cache or
                // network instead of Glide's memory cache.
                Glide.with(mContext)
                        .load(imageUrl)
                        .skipMemoryCache(true)
                        .into(viewHolder.imPic);
            }

        }
        return itemView;
    }

    private class ViewHolder {
        ImageView imPic;
    }
}
