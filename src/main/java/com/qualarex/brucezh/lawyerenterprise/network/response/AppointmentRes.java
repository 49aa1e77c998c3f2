/*
 * Maps an appointment record from JSON. It holds the booking's type and status, the contact and
 * place with coordinates kept as strings, the requested date and the time slots chosen for it.
 * Time slots nest two levels: AppointmentInTimePeriodsBean wraps a TimePeriodBean that holds only
 * a Name.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the appointment types; appointments come as a list or one object of AppointItem.
 */
public class AppointmentRes implements Serializable {

    /**
     * One appointment. Type is AppointmentPhone, AppointmentSMS or AppointmentOnSite; Status runs 0 to 3.
     */
    public static class AppointItem implements Serializable {

        private String Id;
        /**
         * Compared as text, so match it with equals, not ==.
         */
        private String Type;
        /**
         * Primitive, so Gson leaves it at 0 when the key is absent, and a missing status cannot be
         * told apart from status 0.
         */
        private int Status;
        private String CreatedDate;
        private String CaseId;
        private String MemberId;
        private String PhoneNumber;
        private String ContractPerson;
        private String ContractPhone;
        private String Address;
        /**
         * Coordinates stay strings here; Double.parseDouble on a blank value would throw
         * NumberFormatException.
         */
        private String Longitude;
        private String Latitude;
        /**
         * Kept as sent; nothing here parses the date.
         */
        private String AppointmentDate;
        private String Title;
        private String Detail;
        private List<String> ImageUrl;
        /**
         * Null when the key is absent; otherwise it holds one entry per chosen slot.
         */
        private List<AppointmentInTimePeriodsBean> AppointmentInTimePeriods;

        public String getId() {
            return Id;
        }

        public String getType() {
            return Type;
        }

        public int getStatus() {
            return Status;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public String getCaseId() {
            return CaseId;
        }

        public String getMemberId() {
            return MemberId;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public String getContractPerson() {
            return ContractPerson;
        }

        public String getContractPhone() {
            return ContractPhone;
        }

        public String getAddress() {
            return Address;
        }

        public String getLongitude() {
            return Longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public String getAppointmentDate() {
            return AppointmentDate;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetail() {
            return Detail;
        }

        public List<String> getImageUrl() {
            return ImageUrl;
        }

        public List<AppointmentInTimePeriodsBean> getAppointmentInTimePeriods() {
            return AppointmentInTimePeriods;
        }
    }

    /**
     * Declared beside AppointItem rather than inside it, so AppointItem refers to it by its simple
     * name through the shared outer class.
     */
    public static class AppointmentInTimePeriodsBean implements Serializable {

        private TimePeriodBean TimePeriod;

        public TimePeriodBean getTimePeriod() {
            return TimePeriod;
        }

        public static class TimePeriodBean implements Serializable {

            private String Name;

            public String getName() {
                return Name;
            }
        }
    }
}
