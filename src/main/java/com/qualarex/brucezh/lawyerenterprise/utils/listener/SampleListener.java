/*
 * Lets a screen pass one object as the video player's callback while writing code only for the
 * events it reacts to; the events shown here are ignored unless a subclass overrides them.
 */
package com.qualarex.brucezh.lawyerenterprise.utils.listener;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * 播放器事件监听：各回调默认什么都不做，按需覆写
 */
public class SampleListener implements StandardVideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    /**
     * Empty like the others, so a start error reaches no handler here; a subclass must override
     * this to report it.
     */
    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
