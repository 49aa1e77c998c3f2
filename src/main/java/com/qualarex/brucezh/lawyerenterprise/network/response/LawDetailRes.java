package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of LawDetailCall. No field is read.
 */
public class LawDetailRes implements Serializable {
}
