/*
 * Reaches the skin screen the way a user does, through the skin icon of the clock page shown,
 * changes a colour, face or gradient there, goes back and checks the LED digits or the analog
 * face. start() optionally marks the user as paid, and openSkin() taps the icon, after which
 * follow() builds the started activity from its intent. back() taps the back icon and passes the
 * result to the main screen through receiveResult, and each helper lets a tick pass. The helpers
 * are static so other tests can reuse the same flow. The fixed screen qualifiers give the grids a
 * known size so tiles can be laid out and found by position.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.ClockFragmentAdapter;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.fragment.SimulationClockFragment;
import mellario.com.digitalclockdomo.utils.dialog.AliPayVerticalDialog;
import mellario.com.digitalclockdomo.view.ClockViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The skin screen as a user reaches it: the skin icon of the clock page shown, then back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class SkinActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, including those that started as a paid user.
        AppHost.reset();
    }

    @Test
    public void freePresetColoursTheLedDigits() {
        MainActivity main = start(false);
        SkinActivity skin = openSkin(main);
        tile(skin, R.id.colorFragment, 3).performClick();   // presetColor_03, #ff9800, free
        back(main, skin);
        // 0xff marks the colour opaque; the remaining bytes are the preset's RGB.
        assertEquals(0xffff9800, led(main).getCurrentTextColor());
    }

    @Test
    public void paidGradientPresetAnimatesTheLedDigits() {
        MainActivity main = start(true);
        SkinActivity skin = openSkin(main);
        tile(skin, R.id.colorFragment, 16).performClick();  // linear rainbow, paid
        back(main, skin);
        // Read before the tick, so the comparison below can see whether the tick replaced the
        // shader.
        Shader shader = led(main).getPaint().getShader();
        AppHost.advance(1);
        assertTrue(shader instanceof LinearGradient);
        // A different shader object after one tick shows the gradient is rebuilt as it moves.
        assertNotSame(shader, led(main).getPaint().getShader());   // it moves
    }

    @Test
    public void unpaidPaidPartsOpenThePurchaseDialogAndStayLocked() {
        MainActivity main = start(false);
        SkinActivity skin = openSkin(main);
        tile(skin, R.id.colorFragment, 16).performClick();  // gradient preset
        // Each paid part opens the purchase dialog, which fails for an unpaid user and closes. The
        // next line then tries another paid part.
        buyInPurchaseDialog();
        drag(skin, R.id.red_seek_bar);                      // custom colour
        buyInPurchaseDialog();
        skin.findViewById(R.id.iv_bg_skin).performClick();  // own backgrounds
        buyInPurchaseDialog();
        // The own-backgrounds tap started no picker activity.
        assertNull(shadowOf(skin).getNextStartedActivity());
        back(main, skin);
        // None of the three attempts changed the digits: the default colour stays and no shader is
        // set.
        assertEquals(0xff2cf4f2, led(main).getCurrentTextColor());   // the default preset 25
        assertNull(led(main).getPaint().getShader());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // Glide draws the face it scales
    public void analogFaceTurnsThePageAnalog() {
        MainActivity main = start(false);
        SkinActivity skin = openSkin(main);
        skin.findViewById(R.id.ll_simulation_container_skin).performClick();
        tile(skin, R.id.simulationFragment, 2).performClick();   // the red face
        back(main, skin);
        ClockViewPager pager = main.findViewById(R.id.cvp_view_pager_main);
        assertTrue(((ClockFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof SimulationClockFragment);
        ImageView face = page(main).findViewById(R.id.middle_clock_bg);
        // The drawable is set only after Glide has finished decoding, so this waits for it.
        AppHost.await("the face", () -> face.getDrawable() != null);   // Glide decodes on its own threads
        Bitmap red = BitmapFactory.decodeResource(main.getResources(), R.drawable.ic_clock_simulation_face_red);
        Drawable shown = face.getDrawable();
        // Glide may wrap the result in a cross-fade TransitionDrawable; layer 1 is the image being
        // faded in.
        shown = shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown;
        Bitmap bitmap = ((GlideBitmapDrawable) shown.getCurrent()).getBitmap();
        // Compares one pixel on the ring at 11/12 of the width and half the height, a relative
        // point so sizes can differ. For example, a 1200-pixel-wide face is read at x = 1100.
        assertEquals(red.getPixel(red.getWidth() * 11 / 12, red.getHeight() / 2),   // on the ring
                bitmap.getPixel(bitmap.getWidth() * 11 / 12, bitmap.getHeight() / 2));

        // Deleting a city still works: a tap shows the controls, the arrow moves to a city.
        int pages = pager.getAdapter().getCount();
        long now = SystemClock.uptimeMillis();
        // A press and release 50 ms apart at one point make a tap, which shows the arrows and the
        // delete button.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        AppHost.advance(1);
        main.findViewById(R.id.ib_to_right_main).performClick();
        AppHost.advance(1);
        main.findViewById(R.id.delete_city_iv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(1);
        assertEquals(pages - 1, pager.getAdapter().getCount());
    }

    @Test
    public void customColourGradientAngleAndSpeedChangeTheLedDigits() {
        MainActivity main = start(true);
        SkinActivity skin = openSkin(main);
        drag(skin, R.id.red_seek_bar);                      // red 255 -> 0
        back(main, skin);
        // The assertion expects red 0 with green and blue at full value.
        assertEquals(0xff00ffff, led(main).getCurrentTextColor());

        skin = openSkin(main);
        tile(skin, R.id.colorFragment, 16).performClick();  // rainbow: the picker offers gradients
        // Tile 16 makes the picker offer gradients, so the 90-degree option is available.
        skin.findViewById(R.id.color_picker_dynamic_90).performClick();
        drag(skin, R.id.color_picker_colorful_speed_bar);   // slowest: the gradient stands still
        back(main, skin);
        AppHost.advance(1);
        Shader shader = led(main).getPaint().getShader();
        AppHost.advance(1);
        // The same shader object after a tick means the slowest speed has stopped the animation.
        assertSame(shader, led(main).getPaint().getShader());
        // Equal start and end x coordinates on the LinearGradient make it run straight from top to
        // bottom.
        assertEquals(ReflectionHelpers.<Float>getField(shader, "mX0"), ReflectionHelpers.getField(shader, "mX1"));  // 90 degrees: top to bottom

        skin = openSkin(main);
        skin.findViewById(R.id.color_picker_static_center).performClick();
        back(main, skin);
        // The center option switches the digits to a radial gradient.
        assertTrue(led(main).getPaint().getShader() instanceof RadialGradient);
    }

    /** Starts the app, as a paid user or not, and lets its first second pass. */
    public static MainActivity start(boolean paid) {
        if (paid) {
            // Marked paid before the activity is built, so its start-up purchase query finds the
            // purchase.
            TestBilling.setPaid("clock_monthcard");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.advance(1);
        if (paid) {
            // The query answers asynchronously, so this waits until the app reports the paid
            // status.
            AppHost.await("the purchase query", () -> GooglePayManager.getInstance().isIsVip());
        }
        return main;
    }

    /** The view of the clock page shown. */
    public static View page(MainActivity main) {
        ClockViewPager pager = main.findViewById(R.id.cvp_view_pager_main);
        // Uses the adapter's item at the current position, so it reads whichever clock page is
        // shown.
        return ((ClockFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static TextView led(MainActivity main) {
        return page(main).findViewById(R.id.hour_and_minute_time_led_tv);
    }

    /** Taps the skin icon of the clock page shown. */
    public static SkinActivity openSkin(MainActivity main) {
        View icon = page(main).findViewById(R.id.sink_icon_fast_container);
        (icon != null ? icon : page(main).findViewById(R.id.homeSkinLayout)).performClick();
        return follow(main, SkinActivity.class);
    }

    /** Creates the activity that from started, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the for-result queue, and the next line takes it off the plain
        // started queue as well. Without that, a later getNextStartedActivity check, such as the
        // assertNull in the purchase test, would still see it.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        // Fails early if the tap started some other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the new activity gets the extras the caller sent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.advance(1);
        return activity;
    }

    /** Leaves activity with its back icon and hands its result to from. */
    public static void back(Activity from, Activity activity, int backId) {
        activity.findViewById(backId).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // Passing the original intent lets Robolectric match the request and call the caller's
        // onActivityResult with the result code and data.
        shadowOf(from).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppHost.advance(1);
    }

    static void back(MainActivity main, SkinActivity skin) {
        back(main, skin, R.id.iv_back_skin);
    }

    /** The tap target of tile position of a skin grid. */
    public static View tile(Activity activity, int gridId, int position) {
        RecyclerView grid = activity.findViewById(gridId);
        grid.scrollToPosition(position);
        // Scrolling, a zero tick and an idle looper let the RecyclerView lay out the item. Without
        // this, findViewByPosition returns null for a tile off screen.
        AppHost.advance(0);
        ShadowLooper.idleMainLooper();
        return grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.border_bg_btn);
    }

    /** Drags a slider from its end to its start. */
    static void drag(Activity activity, int barId) {
        SeekBar bar = activity.findViewById(barId);
        long now = SystemClock.uptimeMillis();
        int y = bar.getHeight() / 2;
        // Presses at the last pixel of the bar, moves to 0 and releases there, taking the slider
        // from its end to its start.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, y, 0));
        AppHost.advance(1);
    }

    /**
     * The purchase dialog is open with its buy button but without a free "use" (no interstitial
     * is ready); buying fails (unpaid) and closes it.
     */
    static void buyInPurchaseDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that the latest dialog is the purchase dialog and that it is still open before
        // tapping buy.
        assertTrue(dialog instanceof AliPayVerticalDialog && dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.verUseLayout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.verBuyLayout).getVisibility());
        dialog.findViewById(R.id.verBuyLayout).performClick();
        AppHost.advance(1);
        assertFalse(dialog.isShowing());
    }
}
