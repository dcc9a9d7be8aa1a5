package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 侧滑删除列表
 * Each row is a horizontal container: its first child is the content, as wide as the list, and
 * its second child is the delete button of fixed width, just past the right edge. A horizontal
 * swipe scrolls the row (row.scrollTo(x, 0)) to show the button; a swipe back or a touch on
 * another row hides it.
 */
public class SwipeListView extends ListView {

	private int mTouchSlop;
	private float mDownX, mDownY;
	private View mTouchRow;     // the row under the finger
	private View mOpenRow;      // the row whose button is shown
	private int mStartScrollX;
	private boolean isSwiping = false;
	private boolean isIgnoring = false;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A row that leaves the screen is reused closed.
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				view.scrollTo(0, 0);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				isSwiping = false;
				isIgnoring = false;
				int position = pointToPosition((int) mDownX, (int) mDownY);
				mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
				if (mOpenRow != null && mOpenRow.getParent() == this && mOpenRow.getScrollX() != 0 && mOpenRow != mTouchRow) {
					// A touch anywhere else only hides the open button.
					mOpenRow.scrollTo(0, 0);
					mOpenRow = null;
					isIgnoring = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (startSwipe(ev)) {
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isIgnoring) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				isIgnoring = false;
			}
			return true;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (isSwiping || startSwipe(ev)) {
					int x = mStartScrollX - (int) (ev.getX() - mDownX);
					mTouchRow.scrollTo(Math.max(0, Math.min(getButtonWidth(mTouchRow), x)), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isSwiping) {
					int width = getButtonWidth(mTouchRow);
					boolean open = mTouchRow.getScrollX() > width / 2;
					mTouchRow.scrollTo(open ? width : 0, 0);
					mOpenRow = open ? mTouchRow : null;
					isSwiping = false;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A mostly horizontal move past the touch slop on a row starts a swipe of that row.
	 */
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (mTouchRow instanceof ViewGroup && ((ViewGroup) mTouchRow).getChildCount() > 1
				&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			isSwiping = true;
			mStartScrollX = mTouchRow.getScrollX();
			// The list saw the down: end its tap, long press and pressed state.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return isSwiping;
	}

	private int getButtonWidth(View row) {
		return ((ViewGroup) row).getChildAt(1).getWidth();
	}
}
