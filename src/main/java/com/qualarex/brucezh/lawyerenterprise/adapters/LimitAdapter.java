/*
 * Binds consult items to item_hp_bottom rows showing a company icon and name, the consult title
 * and detail, its category, its answer count and its creation time. getView keeps the row's seven
 * views in a ViewHolder tag so recycled rows skip the lookups. Before binding, it sets a hasIcon
 * flag on the item based on whether its company has a non-empty image URL, and that flag then
 * chooses between GlideUtil and default_img. The time is parsed with DateUtil's FORMAT_T pattern
 * and reformatted with FORMAT_YMDHM.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.RoundAngleImageView;

import java.util.Date;
import java.util.List;

public class LimitAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ConsultResponse.ConsultItem> consultItemList;

    public LimitAdapter(Context context, List<ConsultResponse.ConsultItem> consultItemList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.consultItemList = consultItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not called for it.
        return consultItemList == null ? 0 : consultItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ConsultResponse.ConsultItem item = consultItemList.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hp_bottom, parent, false);
            holder = new ViewHolder();
            holder.img = (RoundAngleImageView) convertView.findViewById(R.id.iv_hp_bottom);
            holder.name = (TextView) convertView.findViewById(R.id.tv_hp_bottom_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_hp_bottom_time);
            holder.title1 = (TextView) convertView.findViewById(R.id.tv_hp_bottom_title1);
            holder.title2 = (TextView) convertView.findViewById(R.id.tv_hp_bottom_title2);
            holder.btnCategory = (Button) convertView.findViewById(R.id.btn_hp_bottom_distribute);
            holder.number = (TextView) convertView.findViewById(R.id.tv_hp_bottom_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The URL falls back to null when there is no company, so an item without a company is
        // marked as having no icon.
        String imgUrl = item.getCompany() != null ? item.getCompany().getImageUrl() : null;
        if (!TextUtils.isEmpty(imgUrl)) {
            item.setHasIcon(true);
        } else {
            item.setHasIcon(false);
        }
        if (item != null) {
            if (item.getCompany() != null) {
                if (item.isHasIcon()) {
                    // GlideUtil loads the company image into the rounded image view; the flag
                    // checked here was set just above from the same URL.
                    GlideUtil.displayUrl(context, item.getCompany().getImageUrl(), holder.img);
                } else {
                    holder.img.setImageResource(R.mipmap.default_img);
                }
                // The name, category, titles and answer count are only written when the item has a
                // company; otherwise they are cleared below.
                holder.name.setText(item.getCompany().getName());
                if (item.getProfessionalArea() != null) {
                    holder.btnCategory.setText(item.getProfessionalArea().getName());
                }
                // Empty titles and details leave the text views as they were, which on a recycled
                // row means the previous item's text.
                if (!TextUtils.isEmpty(item.getTitle())) {
                    holder.title1.setText(item.getTitle());
                }
                if (!TextUtils.isEmpty(item.getDetail())) {
                    holder.title2.setText(item.getDetail());
                }
                // String.valueOf turns the count into text, so a count of 5 shows 已有5条解答.
                holder.number.setText("已有" + String.valueOf(item.getCount()) + "条解答");
            } else {
                // A recycled row shows neither the icon nor the texts of its previous company.
                holder.img.setImageResource(R.mipmap.default_img);
                holder.name.setText("");
                holder.btnCategory.setText("");
                holder.title1.setText("");
                holder.title2.setText("");
                holder.number.setText("");
            }
            // An empty date skips parsing and leaves the time view unchanged.
            if (!TextUtils.isEmpty(item.getCreatedDate())) {
                Date date = DateUtil.str2Date(item.getCreatedDate(), DateUtil.FORMAT_T);
                holder.time.setText(DateUtil.date2Str(date, DateUtil.FORMAT_YMDHM));
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views; it is created only on first inflation and read back from the tag
     * afterwards.
     */
    private class ViewHolder {
        RoundAngleImageView img;
        TextView name;
        TextView time;
        TextView title1;
        TextView title2;

        Button btnCategory;
        TextView number;
    }
}
