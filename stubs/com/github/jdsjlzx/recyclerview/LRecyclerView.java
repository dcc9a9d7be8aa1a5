// Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry serves: a RecyclerView whose pull
// down at the top, or setRefreshing(true), calls the OnRefreshListener. It draws no refresh header.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    // A pull down of this many dp at the top starts a refresh.
    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener mRefreshListener;
    private boolean isRefreshing = false;
    private boolean isPulled = false;
    private float mStartY;
    private int mPullDistance;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    public void setRefreshProgressStyle(int style) {
        // No refresh header to style.
    }

    public void setArrowImageView(int resId) {
        // No refresh header to show the arrow in.
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                isPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canScrollVertically(-1)) {
                    // Not at the top yet: the pull is measured from where the top is reached.
                    mStartY = ev.getY();
                } else if (!isPulled && !isRefreshing && ev.getY() - mStartY > mPullDistance) {
                    isPulled = true;
                    setRefreshing(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
