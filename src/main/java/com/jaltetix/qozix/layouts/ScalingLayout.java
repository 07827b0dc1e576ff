package com.jaltetix.qozix.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Children keep their unscaled layout; only the drawing is scaled. The layout itself takes the
 * scaled size, so a parent sees the content as it appears on screen.
 */
public class ScalingLayout extends FixedLayout {

    private double scale = 1;

    public ScalingLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setScale(double scale) {
        this.scale = scale;
        requestLayout();
        invalidate();
    }

    public double getScale() {
        return scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured in unscaled units: an exact size given by the parent is taken as
        // the scaled size, so its unscaled counterpart is offered to the children.
        int childWidthSpec = unscaledSpec(widthMeasureSpec);
        int childHeightSpec = unscaledSpec(heightMeasureSpec);
        measureChildren(childWidthSpec, childHeightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                width = Math.max(width, lp.x + child.getMeasuredWidth());
                height = Math.max(height, lp.y + child.getMeasuredHeight());
            }
        }
        width = (int) (width * scale);
        height = (int) (height * scale);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int unscaledSpec(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED || scale <= 0) {
            return measureSpec;
        }
        int size = (int) Math.ceil(MeasureSpec.getSize(measureSpec) / scale);
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.scale((float) scale, (float) scale);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
