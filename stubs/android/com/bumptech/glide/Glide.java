// Stand-in for the modified Glide 3.7 the app is built against (no registry serves it). One Glide
// per application: it runs the GlideModules named in the manifest, keeps the model loader
// factories, the memory cache, the DiskCache a module sets up and the worker threads. Each
// instance type (Glide.with(context, type)) has its own RequestManager, so stopping one type's
// loads leaves the others running.
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.bumptech.glide.load.engine.EngineKey;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds one shared loading setup from the manifest's GlideModules, applying their options before
 * construction and their registrations after, with one RequestManager per instance type over a
 * common factory map.
 */
public class Glide {
    private static final String GLIDE_MODULE_VALUE = "GlideModule";
    private static final int THREAD_COUNT = 4;

    private static volatile Glide glide;

    private final Context context;
    final DiskCache diskCache;
    final LruCache<EngineKey, Bitmap> memoryCache;
    final ExecutorService executor;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Class<?>, ModelLoaderFactory<?, ?>> factories = new HashMap<>();
    private final Map<Integer, RequestManager> requestManagers = new HashMap<>();

    Glide(Context context, GlideBuilder builder) {
        this.context = context;
        // With no factory from a module there is no disk cache here, whereas Glide falls back to
        // an internal-storage disk cache.
        diskCache = builder.diskCacheFactory != null ? builder.diskCacheFactory.build() : null;
        memoryCache = new LruCache<EngineKey, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(EngineKey key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // Disk reads and fetches share these four daemon threads, whereas Glide uses a separate
        // single-thread disk pool.
        executor = Executors.newFixedThreadPool(THREAD_COUNT, runnable -> {
            Thread thread = new Thread(runnable, "glide-load");
            thread.setDaemon(true);
            return thread;
        });
        // Only GlideUrl and String models get loaders here; Glide registers more model types.
        register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory());
        register(String.class, InputStream.class, new StreamStringLoader.Factory());
    }

    /** The Glide of this application, set up by the manifest's GlideModules on first use. */
    public static Glide get(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Unlike Glide, which builds its singleton only once, this stub rebuilds it whenever the
        // application context differs.
        if (glide == null || glide.context != applicationContext) {
            synchronized (Glide.class) {
                if (glide == null || glide.context != applicationContext) {
                    List<GlideModule> modules = parseModules(applicationContext);
                    GlideBuilder builder = new GlideBuilder();
                    for (GlideModule module : modules) {
                        module.applyOptions(applicationContext, builder);
                    }
                    Glide created = new Glide(applicationContext, builder);
                    for (GlideModule module : modules) {
                        module.registerComponents(applicationContext, created);
                    }
                    glide = created;
                }
            }
        }
        return glide;
    }

    /** The application-wide RequestManager of one instance type. */
    public static RequestManager with(Context context, int type) {
        Glide glide = get(context);
        synchronized (glide.requestManagers) {
            RequestManager requestManager = glide.requestManagers.get(type);
            if (requestManager == null) {
                requestManager = new RequestManager(glide, glide.context, type, glide.factories);
                glide.requestManagers.put(type, requestManager);
            }
            return requestManager;
        }
    }

    /** The loader of modelClass for the given instance type. */
    public static <T, Y> ModelLoader<T, Y> buildModelLoader(Class<T> modelClass, Class<Y> resourceClass, Context context, int type) {
        return with(context, type).loaderFactory.buildModelLoader(modelClass, resourceClass);
    }

    /** Stops the target's load and clears it. */
    public static void clear(Target<?> target) {
        Request request = target.getRequest();
        if (request != null) {
            request.clear();
        }
    }

    public <T, Y> void register(Class<T> modelClass, Class<Y> resourceClass, ModelLoaderFactory<T, Y> factory) {
        ModelLoaderFactory<?, ?> previous;
        synchronized (factories) {
            previous = factories.put(modelClass, factory);
        }
        if (previous != null) {
            previous.teardown();
        }
    }

    private static List<GlideModule> parseModules(Context context) {
        List<GlideModule> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    if (GLIDE_MODULE_VALUE.equals(appInfo.metaData.get(key))) {
                        modules.add((GlideModule) Class.forName(key).getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new RuntimeException("Unable to read the GlideModules of the manifest", e);
        }
        return modules;
    }
}
