/*
 * Robolectric tests that walk the app from MainActivity through its settings into the VIP purchase
 * screen, press a purchase button, and check the toast, the activity's result and
 * GooglePayManager's VIP flag. Each test then goes back and drags the custom red slider on the
 * skin screen to see whether the custom colour turned on. Without TestBilling.setPaid the purchase
 * fails, and setting the year SKU as paid before the click makes it succeed. startApp must
 * register its listener before the app starts, and AppHost.reset runs after every test.
 */
package mellario.com.digitalclockdomo.activity;

import android.content.Intent;

import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.GooglePayManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each test starts from AppHost's reset state instead of what
        // the previous one left.
        AppHost.reset();
    }

    /**
     * The app from its start, once the billing client has told GooglePayManager what the user
     * owns (a thread of its own).
     */
    private static ActivityController<MainActivity> startApp() throws InterruptedException {
        // One count, released by GooglePayManager's query listener; it is registered before the
        // app starts so an early billing answer cannot be missed, which would leave the await
        // below to time out.
        CountDownLatch queried = new CountDownLatch(1);
        GooglePayManager.getInstance().setGooglePayQueryListener(queried::countDown);
        ActivityController<MainActivity> main = SettingsActivityTest.startApp();
        // Fails the test if the billing query has not answered within 10 seconds.
        assertTrue(queried.await(10, TimeUnit.SECONDS));
        return main;
    }

    /** From the main menu: settings, then their VIP row. */
    public static VipActivity openVip(ActivityController<SettingsActivity> settings) {
        // The tap starts the VIP screen with an intent; getNextStartedActivity takes that intent,
        // and setup runs the new activity through create, start and resume.
        SettingsActivityTest.tapRow(settings.get(), R.string.vip);
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        return Robolectric.buildActivity(VipActivity.class, intent).setup().get();
    }

    /** Back on the main screen, opens the skins and drags the red slider of the custom colour. */
    private static void dragCustomRed(ActivityController<MainActivity> main) {
        // The skin button starts the skin screen, which SkinActivityTest's helpers open from the
        // main activity before dragging its red seek bar.
        main.get().findViewById(R.id.ib_skin_setting_main_container).performClick();
        SkinActivityTest.drag(SkinActivityTest.follow(main.get(), SkinActivity.class), R.id.red_seek_bar);
    }

    @Test
    public void buyingFailsUnpaidAndTheCustomColourStaysLocked() throws Exception {
        ActivityController<MainActivity> main = startApp();
        ActivityController<SettingsActivity> settings = SettingsActivityTest.openSettings(main);
        VipActivity vip = openVip(settings);
        List<String> texts = AppHost.texts(vip);
        // Each price is the shown format string filled with its amount, e.g. monty with "$0.99";
        // texts.toString() as the message lists every shown text if one is missing.
        assertTrue(texts.toString(), texts.contains(String.format(vip.getString(R.string.monty), "$0.99")));
        assertTrue(texts.contains(String.format(vip.getString(R.string.year), "$3.99")));
        // The trial row is trial_end followed by the quarterly price inside full-width
        // parentheses.
        assertTrue(texts.contains(vip.getString(R.string.trial_end) + "（" + String.format(vip.getString(R.string.quarterly), "$1.99") + "）"));

        // No SKU is set as paid, so this purchase fails; idling the main looper runs the posted
        // callbacks that show the toast.
        vip.findViewById(R.id.vipMonthSkin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(vip.getString(R.string.buy_error), ShadowToast.getTextOfLatestToast());
        // A failed purchase leaves the VIP screen open and the user without VIP.
        assertFalse(vip.isFinishing());
        assertFalse(GooglePayManager.getInstance().isIsVip());

        // The screen stays open after the failure, so it is finished here before going back
        // through settings.
        vip.finish();
        SettingsActivityTest.back(main, settings);
        dragCustomRed(main);
        // Without VIP, dragging the slider does not enable the custom colour.
        assertFalse(GlobalConfigure.getInstance().isUseCustomColor());
    }

    @Test
    public void buyingWhenPlayAnswersPaidUnlocksTheCustomColour() throws Exception {
        ActivityController<MainActivity> main = startApp();
        ActivityController<SettingsActivity> settings = SettingsActivityTest.openSettings(main);
        VipActivity vip = openVip(settings);
        // Marked paid before the click, so billing answers this purchase as paid.
        TestBilling.setPaid(GooglePayManager.SKU_INFINITE_YEARS);

        vip.findViewById(R.id.vipYearSkin).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(vip.getString(R.string.buy_success), ShadowToast.getTextOfLatestToast());
        assertTrue(vip.isFinishing());
        // On success the screen finishes itself with result code 1101 and a "use" extra set to
        // true.
        assertEquals(1101, shadowOf(vip).getResultCode());
        assertTrue(shadowOf(vip).getResultIntent().getBooleanExtra("use", false));
        assertTrue(GooglePayManager.getInstance().isIsVip());

        // The VIP screen already finished itself, so only settings is left to go back from.
        SettingsActivityTest.back(main, settings);
        dragCustomRed(main);
        assertTrue(GlobalConfigure.getInstance().isUseCustomColor());
    }
}
