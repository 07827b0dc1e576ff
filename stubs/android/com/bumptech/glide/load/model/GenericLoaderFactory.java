// Stand-in for the modified Glide's GenericLoaderFactory: the model loaders of one Glide instance
// type, built once each from the factories registered with Glide.
package com.bumptech.glide.load.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GenericLoaderFactory {
    private final Context context;
    private final int type;
    private final Map<Class<?>, ModelLoaderFactory<?, ?>> factories;
    private final Map<Class<?>, ModelLoader<?, ?>> loaders = new HashMap<>();

    public GenericLoaderFactory(Context context, int type, Map<Class<?>, ModelLoaderFactory<?, ?>> factories) {
        this.context = context;
        this.type = type;
        this.factories = factories;
    }

    /** The loader for modelClass of this type, or null when no factory is registered for it. */
    @SuppressWarnings("unchecked")
    public synchronized <T, Y> ModelLoader<T, Y> buildModelLoader(Class<T> modelClass, Class<Y> resourceClass) {
        ModelLoader<T, Y> loader = (ModelLoader<T, Y>) loaders.get(modelClass);
        if (loader == null) {
            ModelLoaderFactory<T, Y> factory;
            synchronized (factories) {
                factory = (ModelLoaderFactory<T, Y>) factories.get(modelClass);
            }
            if (factory == null) {
                return null;
            }
            loader = factory.build(context, this, type);
            loaders.put(modelClass, loader);
        }
        return loader;
    }
}
