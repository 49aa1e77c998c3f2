package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Holds the type LegalRegulationCall parses. No field is read.
 */
public class LegalRegulationResponse implements Serializable {

    public static class LegalRegulationBean implements Serializable {
    }
}
