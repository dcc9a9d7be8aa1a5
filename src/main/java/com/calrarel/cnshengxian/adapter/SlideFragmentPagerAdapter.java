/*
 * Serves fragments from a fixed list by position. FragmentPagerAdapter calls getItem only when it
 * has no stored fragment for a position, so the list order must not change once pages are shown.
 */
package com.calrarel.cnshengxian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品详情页的 Fragment 适配器
 */
public class SlideFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public SlideFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
