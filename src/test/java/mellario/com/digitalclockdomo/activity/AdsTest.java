package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.fragment.DigitalClockFragment;
import mellario.com.digitalclockdomo.utils.dialog.AliPayVerticalDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Banners and interstitials, with no ad network. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class AdsTest {

    @After
    public void tearDown() {
        GooglePayManager.getInstance().setGooglePlay(true);
        AppHost.reset();
    }

    @Test
    public void unpaidPortraitScreensAddABannerThatFailsAndLeavesTheContainerEmpty() {
        assertEquals("GeneralBannerAdapterView, then 0", banner(MainActivity.class, R.id.ll_banner_container_main));
        // This build is the Google Play one, whose lock screen has no banner.
        assertEquals("none, then 0", banner(LockScreenActivity.class, R.id.ll_banner_container_ls));
        GooglePayManager.getInstance().setGooglePlay(false);
        assertEquals("GeneralBannerAdapterView, then 0", banner(LockScreenActivity.class, R.id.ll_banner_container_ls));
        GooglePayManager.getInstance().setGooglePlay(true);

        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("none, then 0", banner(MainActivity.class, R.id.ll_banner_container_main));
        RuntimeEnvironment.setQualifiers("+port");

        TestBilling.setPaid(GooglePayManager.SKU_INFINITE_MONTH);
        GooglePayManager.getInstance().initGooglePay(RuntimeEnvironment.getApplication());
        AppHost.await("the purchase query", () -> GooglePayManager.getInstance().isIsVip());
        assertEquals("none, then 0", banner(MainActivity.class, R.id.ll_banner_container_main));
    }

    @Test
    public void aPaidColourOffersNoFreeTryWhileNoInterstitialIsReady() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof DigitalClockFragment && page.getView() != null) {
                page.getView().findViewById(R.id.sink_icon_fast_container).performClick();
                break;
            }
        }
        Intent skin = shadowOf(main).getNextStartedActivity();
        SkinActivity skinActivity = Robolectric.buildActivity(SkinActivity.class, skin).setup().get();
        RecyclerView colours = (RecyclerView) skinActivity.getSupportFragmentManager().findFragmentById(R.id.colorFragment).getView();
        View paid = null;
        // The user scrolls down the colours to the first one marked as paid.
        for (int position = 0; paid == null && position < colours.getAdapter().getItemCount(); position++) {
            colours.scrollToPosition(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View item = colours.getLayoutManager().findViewByPosition(position);
            if (item.findViewById(R.id.iv_vip_icon).getVisibility() == View.VISIBLE) {
                paid = item.findViewById(R.id.border_bg_btn);
            }
        }
        paid.performClick();
        ShadowLooper.idleMainLooper();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof AliPayVerticalDialog && offer.isShowing());
        assertEquals(View.GONE, offer.findViewById(R.id.verUseLayout).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.verBuyLayout).getVisibility());
    }

    /** What the screen's banner container holds after onPostCreate, and how many views once it ran. */
    private static String banner(Class<? extends Activity> screen, int containerId) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create().start().postCreate(null);
        ViewGroup container = controller.get().findViewById(containerId);
        String added = container.getChildCount() == 0 ? "none" : container.getChildAt(0).getClass().getSimpleName();
        controller.resume().visible();
        AppHost.advance(1);
        String result = added + ", then " + container.getChildCount();
        controller.pause().stop().destroy();
        return result;
    }
}
