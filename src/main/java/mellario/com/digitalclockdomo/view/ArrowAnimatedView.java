/*
 * Draws an endlessly sliding image clipped to a fixed shape and centred in the view. Two bitmaps
 * come from styled attributes: the first one slides horizontally, and the second supplies the
 * shape through a DST_ATOP ComposeShader. onDraw paints the composed shader, moves the slide
 * offset and calls updateProgress, which rebuilds the shader and schedules the next frame, so the
 * animation keeps running while the view is drawn.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import mellario.com.digitalclockdomo.R;

public class ArrowAnimatedView extends View {
    private static final String TAG = ArrowAnimatedView.class.getName();
    private static final int INVALIDATE_DELAY = 20;
    private static final float TRIANGLE_TRANSLATE_PER_SECOND = 100;
    private float contentWidth;
    private float contentHeight;
    private Paint paint = new Paint();
    private Shader srcShader;
    private Shader desShader;
    private Matrix matrix = new Matrix();
    /**
     * Horizontal offset in pixels of the sliding bitmap; it moves down towards minus contentWidth
     * and then wraps to plus contentWidth.
     */
    private float progress = 0;

    public ArrowAnimatedView(Context context) {
        super(context);
        init(null, 0);
    }

    public ArrowAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ArrowAnimatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowAnimatedView, defStyle, 0);
        Bitmap srcBitmap = null;
        Bitmap desBitmap = null;
        int srcId;
        // Attribute index 0 is the sliding bitmap and index 1 the shape bitmap; without the second
        // one no shader is set and nothing is drawn.
        if (a.hasValue(0)) {
            srcId = a.getResourceId(0, 0);
            srcBitmap = BitmapFactory.decodeResource(getResources(), srcId);
        }

        if (a.hasValue(1)) {
            srcId = a.getResourceId(1, 0);
            desBitmap = BitmapFactory.decodeResource(getResources(), srcId);
        }

        a.recycle();
        // Software rendering is forced because hardware acceleration on older platforms cannot
        // draw a ComposeShader built from two shaders of the same type.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        if (srcBitmap != null) {
            srcShader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            contentWidth = srcBitmap.getWidth();
            contentHeight = srcBitmap.getHeight();
            // The sliding bitmap starts shifted right by its own width.
            matrix.setTranslate(contentWidth, 0);
            srcShader.setLocalMatrix(matrix);
        }
        if (desBitmap != null) {
            desShader = new BitmapShader(desBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // DST_ATOP keeps the alpha of desShader, so output appears only inside the shape
            // bitmap, with the sliding bitmap's pixels on top wherever that bitmap is opaque.
            Shader shader = new ComposeShader(srcShader, desShader, PorterDuff.Mode.DST_ATOP);
            paint.setShader(shader);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These offsets centre the content; for a 200 px wide view and a 40 px wide bitmap, deltaX
        // is 80.
        float deltaX = (getWidth() - contentWidth) / 2;
        float deltaY = (getHeight() - contentHeight) / 2;
        Shader shader = paint.getShader();
        if (shader == null) {
            return;
        }
        matrix.setTranslate(deltaX, deltaY);
        shader.setLocalMatrix(matrix);
        canvas.drawPaint(paint);
        // Two pixels per frame at a 20 ms delay is about 100 pixels per second. With a 40 px
        // bitmap, progress runs 0, -2, and so on down to -40, then jumps to 40.
        progress -= 2;
        if (progress <= -contentWidth) {
            progress = contentWidth;
        }
        updateProgress(progress);

    }

    /**
     * Moves the sliding bitmap to the given offset, rebuilds the composed shader and schedules a
     * redraw 20 ms later; it does nothing unless both bitmaps were loaded.
     */
    public void updateProgress(float progress) {
        if (srcShader != null && desShader != null) {
            matrix.setTranslate(progress, 0);
            srcShader.setLocalMatrix(matrix);
            Shader shader = new ComposeShader(srcShader, desShader, PorterDuff.Mode.DST_ATOP);
            paint.setShader(shader);
            postInvalidateDelayed(INVALIDATE_DELAY);
        }
    }

    /**
     * 更换颜色
     */
    public void updateColor(int skinColor) {
        // Fills the shape with one colour: a gradient whose two ends share a colour is uniform,
        // and DST_ATOP keeps desShader's alpha. The change shows once updateProgress builds the
        // paint's shader from the new desShader.
        if (paint != null && desShader != null) {

            Shader colorShader = new LinearGradient(0,0,100,100,skinColor,skinColor, Shader.TileMode.CLAMP);
            desShader = new ComposeShader(colorShader, desShader, PorterDuff.Mode.DST_ATOP);
            invalidate();
        }

    }

}
