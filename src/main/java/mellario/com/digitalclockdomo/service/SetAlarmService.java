/*
 * Re-registers every stored alarm whose isAlarmOn column is "1", using AlarmUtil.setAlarm on a
 * pool thread. It then stops itself, running in the foreground meanwhile.
 */
package mellario.com.digitalclockdomo.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.utils.AlarmUtil;

import org.litepal.crud.DataSupport;

public class SetAlarmService extends Service {
    private static final String TAG = SetAlarmService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(1, MyApplication.getServiceNotification(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // An empty result registers nothing, but the service still stops.
                List<AlarmItem> alarmItemList = DataSupport.where("isAlarmOn = ?", "1").find(AlarmItem.class);
                for (AlarmItem item : alarmItemList) {
                    AlarmUtil.setAlarm(getApplicationContext(), item);
                }

                // stopSelf() without a start id stops the service even if later start commands are
                // still queued on the pool.
                stopSelf();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }
}
