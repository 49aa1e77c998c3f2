/*
 * Field-less Serializable type that VerifyCodeCall parses replies into.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

public class VerifyCodeResponse implements Serializable {
}
