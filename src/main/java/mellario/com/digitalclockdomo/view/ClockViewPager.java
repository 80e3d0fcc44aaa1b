/*
 * A ViewPager that, besides its normal horizontal paging, watches vertical gestures and passes
 * them to optional listeners. Each touch event goes first to a gesture detector built in the
 * constructors and then to the pager's own handling, so page swipes keep working. While dragging,
 * vertical movement past 50 pixels goes to the SlidingListener. A quick, nearly vertical flick
 * goes to the OnFling callback, and a confirmed single tap goes to the click listener. Every
 * listener is null-checked before use, so any of them may be left unset.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mellario.linkworldclock.OnFling;

public class ClockViewPager extends ViewPager {
    /**
     * 识别为滑动的最小距离
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * 识别为滑动的最小角度阈值
     */
    private static final double FLING_MIN_SIN_X = 1.4;
    /**
     * 识别为滑动的最小速率
     */
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * 识别为滑动的最小距离
     */
    private static final int SLIDING_MIN_DISTANCE = 50;
    public void setOnFlingListener(OnFling onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    /**
     * The listener is kept here instead of being handed to View. It only fires from
     * onSingleTapConfirmed, which runs once the detector has ruled out a double tap.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private static final String TAG = ClockViewPager.class.getName();

    private OnFling onFlingListener;
    private View.OnClickListener onClickListener;

    public void setOnSlidingListener(SlidingListener onSlidingListener){
        this.onSlidingListener = onSlidingListener;
    }
    private SlidingListener onSlidingListener;

    /**
     * 手势处理
     */
    private GestureDetectorCompat mGestureDetector;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Both constructors build the detector, so it is non-null before onTouchEvent can run.
     */
    public ClockViewPager(Context context) {
        super(context);
        initViewPage(context);
    }

    public ClockViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViewPage(context);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored. The result always comes from the ViewPager, so
        // vertical gesture detection never blocks paging.
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    private void initViewPage(Context context) {
        this.mContext = context;
        this.mGestureDetector = new GestureDetectorCompat(mContext,new GestureDetector.SimpleOnGestureListener(){
            /**
             * 在屏幕上拖动事件。
             * 无论是用手拖动view，或者是以抛的动作滚动，都会多次触发
             * @param e1 第1个ACTION_DOWN MotionEvent
             * @param e2 最后一个ACTION_MOVE MotionEvent
             * @param distanceX 滑动的距离(float) x轴
             * @param distanceY 滑动的距离(float) y轴
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 is the original down event and e2 the current one. This runs many times
                // during one drag, so the listener can be called repeatedly.
                if(null!=e1&&null!=e2){
                    if (e1.getY()-e2.getY()>0&&Math.abs(e1.getY()-e2.getY())>SLIDING_MIN_DISTANCE){
                        if (null!=onSlidingListener){
                            // The distance keeps its sign: positive here, negative for
                            // slidingDown. For example, a press at y=300 dragged to y=220 gives
                            // 80, which is over 50, so slidingUp(80) is called.
                            onSlidingListener.slidingUp(e1.getY()-e2.getY());
                        }
                    }else if (e1.getY()-e2.getY()<0&&Math.abs(e1.getY()-e2.getY())>SLIDING_MIN_DISTANCE){
                        if (null!=onSlidingListener){
                            onSlidingListener.slidingDown(e1.getY()-e2.getY());
                        }
                    }
                }
                return true;
            }

            /**
             * 用户按下触摸屏、快速移动后松开即触发这个事件
             * @param e1 第1个ACTION_DOWN MotionEvent
             * @param e2 最后一个ACTION_MOVE MotionEvent
             * @param velocityX X轴上的移动速度，像素/秒
             * @param velocityY Y轴上的移动速度，像素/秒
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                if (null!=e1&&null!=e2){
                    final float x = e1.getX() - e2.getX();
                    final float y = e1.getY() - e2.getY();

                    // p is the straight-line length of the gesture, and y/p lies between -1 and 1.
                    // Its tangent therefore stays within about ±1.557, so the ±1.4 limit passes
                    // only when y/p exceeds roughly 0.95 in size.
                    final double p = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                    final double sinX = Math.tan(y / p);

                    // Screen y grows downward, so a positive e1-e2 means the finger moved up. A
                    // flick with zero vertical velocity is never reported.
                    if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
                            && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                        // Fling up
                        if (sinX > FLING_MIN_SIN_X) {
                            // Example: x=20, y=100 gives p≈102 and tan(0.98)≈1.49, so flingUp is
                            // called. With x=40 the result is about 1.34, so nothing is reported.
                            if (null != onFlingListener) {
                                onFlingListener.flingUp();
                            }
                        }
                    } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
                            && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                        if (sinX < -FLING_MIN_SIN_X) {
                            // Fling down
                            if (null != onFlingListener) {
                                onFlingListener.flingDown();
                            }
                        }
                    }
                }
                return true;

            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (null != onClickListener) {
                    onClickListener.onClick(ClockViewPager.this);
                }
                // Returning false marks the tap as unconsumed by the detector. Only the click
                // listener reacts to it.
                return false;
            }


        });
    }

    /**
     * Both methods receive the start y minus the current y, so slidingDown always gets a negative
     * distance.
     */
    public interface SlidingListener{
        void slidingUp(float distance);
        void slidingDown(float distance);
    }
}
