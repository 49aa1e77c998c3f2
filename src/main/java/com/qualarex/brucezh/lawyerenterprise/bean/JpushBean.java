package com.qualarex.brucezh.lawyerenterprise.bean;

import java.io.Serializable;

/**
 * The extras of a tapped push notification: the item's Id and the Model it belongs to.
 */
public class JpushBean implements Serializable {

    private String Id;
    private String Model;

    public String getId() {
        return Id;
    }

    public String getModel() {
        return Model;
    }
}
