package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the home banners, which come as a list of DataBean; Url is the picture.
 */
public class HomeBannerRes implements Serializable {

    public static class DataBean implements Serializable {

        private String Url;

        public String getUrl() {
            return Url;
        }
    }
}
