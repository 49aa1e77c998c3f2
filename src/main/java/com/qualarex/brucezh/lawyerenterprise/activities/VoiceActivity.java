/*
 * Records microphone audio to an AAC file on external storage, plays it back, and returns the
 * file's path to the calling screen. The button listeners move the screen through its record,
 * stop, play and re-record states by changing which buttons are visible. While recording, a
 * one-second Timer counts the time up on the UI thread. During playback a second Timer counts down
 * from the clip length. Both clocks share the seconds and minutes fields, so starting playback or
 * re-recording resets or overwrites them.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

//android录音功能
public class VoiceActivity extends BaseActivity {
    private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Absolute path of the output file, built once in initView; recording, playback and the
     * confirm result all use this one path, so every take goes to the same file.
     */
    private String fileName = null;

    private LinearLayout llBtnSelect;
    private ImageButton startRecord;
    private ImageButton stopRecord;
    private ImageButton startPlay;
    private ImageButton stopPlay;
    private TextView tvHint;
    private Button btnRerecording;
    private Button btnConfirm;

    private MediaPlayer mPlayer = null;//实例化player和recorder
    private MediaRecorder mRecorder = null;

    private Timer recordTimer;
    private TimerTask recordTask;
    private Timer playTimer;
    private TimerTask playTask;

    /**
     * Shared clock for both modes: it counts up while recording and counts down from the clip
     * length while playing, and each tick of the active timer reads and changes it on the UI
     * thread.
     */
    private int seconds = 0;//录制时间
    private int minutes = 0;//录制时间
    /**
     * Number of 60-second rollovers so far in the recording clock; the record tick derives minutes
     * from it.
     */
    private int count = 0;//当录音时间超过60秒后步长

    /**
     * Saved copy of the clock; startPlayListener restores it when stopping playback has zeroed the
     * clock.
     */
    private int playSeconds = 0;//播放暂停时间
    private int playMinutes = 0;//播放暂停时间


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        initView();
    }

    private void initView() {
        llBtnSelect = (LinearLayout) findViewById(R.id.ll_btn_select);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        btnRerecording = (Button) findViewById(R.id.btn_rerecording);
        btnRerecording.setOnClickListener(new RerecordingListener());
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new confirmClickListener());

        startRecord = (ImageButton) findViewById(R.id.startRecord);
        tvHint.setText("00:00");
        startRecord.setOnClickListener(new startRecordListener());

        stopRecord = (ImageButton) findViewById(R.id.stopRecord);
        stopRecord.setOnClickListener(new stopRecordListener());

        startPlay = (ImageButton) findViewById(R.id.startPlay);
        startPlay.setOnClickListener(new startPlayListener());

        stopPlay = (ImageButton) findViewById(R.id.stopPlay);
        stopPlay.setOnClickListener(new stopPlayListener());


        // Fields are appended without zero padding, so a single-digit month, day, hour, minute or
        // second takes one character in the name.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        //拼接生成的文件名
        String date = new StringBuffer().append("")
                .append(year).append(month).append(day)
                .append(hour).append(minute).append(second).toString();
        // Root of shared external storage; the recorder writes the file here once prepared and
        // started.
        fileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        fileName += ("/" + date + ".aac");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRecorder is non-null only between the start and stop of a recording. stop() finishes
        // the file before release() frees the recorder. The recording and playback clocks stop.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private class confirmClickListener implements View.OnClickListener{

        /**
         * Puts the path under the extra key voicePath and sets RESULT_OK, so a caller that used
         * startActivityForResult receives it in onActivityResult; finish() then closes the screen.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("voicePath",fileName);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    //播放完成时逻辑
    private class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

        /**
         * MediaPlayer calls this when the clip ends; it swaps the stop button back to play and
         * shows the play prompt.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlay.setVisibility(View.GONE);
            startPlay.setVisibility(View.VISIBLE);
            tvHint.setText("点击播放录音");
        }
    }

    class RerecordingListener implements View.OnClickListener {
        /**
         * Returns the screen to its starting state so the next recording counts from 00:00. The
         * play timer is cancelled only when playTask exists, which happens only after playback has
         * started at least once.
         */
        @Override
        public void onClick(View v) {
            recordTimer.cancel();
            if (playTask != null) {
                playTimer.cancel();
            }
            seconds = 0;
            minutes = 0;
            count = 0;
            //重录事件初始化录音相关
            startRecord.setVisibility(View.VISIBLE);
            stopPlay.setVisibility(View.GONE);
            startPlay.setVisibility(View.GONE);
            llBtnSelect.setVisibility(View.INVISIBLE);
            tvHint.setText("点击开始录音");
            // Any player from an earlier playback is freed before a new take is recorded.
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    class stopPlayListener implements View.OnClickListener {
        /**
         * Stops playback by releasing the player. Zeroing minutes and seconds makes the next start
         * take the branch that restores playMinutes and playSeconds.
         */
        @Override
        public void onClick(View v) {
            stopPlay.setVisibility(View.GONE);
            startPlay.setVisibility(View.VISIBLE);
            tvHint.setText("点击播放录音");
            mPlayer.release();
            mPlayer = null;
            minutes = 0;
            seconds = 0;
        }

    }

    class startPlayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A zeroed clock means playback was stopped; otherwise the clock still holds a time
            // and is saved, keeping only the units digit of seconds (seconds % 10, so 47 becomes
            // 7). Both fields are then replaced by the clip length if prepare succeeds.
            if (minutes == 0 && seconds == 0) {
                minutes = playMinutes;
                seconds = playSeconds;
            } else {
                playSeconds = seconds % 10;
                playMinutes = minutes;
            }
            mPlayer = new MediaPlayer();

            // Attached before start, so the buttons reset when the clip ends.
            mPlayer.setOnCompletionListener(new PlayCompletionListener());

            startPlay.setVisibility(View.GONE);
            stopPlay.setVisibility(View.VISIBLE);

            try {
                mPlayer.setDataSource(fileName);
                // prepare() runs synchronously and must succeed before getDuration returns the
                // length in milliseconds.
                mPlayer.prepare();
                // The clip's length in minutes and seconds, so 75400 ms gives 1 and 15.
                seconds = mPlayer.getDuration() / 1000 % 60;  //播放时赋值seconds为获取的音频文件的总播放时间/1000,改为秒
                minutes = mPlayer.getDuration() / 1000 / 60;
                playTimer = new Timer();
                playTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Timer ticks run on a background thread, and views may only be changed on
                        // the UI thread, so each tick posts its work there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Countdown for clips of one to nine minutes: each tick shows
                                // 0m:ss and lowers seconds; when seconds reach 0, that tick shows
                                // nothing and instead moves down a minute with seconds at 59. For
                                // 75400 ms this shows 01:15 down to 01:01, then goes to 0 minutes
                                // and 59 seconds.
                                if (minutes > 0 && minutes < 10) {//当播放超过1分钟时 进齐条件判断
                                    // Seconds of 60 to 99 are cut to their units digit, so 75
                                    // becomes 5.
                                    if (seconds >= 60 && seconds < 100) {
                                        seconds = seconds % 10;
                                    }
                                    if (seconds >= 10 && seconds < 60) {
                                        tvHint.setText(("0" + minutes + ":" + (seconds--)));
                                    } else if (seconds >= 60) {
                                        seconds = 59;
                                    } else if (seconds == 0) {
                                        minutes--;
                                        seconds = 59;
                                    } else {
                                        tvHint.setText(("0" + minutes + ":0" + (seconds--)));
                                    }
                                } else if (minutes == 0) {//按未过一分钟时判断
                                    if (seconds >= 60 && seconds < 100) {
                                        seconds = seconds % 10;
                                    }
                                    if (seconds >= 10 && seconds < 60) {
                                        tvHint.setText(("0" + minutes + ":" + (seconds--)));
                                    } else if (seconds >= 60) {
                                        seconds = 59;
                                    } else {
                                        if (seconds >= 60 && seconds < 100) {
                                            seconds = seconds % 10;
                                        }
                                        if (seconds == 0) {
                                            // 取消外层的计时任务
                                            cancel();
                                            tvHint.setText("点击播放录音");
                                        } else {
                                            tvHint.setText(("0" + minutes + ":0" + (seconds--)));
                                        }
                                    }
                                }
                            }
                        });
                    }
                };
                // The first tick runs at once, so the full length shows as playback begins; after
                // that it runs every 1000 ms.
                playTimer.schedule(playTask, 0, 1000);
                mPlayer.start();
            } catch (IOException e) {
                // Scheduling and start come after prepare, so on failure no countdown runs and
                // nothing plays.
                Log.e(LOG_TAG, "播放失败");
            }
        }

    }

    class stopRecordListener implements View.OnClickListener {
        /**
         * Ends a recording: the clock stops first, then stop() finishes the file and release()
         * frees the recorder. The counters keep the recorded length, which startPlayListener reads
         * next.
         */
        @Override
        public void onClick(View v) {
            recordTimer.cancel();
            recordTask.cancel();
            stopRecord.setVisibility(View.GONE);
            startPlay.setVisibility(View.VISIBLE);
            llBtnSelect.setVisibility(View.VISIBLE);
            tvHint.setText("点击播放录音");
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }

    class startRecordListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new recorder is built for each take because a released recorder cannot be reused.
            startRecord.setVisibility(View.GONE);
            stopRecord.setVisibility(View.VISIBLE);
            mRecorder = new MediaRecorder();
            // Caps the take at 180000 ms, three minutes; the recorder stops on its own when it
            // reaches the cap.
            mRecorder.setMaxDuration(180000);
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, then prepare and start. Out of order it throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//录制音频来源为麦克风
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);//输出格式为默认格式
            mRecorder.setOutputFile(fileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频格式为AAC
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e(LOG_TAG, "prepare() failed");
                // Nothing can be recorded: the recorder is freed and the record button comes back.
                mRecorder.release();
                mRecorder = null;
                startRecord.setVisibility(View.VISIBLE);
                stopRecord.setVisibility(View.GONE);
                return;
            }
            mRecorder.start();
            recordTimer = new Timer();
            recordTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Count-up tick: shows the current time, then adds one second. From
                            // ten minutes on, the leading zero is dropped, as in 10:05.
                            if (seconds >= 10 && seconds < 60) {
                                if (minutes < 10) {
                                    tvHint.setText(("0" + minutes + ":" + Integer.toString(seconds++)));
                                } else {
                                    tvHint.setText((minutes + ":" + Integer.toString(seconds++)));
                                }
                            } else if (seconds >= 60) {
                                // At 60 seconds this tick writes no text. Minutes becomes the
                                // rollover count plus one (first rollover 60/60 + 0 = 1, second 1
                                // + 1 = 2), and seconds wraps to 0.
                                minutes = seconds / 60 + count;
                                count++;
                                seconds = (seconds % 60);
                            } else {
                                if (minutes < 10) {
                                    tvHint.setText(("0" + minutes + ":0" + Integer.toString(seconds++)));
                                } else {
                                    tvHint.setText((minutes + ":0" + Integer.toString(seconds++)));
                                }
                            }
                        }
                    });
                }
            };
            // The first tick runs at once and shows 00:00; after that it runs every 1000 ms.
            recordTimer.schedule(recordTask, 0, 1000);
        }
    }
}
