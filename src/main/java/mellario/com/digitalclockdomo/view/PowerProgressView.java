/*
 * A View subclass whose constructors only forward to View, so it adds no drawing or behaviour of
 * its own.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class PowerProgressView extends View {
    public PowerProgressView(Context context) {
        super(context);
    }

    public PowerProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API level 21.
     */
    public PowerProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
