package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of creating a consultation; Id is the new consultation's id.
 */
public class CaseRes implements Serializable {

    private String Id;

    public String getId() {
        return Id;
    }
}
