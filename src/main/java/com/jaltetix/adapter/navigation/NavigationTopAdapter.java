/*
 * Builds the side navigation menu. Position 0 may hold a header, either a user header with
 * initial, name and email for a logged-in user or a guest header for a guest, and the menu titles
 * from a string array follow. Custom apps drop the first title. Each title row maps its position
 * back to a title index by removing the header row and adding one for custom apps, and the bold
 * selected entry is compared in those index terms. updateInfo reloads login state and user details
 * from shared preferences and rebinds; the constructor reads only the login flag.
 */
package com.jaltetix.adapter.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.customview.customfont.CustomFontTextView;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.DrawableUtils;

public class NavigationTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER_USER = 0;
    private static final int TYPE_HEADER_GUEST = 1;
    private static final int TYPE_ITEM = 2;

    private String[] mNavTitles;
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    private boolean isLoggedIn;
    private String mFullName;
    private String mUserEmail;
    private boolean isGuestUser;
    /**
     * Title index in mNavTitles of the entry shown bold, compared after the row mapping, not with
     * the row position.
     */
    private int mSelectedPosition;
    private boolean mCustomApp;

    public NavigationTopAdapter(Context context) {
        mContext = context;
        mCustomApp = mContext.getResources().getBoolean(R.bool.custom_app);
        mNavTitles = mContext.getResources().getStringArray(R.array.main_menu);
        isLoggedIn = SharedPreferenceUtils.isUserLoggedIn();
        // The field starts at 0, so custom apps select index 1, the first title they show.
        if (mCustomApp) {
            mSelectedPosition++;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER_USER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_user_layout, parent, false);
            viewHolder = new UserHeaderViewHolder(v);

        } else if (viewType == TYPE_HEADER_GUEST) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_guest_layout, parent, false);
            viewHolder = new GuestHeaderViewHolder(v);
            // The guest icon is set once here, when the holder is created.
            Drawable drawable = DrawableUtils.getDrawable(mContext, R.drawable.ic_guest);
            ((GuestHeaderViewHolder) viewHolder).ivGuest.setImageDrawable(drawable);

        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_menu_item, parent, false);
            viewHolder = new ViewHolder(v, mItemClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class, matching the types given by getItemViewType.
        if (holder instanceof UserHeaderViewHolder) {
            UserHeaderViewHolder userHeaderViewHolder = (UserHeaderViewHolder) holder;
            if (!TextUtils.isEmpty(mFullName)) {
                // With an empty name the letter view is cleared, so a recycled holder drops its
                // earlier letter.
                userHeaderViewHolder.mTvFirstLetter.setText(mFullName.substring(0, 1));
            } else {
                userHeaderViewHolder.mTvFirstLetter.setText("");
            }

            ((UserHeaderViewHolder) holder).mTvFullName.setText(mFullName);
            ((UserHeaderViewHolder) holder).mTvEmail.setText(mUserEmail);

            // Always passed true here, so the header and the initial are shown on every bind.
            setHeaderVisibility(userHeaderViewHolder, true);

        } else if (holder instanceof GuestHeaderViewHolder) {
            GuestHeaderViewHolder guestHolder = (GuestHeaderViewHolder) holder;

        } else if (holder instanceof ViewHolder) {
            // Example: a non-custom app with a header maps row 3 to title 2, a custom app with a
            // header maps row 3 to title 3, and a custom app without a header maps row 0 to title
            // 1.
            if (isLoggedIn || isGuestUser) {
                position--;
            }
            if (mCustomApp) {
                position += 1;
            }
            ((ViewHolder) holder).mTextView.setText(mNavTitles[position]);
            if (position == mSelectedPosition) {
                ((ViewHolder) holder).mTextView.setTypeface(null, Typeface.BOLD);
            } else {
                ((ViewHolder) holder).mTextView.setTypeface(null, Typeface.NORMAL);
            }

        }
    }

    @Override
    public int getItemCount() {
        // With 5 titles: a custom app with no header gives 4 rows, a non-custom app with no header
        // gives 5, a non-custom app with a header gives 6, and a custom app with a header gives 5.
        if ((!isLoggedIn && !isGuestUser) || !mCustomApp) {
            if (mCustomApp) {
                return mNavTitles.length - 1;
            } else {
                return !isLoggedIn && !isGuestUser ? mNavTitles.length : mNavTitles.length + 1;
            }
        } else {
            return mNavTitles.length;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM;

        // The user header wins when both flags are set. With neither set, row 0 is a plain title
        // row.
        if (isPositionHeader(position)) {
            if (isLoggedIn) {
                viewType = TYPE_HEADER_USER;
            } else if (isGuestUser) {
                viewType = TYPE_HEADER_GUEST;
            }
        }

        return viewType;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private void setHeaderVisibility(UserHeaderViewHolder userHeaderViewHolder, boolean isVisbile) {
        userHeaderViewHolder.mItem.setVisibility(isVisbile ? View.VISIBLE : View.GONE);
        userHeaderViewHolder.mTvFirstLetter.setVisibility(isVisbile ? View.VISIBLE : View.GONE);

    }

    public void updateInfo() {
        // The guest flag, name and email are loaded only here. Until the first call, isGuestUser
        // is false and the name and email are null.
        isLoggedIn = SharedPreferenceUtils.isUserLoggedIn();
        isGuestUser = SharedPreferenceUtils.isExistsGuestUser();
        mFullName = SharedPreferenceUtils.loadStringFromPreference("FULL_NAME");
        mUserEmail = SharedPreferenceUtils.loadStringFromPreference("USER_EMAIL");
        notifyDataSetChanged();
    }

    /**
     * Takes a title index, not a row position, as the bind code compares it with the mapped index.
     */
    public void setItemSelected(int selectedPos) {
        mSelectedPosition = selectedPos;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CustomFontTextView mTextView;
        private final OnItemClickListener mItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            mItemClickListener = itemClickListener;
            mTextView = (CustomFontTextView) itemView.findViewById(R.id.rowText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row position, which counts the header row when one is present.
            mItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    public static class UserHeaderViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView mTvFullName;
        private final CustomFontTextView mTvEmail;
        private final CustomFontTextView mTvFirstLetter;
        private final View mItem;

        public UserHeaderViewHolder(View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.layout_header);
            mTvFirstLetter = (CustomFontTextView) itemView.findViewById(R.id.tv_letter);
            mTvFullName = (CustomFontTextView) itemView.findViewById(R.id.tv_full_name);
            mTvEmail = (CustomFontTextView) itemView.findViewById(R.id.tv_email);
        }
    }

    public static class GuestHeaderViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView mTvFullName;
        private final ImageView ivGuest;
        private final View mItem;


        public GuestHeaderViewHolder(View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.layout_header);
            mTvFullName = (CustomFontTextView) itemView.findViewById(R.id.tv_full_name);
            ivGuest = (ImageView) itemView.findViewById(R.id.iv_guest);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
