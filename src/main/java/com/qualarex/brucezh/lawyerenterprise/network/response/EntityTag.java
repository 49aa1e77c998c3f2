package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * A tag of EntityVideoImage. No field is read.
 */
public class EntityTag implements Serializable {
}
