/*
 * Adds vertical fling detection to a RecyclerView while leaving its normal scrolling to the
 * superclass. Every touch event passes through a GestureDetectorCompat, fed from both
 * onInterceptTouchEvent and onTouchEvent, so it sees gestures that start on child views too. A
 * fling reports flingUp or flingDown to the registered OnFling listener only when it is long
 * enough and close enough to vertical.
 */
package com.mellario.linkworldclock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mellario.linkworldclock.OnFling;

public class MyRecyclerView extends RecyclerView {
    private OnFling onFlingListener;

    private GestureDetectorCompat mGestureDetector;
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Compared with the value named sin below; it needs y/r above about 0.95, that is, motion
     * within roughly 18 degrees of vertical.
     */
    private static final double FLING_MIN_SIN_X = 1.4;

    public MyRecyclerView(Context context) {
        super(context,null);
        initRecyclerView(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView(context);
    }

    public void setOnFlingDirectionListener(OnFling onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    private void initRecyclerView(Context context) {
        mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can pass a null first event when it missed the down event.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float x = e1.getX() - e2.getX();
                float y = e1.getY() - e2.getY();
                double r = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                // y/r is the vertical share of the movement, between -1 and 1, and tan of it
                // ranges up to about ±1.557. A straight 100 px upward move gives y/r = 1 and
                // tan(1) ≈ 1.557 > 1.4, so it reports up. x = 50, y = 100 gives y/r ≈ 0.894 and
                // tan ≈ 1.25, so it reports nothing.
                double sin = Math.tan((y/r));

                // Up means the finger moved more than 50 px toward the top. The velocity test only
                // excludes a vertical velocity of exactly zero.
                if ((e1.getY()- e2.getY() > FLING_MIN_DISTANCE) && (Math.abs(velocityY) > FLING_MIN_VELOCITY)) {
                    if (sin > FLING_MIN_SIN_X) {
                        if (onFlingListener != null) {
                            onFlingListener.flingUp();
                        }
                    }
                } else if ((e2.getY()- e1.getY() > FLING_MIN_DISTANCE) && (Math.abs(velocityY) > FLING_MIN_VELOCITY)) {
                    if (sin < -FLING_MIN_SIN_X) {
                        if (onFlingListener !=null){
                            onFlingListener.flingDown();
                        }
                    }
                }

                // True is returned whether or not a listener was notified.
                return true;

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Feeding the detector does not change the intercept decision, so child views still
        // receive their events.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
