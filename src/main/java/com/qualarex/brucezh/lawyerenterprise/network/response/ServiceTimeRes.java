package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the service records of an appointment, which come as a list of TimeHistoryItem.
 */
public class ServiceTimeRes implements Serializable {

    public static class TimeHistoryItem implements Serializable {

        private String CreatedDate;

        public String getCreatedDate() {
            return CreatedDate;
        }
    }
}
