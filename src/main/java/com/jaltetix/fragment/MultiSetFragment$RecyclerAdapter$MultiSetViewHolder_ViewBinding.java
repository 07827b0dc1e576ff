/*
 * Binds a multi-set row holder's cover image and tint overlay views from an inflated row view, and
 * clears them again in unbind. The constructor fills both fields, so they are usable once it
 * returns.
 */
package com.jaltetix.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.AspectRatioImageview;

public class MultiSetFragment$RecyclerAdapter$MultiSetViewHolder_ViewBinding<T extends MultiSetFragment.RecyclerAdapter.MultiSetViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public MultiSetFragment$RecyclerAdapter$MultiSetViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'coverImageView'", AspectRatioImageview.class);
        target.tintView = Utils.findRequiredView(source, R.id.view_transparent_cover, "field 'tintView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.coverImageView = null;
        target.tintView = null;

        this.target = null;
    }
}
