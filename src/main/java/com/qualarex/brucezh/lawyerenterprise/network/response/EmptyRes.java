/*
 * Field-less Serializable type that UploadOcrContentCall and UploadVoiceCall parse replies into.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

public class EmptyRes implements Serializable {


}
