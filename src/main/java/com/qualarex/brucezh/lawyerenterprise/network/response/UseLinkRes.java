package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the useful links, which come as a list of LinkItem.
 */
public class UseLinkRes implements Serializable {

    public static class LinkItem implements Serializable {

        private String Name;
        private String Url;

        public String getName() {
            return Name;
        }

        public String getUrl() {
            return Url;
        }
    }
}
