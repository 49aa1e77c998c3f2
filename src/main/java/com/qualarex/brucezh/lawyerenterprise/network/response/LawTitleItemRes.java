package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the policy titles, which come as a list of TitleBean.
 */
public class LawTitleItemRes implements Serializable {

    public static class TitleBean implements Serializable {

        private String Id;
        private String Name;

        public String getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }
    }
}
