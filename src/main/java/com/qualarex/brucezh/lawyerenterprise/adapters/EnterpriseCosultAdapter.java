/*
 * Binds a list of consult items to ListView rows, each showing an answer count, the question text,
 * a category button and a nested reply list. getView inflates item_consult once for each new row
 * and keeps its four views in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups. Each bind builds a fresh ConsultReplyAdapter from the item's reply list and sets it on
 * the nested ListViewForScrollView.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

import java.util.List;

public class EnterpriseCosultAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ConsultResponse.ConsultItem> consultItemList;

    public EnterpriseCosultAdapter(Context context, List<ConsultResponse.ConsultItem> consultItemList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.consultItemList = consultItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return consultItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it names a slot in the list rather than a particular
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnterpriseCosultAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new EnterpriseCosultAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_consult, parent, false);
            viewHolder.category = (Button) convertView.findViewById(R.id.btn_consult_category);
            viewHolder.lvReply = (ListViewForScrollView) convertView.findViewById(R.id.lv_consult_reply);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_consult_number);
            viewHolder.questions = (TextView) convertView.findViewById(R.id.tv_consult_question);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder stored when it was inflated, so no findViewById
            // calls are repeated.
            viewHolder = (EnterpriseCosultAdapter.ViewHolder) convertView.getTag();
        }
        ConsultResponse.ConsultItem consultItem = consultItemList.get(position);
        if (consultItem != null) {
            // The count is joined into fixed text, so a count of 3 shows 已有3人解答.
            viewHolder.number.setText("已有"+consultItem.getCount()+"人解答");
            viewHolder.questions.setText(consultItem.getDetail());
            // Without a professional area the button keeps whatever text it last had, whether from
            // the layout or from a recycled row.
            if (consultItem.getProfessionalArea() != null) {
                viewHolder.category.setText(consultItem.getProfessionalArea().getName());
            }
            // A new reply adapter is built on every bind, and a row without a reply list gets
            // none. This replaces whatever list a recycled row was showing.
            if (consultItem.getConsultationReplies()!=null) {
                if (consultItem.getConsultationReplies().size() > 0) {
                    ConsultReplyAdapter replyAdapter = new ConsultReplyAdapter(context, consultItem.getConsultationReplies());
                    viewHolder.lvReply.setAdapter(replyAdapter);
                } else {
                    ConsultReplyAdapter replyAdapter = new ConsultReplyAdapter(context, consultItem.getConsultationReplies());
                    viewHolder.lvReply.setAdapter(replyAdapter);
                }
            } else {
                viewHolder.lvReply.setAdapter(null);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        Button category;
        ListViewForScrollView lvReply;
        TextView number;
        TextView questions;
    }
}
