/*
 * ViewPager that lets paging gestures through depending on the zoom state of the current page.
 * Both touch entry points store the finger's x on ACTION_DOWN in a shared field. On MOVE or UP
 * they ask the ImagePagerAdapter for its current PageFragment and compare its minimum scale with
 * its current scale. If that check fails, the pager neither intercepts nor handles the event. With
 * test mode on through setTestEnable, a drag more than 5 pixels to the left is also refused.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltetix.adapter.ImagePagerAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.fragment.reader.PageFragment;
import com.jaltetix.qozix.utils.FormatUtils;

public class DeactivatableViewPager extends ViewPager {
    /**
     * Holds the x of the last ACTION_DOWN, which detectSwipeToRight reads.
     */
    private float initialXValue;
    private boolean firstFingerIsDown;
    private boolean secondFingerIsDown;

    private boolean isEnabledTest;

    public DeactivatableViewPager(Context context) {
        super(context);
    }

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.initialXValue = event.getX();
            } else if ((event.getAction() == MotionEvent.ACTION_MOVE) || (event.getAction() == MotionEvent.ACTION_UP)) {
                ImagePagerAdapter adater = (ImagePagerAdapter) getAdapter();
                PageFragment mPageFragment = adater.getCurrentFragment();


                // This is set only when FormatUtils.compareScale3Digits returns true for the
                // minimum scale against the current scale. SINGLE_SPREAD layouts use the
                // single-page minimum.
                boolean zoomed = false;
                if(mPageFragment.getLayoutType()!=null && mPageFragment.getLayoutType().equals(JaltetixConsts.SINGLE_SPREAD)) {
                    if (FormatUtils.compareScale3Digits(mPageFragment.getSinglePageMinScale(),mPageFragment.getScale())) {
                        zoomed = true;
                    }
                } else {
                    if (FormatUtils.compareScale3Digits(mPageFragment.getMinimumScale(),mPageFragment.getScale())) {
                        zoomed = true;
                    }
                }

                if (zoomed) {

                    // The event goes to ViewPager unless test mode is on and the finger has moved
                    // left of the down point.
                    if(!isEnabledTest || detectSwipeToRight(event) == false){
                        return super.onTouchEvent(event);
                    }
                    return false;
                }
                else {
                    return false;
                }


            }

            // DOWN and any other action reach ViewPager unchanged.
            return super.onTouchEvent(event);
        }
        catch (Exception e) {
            return false;
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.initialXValue = ev.getX();
            } else if ((ev.getAction() == MotionEvent.ACTION_MOVE) || (ev.getAction() == MotionEvent.ACTION_UP)) {
                ImagePagerAdapter adater = (ImagePagerAdapter) getAdapter();
                PageFragment mPageFragment = adater.getCurrentFragment();

                boolean zoomed = false;

                if(mPageFragment.getLayoutType()!=null && mPageFragment.getLayoutType().equals(JaltetixConsts.SINGLE_SPREAD)) {
                    if (FormatUtils.compareScale3Digits(mPageFragment.getSinglePageMinScale(),mPageFragment.getScale())) {
                        zoomed = true;
                    }
                } else {
                    if (FormatUtils.compareScale3Digits(mPageFragment.getMinimumScale(),mPageFragment.getScale())) {
                        zoomed = true;
                    }
                }

                // This is the same decision as in onTouchEvent, so the pager takes over a drag
                // only in the cases where it would also handle it.
                if (zoomed) {
                    if(!isEnabledTest || detectSwipeToRight(ev) == false){
                        return super.onInterceptTouchEvent(ev);
                    }
                    return false;
                }
                else {
                    return false;
                }


            }


            return super.onInterceptTouchEvent(ev);
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when x has moved more than 5 pixels left of initialXValue. A down at 300 and a
     * current x of 290 give -10 and true; 297 or 320 give false.
     */
    public boolean detectSwipeToRight(MotionEvent ev) {
        try {
            float diffX = ev.getX() - this.initialXValue;

            if (Math.abs(diffX) > 5) {
                if (diffX < 0) { // finger moved from right to left
                    return true;
                }
            }

            return false;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    public void setTestEnable(boolean isEnabledTest){
        this.isEnabledTest = isEnabledTest;
    }
}
