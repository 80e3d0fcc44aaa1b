/*
 * Checks where ad banners and the interstitial offer appear when no ad network is reachable. The
 * banner helper builds a screen up to onPostCreate and records what the container holds. It then
 * resumes the screen, lets a second pass, counts the container's children again and tears the
 * screen down. The first test changes the Play-build flag, the orientation and the paid state on
 * one singleton manager, restoring the first two before moving on. The second test taps a paid
 * colour tile while no interstitial is loaded.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.utils.dialog.AliPayVerticalDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Banners and interstitials, with no ad network. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class AdsTest {

    @After
    public void tearDown() {
        AppHost.reset();
    }

    @Test
    public void unpaidPortraitScreensAddABannerThatFailsAndLeavesTheContainerEmpty() {
        // On the main screen a GeneralBannerAdapterView is added at onPostCreate and, with no
        // network, is gone a second later.
        assertEquals("GeneralBannerAdapterView, then 0", banner(MainActivity.class, R.id.ll_banner_container_main));
        // This build is the Google Play one, whose lock screen has no banner.
        assertEquals("none, then 0", banner(LockScreenActivity.class, R.id.ll_banner_container_ls));
        // With the singleton's Google Play flag off, the lock screen adds a banner too; the flag
        // is set back before the checks that follow.
        GooglePayManager.getInstance().setGooglePlay(false);
        assertEquals("GeneralBannerAdapterView, then 0", banner(LockScreenActivity.class, R.id.ll_banner_container_ls));
        GooglePayManager.getInstance().setGooglePlay(true);

        // Appending +land switches the configuration to landscape, where the main screen adds no
        // banner; +port restores portrait for the paid check.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("none, then 0", banner(MainActivity.class, R.id.ll_banner_container_main));
        RuntimeEnvironment.setQualifiers("+port");

        // Marks the monthly subscription as bought in the test billing client. initGooglePay
        // queries purchases asynchronously, so await waits until the manager reports VIP, and only
        // then is a banner-free main screen expected.
        TestBilling.setPaid(GooglePayManager.SKU_INFINITE_MONTH);
        GooglePayManager.getInstance().initGooglePay(RuntimeEnvironment.getApplication());
        AppHost.await("the purchase query", () -> GooglePayManager.getInstance().isIsVip());
        assertEquals("none, then 0", banner(MainActivity.class, R.id.ll_banner_container_main));
    }

    @Test
    public void aPaidColourOffersNoFreeTryWhileNoInterstitialIsReady() {
        SkinActivity skin = SkinActivityTest.openSkin(SkinActivityTest.start(false));
        // Precondition for the offer below: the interstitial has not loaded.
        assertFalse(skin.getInterstitialAd().isReady());
        SkinActivityTest.tile(skin, R.id.colorFragment, 16).performClick();   // a paid gradient preset

        // The latest dialog is the pay offer; with no ad ready the free-use row (verUseLayout) is
        // hidden and only the buy row shows.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof AliPayVerticalDialog && offer.isShowing());
        assertEquals(View.GONE, offer.findViewById(R.id.verUseLayout).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.verBuyLayout).getVisibility());
    }

    /** What the screen's banner container holds after onPostCreate, and how many views once it ran. */
    private static String banner(Class<? extends Activity> screen, int containerId) {
        // postCreate(null) runs onPostCreate without a saved state; the container is read right
        // after it, before resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create().start().postCreate(null);
        ViewGroup container = controller.get().findViewById(containerId);
        // Records the simple class name of the first child, or none when nothing was added.
        String added = container.getChildCount() == 0 ? "none" : container.getChildAt(0).getClass().getSimpleName();
        // Resuming, then one second of app time, lets the banner's load run and fail before the
        // child count is read again.
        controller.resume().visible();
        AppHost.advance(1);
        String result = added + ", then " + container.getChildCount();
        // Each built screen is destroyed before returning, so repeated calls in one test build
        // fresh screens.
        controller.pause().stop().destroy();
        return result;
    }
}
