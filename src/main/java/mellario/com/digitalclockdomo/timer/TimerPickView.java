/*
 * Combines three wheel columns for hours, minutes and seconds into one picker and reports the
 * chosen time. The columns come from the inflated timer_picker_layout. Each column gets a
 * selection listener that reads the selected entry from that column's list, stores it in its own
 * field, and passes all three current values to the registered OnTimePickerListener. The three
 * fields are shared state, so a change in one column is reported together with the last values of
 * the other two.
 */
package mellario.com.digitalclockdomo.timer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.view.loopview.OnItemSelectedListener;

/**
 * @功能描述 时间选择器组合
 */

public class TimerPickView extends LinearLayout {
    private TimerLooperView mHourView;
    private TimerLooperView mMinuteView;
    private TimerLooperView mSecondView;
    /**
     * Last value picked in each column; each starts at 0 until its column reports a selection.
     */
    private int mCurrentHour;
    private int mCurrentMinute;
    private int mCurrentSecond;
    /**
     * May be null, and each selection handler checks for that before calling it; it is set only
     * through setTimePickerListener, after construction.
     */
    private OnTimePickerListener timePickerListener;

    public TimerPickView(Context context) {
        super(context);
        initView(context);
    }

    public TimerPickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimerPickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setTimePickerListener(OnTimePickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
    }

    public void initView(Context context) {
        // Inflating with this view as root and attaching returns this view itself, so the cast
        // holds and the three columns become children of this layout.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.timer_picker_layout, this);
        mHourView = (TimerLooperView) linearLayout.findViewById(R.id.hour_picker);
        mMinuteView = (TimerLooperView) linearLayout.findViewById(R.id.minute_picker);
        mSecondView = (TimerLooperView) linearLayout.findViewById(R.id.second_picker);
        mHourView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Negative indexes and entries that are not Integer are ignored: the stored value
                // stays unchanged and no callback is sent. The minute and second handlers follow
                // the same rule.
                if (index >= 0) {
                    Object obj = mHourView.getArrayList().get(index);
                    if (obj instanceof Integer) {
                        mCurrentHour = (int) obj;
                        if (timePickerListener != null) {
                            timePickerListener.onTimeSelected(mCurrentHour, mCurrentMinute, mCurrentSecond);
                        }
                    }
                }
            }
        });
        mHourView.setInitPosition(0);
        mMinuteView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index >= 0) {
                    Object obj = mMinuteView.getArrayList().get(index);
                    if (obj instanceof Integer) {
                        mCurrentMinute = (int) obj;
                        if (timePickerListener != null) {
                            timePickerListener.onTimeSelected(mCurrentHour, mCurrentMinute, mCurrentSecond);
                        }
                    }
                }
            }
        });
        mMinuteView.setInitPosition(0);
        mSecondView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index >= 0) {
                    Object obj = mSecondView.getArrayList().get(index);
                    if (obj instanceof Integer) {
                        mCurrentSecond = (int) obj;
                        if (timePickerListener != null) {
                            timePickerListener.onTimeSelected(mCurrentHour, mCurrentMinute, mCurrentSecond);
                        }
                    }
                }
            }
        });
        mSecondView.setInitPosition(0);
    }

    public interface OnTimePickerListener {
        public void onTimeSelected(int hour, int minut, int second);
    }
}
