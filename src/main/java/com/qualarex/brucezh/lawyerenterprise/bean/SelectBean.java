package com.qualarex.brucezh.lawyerenterprise.bean;

import java.io.Serializable;

/**
 * One shortcut tile: its icon and its label. Kept on the client as JSON.
 */
public class SelectBean implements Serializable {

    private int resId;
    private String text;

    public SelectBean(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }
}
