/*
 * Maps one case-study sub-category from JSON: a numeric Id, a name, a description and an image
 * URL. The outer class only groups the item type.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the case-study sub-categories, which come as a list of DiscoverItemBean.
 */
public class DiscoverResponseItem implements Serializable {

    public static class DiscoverItemBean implements Serializable {

        /**
         * Primitive, so it is 0 when the key is absent.
         */
        private int Id;
        private String Name;
        private String Description;
        private String ImageUrl;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getDescription() {
            return Description;
        }

        public String getImageUrl() {
            return ImageUrl;
        }
    }
}
