package com.jaltetix.glide;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.jaltetix.stubs.server.PublisherServer;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Images loaded through MyGlideModule's GlideImage loader and disk cache, from the publisher's
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageCacheTest {
    private Context context;
    private PublisherServer server;

    @Before
    public void setUp() throws Exception {
        // The external cache dir of this application is where the "all/<magazine id>" folders are
        // checked.
        context = RuntimeEnvironment.getApplication();
        // The app keeps one disk cache wrapper per process, made with the first test's directory.
        Field wrapper = UnlimitedDiskCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        // Nulling the static field makes the next cache use build a new wrapper on this test's
        // directory.
        wrapper.set(null, null);
        server = PublisherServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The download service's load (instance 2, original size) is what the reader (instance 1, at
     * its view's size) finds later.
     */
    @Test
    public void downloadedPageIsInItsMagazineFolderAndServedFromThereWithoutTheServer() throws Exception {
        String url = server.getRoot() + "res/pages/101/1_1.png?5";
        List<String> downloaded = new CopyOnWriteArrayList<>();
        // The second argument of GlideImage is the magazine id, which names the folder the file is
        // stored in. The listener records the load's outcome.
        Glide.with(context, 2).load(new GlideImage(url, "101"))
                .listener(recorder(downloaded))
                .skipMemoryCache(true)
                .into(-1, -1);
        await(() -> !downloaded.isEmpty());
        assertEquals("ready", downloaded.get(0));
        // One download gives exactly one file in all/101.
        assertEquals(1, new File(context.getExternalCacheDir(), "all/101").listFiles().length);

        // With the server stopped, the next load can only be served from the stored file.
        server.stop();
        ImageView page = new ImageView(context);
        // Giving the view a 24 by 32 size lets a load sized to the view resolve without a real
        // layout pass.
        page.layout(0, 0, 24, 32);
        Glide.with(context, 1).load(new GlideImage(url, 1, "101")).asBitmap().into(page);
        await(() -> page.getDrawable() instanceof BitmapDrawable);

        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        // A width of 24 shows the stored original was scaled to the view's width.
        assertEquals(24, shown.getWidth());
    }

    /** A stored magazine's downloaded files are counted, and removed with it. */
    @Test
    public void resourceManagerCountsAndRemovesAMagazinesFiles() throws Exception {
        MagazineResourceManager manager = MagazineResourceManager.getInstance();
        manager.getOnThisDeviceMagazineIds();
        // Stores an XML for 101, which the test reads back as "" once the magazine is removed.
        manager.addMagazineXml("101", "<envelope/>");
        List<String> downloaded = new CopyOnWriteArrayList<>();
        // Two pages of magazine 101 are downloaded through instance 2, so the count below should
        // be 2.
        for (String page : new String[]{"res/pages/101/0_1.png", "res/pages/101/1_1.png"}) {
            Glide.with(context, 2).load(new GlideImage(server.getRoot() + page, "101")).listener(recorder(downloaded))
                    .skipMemoryCache(true).into(-1, -1);
        }
        await(() -> downloaded.size() == 2);
        assertEquals(2, manager.getMagazineDownloadedResCount("101"));
        assertTrue(manager.getOnThisDeviceMagazineIds().contains("101"));

        // Removal must clear the files, the folder, the stored XML and the id from the on-device
        // list, as the checks below show.
        manager.removeMagazine("101");

        assertEquals(0, manager.getMagazineDownloadedResCount("101"));
        assertFalse(new File(context.getExternalCacheDir(), "all/101").exists());
        assertEquals("", manager.getMagazineXml("101"));
        assertFalse(manager.getOnThisDeviceMagazineIds().contains("101"));
    }

    /** Stopping the downloads (instance 2) leaves the screen's loads (instance 1) running. */
    @Test
    public void onDestroyOfInstance2StopsOnlyItsOwnLoads() throws Exception {
        // A server that holds both answers until the downloads have been stopped.
        CountDownLatch bothAsked = new CountDownLatch(2);
        // Released only after instance 2 is destroyed, so both answers arrive after that call.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            bothAsked.countDown();
            try {
                answer.await(5, TimeUnit.SECONDS);
                byte[] png = pngOf(server.getRoot() + "res/pages/101/0_1.png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(png);
                }
            } catch (InterruptedException | IOException ignored) {
                // the client went away
            }
        });
        // Without this pool, the server's handlers run one at a time on a single thread. The
        // second request would then never be counted while the first waits on the latch.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        String base = "http://127.0.0.1:" + slow.getAddress().getPort();
        try {
            List<String> display = new CopyOnWriteArrayList<>();
            List<String> download = new CopyOnWriteArrayList<>();
            // The display load on instance 1, with its folder named "1".
            Glide.with(context, 1).load(new GlideImage(base + "/a.png", "1")).listener(recorder(display)).into(-1, -1);
            // The download on instance 2, with its folder named "2", is the one that will be
            // stopped.
            Glide.with(context, 2).load(new GlideImage(base + "/b.png", "2")).listener(recorder(download))
                    .skipMemoryCache(true).into(-1, -1);
            // As in Glide, loads by size start from the main thread's queue.
            shadowOf(Looper.getMainLooper()).idle();
            // Both requests must be waiting at the server before instance 2 is destroyed.
            assertTrue(bothAsked.await(5, TimeUnit.SECONDS));

            Glide.with(context, 2).onDestroy();
            answer.countDown();
            await(() -> !display.isEmpty());
            // The pause and idle give a stopped load time to report or write, so an empty list and
            // folder below mean it did neither.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("ready", display.get(0));
            assertTrue(download.isEmpty());
            assertFalse(nonEmpty(new File(context.getExternalCacheDir(), "all/2")));

            // Instance 2 still takes new downloads afterwards, as the service starts them right away.
            Glide.with(context, 2).load(new GlideImage(base + "/c.png", "2")).listener(recorder(download))
                    .skipMemoryCache(true).into(-1, -1);
            // A new load on instance 2 after onDestroy still completes.
            await(() -> !download.isEmpty());
            assertEquals("ready", download.get(0));
        } finally {
            slow.stop(0);
        }
    }

    /**
     * Reads the whole response into memory in 4096-byte chunks.
     */
    private static byte[] pngOf(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static boolean nonEmpty(File dir) {
        // listFiles gives null for a folder that does not exist, which counts as empty.
        File[] files = dir.listFiles();
        return files != null && files.length > 0;
    }

    /**
     * Records "ready" or "failed" for each outcome. Both callbacks return false, so Glide goes on
     * to its own handling of the target.
     */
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

}
