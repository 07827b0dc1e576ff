// Stand-in engine of the modified Glide: one load. On the main thread it shows the placeholder,
// waits for a view target's size (its view's next draw if not laid out yet; a side that wraps its
// content takes the screen's), builds the fetcher through the instance type's model loader and
// looks in the memory cache; on a worker thread it reads the DiskCache (the fetcher's
// sub-directory) or else fetches, decodes and stores the data there; the result goes back to the
// listener and target on the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.EngineKey;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

final class LoadRequest<M, R> implements Request, Runnable {
    private final Glide glide;
    private final RequestManager requestManager;
    private final GenericRequestBuilder<M, R> builder;
    private final Target<R> target;
    private int width;
    private int height;
    private Drawable placeholder;
    private DataFetcher<InputStream> fetcher;
    private EngineKey key;
    private Future<?> future;
    private volatile boolean cancelled;

    LoadRequest(GenericRequestBuilder<M, R> builder, Target<R> target, int width, int height) {
        this.requestManager = builder.requestManager;
        this.glide = requestManager.glide;
        this.builder = builder;
        this.target = target;
        this.width = width;
        this.height = height;
    }

    void start() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            begin();
        } else {
            glide.mainHandler.post(this::begin);
        }
    }

    private void begin() {
        Request previous = target.getRequest();
        if (previous != null) {
            previous.clear();
        }
        target.setRequest(this);
        if (builder.placeholderId != 0) {
            placeholder = ContextCompat.getDrawable(requestManager.context, builder.placeholderId);
        }
        target.onLoadStarted(placeholder);
        if (target instanceof ViewTarget) {
            final View view = ((ViewTarget<?, ?>) target).getView();
            if (!readSize(view)) {
                // As in Glide, a view not laid out yet gives its size when it is about to be drawn,
                // and only then does the load start (a memory-cache hit calls back there, not in into()).
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (cancelled || readSize(view)) {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (!cancelled) {
                                onSizeReady();
                            }
                        }
                        return true;
                    }
                });
                return;
            }
        }
        onSizeReady();
    }

    /**
     * Reads a view target's size as Glide 3 does: a side as laid out, or the screen's for a side
     * that wraps its content; false while a side is not known yet.
     */
    private boolean readSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        width = side(view.getWidth(), params == null ? 0 : params.width, screen.widthPixels);
        height = side(view.getHeight(), params == null ? 0 : params.height, screen.heightPixels);
        return width > 0 && height > 0;
    }

    private static int side(int laidOut, int param, int screen) {
        return laidOut > 0 ? laidOut : param == ViewGroup.LayoutParams.WRAP_CONTENT ? screen : 0;
    }

    @SuppressWarnings("unchecked")
    private void onSizeReady() {
        M model = builder.model;
        ModelLoader<M, InputStream> loader = model == null ? null
                : requestManager.loaderFactory.buildModelLoader((Class<M>) model.getClass(), InputStream.class);
        fetcher = loader == null ? null : loader.getResourceFetcher(model, width, height);
        if (fetcher == null) {
            onFailed(new IllegalArgumentException("No model loader for " + model));
            return;
        }
        key = new EngineKey(fetcher.getId(), width, height);
        if (!builder.skipMemoryCache) {
            Bitmap cached = glide.memoryCache.get(key);
            if (cached != null) {
                onReady(cached, true);
                return;
            }
        }
        requestManager.track(this);
        future = glide.executor.submit(this);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        Bitmap bitmap = null;
        Exception error = null;
        try {
            bitmap = load();
        } catch (Exception e) {
            error = e;
        } finally {
            fetcher.cleanup();
        }
        final Bitmap result = bitmap;
        final Exception exception = error;
        glide.mainHandler.post(() -> complete(result, exception));
    }

    private Bitmap load() throws Exception {
        DiskCache diskCache = glide.diskCache;
        String subDir = fetcher.getSubDir();
        if (diskCache != null) {
            File file = diskCache.get(subDir, key);
            if (file != null) {
                Bitmap bitmap = decode(readFully(new FileInputStream(file)));
                if (bitmap != null) {
                    return bitmap;
                }
                diskCache.delete(key);
            }
        }
        InputStream stream = fetcher.loadData(Priority.NORMAL);
        if (stream == null) {
            throw new IOException("No data for " + key.getId());
        }
        final byte[] data = readFully(stream);
        Bitmap bitmap = decode(data);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + key.getId());
        }
        if (diskCache != null && !cancelled) {
            diskCache.put(subDir, key, file -> write(data, file));
        }
        return bitmap;
    }

    /** Decodes at the requested size, halving the image while it stays at least that big. */
    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void complete(Bitmap bitmap, Exception e) {
        requestManager.untrack(this);
        if (cancelled) {
            return;
        }
        if (bitmap != null) {
            if (!builder.skipMemoryCache) {
                glide.memoryCache.put(key, bitmap);
            }
            onReady(bitmap, false);
        } else {
            onFailed(e);
        }
    }

    private void onReady(Bitmap bitmap, boolean isFromMemoryCache) {
        R resource = builder.transcode(bitmap);
        RequestListener<? super M, R> listener = builder.requestListener;
        if (listener == null || !listener.onResourceReady(resource, builder.model, target, isFromMemoryCache, true)) {
            target.onResourceReady(resource, null);
        }
    }

    private void onFailed(Exception e) {
        RequestListener<? super M, R> listener = builder.requestListener;
        if (listener == null || !listener.onException(e, builder.model, target, true)) {
            target.onLoadFailed(e, placeholder);
        }
    }

    /** Stops the load; neither its listener nor its target hears of it again. */
    void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(false);
        }
        if (fetcher != null) {
            fetcher.cancel();
        }
        requestManager.untrack(this);
    }

    @Override
    public void clear() {
        cancel();
        if (target.getRequest() == this) {
            target.setRequest(null);
        }
        target.onLoadCleared(placeholder);
    }

    private static byte[] readFully(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }

    private static boolean write(byte[] data, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
