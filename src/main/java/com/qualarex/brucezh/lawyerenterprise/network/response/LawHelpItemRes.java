/*
 * Maps one case from JSON. It holds type and status codes, title, text, creation date, reference
 * number, the lawyer and the company on it, image and voice URLs, and OCR text. Member and Company
 * nest service group, organisation and district beans shaped like those in AnswerListResponse but
 * declared separately, so Gson binds each to its own classes.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the case types; cases come as a list or one object of ItemBean.
 */
public class LawHelpItemRes implements Serializable {

    /**
     * One case. Member is the lawyer who took it, if any.
     */
    public static class ItemBean implements Serializable {

        private String Id;
        /**
         * An int here, unlike the string Type of an appointment. A primitive stays 0 when the key
         * is absent, so a missing value reads as 0.
         */
        private int Type;
        /**
         * Like Type, it is 0 when the key is absent.
         */
        private int Status;
        private String Title;
        private String Detail;
        private String CreatedDate;
        /**
         * A string, so any leading zeros or letters survive as sent.
         */
        private String ReferenceNumber;
        private String MemberId;
        /**
         * Null until the case has a lawyer, so check it before reading the name or phone.
         */
        private MemberBean Member;
        private CompanyBean Company;
        /**
         * These lists are null, not empty, when their keys are absent.
         */
        private List<String> ImageUrl;
        private List<String> VoiceUrl;
        private List<OCRsBean> OCRs;

        public String getId() {
            return Id;
        }

        public int getType() {
            return Type;
        }

        public int getStatus() {
            return Status;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetail() {
            return Detail;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public String getReferenceNumber() {
            return ReferenceNumber;
        }

        public String getMemberId() {
            return MemberId;
        }

        public MemberBean getMember() {
            return Member;
        }

        public CompanyBean getCompany() {
            return Company;
        }

        public List<String> getImageUrl() {
            return ImageUrl;
        }

        public List<String> getVoiceUrl() {
            return VoiceUrl;
        }

        public List<OCRsBean> getOCRs() {
            return OCRs;
        }

        public static class MemberBean implements Serializable {

            /**
             * Unlike AnswerListResponse's MemberBean, this one carries the lawyer's Id.
             */
            private String Id;
            private String Name;
            private String ImageUrl;
            private String PhoneNumber;
            private ServiceGroupBean ServiceGroup;
            private OrganizationBean Organization;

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

            public static class ServiceGroupBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }

            public static class OrganizationBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }
        }

        /**
         * Same fields as AnswerListResponse's CompanyBean, but a separate class, so the two cannot
         * be used in place of each other.
         */
        public static class CompanyBean implements Serializable {

            private String Name;
            private String ImageUrl;
            private ServiceGroupBean ServiceGroup;
            /**
             * Shared top-level DistrictBean, read as a chain up to the country.
             */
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

            public static class ServiceGroupBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }
        }

        /**
         * One recognised text piece; a case may carry several.
         */
        public static class OCRsBean implements Serializable {

            private String Content;

            public String getContent() {
                return Content;
            }
        }
    }
}
