/*
 * Plays one saved audio file whose path comes from the starting intent's listVoice extra, with a
 * single button that toggles playback. Each tap either builds, prepares and starts a MediaPlayer
 * or releases the current one, and isClick records which state the screen is in. When the clip
 * ends or cannot be opened, the completion listener frees the player and restores the play icon
 * and prompt. onDestroy frees any player still held.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayActivity extends BaseActivity {

    private Context mContext;

    private String voicePath;

    private ImageButton bnPlay;

    private TextView tvText;

    /**
     * True while a clip is playing, so the next tap stops playback instead of starting it.
     */
    private boolean isClick = false;

    private Timer timer;

    private TimerTask task;

    private int seconds = 0;//录制时间

    private int minutes = 0;//录制时间

    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_display);

        mContext = this;

        initIntent();
        initView();
        initEvent();
    }

    private void initIntent(){
        if (getIntent()!= null){
            // The path is null when the extra is absent; the click handler treats that like an
            // empty path and shows a toast.
            voicePath = getIntent().getStringExtra("listVoice");
        }
    }

    private void initView(){
        setTitle("音频");
        setImgLeftVisible(View.VISIBLE);
        AppUtils.setStatusBarColor(this,R.color.title_bar);

        tvText = (TextView) findViewById(R.id.tv_voice_display);
        bnPlay = (ImageButton) findViewById(R.id.ibn_voice_display_play);
    }

    private void initEvent(){
        bnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(voicePath)){
                    if (!isClick){
                        tvText.setText("点击停止播放");
                        bnPlay.setImageResource(R.mipmap.btn_stop_record);
                        handleVoice();
                    }else {
                        tvText.setText("点击播放音频");
                        bnPlay.setImageResource(R.mipmap.btn_play_record);
                        // Releasing a player does not trigger its completion listener, so the
                        // reset is done here by hand.
                        mPlayer.release();
                        mPlayer = null;
                        minutes = 0;
                        seconds = 0;
                    }
                    // Playing while a player is held; a tap that cannot play leaves the screen idle.
                    isClick = mPlayer != null;
                }else {
                    ToastUtil.shortToast(mContext,"该音频无法播放！");
                }
            }
        });
    }

    /**
     * Builds a fresh player for each playback. prepare() loads the file synchronously, so the tap
     * waits until it is ready, and only then does start() begin playback.
     */
    private void handleVoice(){
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new PlayCompletionListener());
            mPlayer.setDataSource(mContext, Uri.parse(voicePath));
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            // The audio cannot be opened: the screen goes back to idle and says so.
            ToastUtil.shortToast(mContext,"该音频无法播放！");
            new PlayCompletionListener().onCompletion(mPlayer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    //播放完成时逻辑
    private class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

        /**
         * Restores the play icon and prompt; clearing isClick makes the next tap start playback
         * again.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            bnPlay.setImageResource(R.mipmap.btn_play_record);
            // The finished player is freed; the next tap makes a new one.
            mPlayer.release();
            mPlayer = null;
            minutes = 0;
            seconds = 0;
            isClick = false;
            tvText.setText("点击播放音频");
        }
    }

}
