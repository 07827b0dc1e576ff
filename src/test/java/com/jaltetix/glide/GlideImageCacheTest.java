package com.jaltetix.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Images loaded through MyGlideModule's GlideImage loader and disk cache, from a local server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageCacheTest {
    private Context context;
    private HttpServer server;
    private String base;
    private byte[] png;
    private final List<String> served = new CopyOnWriteArrayList<>();
    private final CountDownLatch slowRequestsArrived = new CountDownLatch(2);
    private final CountDownLatch releaseSlow = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The app keeps one disk cache wrapper per process, made with the first test's directory.
        Field wrapper = UnlimitedDiskCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);

        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().toString());
            if (exchange.getRequestURI().getPath().startsWith("/slow/")) {
                slowRequestsArrived.countDown();
                try {
                    releaseSlow.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            try {
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(png);
                }
            } catch (java.io.IOException ignored) {
                // the client went away
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        releaseSlow.countDown();
        server.stop(0);
    }

    /**
     * The download service's load (instance 2, original size) is what the reader (instance 1, at
     * its view's size) finds later.
     */
    @Test
    public void downloadedPageIsInItsMagazineFolderAndServedFromThereWithoutTheServer() {
        String url = base + "/res/42/1_1.jpg?7";
        List<String> downloaded = new CopyOnWriteArrayList<>();
        Glide.with(context, 2).load(new GlideImage(url, "42"))
                .listener(recorder(downloaded))
                .skipMemoryCache(true)
                .into(-1, -1);
        waitFor(() -> !downloaded.isEmpty());
        assertEquals("ready", downloaded.get(0));
        File[] files = new File(context.getExternalCacheDir(), "all/42").listFiles();
        assertEquals(1, files.length);

        server.stop(0);
        served.clear();
        ImageView page = new ImageView(context);
        page.layout(0, 0, 30, 40);
        Glide.with(context, 1).load(new GlideImage(url, 1, "42")).asBitmap().into(page);
        waitFor(() -> page.getDrawable() instanceof BitmapDrawable);

        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(15, 20));
        assertTrue(served.isEmpty());
    }

    /** A stored magazine's downloaded files are counted, and removed with it. */
    @Test
    public void resourceManagerCountsAndRemovesAMagazinesFiles() {
        MagazineResourceManager manager = MagazineResourceManager.getInstance();
        manager.getOnThisDeviceMagazineIds();
        manager.addMagazineXml("42", "<envelope/>");
        List<String> downloaded = new CopyOnWriteArrayList<>();
        for (String page : new String[]{"/res/42/1_1.jpg", "/res/42/2_1.jpg"}) {
            Glide.with(context, 2).load(new GlideImage(base + page, "42")).listener(recorder(downloaded))
                    .skipMemoryCache(true).into(-1, -1);
        }
        waitFor(() -> downloaded.size() == 2);
        assertEquals(2, manager.getMagazineDownloadedResCount("42"));
        assertTrue(manager.getOnThisDeviceMagazineIds().contains("42"));

        manager.removeMagazine("42");

        assertEquals(0, manager.getMagazineDownloadedResCount("42"));
        assertFalse(new File(context.getExternalCacheDir(), "all/42").exists());
        assertEquals("", manager.getMagazineXml("42"));
        assertFalse(manager.getOnThisDeviceMagazineIds().contains("42"));
    }

    /** Stopping the downloads (instance 2) leaves the screen's loads (instance 1) running. */
    @Test
    public void onDestroyOfInstance2StopsOnlyItsOwnLoads() throws Exception {
        List<String> display = new CopyOnWriteArrayList<>();
        List<String> download = new CopyOnWriteArrayList<>();
        Glide.with(context, 1).load(new GlideImage(base + "/slow/a.png", "1")).listener(recorder(display)).into(-1, -1);
        Glide.with(context, 2).load(new GlideImage(base + "/slow/b.png", "2")).listener(recorder(download))
                .skipMemoryCache(true).into(-1, -1);
        assertTrue(slowRequestsArrived.await(5, TimeUnit.SECONDS));

        Glide.with(context, 2).onDestroy();
        releaseSlow.countDown();
        waitFor(() -> !display.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ready", display.get(0));
        assertTrue(download.isEmpty());
        assertFalse(nonEmpty(new File(context.getExternalCacheDir(), "all/2")));

        // Instance 2 still takes new downloads afterwards, as the service starts them right away.
        Glide.with(context, 2).load(new GlideImage(base + "/c.png", "2")).listener(recorder(download))
                .skipMemoryCache(true).into(-1, -1);
        waitFor(() -> !download.isEmpty());
        assertEquals("ready", download.get(0));
    }

    private static boolean nonEmpty(File dir) {
        File[] files = dir.listFiles();
        return files != null && files.length > 0;
    }

    private static <T> RequestListener<T, GlideDrawable> recorder(final List<String> results) {
        return new RequestListener<T, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, T model, Target<GlideDrawable> target, boolean isFirstResource) {
                results.add("failed");
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                results.add("ready");
                return false;
            }
        };
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
