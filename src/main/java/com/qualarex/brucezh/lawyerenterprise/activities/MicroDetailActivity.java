/*
 * Shows one micro-video or micro-lecture item that arrives as a serialized MicroFilmBean under the
 * "microDetail" extra. onCreate binds the views and reads the bean in init. handleData then picks
 * the screen title by whether the item has a video URL, and sets up the GSY player only in that
 * case. It also fills in the title, the formatted date and the HTML body. The body is parsed on a
 * worker thread that downloads inline images, and the result is set on the UI thread with its
 * links routed to WebViewActivity. The isPlay and isPause flags, set by player and lifecycle
 * callbacks, decide whether a rotation moves the player into or out of fullscreen.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.MicroFilmBean;
import com.qualarex.brucezh.lawyerenterprise.utils.UtilDisplay;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.listener.SampleListener;
import com.qualarex.brucezh.lawyerenterprise.utils.video.LandLayoutVideo;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 微视频 详情页
 */
public class MicroDetailActivity extends BaseActivity {

    /**
     * Scroll container whose measured width becomes the bounds width of non-square images in
     * handleHtml.
     */
    @BindView(R.id.srl_micro_info)
    ScrollView srlMicro;
    @BindView(R.id.tv_micro_title)
    TextView tvTitle;
    @BindView(R.id.tv_micro_time)
    TextView tvTime;
    @BindView(R.id.tv_micro_content)
    TextView tvContent;
    @BindView(R.id.llv_detail_player)
    LandLayoutVideo detailPlayer;
    /**
     * Item shown on this screen; init must fill it before handleData reads it.
     */
    private MicroFilmBean microDetail;

    /**
     * Written by the image getter on the worker thread for each image; each call overwrites it
     * before returning it.
     */
    private Drawable drawable;
    //是否播放
    private boolean isPlay;
    //是否暂停
    private boolean isPause;
    /**
     * Created only when the item has a video URL, which is why the lifecycle and callback code
     * checks it for null.
     */
    private OrientationUtils orientationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_detail);
        ButterKnife.bind(this);
        init();
        handleData();
    }

    private void init() {
        // Reads the bean that MicroFilmActivity.onVideoClick puts under the same key.
        microDetail = (MicroFilmBean) getIntent().getSerializableExtra("microDetail");
    }

    private void handleData() {
        // A non-empty URL marks the item as a video, so the player is shown and set up; otherwise
        // only the lecture title is set and the player keeps the visibility from the layout.
        if (!TextUtils.isEmpty(microDetail.getUrl())) {
            setTitle("微视频");
            detailPlayer.setVisibility(View.VISIBLE);
            initPlayer(microDetail.getUrl());
        } else {
            setTitle("微讲座");
        }
        if (!TextUtils.isEmpty(microDetail.getContent())) {
            //获取文本并处理图片
            handleHtml(microDetail.getContent());
        }
        if (!TextUtils.isEmpty(microDetail.getTitle())) {
            tvTitle.setText(microDetail.getTitle());
        }
        // The raw created-date string goes through DateUtil before display; an empty date leaves
        // tvTime unchanged.
        if (!TextUtils.isEmpty(microDetail.getCreatedDate())) {
            String formatTime = DateUtil.getFormatTime(microDetail.getCreatedDate());
            tvTime.setText(formatTime);
        }
    }

    private void initPlayer(String videoUrl) {
        try {
            // Any Throwable from setUp is printed and swallowed, so the rest of the player setup
            // still runs.
            detailPlayer.setUp(videoUrl, false, null, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //隐藏title
        resolveNormalVideoUI();
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, detailPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        //开启滑动手势
        detailPlayer.setIsTouchWiget(true);
        //禁止播放器根据当前手机的方向而自动旋转。
        detailPlayer.setRotateViewAuto(false);
        //关闭横屏锁定
        detailPlayer.setLockLand(false);
        detailPlayer.setShowFullAnimation(false);
        //需要锁屏
        detailPlayer.setNeedLockFull(true);

        // The fullscreen button first rotates through orientationUtils, then enters window
        // fullscreen, keeping both the action bar and the status bar.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
                detailPlayer.startWindowFullscreen(MicroDetailActivity.this, false, false);
            }
        });
        detailPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                // Once the first prepare finishes, isPlay stays true; onConfigurationChanged reads
                // it together with isPause.
                isPlay = true;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    // Leaving fullscreen from the player returns the screen to portrait.
                    orientationUtils.backToProtVideo();
                }
            }
        });
        detailPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking the fullscreen player turns orientationUtils off, and unlocking turns it
                // back on.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    /**
     * Clears and hides the player's title text and back button.
     */
    private void resolveNormalVideoUI() {
        //隐藏title
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getTitleTextView().setText("");
        detailPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * 对返回的 html 文字进行处理
     *
     * @param html
     */
    private void handleHtml(final String html) {
        // Html.fromHtml runs on a new thread because the image getter opens a network connection
        // for every img tag; only the final setText goes through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Spanned spanned = Html.fromHtml(html, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
            /* 通过url地址获取网络图片，判断宽高，按比例缩放显示
            * 对图片文件名进行urlencode编码处理：URLEncoder.encode(“url”,”utf-8”);
            */
                            try {
                                // For .jpg or .png sources only the file name is URL-encoded. For
                                // "a/b/x y.jpg", lastIndex is 3, the name "x y" becomes "x+y", and
                                // the request goes to "a/b/x+y.jpg".
                                if (source.endsWith(".jpg") || source.endsWith(".png")) {
                                    //发现有些网页图片链接有中文，需要进行UTF-8编码
                                    int lastIndex = source.lastIndexOf("/", source.length());
                                    String start_Nocode = source.substring(lastIndex + 1, source.length() - 4);
                                    String start_code = URLEncoder.encode(start_Nocode, "utf-8");
                                    String start = source.substring(0, lastIndex + 1);
                                    String end = source.substring(source.length() - 4, source.length());
                                    URL realUrl = new URL(start + start_code + end);
                                    //打开连接
                                    URLConnection con = realUrl.openConnection();
                                    // createFromStream yields null when decoding fails, and the
                                    // getter then returns null for that image.
                                    drawable = Drawable.createFromStream(con.getInputStream(), "");
                                } else {
                                    URL realUrl = new URL(source);
                                    drawable = Drawable.createFromStream(realUrl.openStream(), "");
                                }
                                if (drawable != null) {
                                    int intrinsicWidth = drawable.getIntrinsicWidth();
                                    int intrinsicHeight = drawable.getIntrinsicHeight();
                                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                    int width = wm.getDefaultDisplay().getWidth();
                                    // Square images keep their intrinsic size passed through
                                    // UtilDisplay.dip2px. Other images get the scroll view's width
                                    // and a height scaled from the screen width: a 400x200 image
                                    // on a 1080-wide screen gets height 1080*200/400 = 540.
                                    if (intrinsicWidth == intrinsicHeight) {
                                        drawable.setBounds(0, 0, UtilDisplay.dip2px(mContext, intrinsicWidth), UtilDisplay.dip2px(mContext, intrinsicHeight));
                                    } else {
                                        //按照比例自适应
                                        int height = width * intrinsicHeight / intrinsicWidth;
                                        drawable.setBounds(0, 0, srlMicro.getWidth(), height);
                                    }

                                    return drawable;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A failed download or decode prints the stack trace and returns null
                            // for that image.
                            return null;
                        }
                    }, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each URLSpan gets a MyURLSpan over the same range so that a tap opens
                        // WebViewActivity; the builder still holds the original URLSpan too.
                        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
                        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
                        for (URLSpan s : spans) {
                            String url = s.getURL();
                            builder.setSpan(new MyURLSpan(url), spanned.getSpanStart(s), spanned.getSpanEnd(s), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        tvContent.setText(builder);
                    }
                });
            }
        }).start();
    }

    /**
     * Clickable span holding one link URL; tapping it does nothing when the URL is empty.
     */
    public class MyURLSpan extends ClickableSpan {
        public String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(url))
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", url));
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to portrait first. If backFromWindowFull reports that it left fullscreen, the
        // back press stops there and the activity stays open.
        if (orientationUtils != null)
            orientationUtils.backToProtVideo();

        if (StandardGSYVideoPlayer.backFromWindowFull(this))
            return;
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, rotation no longer toggles fullscreen, until onResume clears the flag.
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player before the orientation listener is released.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Acts only after playback has been prepared and while the activity is resumed. Landscape
        // enters window fullscreen unless it is already active; any other orientation leaves
        // fullscreen and turns orientationUtils back on.
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!detailPlayer.isIfCurrentIsFullscreen()) {
                    detailPlayer.startWindowFullscreen(this, false, false);
                }
            } else {
                if (detailPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
    }

}
