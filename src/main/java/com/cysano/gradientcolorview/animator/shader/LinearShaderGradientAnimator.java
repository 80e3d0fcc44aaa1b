/*
 * Turns the configured angle and the target view's size into the two end points of a linear
 * gradient, then packs them with the colors into a LinearGradientModel. The angle is first brought
 * into 0..359, and one branch per case picks the points. The first array entry becomes the model's
 * start and the second its end, so the order chosen in each branch sets which way the colors run.
 */
package com.cysano.gradientcolorview.animator.shader;

import android.graphics.PointF;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.ViewHolder;
import com.cysano.gradientcolorview.animator.ShaderGradientAnimator;
import com.cysano.gradientcolorview.model.LinearGradientModel;

/**
 * the linear gradient animator, it creates {@code LinearGradientModel}
 */
public class LinearShaderGradientAnimator extends ShaderGradientAnimator {

    public LinearShaderGradientAnimator(GradientConfig config) {
        super(config);
    }

    @Override
    protected LinearGradientModel getGradientModel(ViewHolder holder, int[] colors) {
		PointF[] gradientsPoints = getGradientsPoints(holder);
        // The model gets the raw configured angle rather than the normalized one, null positions
        // and the configured tile mode.
        LinearGradientModel gradientModel = new LinearGradientModel(gradientsPoints[0].x, gradientsPoints[0].y, gradientsPoints[1].x, gradientsPoints[1].y, gradientConfig.getAngle(), colors, null, gradientConfig.getTileMode());
        return gradientModel;
    }

    private PointF[] getGradientsPoints(ViewHolder holder) {

        // Java's % keeps the sign, so the remainder is shifted into 0..359: -30 becomes 330.
        // 400 becomes 40.
        int tempAngle = ((gradientConfig.getAngle() % 360) + 360) % 360;
        PointF[] linearGradientPoints = new PointF[2];

        /*
         * 计算起始点坐标
         */
        PointF startPoint = new PointF(0, 0);

        // The longer side is used so the gradient spans the whole view; a 200x100 view gives 200.
        int gradientLength = Math.max(holder.getTargetView().getWidth(),
                holder.getTargetView().getHeight());

        // This is the rise over a run of gradientLength. Only the 0..90 and 180..270 branches use
        // it; the other branches overwrite or ignore it.
        float gradientHeight = (float) (gradientLength * Math.tan(tempAngle * (Math.PI / 180)));
        PointF endPoint = new PointF(gradientLength, 0);
        
        // At 0 the colors run from (gradientLength,0) back to the origin, right to left; the 180
        // branch swaps the same two points.
        if (0 == tempAngle) {
        	endPoint.set(gradientLength, 0);
        	linearGradientPoints[0] = endPoint;
        	linearGradientPoints[1] = startPoint;
		} else if (90 == tempAngle) {
			endPoint.set(0, gradientLength);
			linearGradientPoints[0] = startPoint;
			linearGradientPoints[1] = endPoint;
		} else if (180 == tempAngle) {
			endPoint.set(gradientLength, 0);
			linearGradientPoints[0] = startPoint;
			linearGradientPoints[1] = endPoint;
		} else if (270 == tempAngle) {
			endPoint.set(0, gradientLength);
			linearGradientPoints[0] = endPoint;
			linearGradientPoints[1] = startPoint;
		} else if (360 == tempAngle) {
			endPoint.set(gradientLength, 0);
			linearGradientPoints[0] = endPoint;
			linearGradientPoints[1] = startPoint;
		} else if (tempAngle > 0 && tempAngle < 90) {
        	// For 45 in a 200x100 view, start is (0,100) and end is (200,-100); the end point is
        	// stored first.
        	startPoint.set(0, holder.getTargetView().getHeight());
        	endPoint.set(gradientLength, -1f * gradientHeight  + holder.getTargetView().getHeight());
        	linearGradientPoints[0] = endPoint;
        	linearGradientPoints[1] = startPoint;
		} else if (90 < tempAngle && tempAngle < 180) {
			// Uses 180 minus the angle, so 135 uses tan 45 = 1 and ends at (200,200).
			gradientHeight = (float) (gradientLength * Math.tan((180 - tempAngle) * (Math.PI / 180)));
        	endPoint.set(gradientLength, 1f * gradientHeight);
        	linearGradientPoints[0] = startPoint;
			linearGradientPoints[1] = endPoint;
		} else if (180 < tempAngle && tempAngle < 270) {
        	/* 重新计算开始坐标*/
			startPoint.set(holder.getTargetView().getWidth(), 0);
			// For 225 in a 200x100 view, tan gives 1 and a height of 200, so start is (200,0) and
			// end is (0,200); the end is stored first.
			endPoint.set(holder.getTargetView().getWidth() - gradientLength, 1f * gradientHeight);
        	linearGradientPoints[0] = endPoint;
        	linearGradientPoints[1] = startPoint;
		} else if (270 < tempAngle && tempAngle < 360) {
			gradientHeight = (float) (gradientLength * Math.tan((tempAngle - 180) * (Math.PI / 180)));
			// For 300, tan of 120 is about -1.73, so the height is about -346 and the end is
			// (200,346), stored before the origin.
			endPoint.set(gradientLength, -1f * gradientHeight);
        	linearGradientPoints[0] = endPoint;
        	linearGradientPoints[1] = startPoint;
		} else {
			linearGradientPoints[0] = startPoint;
			linearGradientPoints[1] = endPoint;
		}

        return linearGradientPoints;
    }
}
