/*
 * Feeds a list of LawInfoRes records into a list widget, one row per record built from the
 * search_law_item layout. getView reuses a recycled row and its ViewHolder through the view tag.
 * It fills in the name, a picture loaded with Glide or a default image, the organization's name,
 * and a country-province-city-district string. Taps on the row's define view go to the
 * ItemClickListener with the row position.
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
import com.qualarex.brucezh.lawyerenterprise.network.response.LawInfoRes;

import java.util.List;

public class SearchLawAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows.
     */
    List<LawInfoRes> lawInfoList;
    ItemClickListener itemClickListener;

    public SearchLawAdapter(List<LawInfoRes> lawInfoList,ItemClickListener itemClickListener) {
        this.lawInfoList = lawInfoList;
        this.itemClickListener=itemClickListener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lawInfoList == null ? 0 : lawInfoList.size();
    }

    @Override
    public LawInfoRes getItem(int position) {
        return lawInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchLawAdapter.ViewHolder viewHolder;
        // The first use of a row inflates the layout and binds a new ViewHolder stored in the view
        // tag. Later calls for a recycled row read the holder back from that tag instead of
        // looking the views up again.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.search_law_item, null);
            viewHolder=new SearchLawAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder =(ViewHolder) convertView.getTag();
        }
        LawInfoRes item = getItem(position);
        // hasPic is recomputed on each bind from whether imageUrl is non-empty and written into
        // the list item itself, so the flag follows the current URL.
        if (!TextUtils.isEmpty(item.getImageUrl())){
            item.setHasPic(true);
        }else{
            item.setHasPic(false);
        }
        if (!TextUtils.isEmpty(item.getName())){
            viewHolder.tvLawItemName.setText(item.getName());
        }else{
            viewHolder.tvLawItemName.setText("");
        }
        // Both branches set the image, so a recycled row's old picture is replaced either by the
        // Glide load or by default_img.
        if (item.isHasPic()){
            Glide.with(parent.getContext()).load(item.getImageUrl()).into(viewHolder.ivLawItemIcon);
        }else {
            viewHolder.ivLawItemIcon.setImageResource(R.mipmap.default_img);
        }
        // Firm and address are cleared first so a recycled row never keeps the previous item's.
        viewHolder.tvLawItemFirm.setText("");
        viewHolder.tvLawItemAddress.setText("");
        LawInfoRes.OrganizationBean organization = item.getOrganization();
        if (organization!=null){
            if (!TextUtils.isEmpty(organization.getName())){
                viewHolder.tvLawItemFirm.setText(organization.getName());
            }
            // The address view is filled only when the organization's address text is non-empty,
            // but the shown string is built from the district chain. For example, country China,
            // province Guangdong, city Shenzhen and district Nanshan give
            // "China-Guangdong-Shenzhen-Nanshan".
            if (!TextUtils.isEmpty(organization.getAddress())){
                String district = organization.getDistrict().getName();
                String city = organization.getDistrict().getCity().getName();
                String province = organization.getDistrict().getCity().getProvince().getName();
                String country = organization.getDistrict().getCity().getProvince().getCountry().getName();
                String address = country  +"-"+ province +"-"+  city +"-"+  district;
                viewHolder.tvLawItemAddress.setText(address);
            }
        }

        // A new listener is attached on every bind and replaces the old one, so a recycled row
        // reports the position it is showing now.
        viewHolder.tvLawItemDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onClick(view,position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_law_item_icon)
        ImageView ivLawItemIcon;
        @BindView(R.id.tv_law_item_name)
        TextView tvLawItemName;
        @BindView(R.id.tv_law_item_firm)
        TextView tvLawItemFirm;
        @BindView(R.id.tv_law_item_address)
        TextView tvLawItemAddress;
        @BindView(R.id.tv_law_item_define)
        TextView tvLawItemDefine;

        /**
         * ButterKnife.bind fills the five annotated fields from the row view; the fields are not
         * private, so the binding class can assign them directly.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    public interface ItemClickListener{
        void onClick(View view,int position);
    }

}
