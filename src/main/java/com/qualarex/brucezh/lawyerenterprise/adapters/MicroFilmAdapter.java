/*
 * Lists MicroFilmBean videos in a RecyclerView, each row showing a title, a prefixed summary, a
 * click count and a formatted creation time from video_item. onCreateViewHolder looks up the five
 * text views once and passes them, along with the click listener, into the holder, which registers
 * itself as the row's click handler. onBindViewHolder only writes text; clicks go back through
 * OnVideoClickListener with the row's layout position.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.bean.MicroFilmBean;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;

import java.util.List;

public class MicroFilmAdapter extends RecyclerView.Adapter<MicroFilmAdapter.SubVideoViewHolder> {
    private OnVideoClickListener mVideoClickListener;
    private List<MicroFilmBean> mVideoList;

    public MicroFilmAdapter(List<MicroFilmBean> mData, OnVideoClickListener mListener) {
        this.mVideoList = mData;
        this.mVideoClickListener = mListener;
    }

    @Override
    public MicroFilmAdapter.SubVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root layout parameters, so the
        // RecyclerView applies its own defaults.
        View rootView = View.inflate(parent.getContext(), R.layout.video_item, null);
        return new SubVideoViewHolder(rootView,
                (TextView) rootView.findViewById(R.id.tv_video_item_title),
                (TextView) rootView.findViewById(R.id.tv_video_item_type),
                (TextView) rootView.findViewById(R.id.tv_video_item_content),
                (TextView) rootView.findViewById(R.id.tv_video_item_time),
                (TextView) rootView.findViewById(R.id.tv_video_item_count),
                mVideoClickListener);
    }

    @Override
    public void onBindViewHolder(MicroFilmAdapter.SubVideoViewHolder holder, int position) {
        MicroFilmBean bean = mVideoList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // Both strings are built by concatenation, so a count of 12 shows 点击率 12, and a null
        // content shows the word null after the prefix.
        holder.tvContent.setText("简介：" + bean.getContent());
        holder.tvCount.setText("点击率 " + bean.getCount());
        // An empty date skips DateUtil.getFormatTime and leaves the time view as it was.
        if (!TextUtils.isEmpty(bean.getCreatedDate())) {
            String formatTime = DateUtil.getFormatTime(bean.getCreatedDate());
            holder.tvTime.setText(formatTime);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoList == null ? 0 : mVideoList.size();
    }

    public interface OnVideoClickListener {
        void onVideoClick(View view, int position);
    }

    static class SubVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle;
        private TextView tvType;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvCount;

        private OnVideoClickListener mVideoClickListener;

        public SubVideoViewHolder(View itemView, TextView tvTitle, TextView tvType, TextView tvContent, TextView tvTime, TextView tvCount, OnVideoClickListener mVideoClickListener) {
            super(itemView);
            // The holder itself is the click handler, so there is one listener object per holder
            // rather than one per bind.
            itemView.setOnClickListener(this);
            this.tvTitle = tvTitle;
            this.tvType = tvType;
            this.tvContent = tvContent;
            this.tvTime = tvTime;
            this.tvCount = tvCount;
            this.mVideoClickListener = mVideoClickListener;
        }

        @Override
        public void onClick(View v) {
            // A null listener makes taps do nothing.
            if (mVideoClickListener != null)
                mVideoClickListener.onVideoClick(v, getLayoutPosition());
        }
    }
}
