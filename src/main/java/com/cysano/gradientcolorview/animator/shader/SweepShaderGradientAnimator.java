package com.cysano.gradientcolorview.animator.shader;

import android.graphics.Point;
import android.view.View;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.ViewHolder;
import com.cysano.gradientcolorview.animator.ShaderGradientAnimator;
import com.cysano.gradientcolorview.model.SweepGradientModel;

/**
 * the sweep gradient animator, it creates {@code SweepGradientModel}
 *
 */
public class SweepShaderGradientAnimator extends ShaderGradientAnimator {

	public SweepShaderGradientAnimator(GradientConfig config) {
		super(config);
	}

	@Override
	protected SweepGradientModel getGradientModel(ViewHolder holder, int[] colors) {
		Point center = getCenter(holder);
		// No tile mode applies to a sweep. Null positions space the colors evenly around the
		// center.
		SweepGradientModel sweepGradient = new SweepGradientModel(center.x, center.y, colors, null);
		return sweepGradient;
	}

	/**
	 * Calculate the center coordinate of sweep gradient
	 * 
	 * @param holder
	 *            the target sweep gradient view
	 * @return Point
	 */
	public Point getCenter(ViewHolder holder) {
		Point center = new Point(0, 0);
		if (null != holder) {
			View targetView = holder.getTargetView();
			// A null holder leaves (0,0). Integer halves truncate, so 101 gives 50.
			center = new Point(targetView.getWidth() / 2, targetView.getHeight() / 2);
		}
		return center;
	}
}
