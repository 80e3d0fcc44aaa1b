/*
 * Walks the purchase-notes screen and two world-clock screens through real activities. It reaches
 * the VIP screen from the app's start using helpers from two other test classes, opens the notes,
 * taps the mail link in the laid-out text and checks the mail intent. It then opens the world
 * clock's settings and VIP screens. It checks that the feedback row sends to the same address and
 * that the explanation link opens the notes again.
 */
package com.mellario.linkworldclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.SettingsActivityTest;
import mellario.com.digitalclockdomo.activity.VipActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the mail link is found in the text as laid out
public class InstructionsActivityTest {

    /**
     * Its scheme-specific part is the bare address that the settings screen must put in
     * EXTRA_EMAIL.
     */
    private static final Uri FEEDBACK_MAIL = Uri.parse("mailto:feedback@mail.example");

    @After
    public void tearDown() throws Exception {
        AppHost.reset();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent must target the expected class. The activity is built from that same intent,
        // so its data and extras reach the new screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs any work the activity posted during setup before the caller reads its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the middle of the text view's first line. */
    private static void tap(TextView view) {
        Layout layout = view.getLayout();
        // The padding shifts the line's coordinates into view coordinates, so x is the middle of
        // the first line's text and y the middle of its height.
        float x = view.getTotalPaddingLeft() + layout.getLineWidth(0) / 2;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP 50 ms apart at the same point make a tap on that spot of the text.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void purchaseNotesMailUsAndTheWorldClockScreens() {
        // From the main menu: settings, VIP, its purchase notes, and their mail link.
        Activity vip = VipActivityTest.openVip(SettingsActivityTest.openSettings(SettingsActivityTest.startApp()));
        vip.findViewById(R.id.vipBuyExplain).performClick();
        InstructionsActivity notes = open(InstructionsActivity.class, shadowOf(vip).getNextStartedActivity());
        // The first note is shown with the prefix "1、" before its string.
        assertTrue(AppHost.texts(notes).contains("1、" + notes.getString(R.string.explan_1)));
        tap((TextView) notes.findViewById(R.id.tv_buttom));
        Intent mail = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(FEEDBACK_MAIL, mail.getData());

        // The world clock's settings: the feedback row writes a mail to the same address.
        SettingsActivity settings = open(SettingsActivity.class, new Intent(vip, SettingsActivity.class));
        ExpandableListView list = settings.findViewById(R.id.my_expandableListView);
        // The second child of the expandable list must be the feedback row before it is clicked.
        assertEquals(settings.getString(R.string.issues_suggestions), ((TextView) list.getChildAt(1).findViewById(R.id.setting_child_textView)).getText());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The started intent carries the send intent in EXTRA_INTENT, the way a chooser does, so
        // that is where the action and recipients are read.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // EXTRA_EMAIL is an array. Comparing it as a list checks that it holds exactly this one
        // recipient.
        assertEquals(Arrays.asList(FEEDBACK_MAIL.getSchemeSpecificPart()), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // The world clock's VIP screen shows its three plans and opens the same notes.
        VipActivity plans = open(VipActivity.class, new Intent(vip, VipActivity.class));
        List<String> texts = AppHost.texts(plans);
        for (int plan : new int[]{R.string.world_monthly, R.string.world_quarterly, R.string.world_yearly}) {
            assertTrue(texts.contains(plans.getString(plan)));
        }
        plans.findViewById(R.id.tv_shopping_explain).performClick();
        // open checks that the started intent targets InstructionsActivity, then builds that
        // screen from it.
        open(InstructionsActivity.class, shadowOf(plans).getNextStartedActivity());
    }
}
