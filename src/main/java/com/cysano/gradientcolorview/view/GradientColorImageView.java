/*
 * ImageView that acts as a ViewHolder for a gradient animator. Attaching keeps a weak link to the
 * animator and saves the current color filter. Each gradient callback turns the model into an
 * Android shader, multiplies it with the image bitmap, keeps the result weakly and posts a redraw,
 * which onDraw paints over the whole view. Single-color and overall modes work through the color
 * filter instead. Detaching restores the saved filter and drops the shader, so normal drawing
 * resumes.
 */
package com.cysano.gradientcolorview.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.ViewHolder;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.model.GradientModel;
import com.cysano.gradientcolorview.model.LinearGradientModel;
import com.cysano.gradientcolorview.model.RadialGradientModel;
import com.cysano.gradientcolorview.model.SweepGradientModel;

import java.lang.ref.WeakReference;

/**
 * the implement of gradient image view, you can inherits or use this class directly.
 *
 */
public class GradientColorImageView extends ImageView implements ViewHolder<ImageView> {

    private final static String TAG = GradientColorImageView.class.getCanonicalName();

	/**
	 * The same paint is reused for every draw; only its shader changes between gradient frames.
	 */
	private final Paint paint = new Paint();

	private WeakReference<GradientAnimator> gradientAnimator;
	/**
	 * Held weakly; if the collector clears it, onDraw falls back to drawing the plain image.
	 */
	private WeakReference<Shader> currentShader;
	private ColorFilter originalColorFilter;

	public GradientColorImageView(Context context) {
		super(context);
		GradientConfig config = new GradientConfig();
		// Each constructor starts with an empty reference, so onDraw draws normally until a
		// gradient arrives.
		currentShader = new WeakReference<>(null);
		setup(config);
	}

	public GradientColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientConfig config = new GradientConfig(context, attrs);
		currentShader = new WeakReference<>(null);
		setup(config);
	}

	public GradientColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		GradientConfig config = new GradientConfig(context, attrs);
		currentShader = new WeakReference<>(null);
		setup(config);
	}

	public void setup(GradientConfig config) {
		// do nothing
	}

	public void unsetup(GradientConfig config) {
		// do nothing
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (currentShader == null || currentShader.get() == null) {
			super.onDraw(canvas);
		} else {
			paint.setShader(currentShader.get());
			// The bitmap is only checked for presence; the image itself comes through the bitmap
			// shader, which has no local matrix, so it is drawn at pixel size from the top-left.
			Bitmap bitmap = getBitmap();
			if (bitmap != null) {
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			}
		}
	}
	/**
	 * get the bitmap object of this image view
	 * 
	 * @return the bitmap, or null if the drawable is not a BitmapDrawable
	 */
	private Bitmap getBitmap() {
		Bitmap bitmap = null;
		Drawable drawable = getDrawable();
		// Only a BitmapDrawable yields a bitmap; any other drawable, or none, gives null, and then
		// no gradient is built or drawn.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap;
	}

	@Override
	public ImageView getTargetView() {
		return this;
	}

	@Override
	public void onAttachedAnimator(GradientAnimator animator) {
		gradientAnimator = new WeakReference<GradientAnimator>(animator);
		// Saved so that detaching can undo the tint set by the single-color and overall modes.
		originalColorFilter = getColorFilter();
	}

	@Override
	public void onDettachedAnimator(GradientAnimator animator) {
		gradientAnimator = null;
		
		setColorFilter(originalColorFilter);

		// Nulling the reference makes onDraw take the normal path on the redraw posted next.
		currentShader = null;
		postInvalidate();
	}

	@Override
	public void onGradientAnimation(GradientModel gradientModel) {
		Shader gradient = null;

		if (gradientModel instanceof LinearGradientModel) { // linear gradient animation
			LinearGradientModel linearModel = (LinearGradientModel) gradientModel;
			// A null positions array makes Android spread the colors evenly.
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

		Bitmap bitmap = getBitmap();
		if (gradient != null && bitmap != null) {
			// MIRROR is the fallback when no animator was attached or it has been collected;
			// otherwise the configured tile mode is used on both axes.
			Shader.TileMode tileMode = Shader.TileMode.MIRROR;
			if (gradientAnimator != null) {
				GradientAnimator animator = gradientAnimator.get();
				if (animator != null) {
					GradientConfig config = animator.getGradientConfig();
					tileMode = config.getTileMode();
				}
			}
			BitmapShader imgShader = new BitmapShader(bitmap, tileMode, tileMode);
			// MULTIPLY scales each image pixel by the gradient color, so white pixels take the
			// gradient color and black ones stay black.
			ComposeShader shader = new ComposeShader(imgShader, gradient, PorterDuff.Mode.MULTIPLY);
			currentShader = new WeakReference<Shader>(shader);
			postInvalidate();
		}
	}

	@Override
	public void onOverallAnimation(ObjectAnimator animator) {
		// The ObjectAnimator then calls setColorFilter with each animated value, until detaching
		// restores the saved filter.
		animator.setPropertyName("colorFilter");
        Log.d(TAG, "onOverallAnimation");
	}


	@Override
	public void onSingleColor(int currentColor) {
		// ImageView's int overload tints with SRC_ATOP and replaces any filter set before.
		setColorFilter(currentColor);
        Log.d(TAG, "onSingleColor");
	}

}
