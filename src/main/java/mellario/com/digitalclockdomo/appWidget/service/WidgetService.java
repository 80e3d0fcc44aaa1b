/*
 * Redraws a digital clock widget once a second. onCreate starts a java.util.Timer whose task
 * broadcasts ACTION_UPDATE_ALL every 1000 ms. The inner MyBroadcastReceiver is registered for that
 * action and calls upDateView. upDateView draws the current HH:mm, with smaller :ss beside it,
 * onto a fresh ARGB bitmap and pushes it to every AppWidgetProvider instance through
 * AppWidgetManager. Bitmap, canvas, paint and font live in fields across calls, and onDestroy
 * unregisters the receiver, recycles the last bitmap and cancels the timer.
 */
package mellario.com.digitalclockdomo.appWidget.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.appWidget.AppWidgetProvider;
import mellario.com.digitalclockdomo.appWidget.utils.ProviderUtil;

/**
 * Description:这个Service是为了更新Widget，我们在onCreate()初始化一个定时器，在定时器的定时任务中发送一个广播，
 * 这个广播在MyBroadcastReceiver中啊接收，调用upDateView函数更新控件
 */
public class WidgetService extends Service {

    /**
     * Rebuilt from widget_layout on each upDateView call, so every update sends a complete view.
     */
    private RemoteViews remoteViews;// 远程View
    /**
     * The receiver's filter and the timer's intent both use this action, so the two must match for
     * any update to reach upDateView.
     */
    private final String ACTION_UPDATE_ALL = "appWidget.UPDATE_ALL";
    private IntentFilter mIntentFilter = null;// IntentFilter
    private MyBroadcastReceiver myBroadcastReceiver; // 自定义的BroadcastReceiver
    private final static int UPDATE_TIME = 1000;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Holds the latest frame; it is recycled and replaced on each update and once more in
     * onDestroy.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private Typeface font;
    private GlobalConfigure globalConfigure;

    /**
     * Caches the configuration singleton that supplies the skin colour on every redraw.
     */
    public WidgetService() {
        globalConfigure=GlobalConfigure.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only on API 26 and later does the service go to the foreground with notification id 1
        // and register the receiver that the timer's broadcasts reach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, MyApplication.getServiceNotification(this));
            mIntentFilter = new IntentFilter(ACTION_UPDATE_ALL);
            myBroadcastReceiver = new MyBroadcastReceiver();
            registerReceiver(myBroadcastReceiver, mIntentFilter);

        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Intent updateIntent = new Intent(ACTION_UPDATE_ALL);// 实例化Intent
                sendBroadcast(updateIntent);// 发送广播
            }
        };
        // The first run comes after one second and later runs follow at one-second intervals, on
        // the timer's own thread; the broadcast hands the drawing to the receiver, whose onReceive
        // runs on the main thread.
        mTimer.schedule(mTimerTask, UPDATE_TIME, UPDATE_TIME);


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays null when the API-level branch in onCreate was skipped, and
        // unregistering a receiver that was never registered throws.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        if (bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
        mTimerTask.cancel();
        mTimer.cancel();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and then the
        // intent may be null; the intent is not read here.
        return START_STICKY;
    }


    /**
     * 更新界面
     */
    public void upDateView(Context context) {
        // Example: at 09:05:07 formatter gives "09:05" and formatter_s gives ":07".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        SimpleDateFormat formatter_s = new SimpleDateFormat(":" + "ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间


        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);//创建布局对象
        if (bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
        // Each frame is drawn on a new blank bitmap of ProviderUtil.width by ProviderUtil.height,
        // so no old digits need clearing.
        bitmap = Bitmap.createBitmap(ProviderUtil.width, ProviderUtil.height, Bitmap.Config.ARGB_8888);
        // On the first call the font is picked from the upright-typeface setting and the canvas
        // and paint are created. Later calls take the else branch, which reuses that font and
        // rebinds the canvas to the new bitmap.
        if (canvas==null||paint==null){
            String font_path=GlobalConfigure.getInstance().isUprightTypeface()?"Digital-7Mono":"Digital-7Mono-Italic";
            font = Typeface.createFromAsset(context.getAssets(), "fonts/"+font_path+".ttf");
            canvas = new Canvas(bitmap);
            paint = new Paint();
            paint.setTypeface(font);
            paint.setTextSize(ProviderUtil.textSize);
            paint.setColor(globalConfigure.getSkinColor());

            // The baseline sits on the bitmap's bottom edge. The seconds start where the measured
            // width of HH:mm at textSize ends, so with the defaults of 320 and 160 they follow the
            // minutes at half the size.
            canvas.drawText(formatter.format(curDate), 0, ProviderUtil.height, paint);
            float widthText = paint.measureText(formatter.format(curDate));
            paint.setTextSize(ProviderUtil.secondTextSize);
            canvas.drawText(formatter_s.format(curDate), widthText, ProviderUtil.height, paint);

            remoteViews.setImageViewBitmap(R.id.widgetImageView, bitmap);
            canvas.save();
        }else {
            // Points the kept canvas at the bitmap just created, so the digits land on the new
            // frame rather than on the recycled one.
            canvas.setBitmap(bitmap);
            paint.setTypeface(font);
            paint.setTextSize(ProviderUtil.textSize);
            paint.setColor(globalConfigure.getSkinColor());
            canvas.drawText(formatter.format(curDate), 0, ProviderUtil.height, paint);
            float widthText = paint.measureText(formatter.format(curDate));
            paint.setTextSize(ProviderUtil.secondTextSize);
            canvas.drawText(formatter_s.format(curDate), widthText, ProviderUtil.height, paint);

            remoteViews.setImageViewBitmap(R.id.widgetImageView, bitmap);
            canvas.save();
        }


        // Updates all widget instances of this provider at once instead of specific widget ids.
        ComponentName mComponentName = new ComponentName(context, AppWidgetProvider.class);// 更新Widget
        AppWidgetManager.getInstance(context).updateAppWidget(mComponentName, remoteViews);
    }




    /**
     * Declared as an inner (non-static) class so that onReceive can call upDateView on this
     * service instance.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            upDateView(context);// 更新Widget内容

        }
    }


}
