// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: a plain FrameLayout keeping the player settings and the fullscreen state.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    /** The player shown fullscreen, if any. */
    protected static GSYBaseVideoPlayer fullWindowPlayer;

    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIsTouchWiget;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Marks this player as the fullscreen one (no separate window is drawn here). */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mIfCurrentIsFullscreen = true;
        fullWindowPlayer = this;
        onFullscreenChanged(true);
        return this;
    }

    /** Closes the fullscreen player; true if one was showing. */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer player = fullWindowPlayer;
        if (player == null) {
            return false;
        }
        fullWindowPlayer = null;
        player.mIfCurrentIsFullscreen = false;
        player.onFullscreenChanged(false);
        return true;
    }

    protected abstract void onFullscreenChanged(boolean fullscreen);
}
