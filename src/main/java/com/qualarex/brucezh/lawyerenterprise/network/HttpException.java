package com.qualarex.brucezh.lawyerenterprise.network;

/**
 * Thrown by JsonManager when Gson cannot read or write a body.
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
