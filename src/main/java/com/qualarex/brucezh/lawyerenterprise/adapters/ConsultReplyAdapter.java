/*
 * Lists the follow-up questions and answers of one consultation, showing at most the first three,
 * each as a text row holding the reply's detail. Rows are recycled through a ViewHolder, and the
 * previous text is cleared before a recycled row is filled again.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;

import java.util.List;

/**
 * 功能：咨询的追问和解答
 */

public class ConsultReplyAdapter extends BaseAdapter {
    private Context context;
    private List<ConsultResponse.ConsultItem.ReplyBean> replyBeanList;
    private LayoutInflater inflater;

    public ConsultReplyAdapter(Context context, List<ConsultResponse.ConsultItem.ReplyBean> replyBeanList) {
        this.context = context;
        this.replyBeanList = replyBeanList;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Caps the row count at three. Five replies give 3 rows and two replies give 2.
        return replyBeanList.size() < 3 ? replyBeanList.size() : 3;
    }

    @Override
    public Object getItem(int i) {
        // Indexes the full list; the positions the list view asks for stay within the capped
        // count.
        return replyBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_consult_add, viewGroup, false);
            holder.reply = (TextView) convertView.findViewById(R.id.tv_consult_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the previous reply's text before the new one is bound.
            resetViewHolder(holder);
        }

        ConsultResponse.ConsultItem.ReplyBean item = replyBeanList.get(position);
        // A null entry leaves the row with the text cleared. An empty detail hides the text view.
        if (item != null) {
            if (TextUtils.isEmpty(item.getDetail())) {
                holder.reply.setVisibility(View.GONE);
            }
            holder.reply.setText(item.getDetail());
        }

        return convertView;
    }

    private void resetViewHolder(ViewHolder holder) {
        holder.reply.setText(null);
    }

    private class ViewHolder {
        TextView reply;
    }
}
