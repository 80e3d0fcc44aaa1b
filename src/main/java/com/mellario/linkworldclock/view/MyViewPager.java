/*
 * Adds vertical fling detection and single-tap clicks to a ViewPager while keeping its horizontal
 * paging. A GestureDetectorCompat is fed only from onTouchEvent, so it sees only events that reach
 * the pager itself. A fling reports flingUp or flingDown to an OnFling listener by the same
 * distance-and-angle rule as MyRecyclerView. A confirmed single tap calls the click listener kept
 * in this class.
 */
package com.mellario.linkworldclock.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mellario.linkworldclock.OnFling;

public class MyViewPager extends ViewPager {
    private static final String TAG = MyViewPager.class.getName();
    private OnFling onFlingListener;
    private View.OnClickListener onClickListener;

    private GestureDetectorCompat mGestureDetector;
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * The needed y/r is about 0.95, since tan(0.95) ≈ 1.4, so only flings within roughly 18
     * degrees of vertical count.
     */
    private static final double FLING_MIN_SIN_X = 1.4;
    private Context mContext;

    public MyViewPager(Context context) {
        super(context);
        initViewPage(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPage(context);
    }

    public void setOnFlingListener(OnFling onFlingListener) {
        this.onFlingListener = onFlingListener;
    }
    /**
     * The listener is stored here and not passed to the superclass, so clicks are delivered only
     * through onSingleTapConfirmed below.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    private void initViewPage(Context context) {
        mContext = context;

        mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null if the detector never saw the down event.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float x = e1.getX() - e2.getX();
                float y = e1.getY() - e2.getY();
                double r = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                // For a pure vertical move of 100 px, r = 100 and tan(1) ≈ 1.557 passes the 1.4
                // threshold. A move of 50 px across and 100 px up gives about 1.25, which fails.
                double sin = Math.tan((y/r));

                // Up means the finger moved more than 50 px toward the top. A vertical velocity
                // of exactly zero reports no fling.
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

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(TAG, "onDown: 点击了");
                if (onClickListener != null) {
                    onClickListener.onClick(MyViewPager.this);
                }
                return false;
            }
        });
        
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // Passing every event on to the superclass keeps page swiping working while the detector
        // watches.
        return super.onTouchEvent(ev);
    }
}
