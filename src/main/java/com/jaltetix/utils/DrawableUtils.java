/*
 * Static helpers that load a drawable resource either as a Drawable or decoded into a Bitmap.
 */
package com.jaltetix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

public class DrawableUtils {
    /**
     * Static helpers only; even reflective construction fails.
     */
    private DrawableUtils() {
        throw new RuntimeException(DrawableUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        // ContextCompat picks the theme-aware platform call where it exists.
        return ContextCompat.getDrawable(context, id);
    }

    public static Bitmap getBitmap(Context context, @DrawableRes int id) {
        // Decodes a new Bitmap on each call. The result is null when the resource is not decodable
        // bitmap data, such as an XML drawable.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }
}
