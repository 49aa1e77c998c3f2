/*
 * Shows the picture slots of an upload form from a list of maps, each holding a Bitmap under the
 * itemImage key. The list is the caller's own, and this adapter reads it on every bind. The last
 * slot hides its delete icon, so it acts as the add slot. The constructor trims a list of exactly
 * five entries to four.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualarex.brucezh.lawyerenterprise.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：内容上传时添加图片
 */

public class AddPicAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> imageItem;
    private LayoutInflater inflater;
    private Context context;
    private int selectedPosition = -1;

    public AddPicAdapter(Context context, ArrayList<HashMap<String, Object>> imageItem) {
        this.imageItem = imageItem;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A five-entry list loses its final entry, and since the list is the caller's object the
        // caller sees the removal. Lists of any other size are left as they are.
        if (imageItem.size() == 5) {
            imageItem.remove(imageItem.size() - 1);
        }
    }

    public int getCount() {
        return imageItem.size();
    }

    public Object getItem(int position) {
        return imageItem.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView ivImg = null;
        ImageView ivDel = null;
        // A recycled convertView is filled again for its new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_pic, parent, false);
        }
        // Views are looked up on every bind because no holder is cached. The null checks below
        // allow a layout that lacks either image.
        ivImg = (ImageView) convertView.findViewById(R.id.iv_grid_item_image);
        ivDel = (ImageView) convertView.findViewById(R.id.iv_del_item_image);

        if (imageItem != null) {
            if (ivDel != null) {
                // With four entries, positions 0 to 2 show the delete icon and position 3 hides
                // it.
                if (position == imageItem.size() - 1) {
                    ivDel.setVisibility(View.GONE);
                } else {
                    ivDel.setVisibility(View.VISIBLE);
                }
            }

            // The cast expects a Bitmap under itemImage. A missing key gives null, which clears
            // the image.
            Bitmap bitmap = (Bitmap) imageItem.get(position).get("itemImage");
            if (ivImg != null) {
                ivImg.setImageBitmap(bitmap);
            }

        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public interface Iremove {
        void removeItem();
    }
}
