/*
 * Serializable wrapper around a list of DiscoverBean categories. The list is stored and returned
 * as the same instance with no sorting or copying, so changes callers make through it reach this
 * object.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;
import java.util.List;

public class DiscoverResponse implements Serializable {

    /**
     * Null until setListDiscover is called or a parser fills it; no empty list is created by
     * default.
     */
    private List<DiscoverBean> listDiscover;

    public List<DiscoverBean> getListDiscover() {
        return listDiscover;
    }

    public void setListDiscover(List<DiscoverBean> listDiscover) {
        this.listDiscover = listDiscover;
    }

    /**
     * One discover category. Field names match the keys in the sample below, such as Id 1 and
     * Ordinal 0.
     */
    public static class DiscoverBean {
        /**
         * Parent : null
         * Id : 1
         * Name : 经营类业务
         * Description : null
         * Ordinal : 0
         * ParentId : null
         * ImageUrl : null
         */

        private Object Parent;
        private int Id;
        private String Name;
        private String Description;
        private int Ordinal;
        private int ParentId;
        private String ImageUrl;

        /**
         * Parent is typed Object, so the stored value comes back unconverted and callers must cast
         * it.
         */
        public Object getParent() {
            return Parent;
        }

        public void setParent(Object Parent) {
            this.Parent = Parent;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        /**
         * Returns the String field widened to Object, so callers need a cast to use it as text.
         */
        public Object getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public int getOrdinal() {
            return Ordinal;
        }

        public void setOrdinal(int Ordinal) {
            this.Ordinal = Ordinal;
        }

        /**
         * The int field is autoboxed here, so callers get a non-null Integer, 0 when nothing was
         * set.
         */
        public Object getParentId() {
            return ParentId;
        }

        public void setParentId(int ParentId) {
            this.ParentId = ParentId;
        }

        public Object getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }
    }
}
