/*
 * Binds the double-page holder's views by resource id onto its fields and sends clicks on both
 * page slots to the holder's onClick. unbind undoes all of it. The constructor fills the fields
 * and keeps the two clickable views so that unbind can later detach their listeners. A binding can
 * be unbound only once: unbind clears target and throws if it is called again.
 */
package com.jaltetix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class NumberedAdapter$ViewHolderDouble_ViewBinding<T extends NumberedAdapter.ViewHolderDouble> implements Unbinder {
  protected T target;

  private View view2131624172;

  private View view2131624175;

  @UiThread
  public NumberedAdapter$ViewHolderDouble_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or if the view found is not of the named
    // class. The quoted text only names the field in that error message.
    target.mLayoutNumbers = Utils.findRequiredViewAsType(source, R.id.layout_number, "field 'mLayoutNumbers'", LinearLayout.class);
    target.mLayoutCovers = Utils.findRequiredViewAsType(source, R.id.layout_covers, "field 'mLayoutCovers'", LinearLayout.class);
    // The item layouts are fetched as plain views first, so the same reference can take the
    // listener and be kept for unbind.
    view = Utils.findRequiredView(source, R.id.layout_item1, "field 'mLayoutItem1' and method 'onClick'");
    target.mLayoutItem1 = Utils.castView(view, R.id.layout_item1, "field 'mLayoutItem1'", RelativeLayout.class);
    view2131624172 = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread runs,
    // so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item2, "field 'mLayoutItem2' and method 'onClick'");
    target.mLayoutItem2 = Utils.castView(view, R.id.layout_item2, "field 'mLayoutItem2'", RelativeLayout.class);
    view2131624175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both page slots share one selection marker, which is bound here like the other required
    // views.
    target.mLayoutSelected = Utils.findRequiredViewAsType(source, R.id.layout_selected, "field 'mLayoutSelected'", ImageView.class);
    target.mIvSmallPage1 = Utils.findRequiredViewAsType(source, R.id.iv_small_page_1, "field 'mIvSmallPage1'", ImageView.class);
    target.mIvSmallPage2 = Utils.findRequiredViewAsType(source, R.id.iv_small_page_2, "field 'mIvSmallPage2'", ImageView.class);
    target.mTvPageNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_page_number_1, "field 'mTvPageNumber1'", TextView.class);
    target.mTvPageNumber2 = Utils.findRequiredViewAsType(source, R.id.tv_page_number_2, "field 'mTvPageNumber2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutNumbers = null;
    target.mLayoutCovers = null;
    target.mLayoutItem1 = null;
    target.mLayoutItem2 = null;
    target.mLayoutSelected = null;
    target.mIvSmallPage1 = null;
    target.mIvSmallPage2 = null;
    target.mTvPageNumber1 = null;
    target.mTvPageNumber2 = null;

    // The listeners capture target, so removing them stops these views from holding the holder
    // after unbinding.
    view2131624172.setOnClickListener(null);
    view2131624172 = null;
    view2131624175.setOnClickListener(null);
    view2131624175 = null;

    this.target = null;
  }
}
