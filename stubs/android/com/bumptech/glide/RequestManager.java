// Stand-in for the modified Glide's RequestManager: starts the loads of one Glide instance type
// and can stop them all (onDestroy) without touching the other types' loads.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestManager {
    final Glide glide;
    final Context context;
    final GenericLoaderFactory loaderFactory;
    private final Set<LoadRequest<?, ?>> running = new HashSet<>();

    RequestManager(Glide glide, Context context, int type, Map<Class<?>, ModelLoaderFactory<?, ?>> factories) {
        this.glide = glide;
        this.context = context;
        this.loaderFactory = new GenericLoaderFactory(context, type, factories);
    }

    public <T> DrawableTypeRequest<T> load(T model) {
        return new DrawableTypeRequest<>(this, model);
    }

    /** Stops every load of this instance type that has not finished yet. */
    public void onDestroy() {
        List<LoadRequest<?, ?>> toStop;
        synchronized (running) {
            toStop = new ArrayList<>(running);
        }
        for (LoadRequest<?, ?> request : toStop) {
            request.cancel();
        }
    }

    void track(LoadRequest<?, ?> request) {
        synchronized (running) {
            running.add(request);
        }
    }

    void untrack(LoadRequest<?, ?> request) {
        synchronized (running) {
            running.remove(request);
        }
    }
}
