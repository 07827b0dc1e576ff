/*
 * Lists subscription options as rows of price, duration and a checkbox, and allows exactly one of
 * them to be selected. mSelectedPosition records the choice: checking any row stores that row's
 * position and rebinds every row, so only that row stays checked. The first row that is bound
 * reports the x position of its price view to an optional listener, once.
 */
package com.jaltetix.adapter;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltetix.R;
import com.jaltetix.data.inapppurchase.SubscriptionItem;
import com.jaltetix.utils.DrawableUtils;

import java.util.List;

public class BuyMagazineAdapter extends RecyclerView.Adapter<BuyMagazineAdapter.ViewHolder> {

    private List<SubscriptionItem> mSubscriptionItems;

    /**
     * Index into mSubscriptionItems; when the list is not empty it must be a valid index, or
     * getSelectedItem throws.
     */
    private int mSelectedPosition;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_price)
        TextView price;
        @BindView(R.id.tv_duration)
        TextView duration;
        @BindView(R.id.checkbox_subscription)
        AppCompatCheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface IOnRowLayoutListener {
        void postPriceTextViewOffsetX(float offset);
    }
    @Nullable
    IOnRowLayoutListener mOnRowLayoutListener;

    public BuyMagazineAdapter(List<SubscriptionItem> subscriptionItems, int selectedPosition, @Nullable IOnRowLayoutListener onRowLayoutListener) {
        mOnRowLayoutListener = onRowLayoutListener;
        mSubscriptionItems = subscriptionItems;
        mSelectedPosition = selectedPosition;
    }

    @Override
    public BuyMagazineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BuyMagazineAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription_type, parent, false));
    }

    private SubscriptionItem getItem(int position) {
        return mSubscriptionItems.get(position);
    }

    @Nullable
    public SubscriptionItem getSelectedItem() {
        // An empty list gives null, so callers must handle having no selection.
        return mSubscriptionItems.isEmpty() ? null : mSubscriptionItems.get(mSelectedPosition);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    private boolean mHasPostedPriceTextViewPosition;

    @Override
    public void onBindViewHolder(final BuyMagazineAdapter.ViewHolder holder, int pos) {
        // The holder's adapter position is captured as final so the listeners below see this row's
        // position.
        final int position = holder.getAdapterPosition();
        SubscriptionItem currentItem = getItem(position);

        holder.duration.setText(currentItem.getDuration());
        holder.price.setText(currentItem.getPriceWithSymbol());
        holder.checkbox.setButtonDrawable(DrawableUtils.getDrawable(holder.itemView.getContext(), R.drawable.selector_checkbox));
        // The previous listener is cleared before setChecked, so reusing a holder for another row
        // cannot change the selection through the old row's listener.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(position == mSelectedPosition);
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unchecking is ignored, so a row can only lose its check when another row is selected
            // and the list is rebound.
            if (isChecked) {
                mSelectedPosition = position;
                // Posted because notifying while RecyclerView is laying out is not allowed.
                new Handler().post(() -> notifyDataSetChanged());
            }
        });
        // Tapping anywhere on the row goes through the checkbox listener; an already checked box
        // does not call the listener again.
        holder.itemView.setOnClickListener(v -> holder.checkbox.setChecked(true));

        if (!mHasPostedPriceTextViewPosition) {
            // The flag is set on the adapter, so only the first row ever bound adds the layout
            // listener.
            mHasPostedPriceTextViewPosition = true; // command it only once
            holder.price.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first layout pass, so the offset is
                    // reported only once even if layout runs again.
                    holder.price.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mOnRowLayoutListener != null)
                        mOnRowLayoutListener.postPriceTextViewOffsetX(holder.price.getX());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter.
        return mSubscriptionItems != null ? mSubscriptionItems.size() : 0;
    }
}
