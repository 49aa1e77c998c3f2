/*
 * Maps one consultation from JSON. It holds the title and text, the company with its address and
 * district, the professional area, image and voice URLs, OCR text and the replies' texts. Each
 * nested bean mirrors one JSON object and keeps only the fields declared here; Gson drops keys
 * that match no field.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the consultation types; consultations come as a list or one object of ConsultItem.
 */
public class ConsultResponse implements Serializable {

    /**
     * One consultation. Count is the number of replies. hasIcon is set on the client while binding.
     */
    public static class ConsultItem implements Serializable {

        private String Id;
        private String Title;
        private String Detail;
        private String CreatedDate;
        /**
         * Primitive, so it stays 0 when the key is absent.
         */
        private int Count;
        private CompanyBean Company;
        private ProfessionalAreaBean ProfessionalArea;
        private List<String> ImageUrl;
        private List<String> VoiceUrl;
        /**
         * One object per recognised text piece, each holding a Content string; null when absent.
         */
        private List<OCRsBean> OCRs;
        /**
         * Only each reply's Detail is kept; the fuller reply shape is
         * AnswerListResponse.AnswerListBean.
         */
        private List<ReplyBean> ConsultationReplies;
        /**
         * Not transient, so Java serialization and Gson writing both carry it. Gson leaves it
         * false, since the reply has no such key.
         */
        private boolean hasIcon;

        public String getId() {
            return Id;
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

        public int getCount() {
            return Count;
        }

        public CompanyBean getCompany() {
            return Company;
        }

        public ProfessionalAreaBean getProfessionalArea() {
            return ProfessionalArea;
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

        public List<ReplyBean> getConsultationReplies() {
            return ConsultationReplies;
        }

        public boolean isHasIcon() {
            return hasIcon;
        }

        public void setHasIcon(boolean hasIcon) {
            this.hasIcon = hasIcon;
        }

        /**
         * A separate class from the CompanyBean in AnswerListResponse: this one has an Address but
         * no ServiceGroup.
         */
        public static class CompanyBean implements Serializable {

            private String Name;
            private String ImageUrl;
            private String Address;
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

            public String getAddress() {
                return Address;
            }

            public DistrictBean getDistrict() {
                return District;
            }
        }

        /**
         * Holds only the area's name, not its numeric id.
         */
        public static class ProfessionalAreaBean implements Serializable {

            private String Name;

            public String getName() {
                return Name;
            }
        }

        public static class OCRsBean implements Serializable {

            private String Content;

            public String getContent() {
                return Content;
            }
        }

        public static class ReplyBean implements Serializable {

            private String Detail;

            public String getDetail() {
                return Detail;
            }
        }
    }
}
