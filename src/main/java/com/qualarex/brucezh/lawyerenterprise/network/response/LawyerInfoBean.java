/*
 * Holder of four text fields for one lawyer that has setters and no getters, so a card can be
 * filled here but its values are not read back through this class.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * A lawyer's card, filled on the client from a reply's member.
 */
public class LawyerInfoBean implements Serializable {

    private String LawyerName;
    private String Group;
    private String Belong;
    private String Phone;

    public void setLawyerName(String LawyerName) {
        this.LawyerName = LawyerName;
    }

    public void setGroup(String Group) {
        this.Group = Group;
    }

    public void setBelong(String Belong) {
        this.Belong = Belong;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }
}
