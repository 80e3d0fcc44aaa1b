/*
 * Turns a single-finger vertical drag into unlock callbacks, with an arrow, an animated gradient
 * image and a hint text as visual feedback. onTouchEvent records the start point on down and the
 * latest point on move or up, and checkSuccessUp turns the vertical distance into onSlideToUnclock
 * calls. Down and cancel report a reset with zero distance. setSkinColor switches between the
 * plain arrow and an animated gradient and then attaches the gradient targets. The targets are
 * detached again when the view becomes GONE. onChangeScreenBrightness is not called anywhere here.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.cysano.gradientcolorview.GradientAnimatorFactory;
import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.view.GradientColorImageView;
import com.cysano.gradientcolorview.view.GradientColorTextView;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.ColorfulUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

/**
 * A View that reports vertical swipe gestures used to unlock.
 */
public class SwipeRightView extends ConstraintLayout {
    private static final String TAG = SwipeRightView.class.getSimpleName();
    public ArrowAnimatedView arrowAnimatedView;
    public GradientColorTextView textView;
    private GradientColorImageView animatedGradientImageView;
    private OnSwipeRightListener onSwipeRightListener;
    /**
     * startX and startY are set on ACTION_DOWN, and endX and endY on every move and up, so each
     * drag is measured from its own down point.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * This stays null until setSkinColor runs with the colourful setting on.
     */
    private GradientAnimator gradientAnimator;

    public SwipeRightView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.swipe_right_view, this, true);
        arrowAnimatedView = (ArrowAnimatedView) findViewById(R.id.arrow_btn);
        animatedGradientImageView = (GradientColorImageView) findViewById(R.id.arrow_btn_colorful);
        textView = (GradientColorTextView) findViewById(R.id.tv_swipe_unlock);

        // The arrow is turned 90 degrees, and only the arrow is visible at first, with the hint
        // text hidden.
        arrowAnimatedView.setRotation(90);

        arrowAnimatedView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    public void setSkinColor(int skinColor) {
        if (GlobalConfigure.getInstance().isColorful()) {
            arrowAnimatedView.setVisibility(GONE);
            animatedGradientImageView.setVisibility(VISIBLE);
            GradientConfig gradientConfig = new GradientConfig();
            // The gradient uses 7 simultaneous colours at a 90-degree angle, capped at 30 fps and
            // mirrored past its ends.
            gradientConfig.setAngle(90)
                    .setColors(ColorfulUtil.getChangeableGradientColors())
                    .setEnableAnimation(true)
                    .setGradientMode(GradientAnimator.GradientMode.LINEAR)
                    .setMaxFPS(30)
                    .setSimultaneousColors(7)
                    .setSpeed(600)
                    .setTileMode(Shader.TileMode.MIRROR);
            gradientAnimator = GradientAnimatorFactory.createAnimator(gradientConfig);
            gradientAnimator.updateStatus();
        } else {
            arrowAnimatedView.setVisibility(VISIBLE);
            // The arrow's colour is taken from GlobalConfigure, not from the method's argument.
            arrowAnimatedView.updateColor(GlobalConfigure.getInstance().getSkinColor());
            animatedGradientImageView.setVisibility(GONE);
            textView.setTextColor(ColorfulUtil.getChangeableGradientColors()[0]);
        }
        // addTargets acts only if an animator exists, whether this call or an earlier colourful
        // call created it.
        addTargets();
    }

    public void setOnSwipeRightListener(OnSwipeRightListener onSwipeRightListener) {
        this.onSwipeRightListener = onSwipeRightListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked drops the pointer-index bits, so extra-finger actions such as
        // ACTION_POINTER_DOWN go to the default branch and are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();
                if (onSwipeRightListener != null) {
                    onSwipeRightListener.onSlideToUnclock(0, true, false);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                endX = event.getX();
                endY = event.getY();
                // Passing false means the finger is still down, so checkSuccessUp only updates the
                // visuals and reports progress.
                checkSuccessUp(false);
                break;
            }
            case MotionEvent.ACTION_UP: {
                endX = event.getX();
                endY = event.getY();
                checkSuccessUp(true);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (onSwipeRightListener != null) {
                    onSwipeRightListener.onSlideToUnclock(0, true, false);
                }
                break;
            default:
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Checks the vertical swipe distance and notifies the listener.
     *
     * @param mIsReset whether the finger has been lifted.
     */
    private void checkSuccessUp(boolean mIsReset) {
        // Screen y grows downward, so an upward drag gives a negative dy. While dragging, moves
        // under 100 px in either direction are ignored, and nothing is reported or changed for them.
        int height = getHeight();
        double dy = (endY - startY);
        if (Math.abs(dy) >= 100 || mIsReset) {
            double tempMinSize;
            // The threshold is min-capped at 300 px when height / 3 exceeds 300, and is height / 4
            // otherwise (integer division). Examples: height 1000 gives 333 > 300, so 300; height
            // 800 gives 266, so 800 / 4 = 200.
            if (height / 3 > 300) {
                tempMinSize = 300.0;
            } else {
                tempMinSize = height / 4;
            }
            if (mIsReset) {
                // Lifting the finger restores the idle visuals for the current colourful setting
                // and hides the hint.
                arrowAnimatedView.setVisibility(GlobalConfigure.getInstance().isColorful() ? GONE : VISIBLE);
                animatedGradientImageView.setVisibility(GlobalConfigure.getInstance().isColorful() ? VISIBLE : GONE);
                textView.setVisibility(GONE);
                // An upward drag past the threshold, within 20 degrees of vertical, reports
                // unlockSuccess true, along with the drag distance; any other lift reports false.
                if (dy < -tempMinSize) {
                    double dx = startX - endX;
                    double dx_fabs = Math.abs(dx);
                    // This is the drag's angle from vertical. dy is non-zero here because it is
                    // below -tempMinSize. Example: dy = -400 and dx = 100 give atan(0.25) = 14.0
                    // degrees, which succeeds; dx = 200 gives 26.6 degrees, which fails.
                    double radian = Math.atan(dx_fabs / Math.abs(dy));
                    double angle = Math.toDegrees(radian);
                    if (angle <= 20) {
                        if (onSwipeRightListener != null) {
                            onSwipeRightListener.onSlideToUnclock((float) dy, mIsReset, true);
                        }
                    } else if (onSwipeRightListener != null) {
                        onSwipeRightListener.onSlideToUnclock((float) dy, mIsReset, false);
                    }
                } else {
                    if (onSwipeRightListener != null) {
                        onSwipeRightListener.onSlideToUnclock((float) dy, mIsReset, false);
                    }
                }
            } else {
                // While the finger is down past the 100 px threshold, the hint text replaces the
                // arrow and gradient, but only if a listener is set. Only upward drags (dy < 0)
                // are reported.
                if (onSwipeRightListener != null) {
                    arrowAnimatedView.setVisibility(GONE);
                    animatedGradientImageView.setVisibility(GONE);
                    textView.setText((ResourceUtil.getString(R.string.swipe_unlock)));
                    textView.setVisibility(VISIBLE);
                    if (!(dy >= 0))
                        onSwipeRightListener.onSlideToUnclock((float) dy, mIsReset, false);
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only GONE detaches targets and stops the animation, so INVISIBLE leaves it running.
        // changedView can also be an ancestor whose visibility changed.
        if (visibility == GONE) {
            removeTargets();
            if (gradientAnimator != null) {
                gradientAnimator.stopGradient();
            }
        }
    }

    private void addTargets() {
        if (gradientAnimator != null) {
            // Posting defers attaching both targets to a later pass of the UI message queue.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    gradientAnimator.addTarget(textView);
                    gradientAnimator.addTarget(animatedGradientImageView);
                }
            });
        }
    }

    private void removeTargets() {
        if (gradientAnimator != null) {
            gradientAnimator.removeTarget(textView);
            gradientAnimator.removeTarget(animatedGradientImageView);
        }
    }

    public interface OnSwipeRightListener {
        void onChangeScreenBrightness(float volume, boolean right);

        /**
         * f is the vertical drag in pixels, negative upward, or 0 on down and cancel. mIsReset is
         * true on down, cancel and lift. unlockSuccess is true only for a lift that passes both
         * the distance and the angle checks.
         */
        void onSlideToUnclock(float f, boolean mIsReset, boolean unlockSuccess);
    }
}
