package com.qualarex.brucezh.lawyerenterprise.bean;

/**
 * An EventBus event: a key, and a value for the keys that carry one.
 */
public class EventBean {

    private String key;
    private Object value;

    public EventBean(String key) {
        this.key = key;
    }

    public EventBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
