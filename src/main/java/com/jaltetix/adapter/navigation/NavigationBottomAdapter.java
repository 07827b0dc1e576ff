/*
 * Lists the bottom navigation titles and hides some of them according to three flags: whether
 * restore is available, whether the build is a custom app, and whether social login is on.
 * onBindViewHolder maps each visible row to a title index, and getItemCount shrinks the row count
 * to match. changeItems swaps in new titles and the social-login flag, then rebinds. Clicks report
 * the row position, not the mapped title index.
 */
package com.jaltetix.adapter.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.R;

public class NavigationBottomAdapter extends RecyclerView.Adapter<NavigationBottomAdapter.ViewHolder> {

    private String[] mNavTitles;
    private boolean mCustomApp;
    private boolean mRestoreAvailable;
    private OnItemClickListener mItemClickListener;
    private boolean mSocialLogin;

    public NavigationBottomAdapter(String[] navTitles, boolean restoreAvailable, boolean customApp, OnItemClickListener itemClickListener) {
        mNavTitles = navTitles;
        mRestoreAvailable = restoreAvailable;
        mCustomApp = customApp;
        mItemClickListener = itemClickListener;
    }

    @Override
    public NavigationBottomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_menu_item, parent, false);
        ViewHolder vh = new ViewHolder(v, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With social login the first title is skipped, so row 0 shows title 1.
        if (mSocialLogin) {
            position++;
        }
        // Skips the titles that are hidden when restore isn't available
        if (!mRestoreAvailable && mCustomApp) {
            // For custom apps without restore, row 0 shows title 2 and row 1 shows title 4. Once
            // row 0 has become 2, the check for 1 no longer matches it.
            if (position == 0) {
                position += 2;
            }
            if (position == 1) {
                position += 3;
            }
        } else if (position == 3) {
            if (!mRestoreAvailable) {
                position ++;
            }
        }

        holder.mTextView.setText(mNavTitles[position]);
    }

    @Override
    public int getItemCount() {
        // Subtract one row without restore, one with social login, and two more for custom apps
        // without restore: 6 titles, no restore, custom app and no social login give 3 rows.
        return mNavTitles.length - (mRestoreAvailable ? 0 : 1) - (mSocialLogin ? 1 : 0) -
                (!mRestoreAvailable && mCustomApp ? 2 : 0);
    }

    public void changeItems(String[] navItems, boolean socialLogin) {
        mNavTitles = navItems;
        mSocialLogin = socialLogin;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTextView;
        private final OnItemClickListener mItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            mItemClickListener = itemClickListener;
            mTextView = (TextView) itemView.findViewById(R.id.rowText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mItemClickListener.onItemClicked(getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        public void onItemClicked(int position);
    }
}
