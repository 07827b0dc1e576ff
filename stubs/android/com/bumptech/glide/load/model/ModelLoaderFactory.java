// Stand-in for the modified Glide's ModelLoaderFactory: builds a model loader for one Glide
// instance type (Glide.with(context, type)).
package com.bumptech.glide.load.model;

import android.content.Context;

public interface ModelLoaderFactory<T, Y> {
    ModelLoader<T, Y> build(Context context, GenericLoaderFactory factories, int type);

    void teardown();
}
