package com.cysano.gradientcolorview;

public final class R {
	public static final class array {
		public static final int default_gradient_colors = 0x7f0a0013;

		public static final int rainbow_colors = 0x7f0a0016;
	}
	public static final class attr {
		public static final int angle = 0x7f0101a1;
		public static final int colors = 0x7f01019f;
		public static final int customFont = 0x7f0101a4;
		public static final int enableAnimation = 0x7f0101a7;
		public static final int gradientMode = 0x7f0101a5;
		public static final int maxFPS = 0x7f0101a3;
		public static final int simultaneousColors = 0x7f0101a0;
		public static final int speed = 0x7f0101a2;
		public static final int tileMode = 0x7f0101a6;
	}
	public static final class color {
		public static final int colorAccent = 0x7f0f0028;

		public static final int colorBlue = 0x7f0f0029;

		public static final int colorCyan = 0x7f0f002a;

		public static final int colorGreen = 0x7f0f002b;

		public static final int colorOrange = 0x7f0f002c;

		public static final int colorPrimary = 0x7f0f002d;

		public static final int colorPrimaryDark = 0x7f0f002e;

		public static final int colorPurple = 0x7f0f002f;

		public static final int colorRed = 0x7f0f0030;

		public static final int colorYellow = 0x7f0f0031;

		public static final int materialBlue = 0x7f0f0078;

		public static final int materialDeepPurple = 0x7f0f0079;

		public static final int materialIndigo = 0x7f0f007a;

		public static final int materialPink = 0x7f0f007b;

		public static final int materialPurple = 0x7f0f007c;

		public static final int materialRed = 0x7f0f007d;

	}
	public static final class id {
		public static final int clamp = 0x7f100079;

		public static final int linear = 0x7f100074;

		public static final int mirror = 0x7f100082;

		public static final int overall = 0x7f10007d;

		public static final int radial = 0x7f10007e;

		public static final int repeat = 0x7f100083;

		public static final int single = 0x7f10007f;

		public static final int sweep = 0x7f100080;

	}
	public static final class string {
		public static final int app_name = 0x7f09005a;

	}
	public static final class styleable {
		public static final int[] GradientColorTextView = { 0x7f01019f, 0x7f0101a0, 0x7f0101a1, 0x7f0101a2, 0x7f0101a3, 0x7f0101a4, 0x7f0101a5, 0x7f0101a6, 0x7f0101a7 };
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#angle}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 *
		 */
		public static final int GradientColorTextView_angle = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#colors}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 *
		 */
		public static final int GradientColorTextView_colors = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#customFont}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 */
		public static final int GradientColorTextView_customFont = 5;
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#enableAnimation}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 *
		 */
		public static final int GradientColorTextView_enableAnimation = 8;
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#gradientMode}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 *
		 */
		public static final int GradientColorTextView_gradientMode = 6;
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#maxFPS}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 *
		 */
		public static final int GradientColorTextView_maxFPS = 4;
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#simultaneousColors}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 *
		 */
		public static final int GradientColorTextView_simultaneousColors = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#speed}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 *
		 */
		public static final int GradientColorTextView_speed = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.cysano.gradientcolorview.R.attr#tileMode}
		 * attribute's value can be found in the {@link #GradientColorTextView} array.
		 *
		 */
		public static final int GradientColorTextView_tileMode = 7;
	};
}
