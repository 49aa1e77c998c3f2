/*
 * Profile of the signed-in company, read through getters only: its name, its picture address, the
 * service group it belongs to and its district.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * The signed-in company's own profile.
 */
public class MineResponse implements Serializable {

    private String Name;
    private String ImageUrl;
    private ServiceGroupBean ServiceGroup;
    private DistrictBean District;

    public String getName() {
        return Name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public ServiceGroupBean getServiceGroup() {
        return ServiceGroup;
    }

    public DistrictBean getDistrict() {
        return District;
    }

    /**
     * ServiceGroup stays null unless it was filled, so a caller needs it non-null before reading
     * this Name.
     */
    public static class ServiceGroupBean implements Serializable {

        private String Name;

        public String getName() {
            return Name;
        }
    }
}
