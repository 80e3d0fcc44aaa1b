package com.cysano.gradientcolorview.animator.shader;

import android.graphics.Point;
import android.view.View;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.ViewHolder;
import com.cysano.gradientcolorview.animator.ShaderGradientAnimator;
import com.cysano.gradientcolorview.model.RadialGradientModel;

/**
 * the radial gradient animator, it creates {@code RadialGradientModel}
 *
 */
public class RadialShaderGradientAnimator extends ShaderGradientAnimator {

	public RadialShaderGradientAnimator(GradientConfig config) {
		super(config);
	}

	@Override
	protected RadialGradientModel getGradientModel(ViewHolder holder, int[] colors) {
		// A null holder gives center (0,0) and radius 0.
		Point center = getCenter(holder);
		float radius = getRadius(holder);
		// Null positions spread the colors evenly from center to radius.
		RadialGradientModel gradientModel = new RadialGradientModel(center.x, center.y, radius, colors, null, gradientConfig.getTileMode());
		return gradientModel;
	}

	/**
	 * Calculate the center coordinate of radial gradient
	 * 
	 * @param holder current target view
	 * @return center coordinate
	 */
	public Point getCenter(ViewHolder holder) {
		Point center = new Point(0, 0);
		if (null != holder) {
			 View targetView = holder.getTargetView();
			 // Integer halves truncate, so a width of 101 gives x 50.
			 center = new Point(targetView.getWidth() / 2, targetView.getHeight() / 2);
		}
		return center;
	}

	/**
	 * Calculate the radius of radial gradient
	 * 
	 * @param holder
	 *            current target view
	 * @return radius
	 */
	public float getRadius(ViewHolder holder) {
		float radius = 0;
		if (null != holder) {
			View targetView = holder.getTargetView();
			// Half the longer side. 200x100 gives 100, so corners lie beyond the radius and follow
			// the tile mode.
			radius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2.0f;
		}
		return radius;
	}
}
