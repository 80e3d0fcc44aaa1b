/*
 * Drives the alarm screens through taps, the way a user would. A test opens the list from the main
 * screen and builds alarms in the editor with its wheel pickers and its repeat, label, tone,
 * snooze, vibrate and close-method rows. It then lets app time pass until they ring. Most helpers
 * move between screens with Taps.follow and Taps.back, so they must be called in the order a user
 * would visit them. Results are read from the list's texts, the stored AlarmItem and
 * AlarmCloseInfo rows, the times Taps.alarms reports and the ringing dialog found on the list
 * screen.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.Taps;
import mellario.com.digitalclockdomo.activity.alarm_off.ArithmeticOffActivity;
import mellario.com.digitalclockdomo.activity.alarm_off.CharacterOffActivity;
import mellario.com.digitalclockdomo.activity.alarm_off.QRcodeOffActivity;
import mellario.com.digitalclockdomo.activity.alarm_off.ScanActivity;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.timreminder.ReminderActivity;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;
import mellario.com.digitalclockdomo.view.NumberKeyboardView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarms, from the main screen's alarm button. The app's clock starts at 00:00 on Thursday
 * 1 January 1970 (UTC) and moves only as AppHost lets time pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", instrumentedPackages = "mellario.com.digitalclockdomo")
public class AlarmMenuActivityTest {

    /**
     * An accelerometer is added to this manager in setUp; shake sends events to the listeners
     * registered on it.
     */
    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    /**
     * Set by openList, and by a test when a ringing alarm opens the list itself; ringing() looks
     * for the dialog on this screen.
     */
    private AlarmMenuActivity list;

    @Before
    public void setUp() {
        // Taps.setUp here and Taps.reset in tearDown bracket every test.
        Taps.setUp();
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        Taps.reset();
    }

    private void openList(Activity main) {
        Taps.click(main, R.id.ib_alarm_setting_main_container);
        list = Taps.follow(AlarmMenuActivity.class);
    }

    /** Taps add and turns the wheels (which start at the time now) to hour:minute. */
    private AddAlarmActivity add(int hour, int minute) {
        Taps.click(list, R.id.add_alarm_btn);
        AddAlarmActivity add = Taps.follow(AddAlarmActivity.class);
        // Minutes since the epoch: now / 60 % 24 is the hour and now % 60 the minute of the
        // current UTC time. At 00:03, add(0, 4) spins the hour wheel by 0 and the minute wheel by
        // 1; a target earlier than the wheels' start gives a negative spin.
        long now = ShadowSystem.currentTimeMillis() / 60000;
        Taps.spin(add.findViewById(R.id.hour_picker), hour - (int) (now / 60 % 24), 5);
        Taps.spin(add.findViewById(R.id.minute_picker), minute - (int) (now % 60), 5);
        return add;
    }

    private static void repeat(AddAlarmActivity add, String... days) {
        Taps.tap(add, R.string.repeat);
        // The repeat row opens a MaterialDialog; days are tapped by their shown names and the
        // positive button keeps the choice.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (String day : days) {
            Taps.tap(dialog.getWindow().getDecorView(), day);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static void toggle(AddAlarmActivity add, int title) {
        View row = Taps.find(add.getWindow().getDecorView(), add.getString(title));
        // Climbs from the title text to its enclosing root_view row, so the switch clicked is the
        // one in that row and not another row's switch with the same id.
        while (row.getId() != R.id.root_view) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.switch_sc).performClick();
    }

    /** Picks a close method in its list and returns its settings screen. */
    private static <T extends Activity> T closeBy(AddAlarmActivity add, int way, Class<T> settings) {
        // Taps the close-method row, then the chosen method's label in AlarmCloseListActivity, and
        // follows to the settings screen of the given class.
        Taps.tap(add, R.string.close_alarm_ways);
        Taps.tap(Taps.follow(AlarmCloseListActivity.class), way);
        return Taps.follow(settings);
    }

    /** Confirms a close method's settings and goes back to the editor. */
    private static void confirm(Activity settings) {
        Taps.click(settings, R.id.sure_button);
        Taps.back();
        Taps.back();
    }

    private static void save(AddAlarmActivity add) {
        // The back press after saving returns to the list, so the next add starts from there.
        Taps.click(add, R.id.save_tv);
        Taps.back();
    }

    private static long at(int day, int hour, int minute) {
        // Milliseconds since the epoch for a day of January 1970, day 1 being Thursday the 1st.
        // at(5, 7, 30) = (4 * 1440 + 450) * 60000 = 372600000, Monday 07:30; at(2, 0, 0) =
        // 86400000. The int sum before the long multiplier stays small for these days.
        return ((day - 1) * 24 * 60 + hour * 60 + minute) * 60000L;
    }

    private View ringing() {
        // Null when the list screen has no dialog with the alarm tag, which the tests use to see
        // that nothing is ringing.
        return Taps.dialog(list, Constants.ALARM_DIALOG_TAG);
    }

    private static boolean playing() {
        return MusicPlayUtil.getInstance().isPlaying();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsSavedAlarmsAndAddOpensTheEditor() {
        // 450 minutes is 07:30 and "0 2" shows as MON WED in the list below; 1325 minutes is
        // 22:05, and an empty repeat shows as Never.
        new AlarmItem(450, "0 2", "Work", "", false, false, 0, "", 1).save();
        AlarmItem off = new AlarmItem(1325, "", "Nap", "", false, false, 0, "", 1);
        off.setAlarmOn(false);
        off.save();
        DataSupport.deleteAll(AlarmItem.class, "alarmId >= ?", "" + ReminderActivity.reminderId);   // no hourly chimes
        MainActivity main = Taps.launch(MainActivity.class);
        // Thursday: the Monday alarm is more than a day off, so the clock page shows none (dimmed).
        AppHost.await("the next alarm", () -> main.findViewById(R.id.alarm_icon_iv).getAlpha() == 0.2f);
        openList(main);
        // The list shows its title, then the time, repeat days and label of each alarm in the
        // order saved.
        assertEquals("[Alarm, 07:30, MON WED, Work, 22:05, Never, Nap]", AppHost.texts(list).toString());
        // Rows carry tags 0, 1, … in list order; tag 1 is Nap's row, and its parent holds the
        // on/off switch.
        View second = (View) list.findViewById(R.id.alarm_recycler).findViewWithTag(1).getParent();
        assertFalse(((Checkable) second.findViewById(R.id.is_alarm_on_switch)).isChecked());
        Taps.click(list, R.id.add_alarm_btn);
        assertEquals(list.getString(R.string.add__alarm), text(Taps.follow(AddAlarmActivity.class).getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void addedAlarmsAreSavedListedAndSetAtTheirNextTime() {
        openList(Taps.launch(MainActivity.class));
        // The clock is at 00:00, so the hour wheel turns 7 and the minute wheel 30.
        AddAlarmActivity add = add(7, 30);
        repeat(add, "Monday", "Wednesday");
        Taps.tap(add, R.string.label_tag);
        MaterialDialog tag = (MaterialDialog) ShadowDialog.getLatestDialog();
        tag.getInputEditText().setText("Work");
        tag.getActionButton(DialogAction.POSITIVE).performClick();
        Taps.tap(add, R.string.sound__ring);
        RingToneSelectActivity tones = Taps.follow(RingToneSelectActivity.class);
        assertNotNull(Taps.find(tones.getWindow().getDecorView(), "Song"));
        // Tapping a tone previews it: the shared MusicPlayUtil player is given that tone's media
        // URI.
        Taps.tap(tones.getWindow().getDecorView(), "Chimes");
        assertEquals(DataSource.toDataSource(add, Uri.parse("content://media/internal/audio/media/7")),
                shadowOf(MusicPlayUtil.getInstance().getmMediaPlayer()).getDataSource());
        // Saving the tone and leaving the tone list stops the preview.
        Taps.click(tones, R.id.save_tv);
        Taps.back();
        assertFalse(playing());
        toggle(add, R.string.remind_later);
        toggle(add, R.string.shock);
        ArithmeticOffActivity sums = closeBy(add, R.string.alarm_clock_type_arithmetic, ArithmeticOffActivity.class);
        // The count wheel is spun 2 from its start and AlarmCloseInfo below stores 3 sums; in the
        // ringing test a spin of 1 asks for 2, so each step adds one. The second difficulty label
        // is stored as 1.
        Taps.spin(sums.findViewById(R.id.my_loop_view), 2, 5);
        Taps.tap(sums.getWindow().getDecorView(), sums.getString(R.string.alarm_clock_type_arithmetic2));
        confirm(sums);
        assertNotNull(Taps.find(add.getWindow().getDecorView(), "Chimes"));
        save(add);
        // Two more alarms with default settings, at 00:01 and 00:00.
        save(add(0, 1));
        save(add(0, 0));

        // Rows appear in the order saved, not by time, and alarms without a label show Alarm.
        assertEquals("[Alarm, 07:30, MON WED, Work, 00:01, Never, Alarm, 00:00, Never, Alarm]", AppHost.texts(list).toString());
        AlarmItem work = DataSupport.where("tag = 'Work'").find(AlarmItem.class).get(0);
        assertEquals("content://media/internal/audio/media/7 true true 3", work.getRingTonePath() + " "
                + work.isNoticeLater() + " " + work.isVibrator() + " " + work.getAlarmType()); // isVibrator: vibrate is off
        // The close settings are stored under the same id as their alarm.
        AlarmCloseInfo info = DataSupport.find(AlarmCloseInfo.class, work.getId());
        assertEquals(3, info.getmAnumber());
        assertEquals(1, info.getmAdiffict());
        // Monday 5 January; the 00:01 alarm today; 00:00 has passed, so tomorrow.
        assertEquals("[" + at(5, 7, 30) + "]", Taps.alarms(work.getId()).toString());
        // Alarm ids follow one another, so the next two saves got work.getId() + 1 and + 2.
        assertEquals("[" + at(1, 0, 1) + "]", Taps.alarms(work.getId() + 1).toString());
        assertEquals("[" + at(2, 0, 0) + "]", Taps.alarms(work.getId() + 2).toString());
    }

    @Test
    public void alarmsAreEditedSwitchedOffAndOnAndDeleted() {
        openList(Taps.launch(MainActivity.class));
        save(add(6, 0));
        save(add(8, 0));
        // Tag 0 is the 06:00 row; clicking it opens the editor in edit mode.
        list.findViewById(R.id.alarm_recycler).findViewWithTag(0).performClick();
        AddAlarmActivity edit = Taps.follow(AddAlarmActivity.class);
        assertEquals(list.getString(R.string.edit__alarm), text(edit.getWindow().getDecorView(), R.id.title_tv));
        // The minute wheel moves 15 from 00, giving 06:15.
        Taps.spin(edit.findViewById(R.id.minute_picker), 15, 5);
        save(edit);
        AppHost.advance(2); // the changed row fades in
        assertEquals("[Alarm, 06:15, Never, Alarm, 08:00, Never, Alarm]", AppHost.texts(list).toString());
        // Alarm 1 is the edited one; it is set for day 1, since 06:15 is still ahead of 00:00.
        assertEquals("[" + at(1, 6, 15) + "]", Taps.alarms(1).toString());

        View second = (View) list.findViewById(R.id.alarm_recycler).findViewWithTag(1).getParent();
        // Switching the 08:00 alarm off cancels it and stores isAlarmOn false; switching it back
        // sets it again for 08:00 on day 1.
        second.findViewById(R.id.is_alarm_on_switch).performClick();
        assertEquals("[]", Taps.alarms(2).toString());
        assertFalse(DataSupport.where("alarmId = 2").find(AlarmItem.class).get(0).isAlarmOn());
        second.findViewById(R.id.is_alarm_on_switch).performClick();
        assertEquals("[" + at(1, 8, 0) + "]", Taps.alarms(2).toString());

        // Deleting cancels the alarm; the list is reopened from the main screen to show what
        // remains.
        second.findViewById(R.id.delete_img).performClick();
        assertEquals("[]", Taps.alarms(2).toString());
        openList(Taps.back());
        assertEquals("[Alarm, 06:15, Never, Alarm]", AppHost.texts(list).toString());
    }

    @Test
    public void ringingAlarmClosesOnlyAfterRightSumsAndIsSetForTomorrow() {
        openList(Taps.launch(MainActivity.class));
        AddAlarmActivity add = add(0, 2);
        repeat(add, "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
        ArithmeticOffActivity sums = closeBy(add, R.string.alarm_clock_type_arithmetic, ArithmeticOffActivity.class);
        // Spun by 1, so two sums are asked, as the dialog text confirms.
        Taps.spin(sums.findViewById(R.id.my_loop_view), 1, 5);
        confirm(sums);
        save(add);
        // Advances to 00:02 in whole seconds. The division drops leftover milliseconds, so the
        // clock may stop just short and no dialog is up yet; two more seconds and it rings.
        AppHost.advance((int) ((at(1, 0, 2) - ShadowSystem.currentTimeMillis()) / 1000));
        assertNull(ringing());
        AppHost.advance(2);

        View dialog = ringing();
        Vibrator vibrator = (Vibrator) list.getSystemService(Context.VIBRATOR_SERVICE);
        // Ringing starts the tone and the vibrator together.
        assertTrue(playing() && shadowOf(vibrator).isVibrating());
        assertEquals("Solve 2 sums to Turn off the alarm", text(dialog, R.id.info_text));
        NumberKeyboardView keys = dialog.findViewById(R.id.am_nkv_keyboard);
        // A wrong sum (answer + 1) committed with c gives the error toast and leaves the alarm
        // ringing.
        type(keys, (answer(dialog) + 1) + "c");
        assertEquals(list.getString(R.string.alarm_clock_result_error), ShadowToast.getTextOfLatestToast());
        // Deletes, then the right answer: one of the two sums is solved, so the tone keeps
        // playing. The answer is read from the dialog again before each entry.
        type(keys, "ddddd" + answer(dialog) + "c");
        assertTrue(playing());
        type(keys, answer(dialog) + "c");
        assertNull(ringing());
        assertFalse(playing() || shadowOf(vibrator).isVibrating());
        // The second right sum closed it, and since the alarm repeats on every day it is set again
        // for 00:02 on day 2.
        assertEquals("[" + at(2, 0, 2) + "]", Taps.alarms(1).toString());
    }

    @Test
    public void shakeScanAndTextCloseTheirAlarmsOnlyWhenDone() {
        openList(Taps.launch(MainActivity.class));
        AddAlarmActivity add = add(0, 1);
        // The shake method's settings screen is ArithmeticOffActivity as well; spinning its wheel
        // back 20 gives the 10 shakes the ringing dialog asks for.
        ArithmeticOffActivity shake = closeBy(add, R.string.alarm_clock_type_shake, ArithmeticOffActivity.class);
        Taps.spin(shake.findViewById(R.id.my_loop_view), -20, 5);
        confirm(shake);
        save(add);
        add = add(0, 2);
        QRcodeOffActivity code = closeBy(add, R.string.alarm_clock_type_barcode, QRcodeOffActivity.class);
        // Confirming before anything was scanned shows a toast instead; scanning LEMON-42 then
        // stores that code for the alarm.
        Taps.click(code, R.id.sure_button);
        assertEquals(code.getString(R.string.alarm_clock_type_barcode4), ShadowToast.getTextOfLatestToast());
        scan(code, "LEMON-42");
        confirm(code);
        save(add);
        add = add(0, 3);
        CharacterOffActivity words = closeBy(add, R.string.alarm_clock_type_text, CharacterOffActivity.class);
        ((EditText) words.findViewById(R.id.edit_text)).setText("Get up");
        // With "Get up" the sure button leaves the screen open; the longer phrase is then
        // accepted.
        Taps.click(words, R.id.sure_button);
        assertFalse(words.isFinishing());
        ((EditText) words.findViewById(R.id.edit_text)).setText("Good morning, sunshine");
        confirm(words);
        save(add);

        // Sixty seconds bring the 00:01 alarm.
        AppHost.advance(60);
        assertEquals("Shake 10 times Turn off the alarm", text(ringing(), R.id.info_text));
        // Each shake is one event and one second; the tone plays before each of the ten, and the
        // dialog and tone end after the tenth.
        for (int i = 0; i < 10; i++) {
            assertTrue(playing());
            shake(1);
        }
        assertFalse(ringing() != null || playing());

        // 60 + 10 + 50 seconds is 120, so the 00:02 scan alarm rings.
        AppHost.advance(50);
        // The right button starts the scanner from the list; a different code gives a toast and
        // keeps the dialog, and the stored code closes it.
        ringing().findViewById(R.id.right_btn).performClick();
        scan(list, "ORANGE-1");
        assertEquals(list.getString(R.string.alarm_clock_type_barcode5), ShadowToast.getTextOfLatestToast());
        ringing().findViewById(R.id.right_btn).performClick();
        scan(list, "LEMON-42");
        assertFalse(ringing() != null || playing());

        // At 180 seconds the 00:03 text alarm shows its phrase, which must be typed exactly:
        // without the comma the dialog stays.
        AppHost.advance(60);
        assertEquals("Good morning, sunshine", text(ringing(), R.id.code_text));
        ((EditText) ringing().findViewById(R.id.edit_text)).setText("Good morning sunshine");
        ringing().findViewById(R.id.right_btn).performClick();
        assertNotNull(ringing());
        ((EditText) ringing().findViewById(R.id.edit_text)).setText("Good morning, sunshine");
        ringing().findViewById(R.id.right_btn).performClick();
        assertFalse(ringing() != null || playing());
        // One-time alarms are off once they have rung.
        assertEquals(0, DataSupport.where("isAlarmOn = 1 and alarmId < 200000").find(AlarmItem.class).size());

        // Shakes before a snooze do not count when the alarm rings again.
        add = add(0, 4);
        toggle(add, R.string.remind_later);
        shake = closeBy(add, R.string.alarm_clock_type_shake, ArithmeticOffActivity.class);
        Taps.spin(shake.findViewById(R.id.my_loop_view), -20, 5);
        confirm(shake);
        save(add);
        AppHost.advance(60);
        // Four shakes before the snooze plus six after would reach the ten needed if both counted;
        // the tone still playing shows the count started again.
        shake(4);
        ringing().findViewById(R.id.left_btn).performClick();
        AppHost.advance(600);
        shake(6);
        assertTrue(playing());
    }

    @Test
    public void snoozedAlarmRingsAgainAfterTheSnoozeTime() {
        openList(Taps.launch(MainActivity.class));
        AddAlarmActivity add = add(0, 1);
        toggle(add, R.string.remind_later);
        save(add);
        AppHost.advance(60);
        // The left button snoozes: dialog and tone end at once.
        ringing().findViewById(R.id.left_btn).performClick();
        assertFalse(ringing() != null || playing());
        // 597 + 3 seconds is the ten-minute snooze: nothing at 597, ringing at 600.
        AppHost.advance(597);
        assertNull(ringing());
        AppHost.advance(3);
        assertTrue(playing());
        // With no close method set, the right button closes the alarm.
        ringing().findViewById(R.id.right_btn).performClick();
        assertFalse(ringing() != null || playing());
    }

    @Test
    public void alarmRingingWhileTheAppIsAwayOpensTheListWithItsDialog() {
        openList(Taps.launch(MainActivity.class));
        save(add(0, 1));
        AddAlarmActivity add = add(0, 2);
        CharacterOffActivity words = closeBy(add, R.string.alarm_clock_type_text, CharacterOffActivity.class);
        ((EditText) words.findViewById(R.id.edit_text)).setText("Away two, wake up");
        confirm(words);
        save(add);
        // Two backs leave the app's screens, so none is showing when the alarm rings.
        Taps.back();
        Taps.back();
        AppHost.advance(60);
        // The ringing alarm starts the list screen itself; list is replaced so that ringing()
        // looks on the new screen.
        list = Taps.follow(AlarmMenuActivity.class);
        assertTrue(ringing() != null && playing());
        ringing().findViewById(R.id.right_btn).performClick();
        // Leaves again before the 00:02 alarm, so that alarm too opens a fresh list.
        Taps.back();
        // The second alarm's own dialog, with its close method.
        AppHost.advance(60);
        list = Taps.follow(AlarmMenuActivity.class);
        assertEquals("Away two, wake up", text(ringing(), R.id.code_text));
    }

    /** Shakes the device hard, a second apart. */
    private void shake(int times) {
        for (int i = 0; i < times; i++) {
            // Values of 25, 5 and 9.8 on the three axes, a magnitude of about 27, nearly three
            // times gravity; one event per second of app time.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25, 5, 9.8f}).build());
            AppHost.advance(1);
        }
    }

    /** The scanner reads contents; its result goes back to the screen that started it. */
    private static void scan(Activity scanning, String contents) {
        // Takes the next started activity off the shadow's queue, so each scan uses up one start.
        // It must be the ScanActivity, and the RESULT_OK intent carries the zxing result extras
        // back to the screen.
        Intent started = shadowOf(scanning).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(scanning).receiveResult(started, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
    }

    /** The sum the ringing dialog asks for. */
    private static int answer(View dialog) {
        // For a text such as "12+7=" the = is dropped and the terms are split on +, giving 19;
        // only the first two terms are added.
        String[] terms = text(dialog, R.id.arith_text).replace("=", "").split("\\+");
        return Integer.parseInt(terms[0]) + Integer.parseInt(terms[1]);
    }

    /** Taps keys on the sums keyboard: digits, d (delete) and c (commit). */
    private static void type(NumberKeyboardView keys, String text) {
        // The keyboard sets out its keys when first drawn, as the screen would.
        keys.draw(new Canvas(Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888)));
        // Keys fill the lower half in a 3-column grid with 10-pixel gaps: 4 horizontal gaps give
        // (width - 40) / 3. Four rows with 5 gaps of 10 in half the height give (height / 2 - 50)
        // / 4 = (height - 100) / 8.
        float w = (keys.getWidth() - 40) / 3f;
        float h = (keys.getHeight() - 100) / 8f;
        for (char key : text.toCharArray()) {
            // Key order, row by row: 1 2 3 / 4 5 6 / 7 8 9 / d 0 c.
            int index = "123456789d0c".indexOf(key);
            // Key centre: '0' is index 10, column 1 and row 3, so x = 10 + (w + 10) + w / 2 and y
            // = height / 2 + 10 + 3 (h + 10) + h / 2.
            float x = 10 + (index % 3) * (w + 10) + w / 2;
            float y = keys.getHeight() / 2f + 10 + (index / 3) * (h + 10) + h / 2;
            long t = SystemClock.uptimeMillis();
            // A down, then an up 100 ms later at the same point, makes one tap.
            keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            keys.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
