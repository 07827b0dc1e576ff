/*
 * Binds the price, duration and checkbox views of a subscription row onto the fields of
 * BuyMagazineAdapter.ViewHolder by view id, and clears those fields again on unbind. The target is
 * held until unbind, and a second unbind throws.
 */
package com.jaltetix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class BuyMagazineAdapter$ViewHolder_ViewBinding<T extends BuyMagazineAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BuyMagazineAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row or the view has another
    // type; the quoted field name goes into that error message.
    target.price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'price'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'duration'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox_subscription, "field 'checkbox'", AppCompatCheckBox.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.price = null;
    target.duration = null;
    target.checkbox = null;

    this.target = null;
  }
}
