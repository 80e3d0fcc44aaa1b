package mellario.com.digitalclockdomo;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's and the system's part in moving between screens: keeps the task's screens as a
 * stack, opens the screen the top one started (pausing it), and on back hands the finished
 * screen's result, under the request code it was started with, to the one below and resumes it.
 * Also taps shown texts, turns wheels and reads what the device holds.
 */
public final class Taps {

    private static final Deque<ActivityController<? extends Activity>> TASK = new ArrayDeque<>();
    private static final Deque<Integer> REQUESTS = new ArrayDeque<>();

    /** The media store: one system ring tone, "Chimes" (content://media/internal/audio/media/7), and one song. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            columns = columns == null ? new String[]{"_id", "title", "_data"} : columns;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals("_id") ? (Object) 7 : columns[i].equals("_data") ? "/sdcard/song.mp3"
                        : uri.toString().contains("internal") ? "Chimes" : "Song";
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Taps() {
    }

    /**
     * Call first in a test: the app starts as after a fresh install (AppHost.firstStart), frames
     * come at 60 Hz on the main looper (by default each moves the clock on, so AppHost.advance let
     * more time pass than asked while a view animates), sounds last an hour (a looping sound that
     * comes to its end can send Robolectric's MediaPlayer round in circles), and the media store
     * and the storage permission are there.
     */
    public static void setUp() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        AppHost.firstStart();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Closes every screen still open and resets the host; call after each test. */
    public static void reset() {
        while (!TASK.isEmpty()) {
            TASK.pop().pause().stop().destroy();
        }
        REQUESTS.clear();
        AppHost.reset();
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
     * The top screen goes (the user presses back unless it finished itself); its result goes to
     * the screen below, which comes back. Returns that screen.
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

    /** Lets the main looper run what is due and the next frame be drawn. */
    public static void frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        frame();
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
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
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

    /** The view of the dialog fragment an activity shows under tag, or null. */
    public static View dialog(FragmentActivity activity, String tag) {
        frame();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** The times set in AlarmManager for operations with this intent action. */
    public static List<Long> alarms(Object action) {
        List<Long> times = new ArrayList<>();
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (String.valueOf(action).equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                times.add(alarm.getTriggerAtMs());
            }
        }
        return times;
    }
}
