/*
 * Pinch gestures update one shared scale, and apply() writes that scale and a clamped translation
 * onto the children. One-finger moves while zoomed pan through the same apply(). The frame
 * intercepts touches only during a pinch or while zoomed, so at 1x taps still reach the child.
 */
package com.rensatra.android.sara.NoticeSection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose child can be pinched to zoom (1x to 4x) and, while zoomed, dragged within its
 * bounds.
 */
public class ZoomView extends FrameLayout {

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    /**
     * 1 means unzoomed; onScale keeps the value between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private float lastX, lastY;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the product: 3.5 times a factor of 1.5 gives 5.25, which is kept at 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // A zero pan still re-clamps the translation to the new scale, so zooming back to
                // 1x returns the child to its place.
                apply(0, 0);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getPointerCount() > 1 || scale > 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch under way, so a pinch does not also drag.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    apply(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the last point moves to a finger that is still down, so the
                // next move does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
        }
        return true;
    }

    /** Scales every child and moves it by dx, dy, keeping the zoomed child over the frame. */
    private void apply(float dx, float dy) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            // With the pivot at the centre, the scaled child overhangs each side by half its
            // growth: a width of 400 at scale 2 allows a shift of up to 200 either way.
            float maxX = child.getWidth() * (scale - 1) / 2;
            float maxY = child.getHeight() * (scale - 1) / 2;
            child.setTranslationX(Math.max(-maxX, Math.min(maxX, child.getTranslationX() + dx)));
            child.setTranslationY(Math.max(-maxY, Math.min(maxY, child.getTranslationY() + dy)));
        }
    }
}
