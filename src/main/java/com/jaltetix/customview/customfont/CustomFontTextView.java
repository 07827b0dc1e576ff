package com.jaltetix.customview.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView in the app's font, keeping the style (bold, italic) set on it.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = getTypeface();
        CustomFontUtils.applyCustomFont(this, context, typeface == null ? Typeface.NORMAL : typeface.getStyle());
    }
}
