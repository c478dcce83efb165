// Stand-in for SwipeToLoadLayout: a container whose content is its @id/swipe_target child (else the first child);
// pulling the content down from its top starts a refresh, setRefreshing/setLoadingMore start and end the states.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private final int pullDistance;
    private float downY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** true starts a refresh (unless one or a load is running) and tells the listener; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing || (refreshing && loadingMore)) return;
        this.refreshing = refreshing;
        if (refreshing && refreshListener != null) refreshListener.onRefresh();
    }

    /** true starts loading more (unless a load or a refresh is running) and tells the listener; false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore || (loadingMore && refreshing)) return;
        this.loadingMore = loadingMore;
        if (loadingMore && loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    private View target() {
        View t = findViewById(getResources().getIdentifier("swipe_target", "id", getContext().getPackageName()));
        return t != null ? t : getChildAt(0);
    }

    private boolean canPull() {
        View t = target();
        return t != null && !refreshing && !loadingMore && !t.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canPull();
    }

    // The content follows the finger at half speed; let go past pullDistance and a refresh starts.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (canPull()) target().setTranslationY(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View t = target();
                if (t != null) t.animate().translationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= pullDistance && canPull()) setRefreshing(true);
                return true;
        }
        return false;
    }
}
