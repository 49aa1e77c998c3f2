/*
 * Lists news items, each with an image, a title and a date trimmed to its first part. getView
 * inflates adapter_home_new once for each new row and binds its views through a ButterKnife
 * ViewHolder stored as the tag. Before drawing, it writes a pic flag back into the item based on
 * whether its image URL is empty, then uses that flag to choose between Glide and a default image.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.response.NewListRes;

import java.util.List;

public class HomeNewAdapter extends BaseAdapter {

    List<NewListRes> newsList;

    public HomeNewAdapter(List<NewListRes> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public NewListRes getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.adapter_home_new, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String imageUrl = newsList.get(i).getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The flag is stored on the shared list item, so the list itself is modified on every
            // bind.
            newsList.get(i).setPic(true);
        }else {
            newsList.get(i).setPic(false);
        }
        NewListRes newListRes = getItem(i);
        if (newListRes != null) {
            if (newListRes.isPic()) {
                Glide.with(viewGroup.getContext())
                        .load(newListRes.getImageUrl())
                        .into(viewHolder.ivInfoItemImage);
            } else {
                // Items without an image show default_pic, which also replaces any image a
                // recycled row had.
                viewHolder.ivInfoItemImage.setImageResource(R.mipmap.default_pic);
            }
            if (!TextUtils.isEmpty(newListRes.getTitle())) {
                viewHolder.tvInfoItemBriefly.setText(newListRes.getTitle());
            }
            if (!TextUtils.isEmpty(newListRes.getCreatedDate())) {
                // Only the text before the first T is shown, so a value of the form
                // yyyy-MM-ddTHH:mm:ss shows yyyy-MM-dd; with no T the whole string is kept.
                String[] createDate = newListRes.getCreatedDate().split("T");
                viewHolder.tvInfoItemTime.setText(createDate[0]);
            }
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.iv_info_item_image)
        ImageView ivInfoItemImage;
        @BindView(R.id.tv_info_item_briefly)
        TextView tvInfoItemBriefly;
        @BindView(R.id.tv_info_item_time)
        TextView tvInfoItemTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
