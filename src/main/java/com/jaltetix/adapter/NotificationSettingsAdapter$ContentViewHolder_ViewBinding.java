/*
 * Binds a NotificationSettingsAdapter.ContentViewHolder's title, description and toggleButton
 * fields to the views with ids tv_notification_title, tv_notification_desc and toggle_button, and
 * sets them back to null on unbind. Each lookup is required and typed, so a missing view or one of
 * the wrong class makes the constructor fail.
 */
package com.jaltetix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.ToggleButton;

public class NotificationSettingsAdapter$ContentViewHolder_ViewBinding<T extends NotificationSettingsAdapter.ContentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationSettingsAdapter$ContentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_notification_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_notification_desc, "field 'description'", TextView.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button, "field 'toggleButton'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.description = null;
    target.toggleButton = null;

    this.target = null;
  }
}
