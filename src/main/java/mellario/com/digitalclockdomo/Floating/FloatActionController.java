/*
 * Keeps one shared instance that starts and stops FloatClockService with explicit intents for that
 * service class and holds the one FloatCallBack registered with it.
 */
package mellario.com.digitalclockdomo.Floating;

import android.content.Context;
import android.content.Intent;

import mellario.com.digitalclockdomo.service.FloatClockService;

/**
 * Starts and stops the floating clock (FloatClockService, which shows the window) and keeps the
 * running service's callback.
 */
public class FloatActionController {

    private static final FloatActionController INSTANCE = new FloatActionController();
    private FloatCallBack callBack;

    private FloatActionController() {
    }

    public static FloatActionController getInstance() {
        return INSTANCE;
    }

    public void startMonkServer(Context context) {
        context.startService(new Intent(context, FloatClockService.class));
    }

    public void stopMonkServer(Context context) {
        context.stopService(new Intent(context, FloatClockService.class));
    }

    /**
     * Each registration replaces the previous callback; the value is stored as given.
     */
    public void registerCallLittleMonk(FloatCallBack callBack) {
        this.callBack = callBack;
    }
}
