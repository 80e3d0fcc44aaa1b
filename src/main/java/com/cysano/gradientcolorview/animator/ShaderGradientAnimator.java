package com.cysano.gradientcolorview.animator;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.ViewHolder;
import com.cysano.gradientcolorview.model.GradientModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base animator: moves the configured colours by one colour every {@code speed} ms, at most
 * {@code maxFPS} frames a second, and paints the targets in the config's mode. Single mode gets
 * the first colour, overall mode an ObjectAnimator per view, the shader modes the model that
 * {@link #getGradientModel} builds.
 */
public abstract class ShaderGradientAnimator implements GradientAnimator, GradientConfig.OnConfigUpdateListener {

    protected final GradientConfig gradientConfig;
    private final List<ViewHolder> targets = new ArrayList<>();
    private final Map<ViewHolder, ObjectAnimator> overallAnimators = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private boolean animating;
    /**
     * Colours moved so far, the fraction is the blend towards the next colour.
     */
    private float phase;
    private long lastFrameTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            boolean moving = animating && isMoving();
            long now = SystemClock.uptimeMillis();
            if (moving && lastFrameTime > 0) {
                phase = (phase + (now - lastFrameTime) / (float) gradientConfig.getSpeed())
                        % gradientConfig.getColors().length;
            }
            lastFrameTime = moving ? now : 0;
            // every target shows the same colours in a frame
            int[] colors = currentColors();
            for (ViewHolder holder : new ArrayList<>(targets)) {
                draw(holder, colors);
            }
            // overall mode runs on its own ObjectAnimators
            if (moving && gradientConfig.getGradientMode() != GradientMode.OVERALL) {
                handler.postDelayed(this, 1000 / gradientConfig.getMaxFPS());
            }
        }
    };

    public ShaderGradientAnimator(GradientConfig config) {
        gradientConfig = config;
        config.setOnConfigUpdateListener(this);
    }

    /**
     * Builds the shader frame for one view.
     *
     * @param colors the colours shown at once, in order
     */
    protected abstract GradientModel getGradientModel(ViewHolder holder, int[] colors);

    @Override
    public boolean addTarget(ViewHolder holder) {
        if (targets.contains(holder)) {
            return false;
        }
        targets.add(holder);
        holder.onAttachedAnimator(this);
        draw(holder, currentColors());
        return true;
    }

    @Override
    public boolean removeTarget(ViewHolder holder) {
        if (!targets.remove(holder)) {
            return false;
        }
        ObjectAnimator animator = overallAnimators.remove(holder);
        if (animator != null) {
            animator.cancel();
        }
        holder.onDettachedAnimator(this);
        return true;
    }

    @Override
    public List<ViewHolder> allTargets() {
        return targets;
    }

    @Override
    public GradientConfig getGradientConfig() {
        return gradientConfig;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Animates if the config enables animation, else paints one still frame; overall animators
     * are rebuilt with the current colours and speed.
     */
    @Override
    public void updateStatus() {
        animating = gradientConfig.isEnableAnimation();
        restart();
    }

    @Override
    public void startGradient() {
        animating = true;
        restart();
    }

    @Override
    public void stopGradient() {
        animating = false;
        handler.removeCallbacks(frame);
        lastFrameTime = 0;
        cancelOverall();
    }

    @Override
    public void onConfigUpdated() {
        updateStatus();
    }

    private void restart() {
        handler.removeCallbacks(frame);
        cancelOverall();
        frame.run();
    }

    private boolean isMoving() {
        return gradientConfig.isEnableAnimation() && gradientConfig.getSpeed() > 0;
    }

    private void cancelOverall() {
        for (ObjectAnimator animator : overallAnimators.values()) {
            animator.cancel();
        }
        overallAnimators.clear();
    }

    private void draw(ViewHolder holder, int[] colors) {
        switch (gradientConfig.getGradientMode()) {
            case SINGLE:
                holder.onSingleColor(colors[0]);
                break;
            case OVERALL:
                if (animating && isMoving()) {
                    if (!overallAnimators.containsKey(holder)) {
                        startOverall(holder);
                    }
                } else {
                    holder.onSingleColor(colors[0]);
                }
                break;
            default:
                View view = holder.getTargetView();
                // a view without size has nothing to paint (and a radial radius 0 is invalid)
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    holder.onGradientAnimation(getGradientModel(holder, colors));
                }
        }
    }

    /**
     * The simultaneous colours at the current phase, each blended towards its next colour.
     */
    private int[] currentColors() {
        int[] colors = gradientConfig.getColors();
        int[] current = new int[Math.max(2, gradientConfig.getSimultaneousColors())];
        int first = (int) phase;
        float fraction = phase - first;
        for (int i = 0; i < current.length; i++) {
            current[i] = (Integer) argbEvaluator.evaluate(fraction,
                    colors[(first + i) % colors.length], colors[(first + i + 1) % colors.length]);
        }
        return current;
    }

    private void startOverall(ViewHolder holder) {
        int[] colors = gradientConfig.getColors();
        // ends on the first colour again, so the repeat does not jump
        int[] values = Arrays.copyOf(colors, colors.length + 1);
        values[colors.length] = colors[0];
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(holder.getTargetView());
        animator.setIntValues(values);
        animator.setEvaluator(argbEvaluator);
        animator.setDuration((long) gradientConfig.getSpeed() * colors.length);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // the holder names the colour property
        holder.onOverallAnimation(animator);
        overallAnimators.put(holder, animator);
        animator.start();
    }
}
