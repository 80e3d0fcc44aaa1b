/*
 * Tests the LED page's battery display by sending sticky ACTION_BATTERY_CHANGED broadcasts and
 * reading the percentage text and the battery icon on pager page 0. One test steps through
 * charging, where the icon cycles through several frames, then full, where the icon is still, then
 * low and discharging, where the icon blinks forever. Icons are compared by the resource id their
 * drawable was created from.
 */
package mellario.com.digitalclockdomo.receiver;

import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The battery as the LED page shows it, from the system's battery broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /** The system's battery broadcast, sticky, with the level of the scale and the status. */
    public static void battery(int level, int scale, int status) {
        // Sticky, so a receiver registered later still gets the last state; idling the main looper
        // delivers it before the caller reads the views.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale).putExtra("status", status));
        ShadowLooper.idleMainLooper();
    }

    private static int iconRes(ImageView icon) {
        // Robolectric records the resource a drawable was loaded from, so the icon can be compared
        // with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ledPageShowsLevelChargingAnimationAndLowBattery() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.advance(1);
        ViewPager pager = activity.findViewById(R.id.cvp_view_pager_main);
        // The view of the fragment the pager adapter returns for position 0, the LED page.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        TextView level = page.findViewById(R.id.power_text_led_tv);
        ImageView icon = page.findViewById(R.id.power_icon_led_iv);

        // Charging: the level (90 of 200) and the charging frames going round.
        battery(90, 200, BatteryManager.BATTERY_STATUS_CHARGING);
        // The percentage is level over scale: 90 of 200 shows 45%.
        assertEquals("45%", level.getText().toString());
        Set<Integer> frames = new HashSet<>();
        // Eight samples 600 ms apart cover 4.8 seconds; more than two distinct drawables show the
        // charging frames moving.
        for (int i = 0; i < 8; i++) {
            frames.add(iconRes(icon));
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        assertTrue("frames shown: " + frames, frames.size() > 2);

        // Full: the full icon, still.
        battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
        // Lets any pending frame of the charging animation run, so the icon checked is the still
        // full one.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals("100%", level.getText().toString());
        assertEquals(R.drawable.ic_dianchi_10, iconRes(icon));

        // Low and not charging: the level icon blinks.
        battery(15, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("15%", level.getText().toString());
        // At 15% while discharging, the icon is the lowest level, animated with infinite repeats.
        assertEquals(R.drawable.ic_dianchi_1, iconRes(icon));
        assertEquals(Animation.INFINITE, icon.getAnimation().getRepeatCount());
    }
}
