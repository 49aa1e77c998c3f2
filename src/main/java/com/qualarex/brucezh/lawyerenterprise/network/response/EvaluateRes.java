package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of rating a case. No field is read.
 */
public class EvaluateRes implements Serializable {
}
