// Stand-in for Glide's ViewTarget: a Target that draws into a view. The request is remembered per
// view, so a new load into the same view (a recycled row) stops the one before it.
package com.bumptech.glide.request.target;

import android.view.View;

import com.bumptech.glide.request.Request;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewTarget<T extends View, Z> extends BaseTarget<Z> {
    private static final Map<View, Request> REQUESTS = new WeakHashMap<>();

    protected final T view;

    public ViewTarget(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    @Override
    public void setRequest(Request request) {
        if (request == null) {
            REQUESTS.remove(view);
        } else {
            REQUESTS.put(view, request);
        }
    }

    @Override
    public Request getRequest() {
        return REQUESTS.get(view);
    }
}
