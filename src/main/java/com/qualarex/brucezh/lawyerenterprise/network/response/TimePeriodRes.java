package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the time periods one can book, which come as a list of ItemBean.
 */
public class TimePeriodRes implements Serializable {

    public static class ItemBean implements Serializable {

        private int Id;
        private String Name;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }
    }
}
