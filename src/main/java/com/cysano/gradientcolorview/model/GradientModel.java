/*
 * Holds a gradient's colors and optional stop positions. The getters and setters hand out and keep
 * the array references themselves, so changing an array later changes the model and its hash.
 */
package com.cysano.gradientcolorview.model;

import java.util.Arrays;

/**
 * the gradient model
 *
 */
public class GradientModel {
	
	protected int[] colors;
	protected float[] positions;

	public GradientModel(int[] colors, float[] positions) {
		this.colors = colors;
		this.positions = positions;
	}

	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public float[] getPositions() {
		return positions;
	}

	public void setPositions(float[] positions) {
		this.positions = positions;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof GradientModel)) return false;

		GradientModel that = (GradientModel) o;

		// Array contents are compared, so models built from separate but equal arrays are equal,
		// and two null positions arrays also match.
		return Arrays.equals(colors, that.colors) && Arrays.equals(positions, that.positions);

	}

	@Override
	public int hashCode() {
		int result = Arrays.hashCode(colors);
		result = 31 * result + Arrays.hashCode(positions);
		return result;
	}
}
