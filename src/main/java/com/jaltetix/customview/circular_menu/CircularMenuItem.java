/*
 * Holds one menu entry: its icon, size, tag and press callback, plus where the icon sits for a
 * given arc. setMenuPath is called with the menu and center-button rects, a start angle and a
 * sweep; it rebuilds an arc-segment path, places the icon on a circle around the anchor point and
 * sets the drawable bounds. It also stores those bounds, widened, in mBounds for touch tests, so
 * getBounds stays empty until setMenuPath has run once.
 */
package com.jaltetix.customview.circular_menu;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CircularMenuItem {

    private Drawable mIcon;
    private int mIconDimen;
    private Path mPath;
    private OnCircularMenuPressed mCallback;
    private RectF mBounds;
    private int mIconExpandedDimen;
    private String mTag;

    public static CircularMenuItem getInstance(Drawable icon, int iconDimen, String id) {
        return new CircularMenuItem(icon, iconDimen, id);
    }

    private CircularMenuItem(Drawable icon, int iconDimen, String id) {
        this.mIcon = icon;
        this.mIconDimen = iconDimen;
        this.mBounds = new RectF();
        this.mIconExpandedDimen = 15;// additional px for easier onTouch
        this.mTag = id;
    }

    // --------------------------------------------------------------------------------------------

    public void setMenuPath(RectF menuButtonRect, RectF menuRect,
                            float startArc, float arcWidth,
                            float radius,
                            Point anchorPoint) {
        // 1 - build the item's arc segment path
        if (menuButtonRect != null && menuRect != null) {
            // The path is created once and reset on later calls, so repeated draws reuse one
            // object.
            if (mPath == null) {
                mPath = new Path();
            } else {
                mPath.reset();
            }

            // Outer arc runs forward by the sweep, inner arc runs back over the same angles, and
            // close joins them into a ring segment; with start 250 and sweep 45, outer goes 250 to
            // 295, inner 295 back to 250.
            mPath.arcTo(menuRect, startArc, arcWidth);
            mPath.arcTo(menuButtonRect, startArc + arcWidth, -arcWidth);
            mPath.close();
        }

        // 2 - translate circle coordinate system into drawable drawing rect system
        Point drawableCenter = pointOnCircle(radius - (radius / 3), arcWidth / 2 + startArc, anchorPoint);

        // 3 - set bounds for drawable
        int left = drawableCenter.x - mIconDimen / 2;
        // With iconDimen 48 and a center of (100, 200), the icon gets 76..124 by 176..224, and
        // mBounds grows 15 px per side to 61..139 by 161..239.
        int top = drawableCenter.y - mIconDimen / 2;
        int right = left + mIconDimen;
        int bottom = top + mIconDimen;
        // needed to check for onTouch
        mBounds.set(
                left - mIconExpandedDimen,
                top - mIconExpandedDimen,
                right + mIconExpandedDimen,
                bottom + mIconExpandedDimen);
        // for normal draw
        mIcon.setBounds(left, top, right, bottom);
    }


    private Point pointOnCircle(float radius, float angleInDegrees, Point origin) {
        // Convert from degrees to radians via multiplication by PI/180
        int x = (int) (radius * Math.cos(angleInDegrees * Math.PI / 180F)) + origin.x;
        // Canvas y grows downward, so a positive sine moves the point down; int casts truncate
        // toward zero.
        int y = (int) (radius * Math.sin(angleInDegrees * Math.PI / 180F)) + origin.y;

        return new Point(x, y);
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public RectF getBounds() {
        return mBounds;
    }

    public String getTag() {
        return mTag;
    }

    // --------------------------------------------------------------------------------------------

    public void setOnCircularMenuPressed(OnCircularMenuPressed onCircularMenuPressed) {
        mCallback = onCircularMenuPressed;
    }

    public OnCircularMenuPressed getCallback() {
        return mCallback;
    }

    public interface OnCircularMenuPressed {
        void onMenuItemPressed();
    }
}
