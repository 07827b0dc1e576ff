/*
 * Binds BuyMagazineFragment's price label, subscription list and purchase button from a source
 * view, and reads a boolean resource into isIssuesFree. Button clicks reach onButtonClicked
 * through a debouncing listener. unbind clears the view references and the listener, and may run
 * only once.
 */
package com.jaltetix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class BuyMagazineFragment_ViewBinding<T extends BuyMagazineFragment> implements Unbinder {
  protected T target;

  private View btnPurchaseView;

  @UiThread
  public BuyMagazineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.priceLabel = Utils.findRequiredView(source, R.id.header_label_price, "field 'priceLabel'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_subscription, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_purchase, "method 'onButtonClicked'");
    btnPurchaseView = view;
    // The debouncing listener ignores rapid repeat clicks, so one burst of taps calls
    // onButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
      // This flag is a resource value rather than a view, so unbind leaves it set.
      target.isIssuesFree = source.getResources().getBoolean(R.bool.is_magazine_issues_free);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.priceLabel = null;
    target.recyclerView = null;

    // Removing the listener drops the button's reference back to the target fragment.
    btnPurchaseView.setOnClickListener(null);
    btnPurchaseView = null;

    this.target = null;
  }
}
