package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * One work (news item), as a list row or as one object. pic is set on the client while binding.
 */
public class NewListRes implements Serializable {

    private String Id;
    private String Title;
    private String ImageUrl;
    private String CreatedDate;
    private String Content;
    private int Like;
    private int Comment;
    private boolean pic;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getContent() {
        return Content;
    }

    public int getLike() {
        return Like;
    }

    public int getComment() {
        return Comment;
    }

    public boolean isPic() {
        return pic;
    }

    public void setPic(boolean pic) {
        this.pic = pic;
    }
}
