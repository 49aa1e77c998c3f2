/*
 * Serializable image entry that pairs an image URL with a list of EntityTag objects, a showTag
 * flag that starts true, and a Bitmap held only in memory.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class EntityVideoImage implements Serializable {

    private String imageUrl;
    private ArrayList<EntityTag> listTag;

    private boolean showTag=true;

    public boolean isShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    /**
     * Creates an empty tag list, so getListTag on a new instance returns a list, not null.
     */
    public EntityVideoImage(){
        listTag=new ArrayList<EntityTag>();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<EntityTag> getListTag() {
        return listTag;
    }

    public void setListTag(ArrayList<EntityTag> listTag) {
        this.listTag = listTag;
    }


    /**
     * Transient because Bitmap is not Serializable; the field is skipped when serialized and comes
     * back null.
     */
    private transient Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
