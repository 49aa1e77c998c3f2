package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of creating a case; Id is the new case's id.
 */
public class UploadCaseRes implements Serializable {

    private String Id;

    public String getId() {
        return Id;
    }
}
