package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * Reply of a file upload. No field is read.
 */
public class UploadRes implements Serializable {
}
