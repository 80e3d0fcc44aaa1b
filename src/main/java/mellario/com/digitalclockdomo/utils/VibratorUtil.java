/*
 * Lazily created singleton that starts one-shot or patterned vibration through the system Vibrator
 * service and can cancel it. Each vibrate call fetches the service from its Context and keeps it
 * in a field, so stopVibrate has an effect only after a vibrate call on this instance.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动辅助类
 */
public class VibratorUtil {

    /**
     * Last Vibrator obtained by a vibrate call; stopVibrate cancels through it.
     */
    private Vibrator vibrator;

    private static VibratorUtil instance = null;

    public static VibratorUtil getInstance() {

        // Double-checked locking: the second null check inside the lock stops two threads from
        // both creating an instance.
        if (instance == null) {
            synchronized (VibratorUtil.class) {
                if (instance == null) {
                    instance = new VibratorUtil();
                }
            }
        }

        return instance;
    }


    /**
     * @param ctx
     * @param milliseconds 震动时长
     */
    public void vibrate(Context ctx, long milliseconds) {
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }

    }

    /**
     * @param ctx
     * @param pattern 设置震动的形式
     * @param isRepeat 是否重复
     */
    public void vibrate(Context ctx, long[] pattern, boolean isRepeat) {
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // With isRepeat, repeat index 1 loops the pattern from its second element, skipping
            // the leading delay at index 0 after the first pass; -1 plays the pattern once.
            vibrator.vibrate(pattern, isRepeat ? 1 : -1);
        }


    }

    /**
     * @param ctx
     * 取消震动
     */
    public void stopVibrate(Context ctx) {
        // Does nothing if no vibrate call has set the field yet.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
