/*
 * Draws a supplied bitmap inside a rounded rectangle inset 3dp from the view's edges, with a drop
 * shadow behind it. Until a bitmap is set, it draws as a plain View. setBitmap stores the bitmap
 * and asks for a redraw, and onSizeChanged caches the view bounds. onDraw paints the shadowed
 * shape, then an opaque black rounded rectangle, then the bitmap, which is composited so that the
 * black shape acts as its mask.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import mellario.com.digitalclockdomo.utils.ViewSizeUtil;

/**
 * Shadow View
 */
public class ShadowView extends View {

    private Bitmap mBitmap;
    private RectF rectF;
    private Paint mShaowPaint;

    public ShadowView(Context context) {
        super(context);
        init(context);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectF = new RectF(0, 0, w, h);
    }

    private void init(Context context) {
        mShaowPaint = new Paint();
        mShaowPaint.setColor(Color.BLACK);
        // A software layer is used because setShadowLayer on shapes is not drawn by hardware
        // acceleration on older Android versions. It also gives the SRC_IN step an offscreen layer
        // to composite against.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // postInvalidate can be called from any thread, and the bitmap is drawn on the next
        // onDraw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            super.onDraw(canvas);
        } else {
            // This covers an onDraw that runs before onSizeChanged has stored the bounds.
            if (rectF == null) {
                rectF = new RectF(0, 0, getWidth(), getHeight());
            }
            Paint paint = new Paint();
            int marign = ViewSizeUtil.dp2px(getContext(), 3);
            // Example: a 200x200 view where dp2px(3) gives 6 yields rect (6, 6, 194, 194), which
            // leaves a border for the shadow's 4 px offset and 6 px blur.
            Rect rect = new Rect((int) rectF.left + marign, (int) rectF.top + marign, (int) rectF.right - marign, (int) rectF.bottom - marign);
            // This local variable hides the field, so the cached full-size bounds are not changed
            // by the inset.
            RectF rectF = new RectF(rect);
            mShaowPaint.setShadowLayer(6, 4, 4, Color.parseColor("#88000000"));
            canvas.drawRoundRect(rectF, 20, 20, mShaowPaint);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);

            canvas.drawRoundRect(rectF, 20, 20, paint);

            // SRC_IN keeps the bitmap's pixels in proportion to the alpha already in the layer, so
            // the black rounded rectangle clips the bitmap's corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The whole bitmap is scaled into the inset rectangle, so its aspect ratio is not
            // preserved.
            Rect src = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, src, rect, paint);
        }
    }
}
