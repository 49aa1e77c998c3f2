package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * One policy: its Name and its text.
 */
public class RegulationDetailResponse implements Serializable {

    private String Name;
    private String Content;

    public String getName() {
        return Name;
    }

    public String getContent() {
        return Content;
    }
}
