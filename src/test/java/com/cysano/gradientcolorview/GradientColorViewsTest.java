/*
 * Tests the gradient text and image views under Robolectric. Subclasses capture the GradientConfig
 * each view builds from its XML attributes and the colours of each animation frame. A single
 * GradientModeAdaptedAnimator then drives both views through every GradientMode while the main
 * looper is advanced by hand. The test also checks that SINGLE mode with animation off stops the
 * animator and paints its one colour, and that turning animation back on restarts it.
 */
package com.cysano.gradientcolorview;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cysano.gradientcolorview.animator.GradientAnimator.GradientMode;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.model.GradientModel;
import com.cysano.gradientcolorview.view.GradientColorImageView;
import com.cysano.gradientcolorview.view.GradientColorTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import mellario.com.digitalclockdomo.AppHost;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GradientColorViewsTest {

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /**
     * setup keeps the config without calling super, so the test can read the parsed attributes.
     * onGradientAnimation still paints and then keeps the frame's colours.
     */
    static class Text extends GradientColorTextView {
        GradientConfig config;
        int[] frameColors;

        Text(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setup(GradientConfig config) {
            this.config = config;
        }

        @Override
        public void onGradientAnimation(GradientModel model) {
            super.onGradientAnimation(model);
            frameColors = model.getColors();
        }
    }

    /**
     * Records the same things as Text, for the image view.
     */
    static class Image extends GradientColorImageView {
        GradientConfig config;
        int[] frameColors;

        Image(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setup(GradientConfig config) {
            this.config = config;
        }

        @Override
        public void onGradientAnimation(GradientModel model) {
            super.onGradientAnimation(model);
            frameColors = model.getColors();
        }
    }

    @Test
    public void viewsTakeAttributesAndAnimatorPaintsEveryModeAndFollowsChanges() {
        // animation frames follow the looper clock (else Robolectric runs them to the end at once)
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.colors, "@array/default_gradient_colors")
                .addAttribute(R.attr.simultaneousColors, "3")
                .addAttribute(R.attr.angle, "90")
                .addAttribute(R.attr.speed, "500")
                .addAttribute(R.attr.maxFPS, "20")
                .addAttribute(R.attr.gradientMode, "radial")
                .addAttribute(R.attr.tileMode, "repeat")
                .addAttribute(R.attr.enableAnimation, "true")
                .build();
        Text text = new Text(context, attrs);
        Image image = new Image(context, attrs);
        // Both views must parse the same attribute set into equal settings: the colour array
        // resource, 3 simultaneous colours, angle 90, speed 500, 20 FPS, radial mode, repeat
        // tiling and animation on.
        for (GradientConfig c : new GradientConfig[]{text.config, image.config}) {
            assertArrayEquals(context.getResources().getIntArray(R.array.default_gradient_colors), c.getColors());
            assertEquals(Arrays.asList(3, 90, 500, 20, GradientMode.RADIAL, Shader.TileMode.REPEAT, true),
                    Arrays.asList(c.getSimultaneousColors(), c.getAngle(), c.getSpeed(), c.getMaxFPS(),
                            c.getGradientMode(), c.getTileMode(), c.isEnableAnimation()));
        }
        // No parent lays these views out, so their bounds are set by hand. The image is given a 10
        // by 10 bitmap to draw.
        image.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        text.layout(0, 0, 200, 100);
        image.layout(0, 0, 100, 100);

        GradientConfig config = text.config;
        GradientModeAdaptedAnimator animator = new GradientModeAdaptedAnimator(config);
        animator.addTarget(text);
        animator.addTarget(image);
        // updateStatus is called only after both targets are registered.
        animator.updateStatus();
        for (GradientMode mode : GradientMode.values()) {
            config.setGradientMode(mode);
            // Each mode is set and passed on with configUpdated. What the views show is then
            // compared before and after 200 ms of looper time, and a mode that leaves either view
            // unchanged fails.
            config.configUpdated();
            List<Object> before = painted(text, image);
            advance();
            List<Object> after = painted(text, image);
            assertNotEquals(mode + " text", before.get(0), after.get(0));
            assertNotEquals(mode + " image", before.get(1), after.get(1));
        }
        // the linear, radial and sweep shaders were taken off again when the mode changed
        assertNull(text.getPaint().getShader());

        // SINGLE with one colour and animation off must stop the animator, and after the looper
        // runs the text shows that colour.
        config.setGradientMode(GradientMode.SINGLE).setColors(new int[]{Color.GREEN}).setEnableAnimation(false);
        config.configUpdated();
        assertFalse(animator.isAnimating());
        advance();
        assertEquals(Color.GREEN, text.getCurrentTextColor());

        config.setColors(new int[]{Color.RED, Color.BLUE}).setEnableAnimation(true);
        // This time updateStatus, not configUpdated, is what must set the animator running again.
        animator.updateStatus();
        assertTrue(animator.isAnimating());
        int shown = text.getCurrentTextColor();
        advance();
        // With two colours, the text colour must move on within 200 ms.
        assertNotEquals(shown, text.getCurrentTextColor());
    }

    private static void advance() {
        // Four idles of 50 ms give 200 ms of looper time, which at 20 FPS (50 ms a frame) is room
        // for up to four frames.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
        }
    }

    /**
     * What each view shows: its own colour (single, overall) and the last shader frame's colours.
     */
    private static List<Object> painted(Text text, Image image) {
        // Colours and frame arrays become lists and strings, so assertNotEquals compares their
        // contents rather than array identity.
        return Arrays.<Object>asList(
                Arrays.asList(text.getCurrentTextColor(), Arrays.toString(text.frameColors)),
                Arrays.asList(image.getColorFilter(), Arrays.toString(image.frameColors)));
    }
}
