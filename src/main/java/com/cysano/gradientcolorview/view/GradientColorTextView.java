/*
 * TextView that acts as a ViewHolder for a gradient animator. Attaching keeps a weak link to the
 * animator and saves the text paint's shader, the shadow settings and the text colors. Gradient
 * callbacks put a new shader on the text paint. The overall mode animates the text color with a
 * shadow of the same color, and the single mode sets the text color. Detaching puts the saved
 * values back. A nested helper loads a typeface from the assets for the customFont attribute given
 * in XML.
 */
package com.cysano.gradientcolorview.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.R;
import com.cysano.gradientcolorview.ViewHolder;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.model.GradientModel;
import com.cysano.gradientcolorview.model.LinearGradientModel;
import com.cysano.gradientcolorview.model.RadialGradientModel;
import com.cysano.gradientcolorview.model.SweepGradientModel;

import java.lang.ref.WeakReference;

/**
 * the implement of gradient text view, you can inherits or use this class directly
 *
 */
public class GradientColorTextView extends TextView implements ViewHolder<TextView> {
	 private final static String TAG = GradientColorTextView.class.getCanonicalName();

	private ColorStateList originalTextColor;
	private boolean originalTextColorInited;
	private int originalShadowColor;
	/**
	 * Blur radius for the shadow drawn during the overall animation, kept apart from TextView's
	 * own shadow. At the default 0 the paint's shadow layer is removed, so no shadow shows until
	 * setShadowRadius is called.
	 */
	private float shadowRadius = 0;
	private float originalShadowRadius = 0;
	private float originalShadowDx = 0;
	private float originalShadowDy = 0;
	private Shader originalShader;
	private boolean originalShaderInited;

	private WeakReference<GradientAnimator> gradientAnimator;
	private boolean originalShadowInited;

	public GradientColorTextView(Context context) {
		super(context);
		GradientConfig config = new GradientConfig();
		setup(config);
	}

	public GradientColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientConfig config = new GradientConfig(context, attrs);
		setup(config);

		// Only the XML constructors apply customFont; the plain Context constructor has no
		// attributes to read.
		CustomFontManager.applyFontFromAttrs(this, attrs);
	}

	public GradientColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		GradientConfig config = new GradientConfig(context, attrs);
		setup(config);

		CustomFontManager.applyFontFromAttrs(this, attrs);
	}

	public void setup(GradientConfig config) {
		// do nothing
	}

	public void unsetup(GradientConfig config) {
		// do nothing
	}

	/**
	 * Overrides TextView's getter to return the field, so callers see the overall-mode radius
	 * rather than the radius of the shadow being drawn.
	 */
	@Override
	public float getShadowRadius() {
		return shadowRadius;
	}

	public void setShadowRadius(float shadowRadius) {
		this.shadowRadius = shadowRadius;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cysano.gradientcolorview.ViewHolder#getTargetView()
	 */
	@Override
	public TextView getTargetView() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cysano.gradientcolorview.ViewHolder#onAttachedAnimator(com.cysano.gradientcolorview
	 * .animator.GradientAnimator)
	 */
	@Override
	public void onAttachedAnimator(GradientAnimator animator) {
		gradientAnimator = new WeakReference<>(animator);

		// Saved because gradient frames replace the paint's shader, and detaching puts this one
		// back.
		originalShader = getPaint().getShader();
		originalShadowColor = getShadowColor();
		originalShadowDx = getShadowDx();
		originalShadowDy = getShadowDy();
		// This calls the TextView getter, so it stores the radius of the shadow that is drawn, not
		// the field above.
		originalShadowRadius = super.getShadowRadius();
		originalTextColor = getTextColors();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cysano.gradientcolorview.ViewHolder#onDettachedAnimator(com.cysano.gradientcolorview
	 * .animator.GradientAnimator)
	 */
	@Override
	public void onDettachedAnimator(GradientAnimator animator) {
		gradientAnimator = null;
		// Guards a detach with no earlier attach, where no colors were saved.
		if (originalTextColor != null) {
			setTextColor(originalTextColor);
		}
		// A paint shader takes precedence over the text color, so the restored color only shows if
		// the saved shader was null.
		getPaint().setShader(originalShader);
		// The original offsets come back too, since overall frames draw the shadow with zero
		// offsets.
		setShadowLayer(originalShadowRadius, originalShadowDx, originalShadowDy, originalShadowColor);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cysano.gradientcolorview.ViewHolder#onGradientAnimation(com.cysano.gradientcolorview
	 * .model.GradientModel)
	 */
	@Override
	public void onGradientAnimation(GradientModel gradientModel) {
		Shader gradient = null;

		if (gradientModel instanceof LinearGradientModel) { // linear gradient animation
			LinearGradientModel linearModel = (LinearGradientModel) gradientModel;
			gradient = new LinearGradient(linearModel.getStartX(), linearModel.getStartY(), linearModel.getEndX(), linearModel.getEndY(),
			                              linearModel.getColors(), linearModel.getPositions(), linearModel.getTileMode());

		} else if (gradientModel instanceof RadialGradientModel) { // radial gradient animation
			RadialGradientModel linearModel = (RadialGradientModel) gradientModel;
			gradient = new RadialGradient(linearModel.getCenterX(), linearModel.getCenterY(), linearModel.getRadius(), linearModel.getColors(),
			                              linearModel.getPositions(), linearModel.getTileMode());

		} else if (gradientModel instanceof SweepGradientModel) { // sweep gradient animation
			SweepGradientModel sweepModel = (SweepGradientModel) gradientModel;
			gradient = new SweepGradient(sweepModel.getCenterX(), sweepModel.getCenterY(), sweepModel.getColors(), sweepModel.getPositions());
		}

		if (gradient != null) {
			// The shader works in view coordinates, so the gradient spans the view and each glyph
			// shows the part beneath it.
			getPaint().setShader(gradient);
			postInvalidate();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cysano.gradientcolorview.ViewHolder#onOverallAnimation(android.animation.ObjectAnimator
	 * )
	 */
	@Override
	public void onOverallAnimation(ObjectAnimator animator) {
    	// The ObjectAnimator then calls setTextColor with each animated value, replacing the saved
    	// colors until detach.
    	animator.setPropertyName("textColor");
        // the shadow follows the animated text color
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
				// The cast expects the animator to produce int colors, matching the setTextColor
				// setter it drives.
				int color = (int) animation.getAnimatedValue();
                // Zero offsets center the shadow under the glyphs, giving a glow in the current
                // color.
                setShadowLayer(shadowRadius, 0f, 0f, color);
            }
        });

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cysano.gradientcolorview.ViewHolder#onSingleColor(int)
	 */
	@Override
	public void onSingleColor(int currentColor) {
		// If a gradient shader is still on the text paint, the shader takes precedence and this
		// color contributes only its alpha.
		setTextColor(currentColor);
        Log.d(TAG, "onSingleColor");
	}

	/**
	 * custom font manager for assigned custom font for text view
	 */
	public static final class CustomFontManager {

		private CustomFontManager() {
		}

		/**
		 * Asset folder prefix: a customFont value of x.ttf loads the asset fonts/x.ttf.
		 */
		private static final String FONT_FILE_NAME = "fonts/";

		public static void applyFontFromAttrs(TextView textView, AttributeSet attrs) {

			int[] attributes = new int[] { R.attr.customFont };
			// Only customFont is requested, so its value sits at index 0; the array is recycled
			// once the string has been read.
			TypedArray array = textView.getContext().obtainStyledAttributes(attrs, attributes);
			String customFontName = array.getString(0);
			array.recycle();
			
			// Without a customFont attribute the text view keeps whatever typeface it already has.
			if (customFontName != null) {
                Typeface customFont = Typeface.createFromAsset(textView.getContext().getAssets(), FONT_FILE_NAME+customFontName);
				textView.setTypeface(customFont);
			}
		}
	}
}
