package com.elveza.flashclear.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * ViewPager按列表顺序显示的fragment
 */
public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    public FragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Pages build their content once (onLazyAfterView), so a page keeps its view when the pager
     * scrolls it off instead of being detached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
