package mellario.com.digitalclockdomo.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.Taps;
import mellario.com.digitalclockdomo.activity.alarm_off.ArithmeticOffActivity;
import mellario.com.digitalclockdomo.activity.alarm_off.CharacterOffActivity;
import mellario.com.digitalclockdomo.activity.alarm_off.QRcodeOffActivity;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.bean.AlarmItem;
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

    private static final String CHIMES = "content://media/internal/audio/media/7";
    private static final long MINUTE = 60000;

    /** The media store: one system ring tone, Chimes, and one song. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            if (columns == null) {
                columns = new String[]{"_id", "title", "_data"};
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals("_id") ? (Object) 7 : columns[i].equals("_data") ? "/sdcard/Music/song.mp3"
                        : uri.toString().contains("internal") ? "Chimes" : "Song";
            }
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

    private final Context app = RuntimeEnvironment.getApplication();
    private AlarmMenuActivity list;

    @Before
    public void setUp() {
        Taps.setUp();
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        Taps.reset();
    }

    private void openList() {
        openList(Taps.launch(MainActivity.class));
    }

    private void openList(android.app.Activity main) {
        main.findViewById(R.id.ib_alarm_setting_main_container).performClick();
        list = Taps.follow(AlarmMenuActivity.class);
    }

    /** Taps add and turns the wheels (which start at the time now) to hour:minute. */
    private AddAlarmActivity add(int hour, int minute) {
        list.findViewById(R.id.add_alarm_btn).performClick();
        AddAlarmActivity add = Taps.follow(AddAlarmActivity.class);
        long now = ShadowSystem.currentTimeMillis() / MINUTE;
        Taps.spin(add.findViewById(R.id.hour_picker), hour - (int) (now / 60 % 24), 5);
        Taps.spin(add.findViewById(R.id.minute_picker), minute - (int) (now % 60), 5);
        return add;
    }

    /** Picks the close method in its list; returns its settings screen (null for the default). */
    private <T extends android.app.Activity> T closeBy(AddAlarmActivity add, int way, Class<T> settings) {
        Taps.tap(add, R.string.close_alarm_ways);
        Taps.tap(Taps.follow(AlarmCloseListActivity.class), way);
        if (settings == null) {
            Taps.back();
            return null;
        }
        return Taps.follow(settings);
    }

    /** Confirms a close method's settings screen and goes back to the editor. */
    private static void confirm(android.app.Activity settings) {
        settings.findViewById(R.id.sure_button).performClick();
        Taps.back();
        Taps.back();
    }

    private void save(AddAlarmActivity add) {
        add.findViewById(R.id.save_tv).performClick();
        Taps.back();
    }

    private static View switchOf(AddAlarmActivity add, int title) {
        View row = Taps.find(add.getWindow().getDecorView(), add.getString(title));
        while (row.getId() != R.id.root_view) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.switch_sc);
    }

    /** The wall-clock times of the alarms set for an alarm id. */
    private List<Long> alarmsOf(int id) {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (("" + id).equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                times.add(alarm.getTriggerAtMs());
            }
        }
        return times;
    }

    private static long at(int day, int hour, int minute) {
        return ((day - 1) * 24 * 60 + hour * 60 + minute) * MINUTE;
    }

    private View ringing() {
        Taps.frame();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                list.getSupportFragmentManager().findFragmentByTag(Constants.ALARM_DIALOG_TAG);
        return dialog == null ? null : dialog.getView();
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsSavedAlarmsAndAddOpensTheEditor() {
        new AlarmItem(450, "0 2", "Work", "", false, false, 0, "", 1).save();
        AlarmItem off = new AlarmItem(1325, "", "Nap", "", false, false, 0, "", 1);
        off.setAlarmOn(false);
        off.save();
        openList();
        List<String> texts = AppHost.texts(list);
        assertEquals("[Alarm, 07:30, MON WED, Work, 22:05, Never, Nap]", texts.toString());
        assertFalse(((android.widget.Checkable) ((View) list.findViewById(R.id.alarm_recycler).findViewWithTag(1).getParent())
                .findViewById(R.id.is_alarm_on_switch)).isChecked());
        list.findViewById(R.id.add_alarm_btn).performClick();
        assertEquals(list.getString(R.string.add__alarm), text(Taps.follow(AddAlarmActivity.class).getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void addedAlarmsAreSavedListedAndSetAtTheirNextTime() {
        openList();
        AddAlarmActivity add = add(7, 30);
        Taps.tap(add, R.string.repeat);
        Dialog days = ShadowDialog.getLatestDialog();
        Taps.tap(days.getWindow().getDecorView(), "Monday");
        Taps.tap(days.getWindow().getDecorView(), "Wednesday");
        ((MaterialDialog) days).getActionButton(DialogAction.POSITIVE).performClick();
        Taps.tap(add, R.string.label_tag);
        MaterialDialog tag = (MaterialDialog) ShadowDialog.getLatestDialog();
        tag.getInputEditText().setText("Work");
        tag.getActionButton(DialogAction.POSITIVE).performClick();
        Taps.tap(add, R.string.sound__ring);
        RingToneSelectActivity tones = Taps.follow(RingToneSelectActivity.class);
        assertNotNull(Taps.find(tones.getWindow().getDecorView(), "Song"));
        Taps.tap(tones.getWindow().getDecorView(), "Chimes");
        assertEquals(DataSource.toDataSource(app, Uri.parse(CHIMES)), shadowOf(MusicPlayUtil.getInstance().getmMediaPlayer()).getDataSource());
        tones.findViewById(R.id.save_tv).performClick();
        Taps.back();
        assertFalse(MusicPlayUtil.getInstance().isPlaying());
        switchOf(add, R.string.remind_later).performClick();
        switchOf(add, R.string.shock).performClick();
        ArithmeticOffActivity sums = closeBy(add, R.string.alarm_clock_type_arithmetic, ArithmeticOffActivity.class);
        Taps.spin(sums.findViewById(R.id.my_loop_view), 2, 5);
        Taps.tap(sums.getWindow().getDecorView(), sums.getString(R.string.alarm_clock_type_arithmetic2));
        confirm(sums);
        assertNotNull(Taps.find(add.getWindow().getDecorView(), "Chimes"));
        save(add);
        save(add(0, 1));
        save(add(0, 0));

        assertEquals("[Alarm, 07:30, MON WED, Work, 00:01, Never, Alarm, 00:00, Never, Alarm]", AppHost.texts(list).toString());
        AlarmItem work = DataSupport.where("tag = ?", "Work").find(AlarmItem.class).get(0);
        assertEquals(CHIMES, work.getRingTonePath());
        assertTrue(work.isNoticeLater());
        assertTrue(work.isVibrator()); // the switch shows the opposite: vibrate is off
        assertEquals(3, work.getAlarmType());
        AlarmCloseInfo info = DataSupport.find(AlarmCloseInfo.class, work.getId());
        assertEquals(3, info.getmAnumber());
        assertEquals(1, info.getmAdiffict());
        // Monday 5 January; the 00:01 alarm today; 00:00 has passed, so tomorrow.
        assertEquals("[" + at(5, 7, 30) + "]", alarmsOf(work.getId()).toString());
        assertEquals("[" + at(1, 0, 1) + "]", alarmsOf(work.getId() + 1).toString());
        assertEquals("[" + at(2, 0, 0) + "]", alarmsOf(work.getId() + 2).toString());
    }

    @Test
    public void alarmsAreEditedSwitchedOffAndOnAndDeleted() {
        openList();
        save(add(6, 0));
        save(add(8, 0));
        list.findViewById(R.id.alarm_recycler).findViewWithTag(0).performClick();
        AddAlarmActivity edit = Taps.follow(AddAlarmActivity.class);
        assertEquals(list.getString(R.string.edit__alarm), text(edit.getWindow().getDecorView(), R.id.title_tv));
        Taps.spin(edit.findViewById(R.id.minute_picker), 15, 5);
        save(edit);
        AppHost.advance(2); // the changed row fades in
        assertEquals("[Alarm, 06:15, Never, Alarm, 08:00, Never, Alarm]", AppHost.texts(list).toString());
        assertEquals("[" + at(1, 6, 15) + "]", alarmsOf(1).toString());

        View secondRow = list.findViewById(R.id.alarm_recycler).findViewWithTag(1);
        View onOff = ((View) secondRow.getParent()).findViewById(R.id.is_alarm_on_switch);
        onOff.performClick();
        assertEquals("[]", alarmsOf(2).toString());
        assertFalse(DataSupport.where("alarmId = 2").find(AlarmItem.class).get(0).isAlarmOn());
        onOff.performClick();
        assertEquals("[" + at(1, 8, 0) + "]", alarmsOf(2).toString());

        ((View) secondRow.getParent()).findViewById(R.id.delete_img).performClick();
        assertEquals("[]", alarmsOf(2).toString());
        assertEquals(0, DataSupport.where("alarmId = 2").find(AlarmItem.class).size());
        openList(Taps.back());
        assertEquals("[Alarm, 06:15, Never, Alarm]", AppHost.texts(list).toString());
    }

    @Test
    public void ringingAlarmClosesOnlyAfterRightSumsAndIsSetForTomorrow() {
        openList();
        AddAlarmActivity add = add(0, 2);
        Taps.tap(add, R.string.repeat);
        Dialog days = ShadowDialog.getLatestDialog();
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            Taps.tap(days.getWindow().getDecorView(), day);
        }
        ((MaterialDialog) days).getActionButton(DialogAction.POSITIVE).performClick();
        ArithmeticOffActivity sums = closeBy(add, R.string.alarm_clock_type_arithmetic, ArithmeticOffActivity.class);
        Taps.spin(sums.findViewById(R.id.my_loop_view), 1, 5);
        confirm(sums);
        save(add);
        AppHost.advance((int) ((at(1, 0, 2) - ShadowSystem.currentTimeMillis()) / 1000));
        assertNull(ringing());
        AppHost.advance(2);

        View dialog = ringing();
        assertTrue(MusicPlayUtil.getInstance().isPlaying());
        assertTrue(vibrating());
        assertTrue(text(dialog, R.id.info_text).startsWith("Solve 2 sums"));
        NumberKeyboardView keys = dialog.findViewById(R.id.am_nkv_keyboard);
        type(keys, (answer(dialog) + 1) + "c");
        assertEquals(list.getString(R.string.alarm_clock_result_error), ShadowToast.getTextOfLatestToast());
        type(keys, "ddddd" + answer(dialog) + "c");
        assertTrue(MusicPlayUtil.getInstance().isPlaying());
        type(keys, answer(dialog) + "c");
        AppHost.advance(1);
        assertNull(ringing());
        assertFalse(MusicPlayUtil.getInstance().isPlaying());
        assertFalse(vibrating());
        assertEquals("[" + at(2, 0, 2) + "]", alarmsOf(1).toString());
    }

    @Test
    public void shakeScanAndTextCloseTheirAlarmsOnlyWhenDone() {
        openList();
        AddAlarmActivity add = add(0, 1);
        ArithmeticOffActivity shake = closeBy(add, R.string.alarm_clock_type_shake, ArithmeticOffActivity.class);
        Taps.spin(shake.findViewById(R.id.my_loop_view), -20, 5);
        confirm(shake);
        save(add);
        add = add(0, 2);
        QRcodeOffActivity code = closeBy(add, R.string.alarm_clock_type_barcode, QRcodeOffActivity.class);
        code.findViewById(R.id.sure_button).performClick();
        assertEquals(code.getString(R.string.alarm_clock_type_barcode4), ShadowToast.getTextOfLatestToast());
        scan(code, "LEMON-42");
        confirm(code);
        save(add);
        add = add(0, 3);
        CharacterOffActivity words = closeBy(add, R.string.alarm_clock_type_text, CharacterOffActivity.class);
        ((EditText) words.findViewById(R.id.edit_text)).setText("Get up");
        words.findViewById(R.id.sure_button).performClick();
        assertFalse(words.isFinishing());
        ((EditText) words.findViewById(R.id.edit_text)).setText("Good morning, sunshine");
        confirm(words);
        save(add);

        AppHost.advance(60);
        assertTrue(text(ringing(), R.id.info_text).startsWith("Shake 1"));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 10; i++) {
            assertTrue(MusicPlayUtil.getInstance().isPlaying());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25, 5, 9.8f}).build());
            AppHost.advance(1);
        }
        assertNull(ringing());
        assertFalse(MusicPlayUtil.getInstance().isPlaying());

        AppHost.advance(50);
        ringing().findViewById(R.id.right_btn).performClick();
        scan(list, "ORANGE-1");
        assertEquals(list.getString(R.string.alarm_clock_type_barcode5), ShadowToast.getTextOfLatestToast());
        ringing().findViewById(R.id.right_btn).performClick();
        scan(list, "LEMON-42");
        assertNull(ringing());
        assertFalse(MusicPlayUtil.getInstance().isPlaying());

        AppHost.advance(60);
        assertEquals("Good morning, sunshine", text(ringing(), R.id.code_text));
        ((EditText) ringing().findViewById(R.id.edit_text)).setText("Good morning sunshine");
        ringing().findViewById(R.id.right_btn).performClick();
        assertNotNull(ringing());
        ((EditText) ringing().findViewById(R.id.edit_text)).setText("Good morning, sunshine");
        ringing().findViewById(R.id.right_btn).performClick();
        assertNull(ringing());
        assertFalse(MusicPlayUtil.getInstance().isPlaying());
        // One-time alarms are off once they have rung.
        assertEquals(0, DataSupport.where("isAlarmOn = 1 and alarmId < 200000").find(AlarmItem.class).size());
    }

    @Test
    public void snoozedAlarmRingsAgainAfterTheSnoozeTime() {
        openList();
        AddAlarmActivity add = add(0, 1);
        switchOf(add, R.string.remind_later).performClick();
        save(add);
        AppHost.advance(60);
        ringing().findViewById(R.id.left_btn).performClick();
        assertNull(ringing());
        assertFalse(MusicPlayUtil.getInstance().isPlaying());
        AppHost.advance(597);
        assertNull(ringing());
        AppHost.advance(3);
        assertTrue(MusicPlayUtil.getInstance().isPlaying());
        ringing().findViewById(R.id.right_btn).performClick();
        assertNull(ringing());
        assertFalse(MusicPlayUtil.getInstance().isPlaying());
    }

    /** The scanner reads contents; its result goes back to the screen that started it. */
    private static void scan(android.app.Activity scanning, String contents) {
        Intent started = shadowOf(scanning).getNextStartedActivity();
        assertEquals(mellario.com.digitalclockdomo.activity.alarm_off.ScanActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(scanning).receiveResult(started, android.app.Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
    }

    /** The sum the ringing dialog asks for. */
    private int answer(View dialog) {
        String[] terms = text(dialog, R.id.arith_text).replace("=", "").split("\\+");
        return Integer.parseInt(terms[0]) + Integer.parseInt(terms[1]);
    }

    /** Taps keys on the sums keyboard: digits, d (delete) and c (commit). */
    private static void type(NumberKeyboardView keys, String text) {
        // The keyboard sets out its keys when first drawn, as the screen would.
        keys.draw(new Canvas(Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888)));
        float w = (keys.getWidth() - 40) / 3f;
        float h = (keys.getHeight() - 100) / 8f;
        for (char key : text.toCharArray()) {
            int index = "123456789d0c".indexOf(key);
            float x = 10 + (index % 3) * (w + 10) + w / 2;
            float y = keys.getHeight() / 2f + 10 + (index / 3) * (h + 10) + h / 2;
            long t = SystemClock.uptimeMillis();
            keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            keys.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
