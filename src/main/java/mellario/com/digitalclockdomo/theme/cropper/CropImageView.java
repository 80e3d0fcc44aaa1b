/*
 * Keeps the crop box in bitmap pixel space and converts only at the edges. setImageBitmap and
 * setAspectRatio both rebuild it through resetCropRect, which leaves it null until there is a
 * bitmap and both aspect values are positive. onDraw maps the box through the image matrix into
 * view coordinates to dim everything outside it. onTouchEvent divides finger movement by the
 * matrix scale to move the box in bitmap pixels, and getCroppedImage cuts that region straight out
 * of the bitmap.
 */
package mellario.com.digitalclockdomo.theme.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop box of a fixed aspect ratio, as large as the bitmap allows and
 * centred; dragging moves the box. The box is kept in bitmap pixels, so the crop does not depend
 * on the view's size.
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private RectF cropRect;
    private float lastX;
    private float lastY;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetCropRect();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetCropRect();
    }

    private void resetCropRect() {
        cropRect = null;
        if (bitmap != null && aspectX > 0 && aspectY > 0) {
            float w = bitmap.getWidth();
            // Full width is tried first, then full height if that is too tall. For a 1000x600
            // bitmap at 1:1, h=1000 exceeds 600, so h=600, w=600, left=200, top=0.
            float h = w * aspectY / aspectX;
            if (h > bitmap.getHeight()) {
                h = bitmap.getHeight();
                w = h * aspectX / aspectY;
            }
            float left = (bitmap.getWidth() - w) / 2;
            float top = (bitmap.getHeight() - h) / 2;
            cropRect = new RectF(left, top, left + w, top + h);
        }
        // This runs even when the box became null, so a stale box is erased.
        invalidate();
    }

    /**
     * The part of the bitmap inside the crop box, scaled to reqWidth x reqHeight; null without a
     * bitmap.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        if (bitmap == null) {
            return null;
        }
        // Without a box, for example when no aspect ratio was set, the whole bitmap is returned
        // scaled.
        RectF r = cropRect != null ? cropRect : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Rounding can push the region one pixel past the bitmap edge, and createBitmap rejects
        // that, so width and height are clamped to what remains after the truncated left/top and
        // kept at least 1.
        int w = Math.max(1, Math.min(Math.round(r.width()), bitmap.getWidth() - (int) r.left));
        int h = Math.max(1, Math.min(Math.round(r.height()), bitmap.getHeight() - (int) r.top));
        Bitmap part = Bitmap.createBitmap(bitmap, (int) r.left, (int) r.top, w, h);
        return Bitmap.createScaledBitmap(part, reqWidth, reqHeight, true);
    }

    /**
     * The crop box in view coordinates, through the matrix the image is drawn with.
     */
    private RectF cropRectOnView() {
        RectF r = new RectF();
        getImageMatrix().mapRect(r, cropRect);
        // The image matrix is relative to the content area, so padding is added to reach view
        // coordinates.
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect == null) {
            return;
        }
        RectF r = cropRectOnView();
        // The four strips cover the top and bottom at full width, then left and right only between
        // r.top and r.bottom, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), r.top, dimPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimPaint);
        canvas.drawRect(r, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRect == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Returning true on DOWN is what makes the view receive the following MOVE events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] values = new float[9];
                getImageMatrix().getValues(values);
                // The X scale serves for both axes, which holds when the image is scaled
                // uniformly. A non-positive value falls back to 1 so the divisions stay finite.
                float scale = values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1;
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                // Keep the box inside the bitmap.
                dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
                // For example, with cropRect.top=40 an upward drag of dy=-100 is clamped to -40,
                // pinning the box to the top edge.
                dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
                cropRect.offset(dx, dy);
                // The last position follows the finger, not the clamped box, so movement past an
                // edge is dropped and reversing moves the box at once.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
