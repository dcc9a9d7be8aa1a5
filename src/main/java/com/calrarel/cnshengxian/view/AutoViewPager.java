package com.calrarel.cnshengxian.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrarel.cnshengxian.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播图
 * The pages are the given views: urls.size() real ones plus two padding pages, so the carousel
 * can loop. For urls a, b, c the pages show [c, a, b, c, a].
 */
public class AutoViewPager extends ViewPager {

	private static final int CYCLE_DELAY = 3000;

	private ImageView[] mViews;
	private List<String> mUrls;
	private boolean isCycling = false;

	private Handler mHandler = new Handler();
	private Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			setCurrentItem(getCurrentItem() + 1);
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public AutoViewPager(Context context) {
		super(context);
		addOnPageChangeListener(mPageChangeListener);
	}

	public AutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(mPageChangeListener);
	}

	public void setViewList(ImageView[] views, List<String> urls) {
		mViews = views;
		mUrls = urls;
		for (int i = 0; i < views.length; i++) {
			// 第0页显示最后一张，最后一页显示第一张
			String url;
			if (i == 0) {
				url = urls.get(urls.size() - 1);
			} else if (i == views.length - 1) {
				url = urls.get(0);
			} else {
				url = urls.get(i - 1);
			}
			if (views[i].getDrawable() == null) {
				views[i].setImageResource(R.mipmap.img_default);
			}
			ImageLoader.getInstance().displayImage(url, views[i]);
		}
		// A new adapter makes the old one remove its pages first.
		setAdapter(new CycleAdapter());
		setCurrentItem(1, false);
	}

	public void startCycle() {
		isCycling = true;
		mHandler.removeCallbacks(mCycleRunnable);
		mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isCycling) {
			startCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycleRunnable);
		super.onDetachedFromWindow();
	}

	private OnPageChangeListener mPageChangeListener = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// A padding page jumps without animation to the real page showing the same image.
			if (position == 0) {
				setCurrentItem(mUrls.size(), false);
			} else if (position == mUrls.size() + 1) {
				setCurrentItem(1, false);
			}
		}
	};

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = mViews[position];
			// The same views come back on every rebind, maybe still held by an older pager.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
