package com.jaltetix.utils.metrics;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;

public class DeviceMetricsUtils {

    /**
     * Calculate the default orientation of the device based on the current rotation and orientation.
     * The device "natural" default orientation is the orientation that the device has by default and it can either be Portrait or Landscape.
     *
     * @return <ol>
     * <li>{@link Configuration#ORIENTATION_PORTRAIT} if the default orientation is Portrait</li>
     * <li>{@link Configuration#ORIENTATION_LANDSCAPE} if the default orientation is Landscape</li>
     * </ol>
     */
    public static int getDeviceDefaultOrientation() {
        WindowManager windowManager = (WindowManager) JaltetixApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Configuration config = JaltetixApplication.getContext().getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Rotation is measured from the natural orientation. So a landscape configuration at
        // 0°/180°, or portrait at 90°/270°, means the device is naturally landscape. Every other
        // combination, including an undefined orientation, reports portrait.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    public static Point getDeviceDisplayMetrics() {
        WindowManager wm = (WindowManager) JaltetixApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // A fresh Point is returned on each call, so callers may modify it.
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    public static int getDisplayWidth() {
        return getDeviceDisplayMetrics().x;
    }

    public static int getDisplayHeightMinusStatusAction() {
        // For example, 1920 − 63 status − 147 action bar = 1710 pixels.
        return getDeviceDisplayMetrics().y - getStatusBarHeight() - getActionBarHeight();
    }

    public static int getDisplayHeightMinusStatus() {
        return getDeviceDisplayMetrics().y - getStatusBarHeight();
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, so the height then stays
        // 0.
        int resourceId = JaltetixApplication.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = JaltetixApplication.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * @param orientation Pass the orientation in which you intent to use the navigation bar. For example the navigation bar height can differ if used
     *                    on portrait vs. landscape orientation.
     * @return the height of the navigation bar
     */
    public static int getNavigationBarHeight(int orientation) {
        int result = 0;
        // Any value other than portrait, including undefined, selects the landscape resource.
        String resourceName = orientation == Configuration.ORIENTATION_PORTRAIT
                ? "navigation_bar_height" : "navigation_bar_height_landscape";
        int resourceId = JaltetixApplication.getContext().getResources().getIdentifier(resourceName, "dimen", "android");
        if (resourceId > 0) {
            result = JaltetixApplication.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getActionBarHeight() {
        int actionBarHeight;
        // Resolved from the application theme, not an activity theme. Default 0 when the attribute
        // is unset.
        TypedArray styledAttributes = JaltetixApplication.getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        // Recycling hands the array back for reuse, so the value has to be read first.
        styledAttributes.recycle();
        return actionBarHeight;
    }

    public static boolean isTablet(){
        // The size constants are ordered, so both LARGE and XLARGE count as tablets.
        return (JaltetixApplication.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * This method returns the height of a text view. The height of the view depends on the text inside this view
     * and the width of the text view. Remember that the text view needs to be filled with data before using this
     * method.
     *
     * @param textView TextView that needs to be measured
     * @return the measured height of the text view in pixels.
     */
    public static int getTextViewHeight(TextView textView) {
        WindowManager wm = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Allows up to the full display width and unlimited height, so parent padding and margins
        // are not subtracted.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    public static int getDPI(int value, DisplayMetrics metrics) {
        // Multiplying before dividing keeps precision, but the result is truncated: value 10 gives
        // 30 at 480 dpi and 13 at 213 dpi.
        return metrics.densityDpi * value / 160;
    }

    public static float dpToPx(int value) {
        // Uses system display metrics and returns an unrounded float: 16 dp at density 3.0 gives
        // 48.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }
}
