/*
 * Pages through explore items with a page count fixed at construction, building each page's
 * fragment from the magazine at the same index. setMagazines replaces the held magazines with a
 * copy of the given list and does not notify the pager, so it must be called before pages are
 * created. The fragment that becomes the primary page is told its position once each time the
 * primary page changes.
 */
package com.jaltetix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.explore.ExplorePagerItemFragment;

import java.util.ArrayList;
import java.util.List;

public class ExplorePageAdapter extends FragmentStatePagerAdapter {

    private ExplorePagerItemFragment mExplorePagerItemFragment;

    /**
     * The page count comes only from the constructor, so mMagazines needs at least this many
     * entries or getItem throws.
     */
    private int mSize;

    private Fragment mCurrentFragment;

    private List<Magazine> mMagazines;


    public ExplorePageAdapter(FragmentManager fm, int size) {
        super(fm);
        mSize = size;
    }

    public void setMagazines(List<Magazine> magazines) {
        Log.i("check_explore", " " + magazines);
        // A null list leaves the held magazines as they were.
        if (magazines != null) {
            if (mMagazines == null) {
                mMagazines = new ArrayList<>();
            } else {
                // Cleared rather than replaced, so the adapter keeps the same list instance.
                mMagazines.clear();
            }
            mMagazines.addAll(magazines);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        if (mCurrentFragment != object) {
            Log.i("check_explore", "setPrimaryItem  " + mMagazines);
            // The cast holds because getItem only creates ExplorePagerItemFragment pages.
            mCurrentFragment = (ExplorePagerItemFragment) object;
            ((ExplorePagerItemFragment) mCurrentFragment).setSelectedPagePos(position);
        }

        super.setPrimaryItem(container, position, object);

    }


    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Fragment getItem(int position) {
        return ExplorePagerItemFragment.newFragment(mMagazines.get(position), position);
    }

}
