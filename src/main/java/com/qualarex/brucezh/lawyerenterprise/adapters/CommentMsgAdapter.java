/*
 * Renders comment entries as list rows. Each row shows a name prefix in one colour followed by the
 * message in another, plus an optional photo that opens BigPictureActivity when tapped. The prefix
 * is the first company's name when the user belongs to any company, otherwise the user's name.
 * Every row is inflated fresh, so no view state carries over between positions.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.BigPictureActivity;
import com.qualarex.brucezh.lawyerenterprise.network.response.CommentContentResponse;

import java.util.List;

public class CommentMsgAdapter extends BaseAdapter {
    List<CommentContentResponse> msgList;

    public CommentMsgAdapter(List<CommentContentResponse> msgList) {
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public CommentContentResponse getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView. Because of this, a row never
        // shows text, image or listener left from another position.
        View view = View.inflate(parent.getContext(), R.layout.comment_item, null);
        TextView tvUserName = (TextView) view.findViewById(R.id.tv_username);
        final ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        CommentContentResponse activeBean = getItem(position);
        // Built up front, but used only when the user has no company entries.
        String userName = activeBean.getUser().getName() + "：";
        String userMsg = activeBean.getContent();

        List<CommentContentResponse.UserBean.UserInCompaniesBean> companies = activeBean.getUser().getUserInCompanies();
        // With company entries, the first company's name replaces the user name. If that name or
        // the message is empty, the text view keeps its layout default.
        if (companies != null && companies.size() > 0) {
            CommentContentResponse.UserBean.UserInCompaniesBean bean = companies.get(0);
            if (bean != null) {
                CommentContentResponse.UserBean.UserInCompaniesBean.CompanyBean companyBean = bean.getCompany();
                if (companyBean != null && !TextUtils.isEmpty(companyBean.getName())) {
                    if (!TextUtils.isEmpty(userMsg)) {
                        // Html.fromHtml turns the font tags into two colour spans. A company name
                        // and a message give the name, a full-width colon, then the message.
                        String text = "<font color='#1983d1'>" + companyBean.getName() + "：</font><font color='#333333'>" + userMsg + "</font>";
                        tvUserName.setText(Html.fromHtml(text));
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(userMsg)) {
                String text = "<font color='#1983d1'>" + userName + "</font><font color='#333333'>" + userMsg + "</font>";
                tvUserName.setText(Html.fromHtml(text));
            }
        }


        // An empty URL leaves the photo as the layout defines it. A non-empty URL makes the photo
        // visible, loads it with Glide, and is passed to the viewer under ImageUrl when the photo
        // is tapped.
        final String imageUrl = activeBean.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            ivPhoto.setVisibility(View.VISIBLE);
            Glide.with(parent.getContext()).load(imageUrl).into(ivPhoto);

            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.getContext().startActivity(new Intent(parent.getContext(), BigPictureActivity.class)
                            .putExtra("ImageUrl", imageUrl));
                }
            });
        }

        return view;
    }
}
