package com.qualarex.brucezh.lawyerenterprise.widgets.timer;

import android.os.CountDownTimer;

/**
 * 倒计时：每秒回调一次 onTick，结束时回调 onFinish
 */
public class DownTimer {

    private DownTimerListener listener;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDown(long millis) {
        new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }
}
