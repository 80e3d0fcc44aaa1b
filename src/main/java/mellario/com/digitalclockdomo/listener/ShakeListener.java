package mellario.com.digitalclockdomo.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Counts shakes from the accelerometer; listening starts on construction and ends with stop().
 * A shake is an acceleration above 1 g plus half a g per threshold step (1 light .. 3 strong).
 */
public class ShakeListener implements SensorEventListener {

    /** Shortest time between two counted shakes, so one swing is not counted twice. */
    private static final long SHAKE_INTERVAL_MS = 300;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private int speedShreshold = 2;
    private long lastShakeTime = -SHAKE_INTERVAL_MS;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void setSpeedShreshold(int speedShreshold) {
        this.speedShreshold = speedShreshold;
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (g > 1 + speedShreshold * 0.5 && now - lastShakeTime >= SHAKE_INTERVAL_MS) {
            lastShakeTime = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
