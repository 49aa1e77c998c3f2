package com.qualarex.brucezh.lawyerenterprise.widgets.views;

/**
 * 弹框确认按钮的回调
 */
public interface ClickListener {

    void onClick();
}
