package com.cysano.gradientcolorview.animator;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.ViewHolder;

import java.util.List;

/**
 * base gradient animator
 *
 */
public interface GradientAnimator {

    /**
     * add target views to animator
     *
     * @param holder gradient view holder
     * @return true if add is successfully
     */
    boolean addTarget(ViewHolder holder);

    /**
     * remove target views from animator
     *
     * @param holder gradient view holder
     * @return true if remove is successfully
     */
    boolean removeTarget(ViewHolder holder);

    /**
     * get all tareget views
     *
     * @return list of gradient view holder
     */
    List<ViewHolder> allTargets();

    /**
     * get gradient configuration
     *
     * @return GradientConfig
     */
    GradientConfig getGradientConfig();

    /**
     * get current animator state
     *
     * @return true if the animator is running
     */
    boolean isAnimating();

    /**
     * update animator state
     */
    void updateStatus();

    /**
     * start to perform animation
     */
    void startGradient();

    /**
     * stop to perform animation
     */
    void stopGradient();

    /**
     * Each mode carries an explicit integer code, SINGLE 0 through OVERALL 4, so the code does not
     * depend on constant order. New modes need their own distinct code.
     */
    enum GradientMode {
        /**
         * single color mode
         */
        SINGLE(0),
        /**
         * linear gradient mode
         */
        LINEAR(1),
        /**
         * radial gradient mode
         */
        RADIAL(2),
        /**
         * sweep gradient mode
         */
        SWEEP(3),
        /**
         * overall gradient mode
         */
        OVERALL(4);

        /**
         * Package-private, so only code in the animator package can read the code.
         */
        final int nativeInt;

        GradientMode(int ni) {
            this.nativeInt = ni;
        }
    }
}
