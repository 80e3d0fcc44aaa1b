/*
 * Shows text in a Digital-7 mono font loaded from the app's assets, choosing the upright or italic
 * file from a global setting. It can also replace the normal measured size with a square whose
 * side comes from the screen width. The font is picked in setup, which every constructor calls.
 * The square size is applied in onMeasure after the normal measure.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;

/**
 * TextView drawn with the Digital-7 mono font, measured as a square sized from the screen width.
 */
public class ReminderTextView extends AppCompatTextView {
    private Context mContext;

    public ReminderTextView(Context context) {
        super(context);
        mContext = context;
        setup(context);
    }

    public ReminderTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setup(context);
    }

    public ReminderTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setup(context);
    }

    /**
     * The global setting is read only here, during construction, so changing it later does not
     * restyle views that already exist.
     */
    private void setup(Context context) {
        String fontFile;
        if (GlobalConfigure.getInstance().isUprightTypeface()) {
            fontFile = "fonts/Digital-7Mono.ttf";
        } else {
            fontFile = "fonts/Digital-7Mono-Italic.ttf";
        }

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
        setTypeface(typeface);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This compares the raw MeasureSpec ints, which hold both mode and size, so the square
        // override is skipped only when the two specs are identical. Example: on a 1080 px wide
        // screen where dp2px(100) returns 300, size = (1080 - 300) / 6.1 = 127.8, truncated to
        // 127.
        if (widthMeasureSpec != heightMeasureSpec) {
            int size = (int) ((ViewSizeUtil.screenWidth(mContext) - ViewSizeUtil.dp2px(mContext, 100)) / 6.1f);
            setMeasuredDimension(size, size);
        }
    }
}
