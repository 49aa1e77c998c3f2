/*
 * Lays out a grid of SelectBean cells for a RecyclerView, each showing an icon and a label from
 * the item_live_online layout. A cell shows its selection mark only when marking is switched on
 * and its label appears in the separate list of selected texts. When there are more than eight
 * cells, the eighth one (position 7) is blanked out. Clicks on a cell go to the
 * OnSelectItemClickListener with the cell's layout position.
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

public class SelectGridAdapter extends RecyclerView.Adapter<SelectGridAdapter.SelectViewHolder>{
	private static final String TAG = SelectGridAdapter.class.getSimpleName();
    private List<SelectBean> mSelectBeanList;
    private List<String> mSelectTextList;
    private OnSelectItemClickListener mOnSelectItemClick;
    private boolean mHandleIsVisible = false;

    public SelectGridAdapter(List<SelectBean> selectBeanList,List<String> selectTextList,OnSelectItemClickListener onSelectItemClickListener) {
        mSelectBeanList = selectBeanList;
        mSelectTextList=selectTextList;
        this.mOnSelectItemClick = onSelectItemClickListener;
    }
	/**
	 * Only swaps the list; visible marks redraw only after the adapter is notified of a change.
	 */
	public void updateSelectText(List<String> selectTextList){
		mSelectTextList=selectTextList;
	}

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_online,parent,false);

        return new SelectViewHolder(itemView, mOnSelectItemClick);
    }
	//是否在选中项上显示标记图片
	public void setHandleIsVisible(boolean handleIsVisible){
		mHandleIsVisible=handleIsVisible;
	}
    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        SelectBean selectBean=mSelectBeanList.get(position);
        holder.img.setImageResource(selectBean.getResId());
        holder.text.setText(selectBean.getText());
        // With 10 cells, position 7 gets an invisible icon and text and no mark, so its grid space
        // stays empty. With 8 or fewer cells, every position is drawn normally.
        if (getItemCount()>8&&position==7){
            holder.img.setVisibility(View.INVISIBLE);
            holder.text.setVisibility(View.INVISIBLE);
            holder.imgHandle.setVisibility(View.GONE);
        }else {
            // A recycled holder may come from the blanked cell.
            holder.img.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            // With marking on and selected texts ["A"], a cell labelled "A" shows the mark, while
            // a cell labelled "B" hides it with GONE.
            holder.imgHandle.setVisibility(mHandleIsVisible&&isSelected(mSelectBeanList.get(position).getText())?View.VISIBLE:View.GONE);
        }

    }

	private boolean isSelected(String text){
        // Matching uses equals on the label text, so only an exact string match counts as
        // selected.
        return mSelectTextList.indexOf(text) != -1;
	}

    @Override
    public int getItemCount() {
        return mSelectBeanList == null ? 0 : mSelectBeanList.size();
    }

    public interface OnSelectItemClickListener {
        void onSelectItemClick(View view,int position);
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            private TextView text;
		    private ImageView imgHandle;
            private OnSelectItemClickListener mOnSelectItemClick;

        public SelectViewHolder(View itemView,OnSelectItemClickListener onSelectItemClickListener) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.iv_img);
            text= (TextView) itemView.findViewById(R.id.tv_txt);
		    imgHandle= (ImageView) itemView.findViewById(R.id.iv_handle);
            mOnSelectItemClick = onSelectItemClickListener;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectItemClick != null) {
                        // getLayoutPosition is read at click time, so the reported position is the
                        // one the holder shows now, not the one it was created for.
                        mOnSelectItemClick.onSelectItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
