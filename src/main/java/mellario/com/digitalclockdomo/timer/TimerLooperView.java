/*
 * Configures the shared loop-wheel view as one column of a time picker: text size 33, nine visible
 * rows, white centre text, a digital font from the app's assets, and the mode set by setNotLoop.
 * Each constructor applies the same settings after the superclass is built.
 */
package mellario.com.digitalclockdomo.timer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import mellario.com.digitalclockdomo.view.MyLoopView;

/**
 * @功能描述 时间选择器
 */

public class TimerLooperView extends MyLoopView {
    public TimerLooperView(Context context) {
        super(context);
        initView(context);
    }

    public TimerLooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimerLooperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context mContext) {
        setTextSize(33);
        setItemsVisibleCount(9);
        setCenterTextColor(ContextCompat.getColor(mContext,android.R.color.white));
        setTextFont("fonts/digital-7.ttf");
        setNotLoop();
    }

}
