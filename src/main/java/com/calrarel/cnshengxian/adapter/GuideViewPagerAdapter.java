/*
 * Pages a fixed list of prebuilt views. instantiateItem adds the view for the position to the
 * container and returns that same view as the page key, which is why isViewFromObject compares by
 * identity.
 */
package com.calrarel.cnshengxian.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    private List<View> mList;

    public GuideViewPagerAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view detaches it from the container, so instantiateItem can add it again
        // later.
        container.removeView((View) object);
    }
}
