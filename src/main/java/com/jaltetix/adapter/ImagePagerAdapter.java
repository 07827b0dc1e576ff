/*
 * Supplies the reader's page fragments to a pager whose page count is set at construction or
 * through setSize. Each PageFragment gets the page count, its position, the shared magazine
 * content, the listener list and, when set, its preview page position. When a page becomes
 * primary, the adapter records it among the live fragments, tells another live page to drop its
 * active data, and then selects the page, doubling the position in landscape. destroyItem takes
 * pages out of the live map, so only attached pages are asked to release data.
 */
package com.jaltetix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.fragment.reader.PageFragment;
import com.jaltetix.interfaces.TabPageVisibilityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private int mSize;

    private PageFragment mCurrentFragment;

    private List<TabPageVisibilityListener> mPageIndicatorListeners = new ArrayList<>();

    private MagazineMobileFull mMagazineMobileFull;

    private List<Integer> mPreviewPagePositions;

    /**
     * Maps pager position to the page fragment currently attached there; entries are added in
     * setPrimaryItem and removed in destroyItem.
     */
    private HashMap<Integer, PageFragment> mLiveFragments = new HashMap<>();

    public ImagePagerAdapter(FragmentManager fm, int size, String layoutType) {
        super(fm);
        mSize = size;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment pageFragment = new PageFragment();
        if (mPreviewPagePositions != null) {
            // When set, the preview list maps pager positions to page positions and needs at least
            // mSize entries.
            pageFragment.setPreviewPagePosition(mPreviewPagePositions.get(position));
        }
        pageFragment.setPagesCount(mSize);
        pageFragment.setPosition(position);
        pageFragment.setMagazineMobileFull(mMagazineMobileFull);
        pageFragment.addTabPageIndicatorListener(mPageIndicatorListeners);

        return pageFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (mCurrentFragment != object) {
            mCurrentFragment = (PageFragment) object;
            mLiveFragments.put(position, mCurrentFragment);

            // Uses the live map before the position is doubled, so the keys stay pager positions.
            PageFragment lastfragment = getPreviousFragment(position);
            if (lastfragment != null) {
                lastfragment.removeActiveDatas();
            }

            if (!JaltetixApplication.isOrientationPortrait()) {
                // In landscape the value given to setPageSelected is doubled: pager position 3
                // becomes 6.
                position = position * 2;
            }

            mCurrentFragment.setPageSelected(position);
        }
        super.setPrimaryItem(container, position, object);
    }

    public PageFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    private PageFragment getPreviousFragment(int position) {
        for (Integer key : mLiveFragments.keySet()) {
            // The Integer key is unboxed before comparison, so values are compared rather than
            // references. With several other live pages, which one is returned follows HashMap
            // iteration order, not nearness to this position.
            if (key != position) {
                return mLiveFragments.get(key);
            }
        }
        return null;
    }

    public void setPreviewPagePositions(List<Integer> previewPagePositions) {
        if (previewPagePositions != null) {
            if (mPreviewPagePositions == null) {
                mPreviewPagePositions = new ArrayList<>();
            }
            // A non-null list is appended to any positions already held rather than replacing
            // them.
            mPreviewPagePositions.addAll(previewPagePositions);
        } else {
            // Null clears the mapping, so pages created later get no preview position.
            mPreviewPagePositions = null;
        }
    }

    public void setMagazineMobileFull(MagazineMobileFull magazineMobileFull) {
        mMagazineMobileFull = magazineMobileFull;
    }

    public void setSize(int size) {
        mSize = size;
        // Notifying makes the pager read the new count and rebuild its pages.
        notifyDataSetChanged();
    }

    public void addTabPageIndicatorListener(TabPageVisibilityListener pageIndicatorListener) {
        // Null listeners are skipped, so every page fragment only receives real listeners.
        if (pageIndicatorListener != null) {
            mPageIndicatorListeners.add(pageIndicatorListener);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mLiveFragments.remove(position);
        super.destroyItem(container, position, object);
    }

}
