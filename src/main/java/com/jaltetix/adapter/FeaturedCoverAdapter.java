/*
 * Shows featured magazine covers as pager pages, one FeaturedCoverItemFragment for each held
 * magazine. The setters add to the held magazines and id sets rather than replacing them, and only
 * setMagazines notifies the pager. When a page becomes primary it is told whether its magazine is
 * payable given the bought ids and whether it can be subscribed to given the subscription set ids,
 * along with its position.
 */
package com.jaltetix.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.subscriptiondata.Subscription;
import com.jaltetix.fragment.featured.CoverItemFragment;
import com.jaltetix.fragment.featured.FeaturedCoverItemFragment;
import com.jaltetix.utils.MagazineUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeaturedCoverAdapter extends FragmentStatePagerAdapter {

    private List<Magazine> mMagazines;

    private List<Subscription> mSubscriptions;

    private Fragment mCurrentFragment;
    private Fragment mCoverItemFragment;

    private Set<String> mBoughtMagazineIds;

    private Set<String> mSubscriptionSetIds;

    public FeaturedCoverAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no page state, so after recreation the pages are
        // built again through getItem.
        return null;
    }

    @Override
    public int getCount() {
        // No pages exist until setMagazines has been called with a non-null list.
        return mMagazines != null ? mMagazines.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment, and the field keeps only the most recent one.
        mCoverItemFragment = new FeaturedCoverItemFragment();

        ((CoverItemFragment) mCoverItemFragment).setFeaturedMagazineItem(mMagazines.get(position));
        ((CoverItemFragment) mCoverItemFragment).setCurrentPagePos(position);

        return mCoverItemFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The payable and subscribable checks run only when the primary page changes, not on every
        // call.
        if (mCurrentFragment != object) {
            mCurrentFragment = (CoverItemFragment) object;

            // Uses the ids gathered so far, so ids added after a page became primary do not reach
            // it until the primary page changes again.
            boolean isIssuePayable = MagazineUtils.isIssuePayable(mMagazines.get(position), mBoughtMagazineIds);
            boolean isSubscribable = MagazineUtils.isMagazineSubscribable(mMagazines.get(position), mSubscriptionSetIds);

            ((CoverItemFragment) mCurrentFragment).setSelectedIssuePaid(isIssuePayable);
            ((CoverItemFragment) mCurrentFragment).setSelectedIssueSubscribable(isSubscribable);
            ((CoverItemFragment) mCurrentFragment).setSelectedPagePos(position);

        }
        super.setPrimaryItem(container, position, object);

    }

    public void setMagazines(List<Magazine> magazines) {
        if (magazines != null) {
            if (mMagazines == null) {
                mMagazines = new ArrayList<>();
            }
            // Appends to the held list, so two calls with five magazines each give ten pages.
            mMagazines.addAll(magazines);
        }
        // Notifies even for a null list, so the pager refreshes its count either way.
        notifyDataSetChanged();
    }

    public void setBoughtMagazineIds(Set<String> boughtMagazineIds) {
        if (boughtMagazineIds != null) {
            if (mBoughtMagazineIds == null) {
                mBoughtMagazineIds = new HashSet<>();
            }
            // Ids accumulate across calls and are never removed here.
            mBoughtMagazineIds.addAll(boughtMagazineIds);
        }
    }

    public void setSubscriptionSetIds(Set<String> mSubscriptionSetIds) {
        if (mSubscriptionSetIds != null) {
            if (this.mSubscriptionSetIds == null) {
                this.mSubscriptionSetIds = new HashSet<>();
            }
            this.mSubscriptionSetIds.addAll(mSubscriptionSetIds);
        }
    }

    public void setSubscriptions() {

    }

}
