package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * One row of the collection list, built on the client; never parsed from a reply.
 */
public class CaseItemRes implements Serializable {

    private String Title;
    private String Content;
    private String Date;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }
}
