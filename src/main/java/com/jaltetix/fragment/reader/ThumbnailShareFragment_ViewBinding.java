/*
 * Binds a ThumbnailShareFragment's header image, left and right page images and anchor view from a
 * source view tree. It also sends clicks on the left page, the right page and the header image
 * layout to the fragment's onImageClicked. The constructor does every lookup and sets every
 * listener, and unbind undoes both, so unbind can succeed only once per binding.
 */
package com.jaltetix.fragment.reader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class ThumbnailShareFragment_ViewBinding<T extends ThumbnailShareFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind, which sets it to null; a null value marks the bindings as
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the left page view.
   */
  private View view2131624223;

  private View view2131624224;

  private View view2131624218;

  @UiThread
  public ThumbnailShareFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain each of these ids.
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header, "field \'headerImageView\'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.page_left, "field \'leftImageView\' and method \'onImageClicked\'");
    target.leftImageView = Utils.castView(view, R.id.page_left, "field \'leftImageView\'", ImageView.class);
    view2131624223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_right, "field \'rightImageView\' and method \'onImageClicked\'");
    target.rightImageView = Utils.castView(view, R.id.page_right, "field \'rightImageView\'", ImageView.class);
    view2131624224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked(p0);
      }
    });
    target.anchorView = Utils.findRequiredView(source, R.id.anchor, "field \'anchorView\'");
    // The header image layout is bound only for its click, so no fragment field stores it.
    view = Utils.findRequiredView(source, R.id.header_image_layout, "method \'onImageClicked\'");
    view2131624218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerImageView = null;
    target.leftImageView = null;
    target.rightImageView = null;
    target.anchorView = null;

    // Clearing the listeners drops the views' references to the fragment through the anonymous
    // listeners.
    view2131624223.setOnClickListener(null);
    view2131624223 = null;
    view2131624224.setOnClickListener(null);
    view2131624224 = null;
    view2131624218.setOnClickListener(null);
    view2131624218 = null;

    this.target = null;
  }
}
