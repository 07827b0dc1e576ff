/*
 * ImageView that reports a click only when the finger lifts within the system touch slop of where
 * it went down. Drags that wander further away do not click.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class StrictTouchImageView extends ImageView {

    private float mInitialX;
    private float mInitialY;
    private int mTouchSlop;

    public StrictTouchImageView(Context context) {
        super(context);
        init();
    }

    public StrictTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrictTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Touch slop in pixels, scaled for the device density.
        this.mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // This is measured against the previous DOWN point before the switch runs; on DOWN it is
        // replaced with true.
        boolean hasFocus = Math.abs(x - mInitialX) < mTouchSlop && Math.abs(y - mInitialY) < mTouchSlop;
        boolean handled = hasFocus;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handled = true;
                hasFocus = true;
                mInitialX = event.getX();
                mInitialY = event.getY();
                break;
            }
            // MOVE returns whether the finger is still within the slop. The view keeps receiving
            // the gesture because it consumed DOWN.
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                hasFocus = false;
                handled = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Example with a slop of 16: a down at (100,100) and an up at (110,105) clicks,
                // while an up at (120,100) is 20 away and does not.
                handled = hasFocus;
                if (handled) {
                    performClick();
                }
                break;
            }
            // Other actions, such as a second pointer going down, get ImageView's default
            // handling.
            default: {
                handled = super.onTouchEvent(event);
                break;
            }
        }

        return handled;
    }
}
