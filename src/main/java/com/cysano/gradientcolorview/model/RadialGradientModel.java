/*
 * Carries one frame of a radial gradient: the colours and positions go to the GradientModel base,
 * and the center, radius and tile mode sit in final fields set once. ShaderGradientAnimator asks
 * for a frame only for a view whose width and height are both above 0.
 */
package com.cysano.gradientcolorview.model;

import android.graphics.Shader;

/**
 * A frame of the radial gradient: its center, radius and tile mode.
 */
public class RadialGradientModel extends GradientModel {

    private final float centerX;
    private final float centerY;
    private final float radius;
    private final Shader.TileMode tileMode;

    public RadialGradientModel(float centerX, float centerY, float radius, int[] colors,
                               float[] positions, Shader.TileMode tileMode) {
        super(colors, positions);
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.tileMode = tileMode;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    public Shader.TileMode getTileMode() {
        return tileMode;
    }
}
