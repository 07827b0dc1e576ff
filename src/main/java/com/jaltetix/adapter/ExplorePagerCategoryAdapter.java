/*
 * Keeps the pages and tab titles of a category pager in two parallel lists filled by the caller.
 * The order of addFrag calls sets each page's position, and the titles must line up with those
 * positions.
 */
package com.jaltetix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaltetix.fragment.explore.ExplorePagerCategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a category screen, one ExplorePagerCategoryFragment per tab, with the tab titles. Each
 * page learns its position before it is attached.
 */
public class ExplorePagerCategoryAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public ExplorePagerCategoryAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFrag(Fragment fragment) {
        mFragments.add(fragment);
    }

    public void addFragmentTitleList(List<String> titles) {
        mTitles.addAll(titles);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem when it creates a page, so an
        // ExplorePagerCategoryFragment is told its index at that point; other fragment types are
        // returned unchanged.
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof ExplorePagerCategoryFragment) {
            ((ExplorePagerCategoryFragment) fragment).setCurrentPagePos(position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no matching title throws IndexOutOfBoundsException, so at least getCount
        // titles must be added.
        return mTitles.get(position);
    }
}
