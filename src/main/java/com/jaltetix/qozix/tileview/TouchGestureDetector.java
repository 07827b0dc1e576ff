/*
 * Each event goes first to the scale detector and then to the gesture detector. Two flags
 * coordinate them: isPinching suppresses drags and flings while fingers are scaling, and
 * isFlinging, reset on each down, stops onRelease when the gesture ended in a fling. onRelease is
 * reported only after both detectors have seen the up or cancel event.
 */
package com.jaltetix.qozix.tileview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touch events into the gestures of the tile view: single tap, double tap, drag, fling and
 * pinch. Coordinates are those of the view that receives the events.
 */
public class TouchGestureDetector {

    public interface OnTouchGestureListener {
        void onSingleTap(float x, float y);

        void onDoubleTap(float x, float y);

        void onDrag(float distanceX, float distanceY);

        void onFling(float velocityX, float velocityY);

        void onPinchStart();

        void onPinch(float scaleFactor, float focusX, float focusY);

        void onPinchComplete();

        /**
         * The last finger went up, with no fling following.
         */
        void onRelease();
    }

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private OnTouchGestureListener listener;
    private boolean isPinching;
    private boolean isFlinging;

    public TouchGestureDetector(Context context, OnTouchGestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Reset at each new gesture so that a fling from the previous one does not suppress this
        // release.
        if (action == MotionEvent.ACTION_DOWN) {
            isFlinging = false;
        }
        // The scale detector runs first, so isPinching is already set when the gesture detector
        // reports scrolls for the same event.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The gesture detector reports a fling while handling this same up event, so isFlinging is
        // current here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !isFlinging) {
            listener.onRelease();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes the gesture detector follow the rest of the
            // gesture; without it no scroll or fling would be reported.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed tap arrives only after the double-tap timeout, so the first tap of a
            // double tap is never reported as a single tap.
            listener.onSingleTap(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            listener.onDoubleTap(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the previous position minus the current one, so they are positive
            // when the finger moves left or up, which suits scrollBy.
            if (!isPinching) {
                listener.onDrag(distanceX, distanceY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!isPinching) {
                isFlinging = true;
                listener.onFling(velocityX, velocityY);
            }
            return true;
        }
    };

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isPinching = true;
            listener.onPinchStart();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is the ratio since the previous onScale, not since the pinch began, so
            // the listener multiplies it into the current scale.
            listener.onPinch(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clearing the flag lets a drag with the remaining finger scroll again.
            isPinching = false;
            listener.onPinchComplete();
        }
    };
}
