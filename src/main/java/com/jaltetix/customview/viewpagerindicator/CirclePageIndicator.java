package com.jaltetix.customview.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One circle per page of a ViewPager, the current one filled: the served ViewPagerIndicator
 * library's view under the app's PageIndicator type.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator implements PageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
