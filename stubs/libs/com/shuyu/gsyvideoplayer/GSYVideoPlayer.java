// Stand-in for GSYVideoPlayer's GSYVideoPlayer: keeps the url and title set up; plays nothing.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;

import java.io.File;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    protected String mUrl;
    protected String mTitle = "";
    protected boolean mCacheWithPlay;
    protected File mCachePath;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The controls are plain views with system icons here, not the library's layout from
     * resources.
     */
    private void init(Context context) {
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        mTitleTextView = new TextView(context);
        FrameLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(mTitleTextView, titleParams);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    /** Keeps the url; the first object, if any, is the title. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        // The cache flag and path are only stored; the library caches the stream to that path
        // while playing.
        mCachePath = cachePath;
        if (objects != null && objects.length > 0 && objects[0] != null) {
            mTitle = objects[0].toString();
            mTitleTextView.setText(mTitle);
        }
        return true;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    /** Nothing plays here: only the fullscreen state is let go. */
    public static void releaseAllVideos() {
        fullWindowPlayer = null;
    }
}
