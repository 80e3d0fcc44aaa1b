/*
 * Draws a small red dot on top of an image button as a notice marker, either near the top-right
 * corner or at the middle of the left edge. The setters store visibility and position and call
 * invalidate, and onDraw paints the dot after the normal button drawing so it stays on top.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 画红色消息提示组件
 */
public class RedTipImageButton extends AppCompatImageButton {
    public static final int RED_TIP_POSITION_RIGHT_TOP = 1;//右上角
    public static final int RED_TIP_POSITION_LEFT_CENTER = 2;//左边中间
    /**
     * The dot shows by default at the top right; any position value other than the two constants
     * draws no dot.
     */
    private boolean redTipVisiable = true;
    private int redTipPosition = RED_TIP_POSITION_RIGHT_TOP;
    public RedTipImageButton(Context context) {
        super(context);
    }

    public RedTipImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedTipImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRedTipVisiable(boolean redTipVisiable) {
        this.redTipVisiable = redTipVisiable;
        Log.d("RedTipImageButton", "setRedTipVisiable: "+redTipVisiable);
        invalidate();
    }

    public void setRedTipPosition(int redTipPosition) {
        this.redTipPosition = redTipPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Super draws the button first so the dot lands over the image.
        super.onDraw(canvas);
        if (redTipVisiable) {
            switch (redTipPosition) {
                case RED_TIP_POSITION_RIGHT_TOP:
                    leftTop(canvas);
                    break;
                case RED_TIP_POSITION_LEFT_CENTER:
                    leftCenter(canvas);
                    break;

            }
        }
    }

    private void leftTop(Canvas canvas) {
        int w = getWidth();//控件的最大宽度
        int marginLeft = getPaddingLeft();
        int marginTop = getPaddingTop();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The radius is half the smaller of the left and top padding, capped at 8 px: paddings of
        // 12 and 20 give 6, while zero padding gives a zero radius.
        int radius = Math.min(marginLeft, marginTop);
        radius = radius / 2 > 8 ? 8 : radius / 2;
        // The centre sits half the left padding in from the right edge and half the top padding
        // down from the top.
        canvas.drawCircle(w - marginLeft / 2, marginTop / 2, radius, paint);
    }

    private void leftCenter(Canvas canvas) {
        int marginLeft = getPaddingLeft();
        int h = getHeight();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The radius is half the left padding, capped at 8 px; the dot is centred inside the left
        // padding at mid-height.
        int radius = marginLeft/2 > 8 ? 8:marginLeft/2;
        canvas.drawCircle(marginLeft/2 ,h/2,radius,paint);
    }
}
