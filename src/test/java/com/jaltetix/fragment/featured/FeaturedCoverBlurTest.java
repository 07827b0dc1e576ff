/*
 * Checks that the featured screen's background view shows the selected cover blurred and then
 * tinted. The test starts a local publisher server, clears a cached static wrapper, and launches
 * the main activity as the launcher would. It then runs the main looper until the background has a
 * drawable. Finally it compares the centre pixel of the cover with the centre pixel of the
 * background, channel by channel, against a blend with the tint colour.
 */
package com.jaltetix.fragment.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The featured screen's background is the selected cover, blurred and tinted (Blurry into blurring_view). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeaturedCoverBlurTest {

    @Test
    public void backgroundIsTheSelectedCoverBlurredAndTinted() throws Exception {
        PublisherServer server = PublisherServer.start();
        try {
            // Nulling the static wrapper field means the activity does not reuse an instance left
            // by an earlier test in the same JVM.
            Field wrapper = UnlimitedDiskCacheWrapper.class.getDeclaredField("wrapper");
            wrapper.setAccessible(true);
            wrapper.set(null, null);
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            FragmentChangeActivity activity = Robolectric.buildActivity(FragmentChangeActivity.class, launcher).setup().get();
            ImageView background = null;
            // The loop polls up to 200 times, with 25 ms sleeps, for about 5 s in all, running
            // queued main-looper work each round. It stops as soon as the background view exists
            // and has a drawable.
            for (int i = 0; i < 200 && (background == null || background.getDrawable() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                background = (ImageView) activity.findViewById(R.id.blurring_view);
            }
            assertTrue(background.getDrawable() instanceof BitmapDrawable);
            ViewPager covers = (ViewPager) activity.findViewById(R.id.explore_pager);
            // The cover compared is the image inside the pager's first child view.
            GlideView cover = (GlideView) covers.getChildAt(0).findViewById(R.id.view_image);
            Bitmap source = ((BitmapDrawable) cover.getIvCover().getDrawable()).getBitmap();
            Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();

            // The stand-in's covers are one colour, so blurring keeps it and the tint (blur_transparent,
            // 60 % white) lightens it: #d32f2f becomes about #ed ac ac.
            int c = source.getPixel(source.getWidth() / 2, source.getHeight() / 2);
            // Only the centre pixel of each bitmap is read, so the source and the blurred bitmap
            // may differ in size.
            int b = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
            assertNotEquals(c, b);
            int tint = activity.getResources().getColor(R.color.blur_transparent);
            float a = Color.alpha(tint) / 255f;
            // Each channel is expected to be c·(1−a) + tint·a with a tolerance of 2 for rounding.
            // For example, a channel of 100 under a tint channel of 200 at a = 0.5 expects 150, so
            // any value from 148 to 152 passes.
            assertEquals(Color.red(c) * (1 - a) + Color.red(tint) * a, Color.red(b), 2);
            assertEquals(Color.green(c) * (1 - a) + Color.green(tint) * a, Color.green(b), 2);
            assertEquals(Color.blue(c) * (1 - a) + Color.blue(tint) * a, Color.blue(b), 2);
        } finally {
            // The server is stopped in finally, so it is released even when an assertion fails.
            server.stop();
        }
    }
}
