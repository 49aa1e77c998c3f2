package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * The signed-in user's company: Id is the company's id, MemberId the user's own id.
 */
public class UserInfoResponse implements Serializable {

    private String Id;
    private String MemberId;

    public String getId() {
        return Id;
    }

    public String getMemberId() {
        return MemberId;
    }
}
