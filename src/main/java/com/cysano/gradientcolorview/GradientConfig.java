package com.cysano.gradientcolorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cysano.gradientcolorview.animator.GradientAnimator;

/**
 * Configuration class for gradient
 */

public class GradientConfig {

    private static final String TAG = GradientConfig.class.getCanonicalName();
    /**
     * Integer.MIN_VALUE marks an attribute that is absent from the XML, so every real value,
     * including 0 and negatives, can still be told apart from "not set".
     */
    private static final int ATTR_NOT_FOUND = Integer.MIN_VALUE;
    private OnConfigUpdateListener onConfigUpdateListener;
    private OnGradientModeChangedListener onGradientModeChangedListener;
    /**
     * These defaults apply to the no-argument constructor; the attrs constructor overwrites each
     * of them.
     */
    private int[] colors = new int[]{Color.BLUE, Color.RED, Color.GREEN};
    private Shader.TileMode tileMode = Shader.TileMode.MIRROR;
    /**
     * This is initialized from colors.length, so by default all 3 colors are shown at once.
     */
    private int simultaneousColors = colors.length;
    private int angle = 45;
    private int speed = 1000;
    private int maxFPS = 24;
    private boolean enableAnimation = false;
    private GradientAnimator.GradientMode gradientMode = GradientAnimator.GradientMode.SINGLE;

    /**
     * Internal flag updated for each config change and reseted after the listener is notified.
     */
    private boolean hasChange;

    /**
     * Gradient configuration class. <br/>
     * F.e. you can use this class to shared the same gradient configuration for many gradient views
     */
    public GradientConfig() {
    }

    /**
     * Gradient configuration class. <br/>
     * F.e. you can use this class to shared the same gradient configuration for many gradient views
     *
     * @param context of the view
     * @param attrs   containing the gradient common attributes
     */
    public GradientConfig(Context context, AttributeSet attrs) {
        initFromAttrsValues(context, attrs);
    }

    private void initFromAttrsValues(Context context, AttributeSet attrs) {
        // Styleable indices used below: colors 0, simultaneousColors 1, angle 2, speed 3, maxFPS
        // 4, gradientMode 6, tileMode 7, enableAnimation 8.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientColorTextView);
        int colorsArrayId = typedArray.getResourceId(R.styleable.GradientColorTextView_colors, ATTR_NOT_FOUND);

        if (colorsArrayId != ATTR_NOT_FOUND) {
            colors = context.getResources().getIntArray(colorsArrayId);
        } else {
            // Without a colors attribute the rainbow_colors array is used, not the three field
            // defaults.
            colors = context.getResources().getIntArray(R.array.rainbow_colors);
        }

        simultaneousColors = typedArray.getInt(R.styleable.GradientColorTextView_simultaneousColors, ATTR_NOT_FOUND);
        angle = typedArray.getInt(R.styleable.GradientColorTextView_angle, ATTR_NOT_FOUND);
        speed = typedArray.getInt(R.styleable.GradientColorTextView_speed, ATTR_NOT_FOUND);
        maxFPS = typedArray.getInt(R.styleable.GradientColorTextView_maxFPS, ATTR_NOT_FOUND);
        int gradientModeInt = typedArray.getInt(R.styleable.GradientColorTextView_gradientMode, ATTR_NOT_FOUND);
        int tileModeInt = typedArray.getInt(R.styleable.GradientColorTextView_tileMode, ATTR_NOT_FOUND);
        // From XML, animation defaults to on, while the no-argument constructor leaves it off.
        enableAnimation = typedArray.getBoolean(R.styleable.GradientColorTextView_enableAnimation, true);

        // The fallback is the length of whichever colors array was picked above.
        if (simultaneousColors == ATTR_NOT_FOUND) {
            simultaneousColors = colors.length;
        }
        if (angle == ATTR_NOT_FOUND) {
            angle = 45;
        }
        if (speed == ATTR_NOT_FOUND) {
            speed = 1000;
        }
        if (maxFPS == ATTR_NOT_FOUND) {
            maxFPS = 24;
        }

        // An ordinal outside the enum range leaves the field at its initial value, so for example
        // 99 gives SINGLE.
        if (gradientModeInt == ATTR_NOT_FOUND) {
            gradientMode = GradientAnimator.GradientMode.SINGLE;
        } else if (gradientModeInt >= 0 && gradientModeInt < GradientAnimator.GradientMode.values().length) {
            gradientMode = GradientAnimator.GradientMode.values()[gradientModeInt];
        }
        // Ordinals follow Shader.TileMode order: 0 CLAMP, 1 REPEAT, 2 MIRROR. An out-of-range
        // ordinal keeps MIRROR.
        if (tileModeInt == ATTR_NOT_FOUND) {
            tileMode = Shader.TileMode.MIRROR;
        } else if (tileModeInt >= 0 && tileModeInt < Shader.TileMode.values().length) {
            tileMode = Shader.TileMode.values()[tileModeInt];
        }

        // The TypedArray must not be read after recycle, so every attribute is read above.
        typedArray.recycle();
    }

    /**
     * Filter mode
     *
     * @return Shader.TileMode filter mode
     */
    public Shader.TileMode getTileMode() {
        return tileMode;
    }

    /**
     * Set de filter mode
     *
     * @param tileMode Shader.TileMode
     * @return gradientConfig
     */
    public GradientConfig setTileMode(Shader.TileMode tileMode) {
        // Like every setter here, this only flags a change when the value differs; listeners hear
        // of it only when configUpdated is called.
        if (this.tileMode != tileMode) {
            Shader.TileMode oldTileMode = this.tileMode;
            this.tileMode = tileMode;
            hasChange = true;
        }

        return this;
    }

    public int[] getColors() {
        // Returns the internal array, so editing it changes this config without setting hasChange.
        return colors;
    }

    /**
     * Set the colors used for the gradient transition
     *
     * @param colors array of int colors {@link android.graphics.Color}
     * @return gradientConfig
     */
    public GradientConfig setColors(int[] colors) {
        // Compares array references, not contents, so passing the same array again after editing
        // it in place does not set hasChange.
        if (this.colors != colors) {
            int[] oldColors = this.colors;
            this.colors = colors;
            hasChange = true;
        }

        return this;
    }

    public int getSimultaneousColors() {
        return simultaneousColors;
    }

    /**
     * Set the number of simultaneous colors used.
     *
     * @param simultaneousColors the number of simultaneous colors used
     * @return GradientConfig
     */
    public GradientConfig setSimultaneousColors(int simultaneousColors) {
        if (this.simultaneousColors != simultaneousColors) {
            int oldSimultaneousColor = this.simultaneousColors;
            this.simultaneousColors = simultaneousColors;
            hasChange = true;
        }

        return this;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Set the angle of the gradient.
     *
     * @param angle of the gradient
     * @return GradientConfig
     */
    public GradientConfig setAngle(int angle) {
        if (this.angle != angle) {
            int oldAngle = this.angle;
            this.angle = angle;
            hasChange = true;
        }

        return this;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * The speed of transition between colors (value in milliseconds)
     *
     * @param speed of the transition
     * @return GradientConfig
     */
    public GradientConfig setSpeed(int speed) {
        if (this.speed != speed) {
            int oldSpeed = this.speed;
            this.speed = speed;
            hasChange = true;
        }

        return this;
    }

    public int getMaxFPS() {
        return maxFPS;
    }

    /**
     * Set the frame rate of the gradient. By default is 24.
     *
     * @param maxFPS of the gradient
     * @return GradientConfig
     */
    public GradientConfig setMaxFPS(int maxFPS) {
        if (this.maxFPS != maxFPS) {
            int oldMaxFPS = this.maxFPS;
            this.maxFPS = maxFPS;
            hasChange = true;
        }

        return this;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    /**
     * Enable or disable the gradient animation.
     *
     * @param enableAnimation enabled: TRUE or disabled: FALSE
     * @return GradientConfig
     */
    public GradientConfig setEnableAnimation(boolean enableAnimation) {
        if (this.enableAnimation != enableAnimation) {
            boolean oldEnableAnimation = this.enableAnimation;
            this.enableAnimation = enableAnimation;
            hasChange = true;
        }

        return this;
    }

    public GradientAnimator.GradientMode getGradientMode() {
        return gradientMode;
    }

    /**
     * Use this method to set the gradient mode. <br/>
     * See {@link com.cysano.gradientcolorview.animator.GradientAnimator.GradientMode}
     *
     * @param gradientMode
     */
    public GradientConfig setGradientMode(GradientAnimator.GradientMode gradientMode) {
        // The mode listener is called right away, unlike the other settings; hasChange is still
        // set, so configUpdated reports the change as well.
        if (this.gradientMode != gradientMode) {
            GradientAnimator.GradientMode oldMode = this.gradientMode;
            this.gradientMode = gradientMode;

            if (onGradientModeChangedListener != null) {
                onGradientModeChangedListener.onGradientModeChanged(this, oldMode, gradientMode);
            }
            hasChange = true;
        }

        return this;
    }

    public OnConfigUpdateListener getOnConfigUpdateListener() {
        return onConfigUpdateListener;
    }

    /**
     * Only one listener is kept; setting another replaces the previous one.
     */
    public GradientConfig setOnConfigUpdateListener(OnConfigUpdateListener onConfigUpdateListener) {
        this.onConfigUpdateListener = onConfigUpdateListener;
        return this;
    }

    public OnGradientModeChangedListener getOnGradientModeChangedListener() {
        return onGradientModeChangedListener;
    }

    public GradientConfig setOnGradientModeChangedListener(OnGradientModeChangedListener onGradientModeChangedListener) {
        this.onGradientModeChangedListener = onGradientModeChangedListener;
        return this;
    }

    /**
     * Notified by {@link #configUpdated()} when the configuration has changed.
     */
    public interface OnConfigUpdateListener {

        void onConfigUpdated();
    }

    /**
     * Notified when the gradient mode changes.
     */
    public interface OnGradientModeChangedListener {

        void onGradientModeChanged(GradientConfig config, GradientAnimator.GradientMode oldMode, GradientAnimator.GradientMode newMode);
    }

    /**
     * Fires onConfigUpdated at most once for a batch of setter calls and clears the flag even when
     * there is no listener, so a change made while no listener is set is never reported later.
     */
    public void configUpdated() {
        if (hasChange && onConfigUpdateListener != null) {
            onConfigUpdateListener.onConfigUpdated();
        }
        hasChange = false;
    }
}
