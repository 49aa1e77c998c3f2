/*
 * Serializable bean for an update-check reply: an edition string, a Url, an int Type, a creation
 * timestamp and a list of VersionDetailsBean lines. VersionContentCall fills it from the reply
 * body, and each detail bean holds one Content string.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;
import java.util.List;

/**
 *	检测更新返回字段
 */

public class VersionRes implements Serializable {

    /**
     * Id : 3
     * Edition : 111
     * Url : tt
     * Type : 2
     * CreatedDate : 2017-06-19T16:42:22
     * VersionDetails : [{"Id":1,"VersionId":"3","Content":"1111111111"},{"Id":2,"VersionId":"3","Content":"2222222"}]
     */

    private String Id;
    private String Edition;
    private String Url;
    /**
     * Type is the only int at the top level, so when unset it reads as 0, not null.
     */
    private int Type;
    private String CreatedDate;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it reach
     * this object.
     */
    private List<VersionDetailsBean> VersionDetails;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getEdition() {
        return Edition;
    }

    public void setEdition(String Edition) {
        this.Edition = Edition;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public List<VersionDetailsBean> getVersionDetails() {
        return VersionDetails;
    }

    public void setVersionDetails(List<VersionDetailsBean> VersionDetails) {
        this.VersionDetails = VersionDetails;
    }

    /**
     * One detail line of an update: Id is an int, while VersionId is a String that in the sample
     * is "3", matching the parent's Id 3.
     */
    public static class VersionDetailsBean {
        /**
         * Id : 1
         * VersionId : 3
         * Content : 1111111111
         */

        private int Id;
        private String VersionId;
        private String Content;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getVersionId() {
            return VersionId;
        }

        public void setVersionId(String VersionId) {
            this.VersionId = VersionId;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }
    }
}
