/*
 * Tests the home-screen widget with the test acting as the launcher: createWidget on Robolectric's
 * widget manager adds a widget of AppWidgetProvider, and AppHost runs the WidgetService it starts.
 * The test checks the service's foreground notification channel, that the image the service pushes
 * has many pixels in the skin colour and changes as real seconds pass, and that the disabled
 * broadcast stops the service. The Launcher shadow routes provider-wide updates to each widget id
 * so that getViewFor sees them. Native graphics mode gives real pixels to read and compare.
 */
package mellario.com.digitalclockdomo.appWidget;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RemoteViews;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.appWidget.service.WidgetService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget, with the test as the launcher: Robolectric's widget host adds it (the
 * enabled and update broadcasts) and AppHost runs the service it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetProviderTest.Launcher.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWidgetProviderTest {

    /** The launcher's side of updateAppWidget(provider, views): every widget of the provider. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Forwards the provider-wide update to the per-id overload for every id of that provider,
         * so getViewFor(id) returns what the service pushed by ComponentName.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /**
     * Reads the bitmap in widgetImageView of the widget's current views; the casts require that
     * view to hold a BitmapDrawable.
     */
    private static Bitmap shown(ShadowAppWidgetManager launcher, int id) {
        return ((BitmapDrawable) ((ImageView) launcher.getViewFor(id).findViewById(R.id.widgetImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void addedWidgetShowsTheTickingClockUntilTheLastOneIsRemoved() {
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        // Adding the widget sends the enabled and update broadcasts, and the provider starts
        // WidgetService, which runServices then runs.
        int id = launcher.createWidget(AppWidgetProvider.class, R.layout.widget_layout);
        AppHost.runServices();
        WidgetService service = AppHost.service(WidgetService.class);
        assertNotNull(service);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's channel must be registered with the NotificationManager.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));

        // A copy: the service recycles the bitmap it drew at its next redraw.
        final Bitmap first = shown(launcher, id).copy(Bitmap.Config.ARGB_8888, false);
        // Samples every fourth pixel across and down and counts exact matches with the skin
        // colour; a 400×100 bitmap, for example, gives 100×25 = 2500 samples, of which more than
        // 100 must match.
        int skin = GlobalConfigure.getInstance().getSkinColor();
        int lit = 0;
        for (int x = 0; x < first.getWidth(); x += 4) {
            for (int y = 0; y < first.getHeight(); y += 4) {
                lit += first.getPixel(x, y) == skin ? 1 : 0;
            }
        }
        assertTrue("pixels in the skin colour: " + lit, lit > 100);
        // The service's timer redraws it each second of real time.
        AppHost.await("the next second", () -> !shown(launcher, id).sameAs(first));

        // The disabled broadcast stands for the removal of the last widget, and the service must
        // be gone after AppHost.advance(1).
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, AppWidgetProvider.class));
        AppHost.advance(1);
        assertNull(AppHost.service(WidgetService.class));
    }
}
