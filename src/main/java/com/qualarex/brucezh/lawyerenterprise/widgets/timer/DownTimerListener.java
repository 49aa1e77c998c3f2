package com.qualarex.brucezh.lawyerenterprise.widgets.timer;

/**
 * 倒计时回调
 */
public interface DownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
