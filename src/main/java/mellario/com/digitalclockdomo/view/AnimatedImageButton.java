/*
 * An AppCompat image button that also paints a fixed resource bitmap at its top-left corner on
 * every draw, over whatever the button itself renders.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import mellario.com.digitalclockdomo.R;

public class AnimatedImageButton extends AppCompatImageButton {
    Bitmap bitmap1;
    // setup a Paint object for use in drawing
    private Paint paint;
    public AnimatedImageButton(Context context) {
        super(context);
        setup();
    }
    public AnimatedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup();
    }
    /**
     * Both constructors call this, so the bitmap is decoded once per button instead of on each
     * draw.
     */
    private void setup() {
        // setup the Paint object for use when drawing
        paint = new Paint();
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_buttom_left_one);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap1, 0, 0, paint);

    }

}
