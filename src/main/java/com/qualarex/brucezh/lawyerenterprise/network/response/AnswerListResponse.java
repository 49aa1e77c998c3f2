/*
 * Gives Gson the shape of one reply to a consultation. A reply holds who answered, through
 * MemberBean for a lawyer or CompanyBean for a company, each with nested names and a location,
 * plus the text, image and voice URLs, and three flags set on the client. The outer class has no
 * fields; only the nested types are filled, one bean per level of JSON nesting.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the reply types of a consultation; the replies come as a bare list of AnswerListBean.
 */
public class AnswerListResponse implements Serializable {

    /**
     * One reply. A lawyer's reply fills MemberId and Member, a company's reply CompanyId and Company.
     * The has* flags are set on the client while binding and are not sent by the server.
     */
    public static class AnswerListBean implements Serializable {

        /**
         * Field names keep the server's capitalised keys because Gson matches them letter for
         * letter; renaming a field drops its value.
         */
        private String Id;
        private String MemberId;
        private String CompanyId;
        private String Detail;
        /**
         * Kept as the text the server sends; nothing here parses it.
         */
        private String Duration;
        private String CreatedDate;
        /**
         * Null, not an empty list, when the key is missing from the reply.
         */
        private List<String> ImageUrl;
        private List<String> VoiceUrl;
        /**
         * At most one of Member and Company is expected, so check both for null before reading
         * either.
         */
        private MemberBean Member;
        private CompanyBean Company;
        /**
         * These flags are not transient, so Java serialization and Gson writing carry them along
         * with the server fields. Gson leaves them false, since the reply has no such keys.
         */
        private boolean hasMemImage;
        private boolean hasComImage;
        private boolean hasVoice;

        public String getId() {
            return Id;
        }

        public String getMemberId() {
            return MemberId;
        }

        public String getCompanyId() {
            return CompanyId;
        }

        public String getDetail() {
            return Detail;
        }

        public String getDuration() {
            return Duration;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public List<String> getImageUrl() {
            return ImageUrl;
        }

        public List<String> getVoiceUrl() {
            return VoiceUrl;
        }

        public MemberBean getMember() {
            return Member;
        }

        public CompanyBean getCompany() {
            return Company;
        }

        public boolean isHasMemImage() {
            return hasMemImage;
        }

        public void setHasMemImage(boolean hasMemImage) {
            this.hasMemImage = hasMemImage;
        }

        public boolean isHasComImage() {
            return hasComImage;
        }

        public void setHasComImage(boolean hasComImage) {
            this.hasComImage = hasComImage;
        }

        public boolean isHasVoice() {
            return hasVoice;
        }

        public void setHasVoice(boolean hasVoice) {
            this.hasVoice = hasVoice;
        }

        /**
         * The lawyer who replied, with their service group and organisation, each nested as an
         * object that holds only a Name.
         */
        public static class MemberBean implements Serializable {

            private String Name;
            private String UserName;
            private String ImageUrl;
            private String PhoneNumber;
            private ServiceGroupBean ServiceGroup;
            private OrganizationBean Organization;

            public String getName() {
                return Name;
            }

            public String getUserName() {
                return UserName;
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

            /**
             * Shaped like CompanyBean.ServiceGroupBean but a separate class. Gson binds each field
             * by its declared type, so the two cannot be swapped.
             */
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
         * The company that replied. Unlike MemberBean it has no phone or organisation, but it has
         * a district chain.
         */
        public static class CompanyBean implements Serializable {

            private String Name;
            private String ImageUrl;
            private ServiceGroupBean ServiceGroup;
            /**
             * Uses the shared top-level DistrictBean, so any change there changes how every nested
             * district is read.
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
    }
}
