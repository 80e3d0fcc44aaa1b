package com.cysano.gradientcolorview.animator;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.ViewHolder;
import com.cysano.gradientcolorview.animator.shader.LinearShaderGradientAnimator;
import com.cysano.gradientcolorview.animator.shader.RadialShaderGradientAnimator;
import com.cysano.gradientcolorview.animator.shader.SweepShaderGradientAnimator;
import com.cysano.gradientcolorview.model.GradientModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Animator for every mode: it paints in whatever mode the config has now, and when the mode
 * changes it detaches and attaches its targets again so the old mode leaves nothing behind.
 */
public class GradientModeAdaptedAnimator extends ShaderGradientAnimator implements GradientConfig.OnGradientModeChangedListener {

    /**
     * Shader frame builders by mode code; single and overall have none.
     */
    private final ShaderGradientAnimator[] shaderAnimators;

    public GradientModeAdaptedAnimator(GradientConfig config) {
        super(config);
        shaderAnimators = new ShaderGradientAnimator[]{null, new LinearShaderGradientAnimator(config),
                new RadialShaderGradientAnimator(config), new SweepShaderGradientAnimator(config), null};
        // the builders above registered themselves; this animator is the one that follows the config
        config.setOnConfigUpdateListener(this);
        config.setOnGradientModeChangedListener(this);
    }

    @Override
    protected GradientModel getGradientModel(ViewHolder holder, int[] colors) {
        return shaderAnimators[gradientConfig.getGradientMode().nativeInt].getGradientModel(holder, colors);
    }

    @Override
    public void onGradientModeChanged(GradientConfig config, GradientMode oldMode, GradientMode newMode) {
        List<ViewHolder> holders = new ArrayList<>(allTargets());
        for (ViewHolder holder : holders) {
            removeTarget(holder);
        }
        for (ViewHolder holder : holders) {
            addTarget(holder);
        }
    }
}
