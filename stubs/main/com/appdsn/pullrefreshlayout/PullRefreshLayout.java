package com.appdsn.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the PullRefreshLayout library, which no registry reached here serves, around one
 * list: a drag down (travel / offsetRadio > 100 px) at the list's top calls onRefresh, a drag up
 * at its last row onLoadMore; each runs until its finish call, and after finishLoadMore(false)
 * nothing loads until the next refresh, which also ends a running load.
 */
public class PullRefreshLayout extends FrameLayout {
    private float offsetRadio = 1, downY;
    private boolean refreshing, loading, noMore;
    private OnRefreshListener listener;

    public interface OnRefreshListener {
        void onRefresh(PullRefreshLayout pullRefreshLayout);

        void onLoadMore(PullRefreshLayout pullRefreshLayout);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderPosition(int position) {
    }

    public void setFooterPosition(int position) {
    }

    public void setOffsetRadio(float offsetRadio) {
        this.offsetRadio = offsetRadio;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore(boolean hasMore) {
        loading = false;
        noMore = !hasMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && pull(event) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pull = pull(event);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && !refreshing) {
            if (pull > 0) {
                refreshing = true;
                loading = noMore = false;
                listener.onRefresh(this);
            } else if (pull < 0 && !loading && !noMore) {
                loading = true;
                listener.onLoadMore(this);
            }
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the end, else 0. */
    private int pull(MotionEvent event) {
        float travel = (event.getY() - downY) / offsetRadio;
        return travel > 100 && !getChildAt(0).canScrollVertically(-1) ? 1 : travel < -100 && !getChildAt(0).canScrollVertically(1) ? -1 : 0;
    }
}
