/*
 * Serializable response type declaring no fields; parsed instances hold no data.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

public class ForgetPswResponse implements Serializable {

}
