package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the to-do appointments, which come as a list of ToDoListBean.
 */
public class ToDoListResponse implements Serializable {

    public static class ToDoListBean implements Serializable {

        private String Title;
        private CaseBean Case;

        public String getTitle() {
            return Title;
        }

        public CaseBean getCase() {
            return Case;
        }

        /**
         * Case may be null if it was never filled, and CaseBean's Title is separate from the
         * entry's own Title.
         */
        public static class CaseBean implements Serializable {

            private String Title;
            private String Detail;
            private String CreatedDate;

            public String getTitle() {
                return Title;
            }

            public String getDetail() {
                return Detail;
            }

            public String getCreatedDate() {
                return CreatedDate;
            }
        }
    }
}
