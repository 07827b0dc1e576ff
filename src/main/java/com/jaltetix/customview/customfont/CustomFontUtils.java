package com.jaltetix.customview.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the app's font (assets/fonts) on text views, in the style asked for. Without the font the
 * view keeps its typeface.
 */
public class CustomFontUtils {

    private static final String FONT_PATH = "fonts/DejaVuSans.ttf";

    private static Typeface sTypeface;

    public static void applyCustomFont(TextView textView, Context context, int typefaceStyle) {
        Typeface typeface = getTypeface(context);
        if (typeface != null) {
            textView.setTypeface(typeface, typefaceStyle);
        }
    }

    private static synchronized Typeface getTypeface(Context context) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return sTypeface;
    }
}
