/*
 * Binds the views of an IssuesTabFragment layout to the fragment's fields, attaches click
 * handlers, and later releases all of it. The constructor finds each view under the source root,
 * casts it where a specific type is needed, and keeps the four clickable views in private fields
 * so unbind can detach their listeners. It also reads a themed color and a pixel dimension from
 * resources. unbind nulls every bound field, clears the listeners and then drops the target, so a
 * second call throws IllegalStateException.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;

public class IssuesTabFragment_ViewBinding<T extends IssuesTabFragment> implements Unbinder {
  /**
   * Held until unbind, and null afterwards; unbind uses that null to detect a repeated call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the cover view.
   */
  private View view2131624126;

  private View view2131624208;

  private View view2131624304;

  private View view2131624135;

  @UiThread
  public IssuesTabFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One view serves both the field and the click handler. If the view is missing, the
    // description string ends up in the exception message.
    view = Utils.findRequiredView(source, R.id.view_image, "field 'cover' and method 'onButtonsPressed'");
    target.cover = Utils.castView(view, R.id.view_image, "field 'cover'", ImageView.class);
    view2131624126 = view;
    // The debouncing listener drops clicks that arrive before its re-enable post runs, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Cover, btnRead and subscribeButton all call onButtonsPressed, so the handler has to tell
        // them apart by the view it is passed.
        target.onButtonsPressed(p0);
      }
    });
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_read, "field 'btnRead' and method 'onButtonsPressed'");
    target.btnRead = Utils.castView(view, R.id.btn_read, "field 'btnRead'", TextView.class);
    view2131624208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'subscribeButton' and method 'onButtonsPressed'");
    // Assigned with no cast, so subscribeButton is typed as a plain View.
    target.subscribeButton = view;
    view2131624304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsPressed(p0);
      }
    });
    target.magazineTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'magazineTitle'", TextView.class);
    target.magazineDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'magazineDate'", TextView.class);
    target.magazineDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'magazineDescription'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_featured, "field 'recycler'", RecyclerView.class);
    target.allIssuesTextView = Utils.findRequiredViewAsType(source, R.id.tv_issues_title, "field 'allIssuesTextView'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleRecyclerViewIndicator.class);
    // progressbar and ivProgress are also stored uncast, as plain Views.
    target.progressbar = Utils.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.ivProgress = Utils.findRequiredView(source, R.id.iv_progress, "field 'ivProgress'");
    view = Utils.findRequiredView(source, R.id.banner_wrapper, "field 'banner' and method 'onBannerClicked'");
    target.banner = Utils.castView(view, R.id.banner_wrapper, "field 'banner'", ImageView.class);
    view2131624135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other three handlers, the banner handler takes no view argument.
        target.onBannerClicked();
      }
    });
    target.magazineDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.magazine_description, "field 'magazineDescriptionLayout'", ViewGroup.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The theme is passed to Utils.getColor so that a themed color resource resolves correctly.
    Resources.Theme theme = context.getTheme();
    target.blurTransparent = Utils.getColor(res, theme, R.color.blur_transparent);
    // getDimensionPixelSize rounds to whole pixels; for example, a dimension that converts to 7.6
    // px gives 8.
    target.recyclerItemMargin = res.getDimensionPixelSize(R.dimen.redesign_recycle_margin);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.layoutContent = null;
    target.btnRead = null;
    target.subscribeButton = null;
    target.magazineTitle = null;
    target.magazineDate = null;
    target.magazineDescription = null;
    target.recycler = null;
    target.allIssuesTextView = null;
    target.indicator = null;
    target.progressbar = null;
    target.ivProgress = null;
    target.banner = null;
    target.magazineDescriptionLayout = null;

    // There is no null check here, because the constructor either set all four views or threw
    // before returning.
    view2131624126.setOnClickListener(null);
    view2131624126 = null;
    view2131624208.setOnClickListener(null);
    view2131624208 = null;
    view2131624304.setOnClickListener(null);
    view2131624304 = null;
    view2131624135.setOnClickListener(null);
    view2131624135 = null;

    // Cleared last, so any later unbind fails the check at the top of the method.
    this.target = null;
  }
}
