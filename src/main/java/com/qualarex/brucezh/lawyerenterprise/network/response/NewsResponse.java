/*
 * The outer class has no fields; each NewsBean is one case study with its picture address, title,
 * detail, risk description and recommendation, all text read through getters.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the case studies of a category, which come as a list of NewsBean.
 */
public class NewsResponse implements Serializable {

    /**
     * There are no setters or defaults, so each getter returns null for a field that was never
     * filled.
     */
    public static class NewsBean implements Serializable {

        private String ImageUrl;
        private String Title;
        private String Detail;
        private String RiskDescription;
        private String Recommendation;

        public String getImageUrl() {
            return ImageUrl;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetail() {
            return Detail;
        }

        public String getRiskDescription() {
            return RiskDescription;
        }

        public String getRecommendation() {
            return Recommendation;
        }
    }
}
