package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of registering. No field is read.
 */
public class RegisterResponse implements Serializable {
}
