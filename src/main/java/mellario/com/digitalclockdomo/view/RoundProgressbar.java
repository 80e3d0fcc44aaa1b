/*
 * Draws a circular progress ring. The setters store max and progress and ask for a redraw. onDraw
 * paints a translucent full ring and then a white arc that sweeps clockwise from the top for the
 * fraction progress / max.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a faint ring with a white arc from the top for progress / max.
 */
public class RoundProgressbar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on its path, so insetting the oval by half the stroke keeps the
        // whole stroke inside the view.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x4DFFFFFF);
        canvas.drawOval(oval, paint);
        if (max > 0) {
            paint.setColor(Color.WHITE);
            // Starting at -90 degrees puts the arc's start at the top. The sweep is 360 * progress
            // / max degrees: progress 25 of max 100 gives 90. A max of 0 or less draws the ring
            // alone.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
