/*
 * Gives a text view a seven-segment style look by loading a monospaced digital font from the app
 * assets, either upright or italic depending on the global configuration singleton.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import mellario.com.digitalclockdomo.GlobalConfigure;

public class LedTextView extends AppCompatTextView {
    public LedTextView(Context context) {
        super(context);
        setup(context);
    }

    public LedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * The upright-or-italic choice is read once, when the view is built, so changing the
     * configuration later leaves existing views unchanged; every instance loads its own typeface
     * from the asset file.
     */
    private void setup(Context context) {
        String typefacePath = null;
        if (GlobalConfigure.getInstance().isUprightTypeface()) {
            typefacePath = "fonts/Digital-7Mono.ttf";
        } else {
            typefacePath = "fonts/Digital-7Mono-Italic.ttf";
        }
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), typefacePath);
        setTypeface(typeFace);
    }
}
