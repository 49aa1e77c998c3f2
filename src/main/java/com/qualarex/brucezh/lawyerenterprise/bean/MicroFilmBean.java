package com.qualarex.brucezh.lawyerenterprise.bean;

import java.io.Serializable;

/**
 * One tutorial video: Content is HTML, Count the number of views, Url the video.
 */
public class MicroFilmBean implements Serializable {

    private String Title;
    private String Content;
    private int Count;
    private String CreatedDate;
    private String Url;

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public int getCount() {
        return Count;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getUrl() {
        return Url;
    }
}
