/*
 * Tests the hourly reminder screen: which of the 24 hours are chosen, the alarm set for each
 * chosen hour, toggling hours by tapping their labels, the voice played, and the chime when a
 * chosen hour comes. The DataSource transform set in setUp names assets by their offset, so
 * assertPlays can match the player's source against an asset's own descriptor.
 */
package mellario.com.digitalclockdomo.timreminder;

import android.content.res.AssetFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.Taps;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", instrumentedPackages = "mellario.com.digitalclockdomo")
public class ReminderActivityTest {

    /**
     * Set once the test follows the screen. hours and assertPlays read it.
     */
    private ReminderActivity reminder;

    @Before
    public void setUp() {
        Taps.setUp();
        // An asset is known by where it starts in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
    }

    @After
    public void tearDown() {
        Taps.reset();
    }

    /** The hours shown, each followed by * when chosen. */
    private String hours() {
        StringBuilder hours = new StringBuilder();
        // The AM list comes first, so hours read 1 to 24 in order.
        for (int list : new int[]{R.id.reminder_am_recyclerView, R.id.reminder_pm_recyclerView}) {
            RecyclerView grid = reminder.findViewById(list);
            for (int i = 0; i < grid.getChildCount(); i++) {
                hours.append(((TextView) grid.getChildAt(i).findViewById(R.id.reminder_tv)).getText())
                        .append(grid.getChildAt(i).findViewById(R.id.reminder_iv).isShown() ? "* " : " ");
            }
        }
        return hours.toString();
    }

    private void assertPlays(String asset) throws IOException {
        AssetFileDescriptor file = reminder.getAssets().openFd(asset);
        // Because of the transform, this equality holds only for the asset at the same offset.
        assertEquals(DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength()),
                shadowOf(MusicPlayUtil.getInstance().getmMediaPlayer()).getDataSource());
        // The asset must be playing, not only set.
        assertTrue(MusicPlayUtil.getInstance().isPlaying());
    }

    @Test
    public void chosenHoursAreSetAndChimeWithTheirVoice() throws IOException {
        Taps.click(Taps.launch(MainActivity.class), R.id.id_alarm_reminder_container);
        reminder = Taps.follow(ReminderActivity.class);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("1 2 3 4 5 6 7 8 9* 10* 11* 12* 13 14* 15* 16* 17* 18 19 20 21 22 23 24 ", hours());
        // Each hour has its own id, reminderId + hour. Hour 9 is at 9 * 3600000 = 32400000 ms.
        assertEquals("[" + 9 * 3600000 + "]", Taps.alarms(ReminderActivity.reminderId + 9).toString());

        Taps.tap(reminder.getWindow().getDecorView(), "9");
        // Tapping a chosen hour removes it and cancels its alarm.
        assertEquals("[]", Taps.alarms(ReminderActivity.reminderId + 9).toString());
        Taps.tap(reminder.getWindow().getDecorView(), "1");
        // Choosing hour 1 schedules it at 3600000 ms and plays its voice.
        assertEquals("[3600000]", Taps.alarms(ReminderActivity.reminderId + 1).toString());
        assertPlays("voice/default/adidi/adidi_01.m4a");
        assertEquals("1* 2 3 4 5 6 7 8 9 10* 11* 12* 13 14* 15* 16* 17* 18 19 20 21 22 23 24 ", hours());

        // The voice screen opens on the voice in use; saving without a pick keeps the default.
        shadowOf(reminder).clickMenuItem(R.id.reminder_lingsheng);
        // Saves at once, without picking a voice.
        Taps.click(Taps.follow(RingTypeSelectActivity.class), R.id.save_tv);
        Taps.back();
        // Leaving the voice screen leaves nothing playing.
        assertFalse(MusicPlayUtil.getInstance().isPlaying());

        AppHost.advance(3599);
        // One second before the hour, nothing plays yet.
        assertFalse(MusicPlayUtil.getInstance().isPlaying());
        AppHost.advance(1);
        assertPlays("voice/default/adidi/adidi_01.m4a");
        // After the chime, hour 1 is scheduled again a day later: 25 * 3600000 = 90000000 ms.
        assertEquals("[" + 25 * 3600000 + "]", Taps.alarms(ReminderActivity.reminderId + 1).toString());
    }
}
