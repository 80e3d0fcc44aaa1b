package com.cysano.gradientcolorview;

import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.animator.shader.LinearShaderGradientAnimator;
import com.cysano.gradientcolorview.animator.shader.RadialShaderGradientAnimator;
import com.cysano.gradientcolorview.animator.shader.SweepShaderGradientAnimator;

/**
 * Creates the animator for the current gradient mode of a configuration.
 */
public class GradientAnimatorFactory {

    private GradientAnimatorFactory() {
    }

    public static GradientAnimator createAnimator(GradientConfig config) {
        switch (config.getGradientMode()) {
            case LINEAR:
                return new LinearShaderGradientAnimator(config);
            case RADIAL:
                return new RadialShaderGradientAnimator(config);
            case SWEEP:
                return new SweepShaderGradientAnimator(config);
            default:
                // single and overall need no shader; the adapted animator also follows later mode changes
                return new GradientModeAdaptedAnimator(config);
        }
    }
}
