/*
 * Shows a list of SelectBean entries in a RecyclerView, each as an icon and a label from
 * item_live_online, and reports taps to a listener. The listener is handed to each holder when it
 * is created, and the holder's click handler passes it the tapped view and its layout position.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.bean.SelectBean;

import java.util.List;

public class MainSelectAdapter extends RecyclerView.Adapter<MainSelectAdapter.SelectViewHolder> {
    private List<SelectBean> mSelectBeanList;
    private OnMainSelectItemClickListener mOnSelectItemClick;

    public MainSelectAdapter(List<SelectBean> mSelectBeanList, OnMainSelectItemClickListener mOnSelectItemClick) {
        this.mSelectBeanList = mSelectBeanList;
        this.mOnSelectItemClick = mOnSelectItemClick;
    }

    @Override
    public MainSelectAdapter.SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_online, parent, false);
        return new SelectViewHolder(itemView, mOnSelectItemClick);
    }

    @Override
    public void onBindViewHolder(MainSelectAdapter.SelectViewHolder holder, int position) {
        SelectBean selectBean = mSelectBeanList.get(position);
        // The bean carries a drawable resource id, which is set directly rather than loaded from a
        // URL.
        holder.img.setImageResource(selectBean.getResId());
        holder.text.setText(selectBean.getText());
        // The handle image of the layout is hidden on every bind, so it never shows in this list.
        holder.imgHandle.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mSelectBeanList == null ? 0 : mSelectBeanList.size();
    }

    static class SelectViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView text;
        private ImageView imgHandle;

        private OnMainSelectItemClickListener mOnSelectItemClick;

        public SelectViewHolder(View itemView, OnMainSelectItemClickListener onSelectItemClick) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.iv_img);
            text = (TextView) itemView.findViewById(R.id.tv_txt);
            imgHandle = (ImageView) itemView.findViewById(R.id.iv_handle);

            mOnSelectItemClick = onSelectItemClick;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectItemClick != null) {
                        // getLayoutPosition reports the row's position as laid out on screen,
                        // which can differ from the adapter position while updates are pending.
                        mOnSelectItemClick.onSelectItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives taps on rows; when the listener is null, taps are ignored.
     */
    public interface OnMainSelectItemClickListener
    {
        void onSelectItemClick(View view, int position);
    }
}
