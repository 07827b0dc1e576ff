package com.jaltetix.customview;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Builds a StaticLayout limited to a number of lines, the last one ellipsized. Before API 23 the
 * platform offers no line limit: the text is then only ellipsized.
 */
public class StaticLayoutWithMaxLines {

    public static StaticLayout create(CharSequence source, int bufstart, int bufend, TextPaint paint,
                                      int outerWidth, Layout.Alignment align, float spacingMult,
                                      float spacingAdd, boolean includePad,
                                      TextUtils.TruncateAt ellipsize, int ellipsisWidth, int maxLines) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(source, bufstart, bufend, paint, outerWidth)
                    .setAlignment(align)
                    .setLineSpacing(spacingAdd, spacingMult)
                    .setIncludePad(includePad)
                    .setEllipsize(ellipsize)
                    .setEllipsizedWidth(ellipsisWidth)
                    .setMaxLines(maxLines)
                    .build();
        }
        return new StaticLayout(source, bufstart, bufend, paint, outerWidth, align, spacingMult,
                spacingAdd, includePad, ellipsize, ellipsisWidth);
    }
}
