package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Token reply of the login; the key is the OAuth access_token.
 */
public class LoginResponse implements Serializable {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
