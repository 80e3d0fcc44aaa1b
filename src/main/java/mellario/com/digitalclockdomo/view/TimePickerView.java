/*
 * Builds an hour-and-minute picker, with an optional seconds wheel, from MyLoopView wheels
 * inflated from the time_picker layout. Each wheel's selection callback reads the chosen item and,
 * if it is an Integer, stores it and sends the current hour, minute and second together to the
 * OnTimePickerListener. The seconds wheel is shown and wired only when the view is built with type
 * 1, so otherwise the reported second is always 0. setInitTime moves the wheels and seeds the
 * stored values without notifying the listener.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.view.loopview.OnItemSelectedListener;

public class TimePickerView extends LinearLayout {
    private static final String TAG = TimePickerView.class.getName();
    private MyLoopView mHourView;
    private MyLoopView mMinuteView;
    private MyLoopView mSecondView;

    private int mCurrentHour;
    private int mCurrentMinute;
    private int mCurrentSecond;


    private OnTimePickerListener timePickerListener;

    /**
     * Only the two-argument constructor sets this, so views built from XML always get the
     * two-wheel form.
     */
    private int mType;

    /**
     * Each argument is stored as the value and also used as the wheel position, so the two match
     * only if item i of the wheel holds i. Nothing happens before setup has found the wheels.
     */
    public void setInitTime(int initHour, int initMinute) {
        if (mHourView != null) {
            mCurrentHour = initHour;
            mHourView.setInitPosition(initHour);
        }
        if (mMinuteView != null) {
            mCurrentMinute = initMinute;
            mMinuteView.setInitPosition(initMinute);
        }
    }

    public void setTimePickerListener(OnTimePickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
    }

    public TimePickerView(Context context) {
        super(context);
        setup(context);
    }

    public TimePickerView(Context context, int type) {
        super(context);
        // mType has to be assigned before setup, because setup reads it to decide whether to add
        // the seconds wheel.
        mType = type;
        setup(context);
    }

    public TimePickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setup(context);
    }

    public TimePickerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setup(context);
    }

    public void setup(Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the cast and the lookups work on this view itself.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.time_picker, this);
        mHourView = (MyLoopView) view.findViewById(R.id.hour_picker);
        mMinuteView = (MyLoopView) view.findViewById(R.id.minute_picker);
        mHourView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Object object = mHourView.getArrayList().get(index);
                // Items that are not Integers are ignored, with no stored value and no callback.
                if (object instanceof Integer) {
                    mCurrentHour = (int) object;
                    Log.d(TAG, "onItemSelected: " + object);
                    if (timePickerListener != null) {
                        timePickerListener.onTimeSelected(mCurrentHour, mCurrentMinute, mCurrentSecond);
                    }
                }
            }
        });
        // The wheel starts at position 0, while mCurrentHour stays 0 until a selection or a
        // setInitTime call.
        mHourView.setInitPosition(0);

        mMinuteView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Object object = mMinuteView.getArrayList().get(index);
                if (object instanceof Integer) {
                    mCurrentMinute = (int) object;
                    Log.d(TAG, "onItemSelected: " + object);
                    if (timePickerListener != null) {
                        timePickerListener.onTimeSelected(mCurrentHour, mCurrentMinute, mCurrentSecond);
                    }
                }
            }
        });
        mMinuteView.setInitPosition(0);

        // mSecondView stays null unless mType is 1.
        if (mType == 1) {
            mSecondView = (MyLoopView) view.findViewById(R.id.second_picker);
            mSecondView.setVisibility(View.VISIBLE);
            mSecondView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    Object object = mSecondView.getArrayList().get(index);
                    if (object instanceof Integer) {
                        mCurrentSecond = (int) object;
                        Log.d(TAG, "onItemSelected: " + object);
                        if (timePickerListener != null) {
                            timePickerListener.onTimeSelected(mCurrentHour, mCurrentMinute, mCurrentSecond);
                        }
                    }
                }
            });
            mSecondView.setInitPosition(0);
        }
    }

    /**
     * The stored values are returned as last set by a selection or by setInitTime. There is no
     * getter for the second.
     */
    public int getCurrentHour() {
        return mCurrentHour;
    }

    public int getMinute() {
        return mCurrentMinute;
    }

    public interface OnTimePickerListener {
        void onTimeSelected(int hour, int minute, int second);
    }

}
