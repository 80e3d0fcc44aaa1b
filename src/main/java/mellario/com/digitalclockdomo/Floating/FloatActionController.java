package mellario.com.digitalclockdomo.Floating;

import android.content.Context;
import android.content.Intent;

import mellario.com.digitalclockdomo.service.FloatClockService;

/**
 * Starts and stops the floating clock (FloatClockService, which shows the window).
 */
public class FloatActionController {

    private static final FloatActionController INSTANCE = new FloatActionController();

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
     * The service registers itself on start; nothing calls back through it, so it is not kept.
     */
    public void registerCallLittleMonk(FloatCallBack callBack) {
    }
}
