/*
 * Draws one dot per page in a row and highlights the dot at the current index; the owner sets the
 * count and index and sizes the view from the two dp-based getters.
 */
package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 轮播图底部的索引圆点，当前页为蓝色，其它为白色
 */
public class ViewPagerIndex extends View {

	// Each dot takes a cell of 14dp; the view is 20dp high.
	private static final int CELL_DP = 14;
	private static final int HEIGHT_DP = 20;
	private static final int RADIUS_DP = 3;

	private int mViewCount = 0;
	private int mCurIndex = 0;
	private float mDensity;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewPagerIndex(Context context) {
		super(context);
		mDensity = getResources().getDisplayMetrics().density;
	}

	public void setViewCount(int count) {
		mViewCount = count;
		// A new count resets the highlight to the first dot.
		mCurIndex = 0;
		requestLayout();
		invalidate();
	}

	public void setCurIndex(int index) {
		mCurIndex = index;
		invalidate();
	}

	public int getCycleIdxViewWidth() {
		// One 14dp cell per dot: five dots at density 2 give 5 * 14 * 2 = 140 pixels.
		return (int) (mViewCount * CELL_DP * mDensity);
	}

	public int getCycleIdxViewHeight() {
		return (int) (HEIGHT_DP * mDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = CELL_DP * mDensity;
		float cy = getHeight() / 2f;
		for (int i = 0; i < mViewCount; i++) {
			mPaint.setColor(i == mCurIndex ? 0xFF00AFE8 : 0xFFFFFFFF);
			// Each dot is centred in its cell: at density 2 cells are 28px, so dot i sits at 28i +
			// 14 with radius 6.
			canvas.drawCircle(cell * i + cell / 2, cy, RADIUS_DP * mDensity, mPaint);
		}
	}
}
