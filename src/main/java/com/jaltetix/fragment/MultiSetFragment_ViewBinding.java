/*
 * Binds the views of a MultiSetFragment layout, where most lookups are optional so that different
 * layout variants can share one binder. Only four views must exist; the pager, indicators, cover,
 * texts, recycler and layouts are set to null when absent. Only the cover view gets a click
 * listener, and only if it is found, so unbind removes that listener behind the same null check.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;
import com.jaltetix.customview.viewpagerindicator.PageIndicator;

public class MultiSetFragment_ViewBinding<T extends MultiSetFragment> implements Unbinder {
  protected T target;

  private View view2131624102;

  @UiThread
  public MultiSetFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // These four lookups are required and throw if the view is missing, unlike every lookup after
    // them.
    target.progressImageView = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'progressImageView'", ImageView.class);
    target.progressView = Utils.findRequiredView(source, R.id.progressbar, "field 'progressView'");
    target.noDataMagazineViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub_no_magazine, "field 'noDataMagazineViewStub'", ViewStub.class);
    target.blurImageView = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'blurImageView'", ImageView.class);
    // An optional lookup returns null when the view is absent, so the fragment must null-check
    // viewPager and each later optional field before using it.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.pager_magazine_sets, "field 'viewPager'", ViewPager.class);
    target.pagerIndicator = Utils.findOptionalViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", PageIndicator.class);
    // findViewById returns null when there is no cover; castView then leaves coverImageView null
    // instead of failing.
    view = source.findViewById(R.id.iv_cover);
    target.coverImageView = Utils.castView(view, R.id.iv_cover, "field 'coverImageView'", ImageView.class);
    // The listener and the stored reference exist only if the cover view was found; this is the
    // case unbind guards against.
    if (view != null) {
      view2131624102 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The handler takes no view argument; this listener is only ever attached to the cover.
          target.onCoverClicked();
        }
      });
    }
    target.titleTextViewTab = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTextViewTab'", TextView.class);
    target.descriptionTextViewTab = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'descriptionTextViewTab'", TextView.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.rv_featured, "field 'recyclerView'", RecyclerView.class);
    target.issuesTitleTextView = Utils.findOptionalViewAsType(source, R.id.tv_issues_title, "field 'issuesTitleTextView'", TextView.class);
    target.recyclerIndicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'recyclerIndicator'", CircleRecyclerViewIndicator.class);
    // Assigned uncast and possibly null, exactly as findViewById returns them.
    target.contentLayout = source.findViewById(R.id.layout_content);
    target.readSubscribeLayout = source.findViewById(R.id.layout_button);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Reads the same color and dimension resources as the issues tab binding; the dimension is
    // rounded to whole pixels.
    target.blurColor = Utils.getColor(res, theme, R.color.blur_transparent);
    target.recyclerItemMargin = res.getDimensionPixelSize(R.dimen.redesign_recycle_margin);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressImageView = null;
    target.progressView = null;
    target.noDataMagazineViewStub = null;
    target.blurImageView = null;
    target.viewPager = null;
    target.pagerIndicator = null;
    target.coverImageView = null;
    target.titleTextViewTab = null;
    target.descriptionTextViewTab = null;
    target.recyclerView = null;
    target.issuesTitleTextView = null;
    target.recyclerIndicator = null;
    target.contentLayout = null;
    target.readSubscribeLayout = null;

    // Without this guard, unbinding a layout that had no cover view would throw a
    // NullPointerException.
    if (view2131624102 != null) {
      view2131624102.setOnClickListener(null);
      view2131624102 = null;
    }

    // Dropping the target last marks the bindings as cleared.
    this.target = null;
  }
}
