package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of changing a case's state. No field is read.
 */
public class LawHelpStateRes implements Serializable {
}
