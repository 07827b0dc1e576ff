package com.jaltetix.customview.viewpagerindicator;

/**
 * An indicator of the pages of a ViewPager, as the served ViewPagerIndicator library defines it.
 */
public interface PageIndicator extends com.viewpagerindicator.PageIndicator {
}
