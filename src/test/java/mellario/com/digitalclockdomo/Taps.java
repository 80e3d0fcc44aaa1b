package mellario.com.digitalclockdomo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's and the system's part in moving between screens: keeps the task's screens as a
 * stack, opens the screen the top one started (pausing it), and on back hands the finished
 * screen's result (under the request code it was started with) to the one below and resumes it. Also taps shown texts and turns wheels.
 */
public final class Taps {

    private static final Deque<ActivityController<? extends Activity>> TASK = new ArrayDeque<>();
    /** The request code each screen on the stack was started with, or -1. */
    private static final Deque<Integer> REQUESTS = new ArrayDeque<>();

    private Taps() {
    }

    /**
     * Call first in a test: the app starts as after a fresh install (AppHost.firstStart), and
     * screens draw their frames at 60 Hz on the main looper, so that the clock moves only as a
     * test lets time pass (by default each frame moves it on by a millisecond).
     */
    public static void setUp() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        AppHost.firstStart();
    }

    /** Starts a screen as the launcher would. */
    public static <T extends Activity> T launch(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type), -1);
    }

    /** Opens the screen that the top screen (or else the app) started last, which must be a type. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = TASK.isEmpty() ? null : shadowOf(TASK.peek().get()).getNextStartedActivity();
        int request = -1;
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } else {
            ShadowActivity.IntentForResult forResult = shadowOf(TASK.peek().get()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == intent) {
                request = shadowOf(TASK.peek().get()).getNextStartedActivityForResult().requestCode;
            }
        }
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " was not started, but " + intent);
        }
        return open(type, intent, request);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent, int request) {
        if (!TASK.isEmpty()) {
            TASK.peek().pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        TASK.push(controller);
        REQUESTS.push(request);
        frame();
        return controller.get();
    }

    /**
     * The top screen goes (the user presses back unless it finished itself); its result, if it was
     * started for one, goes to the screen below, which comes back. Returns that screen.
     */
    public static Activity back() {
        ActivityController<? extends Activity> done = TASK.pop();
        int request = REQUESTS.pop();
        if (!done.get().isFinishing()) {
            done.get().onBackPressed();
        }
        done.pause();
        Activity below = null;
        if (!TASK.isEmpty()) {
            below = TASK.peek().get();
            TASK.peek().restart();
            if (request >= 0) {
                shadowOf(below).callOnActivityResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            TASK.peek().resume();
        }
        done.stop().destroy();
        frame();
        return below;
    }

    /** Closes every screen still open and resets the host; call after each test. */
    public static void reset() {
        while (!TASK.isEmpty()) {
            TASK.pop().pause().stop().destroy();
        }
        REQUESTS.clear();
        AppHost.reset();
    }

    /** Lets the main looper run what is due and the next frame be drawn. */
    public static void frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Taps the view showing text under root, through the nearest clickable view around it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown");
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        frame();
    }

    public static void tap(Activity activity, int textId) {
        tap(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    /** The shown text view under root with exactly this text, or null. */
    public static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a wheel of visibleRows rows up by rows rows (down for a negative number) and lets go. */
    public static void spin(View wheel, int rows, int visibleRows) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float distance = rows * wheel.getHeight() / (float) visibleRows;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * k, MotionEvent.ACTION_MOVE, x, y - distance * k / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4400, MotionEvent.ACTION_UP, x, y - distance, 0));
        frame();
    }
}
