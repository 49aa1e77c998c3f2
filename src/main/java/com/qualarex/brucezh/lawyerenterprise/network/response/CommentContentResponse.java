/*
 * Maps one comment from JSON: its text, an image URL and its author as a UserBean. The author's
 * companies come as a list of membership records, each wrapping a CompanyBean. A company name
 * takes getUser().getUserInCompanies().get(i).getCompany().getName(), and any step is null when
 * its key is missing.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * One comment on a work, with its author and the author's companies.
 */
public class CommentContentResponse implements Serializable {

    private String Content;
    private String ImageUrl;
    private UserBean User;

    public String getContent() {
        return Content;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public UserBean getUser() {
        return User;
    }

    public static class UserBean implements Serializable {

        private String Name;
        /**
         * Null when the key is absent; a user can hold several entries.
         */
        private List<UserInCompaniesBean> UserInCompanies;

        public String getName() {
            return Name;
        }

        public List<UserInCompaniesBean> getUserInCompanies() {
            return UserInCompanies;
        }

        public static class UserInCompaniesBean implements Serializable {

            private CompanyBean Company;

            public CompanyBean getCompany() {
                return Company;
            }

            public static class CompanyBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
