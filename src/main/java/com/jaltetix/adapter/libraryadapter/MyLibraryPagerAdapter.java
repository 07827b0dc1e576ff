/*
 * Supplies the two library tabs of a ViewPager, creating a new tablet or phone fragment for each
 * page and handing it that tab's magazine list. Titles and page count are fixed at two, so the
 * list of lists passed in needs at least two entries, in title order.
 */
package com.jaltetix.adapter.libraryadapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.mylibrary.MyLibraryItemFragment;
import com.jaltetix.fragment.mylibrary.MyLibraryPhoneItemFragment;
import com.jaltetix.fragment.mylibrary.MyLibraryTabItemFragment;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.List;

public class MyLibraryPagerAdapter extends FragmentStatePagerAdapter {

    private String tabTitles[];
    private List<List<Magazine>> mAllTabsMagazines;
    private boolean isTablet;

    public MyLibraryPagerAdapter(Fragment fragment, List<List<Magazine>> allTabsMagazine) {
        super(fragment.getFragmentManager());
        tabTitles = new String[]{
                fragment.getString(R.string.title_all_magazines),
                fragment.getString(R.string.title_on_this_device)
        };

        mAllTabsMagazines = allTabsMagazine;
        // Device type is read once here, so every page this adapter builds uses the same fragment
        // kind.
        isTablet = DeviceMetricsUtils.isTablet();
    }

    /**
     * @param position position of fragment in viewPager
     * @return Magazine fragment
     */
    @Override
    public Fragment getItem(int position) {
        MyLibraryItemFragment myFragment;

        if (isTablet) {
            myFragment = MyLibraryTabItemFragment.newInstance();
        } else {
            myFragment = MyLibraryPhoneItemFragment.newInstance();
        }

        // MyLibraryItemFragment reads its tab number from this argument.
        Bundle arguments = new Bundle();
        // Tab numbers start at 1: page 0 becomes tab 1 (all magazines) and page 1 becomes tab 2
        // (on this device).
        arguments.putInt("selectedTab", position + 1);
        myFragment.setArguments(arguments);

        // The fragment receives the list object held for this position; it is not copied here.
        myFragment.setMagazines(mAllTabsMagazines.get(position));

        return myFragment;
    }

    /**
     * @param position position of fragment in viewPager
     * @return Title of fragment
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // new magazine lists reach new fragments.
        return POSITION_NONE;
    }
}
