/*
 * Connects the six share buttons in ShareFragment's layout to its onButtonPressed method and
 * removes those connections on unbind. The constructor looks up each required view, keeps it in a
 * field and gives it a ButterKnife debouncing listener that forwards the pressed view. unbind
 * clears every listener and view field and then the target, so a second call fails.
 */
package com.jaltetix.fragment.reader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

/**
 * Holds the fragment only from construction until unbind; ShareFragment.onDestroyView calls unbind
 * through the Unbinder that ButterKnife.bind returned.
 */
public class ShareFragment_ViewBinding<T extends ShareFragment> implements Unbinder {
  protected T target;

  /**
   * Each bound view is kept in a field so that unbind can remove its listener.
   */
  private View view2131624212;

  private View view2131624213;

  private View view2131624214;

  private View view2131624215;

  private View view2131624216;

  private View view2131624217;

  @UiThread
  public ShareFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the inflated layout, and its message names
    // the method being bound.
    view = Utils.findRequiredView(source, R.id.iv_share_facebook, "method 'onButtonPressed'");
    view2131624212 = view;
    // ButterKnife's debouncing listener ignores further clicks on any view using it until the
    // re-enable it posts after a click has run; ShareFragment adds its own 300 ms gate on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_twitter, "method 'onButtonPressed'");
    view2131624213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_google, "method 'onButtonPressed'");
    view2131624214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_pinterest, "method 'onButtonPressed'");
    view2131624215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_email, "method 'onButtonPressed'");
    view2131624216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_more, "method 'onButtonPressed'");
    view2131624217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end of this method, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener drops its reference to the fragment, and nulling each field releases
    // the view.
    view2131624212.setOnClickListener(null);
    view2131624212 = null;
    view2131624213.setOnClickListener(null);
    view2131624213 = null;
    view2131624214.setOnClickListener(null);
    view2131624214 = null;
    view2131624215.setOnClickListener(null);
    view2131624215 = null;
    view2131624216.setOnClickListener(null);
    view2131624216 = null;
    view2131624217.setOnClickListener(null);
    view2131624217 = null;

    this.target = null;
  }
}
