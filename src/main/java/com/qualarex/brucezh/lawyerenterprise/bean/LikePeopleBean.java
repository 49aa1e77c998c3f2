package com.qualarex.brucezh.lawyerenterprise.bean;

import java.io.Serializable;

/**
 * The names of the people who liked a work, as one string.
 */
public class LikePeopleBean implements Serializable {

    private String Names;

    public String getNames() {
        return Names;
    }
}
