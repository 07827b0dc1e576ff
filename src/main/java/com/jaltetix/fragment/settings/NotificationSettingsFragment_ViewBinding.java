/*
 * Butter Knife binding for NotificationSettingsFragment: the constructor writes the found views
 * into the fragment's package-visible fields, and unbind sets them back to null and drops the
 * target.
 */
package com.jaltetix.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;

/**
 * Binds NotificationSettingsFragment's list and toolbar by id. A missing view or a wrong type
 * throws at bind time.
 */
public class NotificationSettingsFragment_ViewBinding<T extends NotificationSettingsFragment> implements Unbinder {
  protected T target;

  /**
   * Call on the UI thread with source as the inflated root that holds both ids.
   */
  @UiThread
  public NotificationSettingsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_notification, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.toolbar = null;

    // Clearing target is what makes a second unbind hit the check above.
    this.target = null;
  }
}
