package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of recording a phone or SMS service. No field is read.
 */
public class PhoneServiceResponse implements Serializable {
}
