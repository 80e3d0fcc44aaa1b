/*
 * Draws a countdown-style dial: a faint full ring, a white arc that grows clockwise from the top
 * in proportion to a progress fraction, and the remaining time as HH:MM:SS in a digital font at
 * the ring's centre. Callers push both values through setProgress, which stores them and schedules
 * a redraw. onDraw then reads them through drawCircle and drawText. The ring paint is shared by
 * the track and the arc, so its colour is set again on each pass.
 */
package mellario.com.digitalclockdomo.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import mellario.com.digitalclockdomo.R;

/**
 * @功能描述 计时器圆
 */

public class TimerCircleView extends View {

    private Paint mCirclePaint;
    private Context mContext;
    private Paint mTextPaint;
    private float alphaAngle;
    /**
     * Fraction of the ring to fill: 0 draws no arc and 1 sweeps the full 360 degrees.
     */
    private float currentValue;
    /**
     * Time to display, in milliseconds.
     */
    private long currentTime;

    public TimerCircleView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TimerCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public TimerCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Both paints are built once here and reused on every draw; the text paint's alignment, stroke
     * and typeface are set later, in drawText.
     */
    private void initView() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setDither(true);
        mCirclePaint.setStrokeWidth(DeviceUtil.dip2px(2));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setColor(mContext.getResources().getColor(R.color.white));
        mTextPaint.setTextSize(DeviceUtil.dip2px(60));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerW = getWidth() / 2;
        // The centre sits 30 pixels below the view's middle, and the radius is a fixed dp size
        // rather than derived from the view's size, so a view smaller than the ring clips it.
        int centerH = getHeight() / 2 + 30;
        int radius = (int) DeviceUtil.dip2px(130);
        drawCircle(canvas, centerW, radius, centerH);

        drawText(canvas, centerW, centerH);
    }

    private void drawCircle(Canvas canvas, int centerW, int radius, int centerH) {
        //画一个背景灰色的圆
        mCirclePaint.setShader(null);
        mCirclePaint.setColor(mContext.getResources().getColor(R.color.c30_ffffff));
        mCirclePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerW, centerH, radius, mCirclePaint);

        //画一个圆弧
        RectF oval = new RectF(centerW - radius, centerH - radius, centerW + radius, centerH + radius);
        // The round cap set here stays on the shared paint, which has no visible effect on the
        // closed track circle drawn on the next pass.
        mCirclePaint.setColor(mContext.getResources().getColor(R.color.white));
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        // Canvas angles are in degrees with 0 at three o'clock, so the -90 start below puts the
        // arc's origin at twelve o'clock; progress 0.25 gives 90 degrees, ending at three o'clock.
        alphaAngle = currentValue * 360;
        canvas.drawArc(oval, -90, alphaAngle, false, mCirclePaint);
    }

    private void drawText(Canvas canvas, int centerW, int centerH) {
        String txt = getShowTime();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStrokeWidth(0);
        mTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Digital-7Mono.ttf"));

        Rect bounds = new Rect();
        mTextPaint.getTextBounds(txt, 0, txt.length(), bounds);
        //文字的高度。
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // This offset moves the baseline so the glyphs centre vertically on centerH; with top -60
        // and bottom 15, dy is 75 / 2 - 15 = 22.
        int dy = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;//文字高度的一半减去最底
        int baseline = centerH + dy;
        canvas.drawText(txt, centerW, baseline, mTextPaint);
    }

    public void setProgress(float pro, long currentTime) {
        currentValue = pro;
        this.currentTime = currentTime;
        // postInvalidate queues the redraw on the UI thread, so this may be called from a timer
        // thread.
        postInvalidate();
    }

    private String getShowTime() {
        String s1 = "";
        // Whole seconds are used only for the zero-padding checks below; they agree with the
        // millisecond-based parts.
        long second = currentTime / 1000;

        // Zero takes a fixed string; any other value is split into hours, minutes and seconds.
        if (currentTime == 0) {
            s1 = "00:00:00";
        } else {
            String showTimeHour = currentTime / 3600000 + "";
            String showTimeMinit = currentTime % 3600000 / 60000 + "";
            String showTimeSecond = (currentTime % 3600000 % 60000 / 1000) + "";
            String showTimeHour1 = "";
            String showTimeMinit1 = "";
            String showTimeSecond1 = "";

            // Each part below 10 gets a leading zero: 3,725,000 ms is 1 h, 2 min, 5 s, so the
            // result is "01:02:05". Hours are not capped, so 100 hours or more give three digits.
            if ((second / 3600) < 10) {
                showTimeHour1 = "0" + showTimeHour + ":";
            } else {
                showTimeHour1 = showTimeHour + ":";
            }
            if (((second % 3600) / 60) < 10) {
                showTimeMinit1 = "0" + showTimeMinit + ":";
            } else {
                showTimeMinit1 = showTimeMinit + ":";
            }
            if (((second % 3600) % 60) < 10) {
                showTimeSecond1 = "0" + showTimeSecond;
            } else {
                showTimeSecond1 = showTimeSecond;
            }

            s1 = showTimeHour1 + showTimeMinit1 + showTimeSecond1;
        }
        return s1;
    }
}
