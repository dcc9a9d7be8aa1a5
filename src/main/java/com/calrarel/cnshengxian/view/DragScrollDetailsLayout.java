package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上拉查看详情的布局
 * Two children, each as high as this layout, stacked one above the other. Pulling up at the
 * bottom of the upper child shows the lower one; pulling down at the top of the lower child goes
 * back.
 */
public class DragScrollDetailsLayout extends ViewGroup {

	public enum CurrentTargetIndex {
		UPSTAIRS, DOWNSTAIRS
	}

	public interface OnSlideFinishListener {
		void onStatueChanged(CurrentTargetIndex status);
	}

	// A pull longer than this (in dp) switches the page; a shorter one springs back.
	private static final int SWITCH_DISTANCE_DP = 60;

	private CurrentTargetIndex mCurrentIndex = CurrentTargetIndex.UPSTAIRS;
	private OnSlideFinishListener mListener;
	private int mTouchSlop;
	private int mSwitchDistance;
	private float mDownX, mDownY;
	private boolean isDragging = false;

	public DragScrollDetailsLayout(Context context) {
		this(context, null);
	}

	public DragScrollDetailsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSwitchDistance = (int) (SWITCH_DISTANCE_DP * getResources().getDisplayMetrics().density);
	}

	public void setOnSlideDetailsListener(OnSlideFinishListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		if (!isDragging) {
			scrollTo(0, mCurrentIndex == CurrentTargetIndex.UPSTAIRS ? 0 : height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				isDragging = shouldDrag(ev);
				return isDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// No child took the touch; keep the gesture so a pull can still start here.
				mDownX = ev.getX();
				mDownY = ev.getY();
				isDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!isDragging) {
					isDragging = shouldDrag(ev);
				}
				if (isDragging) {
					int base = mCurrentIndex == CurrentTargetIndex.UPSTAIRS ? 0 : getHeight();
					int y = base - (int) (ev.getY() - mDownY);
					scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isDragging) {
					float dy = ev.getY() - mDownY;
					CurrentTargetIndex target = mCurrentIndex;
					if (mCurrentIndex == CurrentTargetIndex.UPSTAIRS && -dy > mSwitchDistance) {
						target = CurrentTargetIndex.DOWNSTAIRS;
					} else if (mCurrentIndex == CurrentTargetIndex.DOWNSTAIRS && dy > mSwitchDistance) {
						target = CurrentTargetIndex.UPSTAIRS;
					}
					scrollTo(0, target == CurrentTargetIndex.UPSTAIRS ? 0 : getHeight());
					if (target != mCurrentIndex) {
						mCurrentIndex = target;
						if (mListener != null) {
							mListener.onStatueChanged(target);
						}
					}
					isDragging = false;
				}
				return true;
		}
		return true;
	}

	/**
	 * A vertical pull takes over when the page shown cannot scroll further that way: upwards on
	 * the upper page, downwards on the lower one.
	 */
	private boolean shouldDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx) || getChildCount() < 2) {
			return false;
		}
		if (mCurrentIndex == CurrentTargetIndex.UPSTAIRS) {
			View upper = getChildAt(0);
			return dy < 0 && !canScroll(upper, 1, mDownX + getScrollX() - upper.getLeft(), mDownY + getScrollY() - upper.getTop());
		} else {
			View lower = getChildAt(1);
			return dy > 0 && !canScroll(lower, -1, mDownX + getScrollX() - lower.getLeft(), mDownY + getScrollY() - lower.getTop());
		}
	}

	/**
	 * Whether the view, or a view inside it under the point (x, y in its own coordinates), can
	 * still scroll vertically in the given direction.
	 */
	private boolean canScroll(View view, int direction, float x, float y) {
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float cx = x + group.getScrollX() - child.getLeft();
				float cy = y + group.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
						&& canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}
}
