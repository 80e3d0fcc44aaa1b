/*
 * Turns a gradient animator's frames into this view's background. Each frame arrives as a linear,
 * radial or sweep model and becomes a GradientDrawable sized to the view, and the drawable is
 * posted so the view's message queue applies it. An animator is held through a WeakReference, and
 * that reference object is also compared as a token, so frames queued under an earlier attachment
 * are dropped. The background seen on attach is restored on detach. Overall animations are routed
 * to the background color property, and a single color replaces any gradient.
 */
package com.cysano.gradientcolorview.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.ViewHolder;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.model.GradientModel;
import com.cysano.gradientcolorview.model.LinearGradientModel;
import com.cysano.gradientcolorview.model.RadialGradientModel;
import com.cysano.gradientcolorview.model.SweepGradientModel;

import java.lang.ref.WeakReference;

public class GradientColorView extends View implements ViewHolder<View> {
    private static final String TAG = GradientColorView.class.getCanonicalName();

    private Drawable originalBackground;
    /**
     * Set on the first gradient frame so the background is captured only once after construction;
     * no shown code resets it.
     */
    private boolean originalBackgroundInited;

    /**
     * Null while detached; the wrapper's identity is what posted frames compare against, not the
     * animator it refers to.
     */
    private WeakReference<GradientAnimator> gradientAnimator;


    public GradientColorView(Context context) {
        super(context);
        GradientConfig gradientConfig = new GradientConfig();
        setup(gradientConfig);
    }

    public GradientColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientConfig gradientConfig = new GradientConfig(context, attrs);
        setup(gradientConfig);
    }

    public GradientColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GradientConfig gradientConfig = new GradientConfig(context, attrs);
        setup(gradientConfig);
    }


    public void setup(GradientConfig config) {
    }

    public void unsetup(GradientConfig config) {
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }


    @Override
    public View getTargetView() {
        return this;
    }

    @Override
    public void onAttachedAnimator(GradientAnimator animator) {
        // A fresh WeakReference is created on every attach, so runnables captured under a previous
        // attachment never compare equal to this one.
        gradientAnimator = new WeakReference<GradientAnimator>(animator);
        originalBackground = this.getBackground();
    }

    @Override
    public void onDettachedAnimator(GradientAnimator animator) {
        // Clearing the field first makes any frame already posted fail its identity check and
        // skip, so it cannot overwrite the restored background.
        gradientAnimator = null;
        this.setBackground(originalBackground);
    }

    @Override
    public void onGradientAnimation(GradientModel gradientModel) {
        if (!originalBackgroundInited) {
            originalBackground = this.getBackground();
            originalBackgroundInited = true;
        }

        GradientDrawable drawable = null;

        // Read at frame time; radial and sweep centers are divided by these to give the fraction
        // of the view size that setGradientCenter expects.
        int drawableWidth = this.getWidth();
        int drawableHeight = this.getHeight();

        if (gradientModel instanceof LinearGradientModel) {
            LinearGradientModel linearGradient = (LinearGradientModel) gradientModel;

            drawable = new GradientDrawable(getLinearOrientation(linearGradient), gradientModel.getColors());
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        } else if (gradientModel instanceof RadialGradientModel) {
            RadialGradientModel radialGradient = (RadialGradientModel) gradientModel;

            // The constructor needs an orientation; for a radial gradient the center and radius
            // set below decide the shape.
            drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, gradientModel.getColors());

            drawable.setGradientCenter(radialGradient.getCenterX() / drawableWidth, radialGradient.getCenterY() / drawableHeight);

            // Passed straight through with no scaling by the view size, unlike the center.
            drawable.setGradientRadius(radialGradient.getRadius());

            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

        } else if (gradientModel instanceof SweepGradientModel) {

            SweepGradientModel sweepGradientModel = (SweepGradientModel) gradientModel;

            drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, gradientModel.getColors());

            drawable.setGradientCenter(sweepGradientModel.getCenterX() / drawableWidth, sweepGradientModel.getCenterY() / drawableHeight);

            drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        }

        // A model of any other type leaves drawable null, and the background stays as it was.
        if (drawable != null) {
            drawable.setSize(drawableWidth, drawableHeight);

            final GradientDrawable finalDrawable = drawable;
            // Snapshot of the attachment current when the frame was built, checked again when the
            // runnable runs.
            final WeakReference<GradientAnimator> postedFor = gradientAnimator;

            // post queues the change on the view's handler thread rather than setting it inside
            // this callback.
            post(new Runnable() {
                @Override
                public void run() {
                    if (gradientAnimator != postedFor) {
                        return;
                    }
                    GradientColorView.this.setBackground(finalDrawable);
                }
            });
        }
    }

    @Override
    public void onOverallAnimation(ObjectAnimator animator) {
        // ObjectAnimator resolves this name to a setBackgroundColor setter on its target, so the
        // animator drives the background color directly.
        animator.setPropertyName("backgroundColor");
        Log.d(TAG, "onOverallAnimation");
    }

    @Override
    public void onSingleColor(int color) {
        // Replaces any gradient drawable set by earlier frames with a plain color background.
        this.setBackgroundColor(color);
        Log.d(TAG, "onSingleColor");
    }

    /**
     * Maps an angle to one of eight 45° orientations by integer sector. For example, 100 → sector
     * 2 → BOTTOM_TOP, and 405 → 45 → sector 1 → BL_TR. A negative angle is shifted into 0..359
     * first, so -90 → 270 → sector 6.
     */
    private GradientDrawable.Orientation getLinearOrientation(LinearGradientModel linearGradient) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        int angle = linearGradient.getAngle();

        // Java's % keeps the sign of the dividend, so a single % 360 can leave a negative value;
        // adding 360 and reducing again always lands in 0..359.
        angle = ((angle % 360) + 360) % 360;

        // Integer division floors, so 44 still maps to sector 0 and 45 to sector 1; normalization
        // keeps the sector within 0..7, so every case below is reachable and the default above is
        // always overwritten.
        int sector = angle / 45;

        switch (sector) {
            case 0:
                //从左到右
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 1:
                //左下到右上
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case 2:
                //从下到上
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 3:
                //右下到左上
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case 4:
                //从右到左
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 5:
                //右上到左下
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case 6:
                //从上到下
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 7:
                //左上到右下
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
        }

        return orientation;
    }
}
