/*
 * Carries one frame of a linear gradient to the view that paints it: the colours and positions go
 * to the GradientModel base, while the start and end points, the angle and the tile mode are kept
 * here in final fields that are set once in the constructor.
 */
package com.cysano.gradientcolorview.model;

import android.graphics.Shader;

/**
 * A frame of the linear gradient: the line from start to end, its angle and tile mode.
 */
public class LinearGradientModel extends GradientModel {

    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;
    private final int angle;
    private final Shader.TileMode tileMode;

    /**
     * No argument is checked here, and the colour and position arrays are handed to the base
     * constructor as given.
     */
    public LinearGradientModel(float startX, float startY, float endX, float endY, int angle,
                               int[] colors, float[] positions, Shader.TileMode tileMode) {
        super(colors, positions);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.angle = angle;
        this.tileMode = tileMode;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public int getAngle() {
        return angle;
    }

    public Shader.TileMode getTileMode() {
        return tileMode;
    }
}
