/*
 * Hands a ViewPager its pages from a fixed list of fragments; the list is kept as passed, so its
 * order is the page order.
 */
package com.torriNo.curriculum.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面中ViewPager的fragment适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Position p gives the p-th fragment of the list passed in.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
