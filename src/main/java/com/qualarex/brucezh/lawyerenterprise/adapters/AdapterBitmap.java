/*
 * Supplies grid cells for a list of EntityVideoImage entries, each cell showing the image decoded
 * from the entry's local file path. The final position always shows the ask_add drawable instead
 * of its own image. setData replaces or empties the list and setItemSize gives cells a fixed
 * square size. Both setters call notifyDataSetChanged, so the grid binds again with the new data
 * or size.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.response.EntityVideoImage;

import java.util.ArrayList;
import java.util.List;

public class AdapterBitmap extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before setData is called. setData then keeps the
     * caller's list by reference. On null or empty input the current list is cleared in place,
     * which also empties a caller list that was passed in earlier.
     */
    private List<EntityVideoImage> listVedioImage = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private AbsListView.LayoutParams mItemLayoutParams;
    private int itemSize;

    public AdapterBitmap(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Cells fill their parent until setItemSize gives them a fixed size.
        mItemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    }

    public void setData(List<EntityVideoImage> listVedioImage) {
        if (listVedioImage != null && listVedioImage.size() > 0) {
            this.listVedioImage = listVedioImage;
        } else {
            this.listVedioImage.clear();
        }

        notifyDataSetChanged();
    }


    public void setItemSize(int columnWidth) {
        // Skips the rebind when the width is unchanged. A width of 120, for example, makes every
        // cell 120 by 120 pixels.
        if (itemSize != columnWidth) {
            itemSize = columnWidth;
            mItemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return listVedioImage.size();
    }

    @Override
    public EntityVideoImage getItem(int position) {
        return listVedioImage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String imagePath;

        // The path is read before the recycle check, so the tag set below holds only the path of
        // the position that first inflated this view.
        imagePath = listVedioImage.get(position).getImageUrl();

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.grid_item_img, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_grid_item_image);
            holder.imageView.setTag(imagePath);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 最后一项显示添加图标
        if (position == listVedioImage.size() - 1) {
            // Position size minus one is the add cell. With three entries, position 2 shows the
            // icon and the third entry's file is never decoded.
            Drawable camera = context.getResources().getDrawable(R.mipmap.ask_add);
            Bitmap bmpCamera = ((BitmapDrawable) camera).getBitmap();
            holder.imageView.setImageBitmap(bmpCamera);
        } else {
            // Decodes the whole file on every bind. A path that cannot be decoded yields a null
            // bitmap, which clears the image.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            holder.imageView.setImageBitmap(bitmap);
        }


        // Applied on every bind, so cells recycled from before a setItemSize call still take the
        // new size.
        convertView.setLayoutParams(mItemLayoutParams);
        return convertView;

    }

    class ViewHolder {
        public ImageView imageView;
    }
}
