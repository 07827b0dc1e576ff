/*
 * Binds a NotificationSettingsAdapter.HeaderViewHolder's headerText field to the
 * CustomFontTextView with id header_text, failing if that view is missing or of another type, and
 * clears the field on unbind.
 */
package com.jaltetix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.customfont.CustomFontTextView;

public class NotificationSettingsAdapter$HeaderViewHolder_ViewBinding<T extends NotificationSettingsAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationSettingsAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", CustomFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once only; target is nulled at its end, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerText = null;

    this.target = null;
  }
}
