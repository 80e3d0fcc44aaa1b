package com.cysano.gradientcolorview;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.model.GradientModel;

/**
 * A view that a {@link GradientAnimator} paints; the animator calls back here for each frame.
 */
public interface ViewHolder<T extends View> {

    /**
     * @return the painted view
     */
    T getTargetView();

    /**
     * called when the holder is added to an animator
     */
    void onAttachedAnimator(GradientAnimator animator);

    /**
     * called when the holder is removed from an animator, to restore the view
     */
    void onDettachedAnimator(GradientAnimator animator);

    /**
     * a frame of the linear, radial or sweep mode
     */
    void onGradientAnimation(GradientModel gradientModel);

    /**
     * overall mode: the holder names the colour property the animator drives
     */
    void onOverallAnimation(ObjectAnimator animator);

    /**
     * a frame of the single colour mode
     */
    void onSingleColor(int color);
}
