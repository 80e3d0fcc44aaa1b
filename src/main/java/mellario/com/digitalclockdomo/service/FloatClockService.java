/*
 * Keeps the floating clock window alive as a foreground service. On creation it registers itself
 * with FloatActionController for callbacks, records in preferences that the app is alive and posts
 * that event, then creates the window. Each callback forwards to FloatWindowManager.
 */
package mellario.com.digitalclockdomo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cysano.common.NotificationCenter;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.Floating.FloatActionController;
import mellario.com.digitalclockdomo.Floating.FloatCallBack;
import mellario.com.digitalclockdomo.Floating.FloatWindowManager;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

public class FloatClockService extends Service implements FloatCallBack {
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(1, MyApplication.getServiceNotification(this));
        FloatActionController.getInstance().registerCallLittleMonk(this);
        // The alive flag is stored and announced before the window is created.
        initWindowData();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void initWindowData() {
        SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE, true);

        NotificationCenter.defaultCenter().postNotification(Constants.APP_IS_ALIVE);

        FloatWindowManager.createFloatWindow(this);

    }


    @Override
    public void onDestroy() {
        // The window is removed before the service is torn down so no floating view outlives it.
        FloatWindowManager.removeFloatWindowManager();
        super.onDestroy();
    }

    @Override
    public void guideUser(int which) {
        // Every value of which leads to the same refresh.
        FloatWindowManager.updataRedAndDialog(this);
    }

    @Override
    public void hide() {
        FloatWindowManager.hide();
    }

    @Override
    public void show() {
        FloatWindowManager.show();

    }

    @Override
    public void addObtainNumer() {
        FloatWindowManager.addObtainNumer(this);
        // After the count is incremented, the red marker and dialog are refreshed.
        guideUser(4);
    }

    @Override
    public void setObtainNumber(int number) {
        FloatWindowManager.setObtainNumber(this, number);
    }
}
