package com.cysano.gradientcolorview.model;

/**
 * A frame of the sweep gradient: the center the colours turn around.
 */
public class SweepGradientModel extends GradientModel {

    private final float centerX;
    private final float centerY;

    public SweepGradientModel(float centerX, float centerY, int[] colors, float[] positions) {
        super(colors, positions);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }
}
