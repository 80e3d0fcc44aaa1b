// Stand-in for the maker's AppRateButton (com.cysano.common): a rate icon, shown while the user
// has not rated; a tap goes rating.
package com.cysano.common.rate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;

public class AppRateButton extends ImageButton {

    public interface VisibilityChangedListener {
        void onVisibilityChange(int visibility);
    }

    private Activity attachedActivity;
    private VisibilityChangedListener visibilityChangedListener;

    public AppRateButton(Context context) {
        super(context);
        setVisibility(AppRater.defaultAppRater.shouldRate() ? VISIBLE : GONE);
        setOnClickListener(v -> {
            AppRater.defaultAppRater.goRating(attachedActivity);
            setVisibility(AppRater.defaultAppRater.shouldRate() ? VISIBLE : GONE);
        });
    }

    /** A button for a menu item's action view, showing iconRes. */
    public static AppRateButton buttonForMenu(Context context, int iconRes) {
        AppRateButton button = new AppRateButton(context);
        button.setImageResource(iconRes);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /** The activity the store page is opened from. */
    public void setAttachedActivity(Activity activity) {
        attachedActivity = activity;
    }

    public void setVisibilityChangedListener(VisibilityChangedListener listener) {
        visibilityChangedListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChange(visibility);
        }
    }
}
