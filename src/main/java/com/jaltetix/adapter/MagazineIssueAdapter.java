/*
 * Shows magazine issues as cover images, marks one selected position with a transparent overlay
 * and reports cover taps by position. setData or setMagazines supplies the list, and getItemCount
 * leaves out the last entry when the remove-one flag is set. onBindViewHolder loads each cover
 * through a shared Glide request manager and shows or hides the overlay.
 */
package com.jaltetix.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jaltetix.R;
import com.jaltetix.customview.AspectRatioImageview;
import com.jaltetix.data.magazinedata.Magazine;

import java.util.List;

public class MagazineIssueAdapter extends RecyclerView.Adapter<MagazineIssueAdapter.MagazineViewHolder> {
    private List<Magazine> mMagazines;
    private RequestManager mGlide;
    /**
     * Starts at 0, so the first issue shows the overlay until setSelectedMagazine is called.
     */
    private int mSelectedItemPosition;
    /**
     * When true, the last entry of the list is not shown; with three magazines only positions 0
     * and 1 are bound.
     */
    private boolean mShouldRemoveOneElement;

    @Nullable
    private OnIssueClickListener mItemClickListener;

    public MagazineIssueAdapter(Context context, @Nullable OnIssueClickListener listener, boolean shouldRemoveOneMagazine) {
        mShouldRemoveOneElement = shouldRemoveOneMagazine;
        // The request manager is built once from the constructor's context and reused for every
        // row.
        mGlide = Glide.with(context, 1);
        mItemClickListener = listener;
    }

    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MagazineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_magazine_issue, parent, false));
    }

    @Override
    public void onBindViewHolder(final MagazineViewHolder holder, int position) {
        Magazine magazineItem = mMagazines.get(position);
        mGlide
                .load(magazineItem.getFirstPage())
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .into(holder.cover);
        // A new listener is attached on each bind. It reads the holder's position at tap time
        // rather than the bound position, so the reported position stays current after items move.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onIssueClicked(holder.getAdapterPosition());
                }
            }
        });
        // Holders are reused, so every other row must be set to GONE explicitly, or it could keep
        // an overlay from an earlier bind.
        holder.transparent.setVisibility(position == mSelectedItemPosition ? View.VISIBLE : View.GONE);
    }

    public void setSelectedMagazine(int magazinePosition) {
        // With no list yet, the selection is ignored and the old value is kept.
        if (mMagazines != null) {
            mSelectedItemPosition = magazinePosition;
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the list without notifying, so the shown rows change only on a later notify, such as
     * the one in setSelectedMagazine.
     */
    public void setData(List<Magazine> magazines) {
        mMagazines = magazines;
    }

    public void setMagazines(List<Magazine> magazines) {
        mMagazines = magazines;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mMagazines != null) {
            return mMagazines.size() - (mShouldRemoveOneElement ? 1 : 0);
        } else {
            return 0;
        }
    }

    public static class MagazineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        AspectRatioImageview cover;
        @BindView(R.id.view_transparent_cover)
        View transparent;

        public MagazineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Must follow ButterKnife.bind, since both fields are null until then.
            cover.setTintView(transparent);
        }
    }

    /**
     * Only the flag changes; nothing is notified, so the row count updates on the next refresh.
     */
    public void setShouldRemoveOneElement(boolean shouldRemoveOneElement) {
        mShouldRemoveOneElement = shouldRemoveOneElement;
    }

    public interface OnIssueClickListener {
        void onIssueClicked(int position);
    }
}
