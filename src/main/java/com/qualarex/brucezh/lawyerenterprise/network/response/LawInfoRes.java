/*
 * Maps one lawyer from JSON: id, name, photo URL, phone, service group and organisation. The
 * organisation carries an address and a district chain. hasPic is not transient, so Java
 * serialization and Gson writing carry it along with the server fields.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * One lawyer from the lawyer search. hasPic is set on the client while binding.
 */
public class LawInfoRes implements Serializable {

    private String Id;
    private String Name;
    private String ImageUrl;
    private String PhoneNumber;
    private ServiceGroupBean ServiceGroup;
    private OrganizationBean Organization;
    /**
     * False when fresh from Gson, since the reply has no such key.
     */
    private boolean hasPic;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public ServiceGroupBean getServiceGroup() {
        return ServiceGroup;
    }

    public OrganizationBean getOrganization() {
        return Organization;
    }

    public boolean isHasPic() {
        return hasPic;
    }

    public void setHasPic(boolean hasPic) {
        this.hasPic = hasPic;
    }

    public static class ServiceGroupBean implements Serializable {

        private String Name;

        public String getName() {
            return Name;
        }
    }

    /**
     * Unlike the organisation beans in LawHelpItemRes and AnswerListResponse, this one also holds
     * an address and a district.
     */
    public static class OrganizationBean implements Serializable {

        private String Name;
        private String Address;
        private DistrictBean District;

        public String getName() {
            return Name;
        }

        public String getAddress() {
            return Address;
        }

        public DistrictBean getDistrict() {
            return District;
        }
    }
}
