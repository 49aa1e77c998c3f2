package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the type UsefulLinkCall parses. No field is read.
 */
public class UsefulLinkResponse implements Serializable {

    public static class UsefulLinkBean implements Serializable {
    }
}
