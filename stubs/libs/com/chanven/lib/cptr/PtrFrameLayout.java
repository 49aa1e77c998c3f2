// Stand-in for CommonPullToRefresh's PtrFrameLayout: a FrameLayout around a list with pull-to-refresh and load-more.
package com.chanven.lib.cptr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Holds one content view (its last child). A downward pull of more than a fifth of the height, started
 * while the content is at its top and the layout is enabled, begins a refresh; an upward drag while
 * the content is at its end asks for more when load-more is enabled. No header or footer is drawn.
 */
public class PtrFrameLayout extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreEnable;
    private boolean autoLoadMoreEnable = true;
    private float downY;
    private float lastY;
    private boolean pulling;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** Starts a refresh (posted to the main thread) unless one is already open. */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ptrHandler != null) {
                    ptrHandler.onRefreshBegin(PtrFrameLayout.this);
                } else {
                    refreshing = false;
                }
            }
        });
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    /** Kept for the callers; with no footer to click here, load-more always starts at the list's end. */
    public void setAutoLoadMoreEnable(boolean autoLoadMoreEnable) {
        this.autoLoadMoreEnable = autoLoadMoreEnable;
    }

    /** Ends a load-more; hasMore says whether another one may follow. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        loadMoreEnable = hasMore;
    }

    private View getContentView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                lastY = downY;
                pulling = isEnabled() && !refreshing && ptrHandler != null
                        && ptrHandler.checkCanDoRefresh(this, content, null);
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getY() < lastY && content != null && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pulling && e.getY() - downY > getHeight() / 5f) {
                    autoRefresh();
                }
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return dispatchTouchEventSupper(e);
    }

    /** Hands the event to the children without any pull or load-more handling. */
    public boolean dispatchTouchEventSupper(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    private void startLoadMore() {
        if (loadMoreEnable && !loadingMore && !refreshing && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }
}
