/*
 * Supplies a grid of image views, each loading one URL from the list with Glide and
 * center-cropping it into iv_grid_img from the item_grid_img layout. Rows are inflated once, but
 * the image view is looked up again on every bind because no holder is kept.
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

public class GridImgAdapter extends BaseAdapter {

    private List<String> imges;
    private LayoutInflater inflater;
    private Context context;

    public GridImgAdapter(List<String> imges, Context context) {
        this.imges = imges;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imges.size();
    }

    @Override
    public Object getItem(int position) {
        return imges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_img, parent,false);
            img = (ImageView) convertView.findViewById(R.id.iv_grid_img);
        } else {
            img = (ImageView) convertView.findViewById(R.id.iv_grid_img);
        }
        if (img!=null) {
            // An empty or null URL starts no load, so the view keeps what it already showed.
            String imgUrl = imges.get(position);
            if (!TextUtils.isEmpty(imgUrl)) {
                // The request is tied to the parent's context, so Glide follows that context's
                // lifecycle.
                Glide.with(parent.getContext())
                        .load(imgUrl)
                        .centerCrop()
                        .into(img);
            }
        }

        return convertView;
    }
}
