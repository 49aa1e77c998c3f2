package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the type EnterpriseConsultCall parses. No field is read.
 */
public class EnterpriseConsultRes implements Serializable {

    public static class EnterpriseConsultItem implements Serializable {
    }
}
