/*
 * Text field that, when the finger lifts, checks whether the touch fell on a compound drawable and
 * reports which one to a listener instead of passing the touch on.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltetix.interfaces.DrawableClickListener;
import com.jaltetix.interfaces.DrawableClickListener.DrawablePosition;

/**
 * Text field that reports a tap on one of its compound drawables (left, top, right, bottom).
 */
public class EditTextWithDrawableClick extends TextInputEditText {

    private DrawableClickListener mDrawableClickListener;

    public EditTextWithDrawableClick(Context context) {
        super(context);
    }

    public EditTextWithDrawableClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithDrawableClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mDrawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mDrawableClickListener != null) {
            DrawablePosition position = getTouchedDrawable(event.getX(), event.getY());
            if (position != null) {
                mDrawableClickListener.onClick(this, position);
                // Consuming the up event keeps the text view's own up handling from also running
                // for a drawable tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawablePosition getTouchedDrawable(float x, float y) {
        // getCompoundDrawables returns left, top, right and bottom in that order; any of them may
        // be null.
        Drawable[] drawables = getCompoundDrawables();
        // The hit zone runs from the field's edge through its padding and the drawable's width:
        // with 16 px of left padding and a 24 px icon, any x up to 40 counts. Left and right are
        // tested before top and bottom, so a corner tap that falls in both zones reports the side.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawablePosition.BOTTOM;
        }
        return null;
    }
}
