/*
 * Binds a MagazineIssueAdapter.MagazineViewHolder's cover and transparent fields to the row views
 * with ids iv_cover and view_transparent_cover, and clears them on unbind. Both lookups are
 * required and fail if a view is missing or cover is not an AspectRatioImageview.
 */
package com.jaltetix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.AspectRatioImageview;

public class MagazineIssueAdapter$MagazineViewHolder_ViewBinding<T extends MagazineIssueAdapter.MagazineViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MagazineIssueAdapter$MagazineViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'cover'", AspectRatioImageview.class);
    target.transparent = Utils.findRequiredView(source, R.id.view_transparent_cover, "field 'transparent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.transparent = null;

    this.target = null;
  }
}
