/*
 * Binds the single-page holder's item layout, thumbnail, page label and selection marker onto its
 * fields, and sends clicks on the item layout to the holder's onClick. unbind clears those fields
 * and the listener, and it throws if the binding was already cleared.
 */
package com.jaltetix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class NumberedAdapter$ViewHolderSingle_ViewBinding<T extends NumberedAdapter.ViewHolderSingle> implements Unbinder {
  protected T target;

  private View view2131624318;

  @UiThread
  public NumberedAdapter$ViewHolderSingle_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_item, "field 'mLayoutItem' and method 'onClick'");
    target.mLayoutItem = Utils.castView(view, R.id.layout_item, "field 'mLayoutItem'", RelativeLayout.class);
    // Kept only so that unbind can remove the listener from this same view.
    view2131624318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvSmallPage = Utils.findRequiredViewAsType(source, R.id.iv_small_page, "field 'mIvSmallPage'", ImageView.class);
    target.mTvPageNumber = Utils.findRequiredViewAsType(source, R.id.tv_page_number, "field 'mTvPageNumber'", TextView.class);
    // The same required-view rule applies as above: a missing id or a view of another class makes
    // construction throw.
    target.mLayoutSelected = Utils.findRequiredViewAsType(source, R.id.layout_selected, "field 'mLayoutSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null here and fails before it reaches the already-cleared view
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutItem = null;
    target.mIvSmallPage = null;
    target.mTvPageNumber = null;
    target.mLayoutSelected = null;

    view2131624318.setOnClickListener(null);
    view2131624318 = null;

    this.target = null;
  }
}
