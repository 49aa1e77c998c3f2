package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of SearchCall. No field is read.
 */
public class AllOtherInfoRes implements Serializable {
}
