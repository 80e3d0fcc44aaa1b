/*
 * Draws a digital clock into a bitmap and pushes it to home-screen widgets through RemoteViews,
 * alongside a WidgetService that is started when the first widget appears and stopped when the
 * last is removed. upDateView is the shared drawing path: onUpdate, the update-all broadcast and
 * size changes all call it. The Canvas, Paint, typeface, bitmap and RemoteViews are kept in
 * instance fields between calls. Text sizes come from static fields on ProviderUtil that
 * onAppWidgetOptionsChanged rewrites according to the widget's reported size.
 */
package mellario.com.digitalclockdomo.appWidget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.appWidget.service.WidgetService;
import mellario.com.digitalclockdomo.appWidget.utils.ProviderUtil;

public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {
    /**
     * Action of the broadcast fired when the widget image is tapped; onReceive does not redraw for
     * it.
     */
    private String CLICK_ACTION = "appWidget.CLICK";
    /**
     * Broadcast action that makes onReceive redraw the clock.
     */
    private String ACTION_UPDATE_ALL = "appWidget.UPDATE_ALL";
    private Canvas canvas;
    private Paint paint;
    private Typeface font;
    private RemoteViews remoteViews;
    private Bitmap bitmap;
    private GlobalConfigure globalConfigure = GlobalConfigure.getInstance();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // These views get the click intent, but upDateView replaces remoteViews with a fresh copy,
        // so the loop below pushes the views built there.
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout);
        Intent intent = new Intent(CLICK_ACTION);
        // Using the image view id as request code with FLAG_UPDATE_CURRENT makes repeated calls
        // reuse one PendingIntent instead of creating new ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                R.id.widgetImageView, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widgetImageView, pendingIntent);
        upDateView(context);
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {

            appWidgetManager.updateAppWidget(appWidgetId,remoteViews);
        }
        Log.v("===service===","更新窗口");
        // Starts the service only if it is not listed as running; from Android O onward the start
        // goes through startForegroundService.
        if(!isServiceRunning(context)){
            Log.v("===service===","开启服务");
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                context.startForegroundService(new Intent(context,WidgetService.class));
            }else{
                context.startService(new Intent(context,WidgetService.class));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action=intent.getAction();
        // The condition holds only for ACTION_UPDATE_ALL; clicks and the standard widget
        // broadcasts, already dispatched by the superclass, cause no redraw here.
        if (!action.equals(CLICK_ACTION) && action.equals(ACTION_UPDATE_ALL)) {
            upDateView(context);
        }
    }

    public void upDateView(Context context) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        SimpleDateFormat formatter_s = new SimpleDateFormat(":ss");
        Date curDate = new Date(System.currentTimeMillis());
        // Each call draws into a new bitmap; the old one is recycled first to release its pixel
        // memory.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(ProviderUtil.width, ProviderUtil.height, Bitmap.Config.ARGB_8888);
        // Later calls reuse the existing canvas and paint, rebinding the canvas to the new bitmap
        // and keeping the typeface loaded on the first call.
        if (canvas != null && remoteViews != null && paint != null) {
            remoteViews = createRemoteViews(context);
            canvas.setBitmap(bitmap);
            paint.setTypeface(font);
            paint.setTextSize(ProviderUtil.textSize);
            paint.setColor(globalConfigure.getSkinColor());
            // Hours and minutes are drawn from x = 0 with the baseline on the bitmap's bottom
            // edge, then the seconds start where that text ends in a smaller size: at 12:34:56,
            // "12:34" is measured as w pixels wide and ":56" is drawn at x = w.
            canvas.drawText(formatter.format(curDate), 0, ProviderUtil.height, paint);
            float widthText = paint.measureText(formatter.format(curDate));
            paint.setTextSize(ProviderUtil.secondTextSize);
            canvas.drawText(formatter_s.format(curDate), widthText, ProviderUtil.height, paint);
            remoteViews.setImageViewBitmap(R.id.widgetImageView, bitmap);
            canvas.save();
        } else {
            remoteViews = createRemoteViews(context);
            // The font asset is chosen from the upright-typeface setting, and only on this
            // first-draw path.
            String fontName = GlobalConfigure.getInstance().isUprightTypeface() ? "Digital-7Mono" : "Digital-7Mono-Italic";
            font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            canvas = new Canvas(bitmap);
            paint = new Paint();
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
        // Updating by ComponentName sends the same views to every widget instance of this
        // provider.
        ComponentName mComponentName = new ComponentName(context, AppWidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(mComponentName, remoteViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Runs when the last widget is removed: stops the service, frees the bitmap and records the
     * deactivation event.
     */
    @Override
    public void onDisabled(Context context) {
        Intent intent = new Intent(context, WidgetService.class);
        context.stopService(intent);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        EventTrackingConfigure.CoreEvent.trackUnActiveDesktopWidget(context);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            context.startForegroundService(new Intent(context,WidgetService.class));
        }else{
            context.startService(new Intent(context,WidgetService.class));
        }
        EventTrackingConfigure.CoreEvent.trackActiveDesktopWidget(context);
        super.onEnabled(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // Sizes are in dp: 250 by 90 exceeds both 236 and 82 and gets 340 and 170, while 236 by 90
        // gets 320 and 160 because both checks are strict.
        int width = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int height = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        if (width > 236 && height > 82) {
            ProviderUtil.textSize = 340;
            ProviderUtil.secondTextSize = 170;
        } else {
            ProviderUtil.textSize = 320;
            ProviderUtil.secondTextSize = 160;
        }
        // Redraws at once so the new text size shows without waiting for another update broadcast.
        upDateView(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }
    /**
     * Scans the running services for one whose class name equals WidgetService's;
     * Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isServiceRunning(Context context){
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList=activityManager.getRunningServices(Integer.MAX_VALUE);
        for(ActivityManager.RunningServiceInfo serviceInfo:serviceList){
            if(WidgetService.class.getName().equals(serviceInfo.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh widget_layout with the same click PendingIntent as onUpdate, so every pushed
     * RemoteViews keeps the tap action.
     */
    private RemoteViews createRemoteViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        Intent intent = new Intent(CLICK_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                R.id.widgetImageView, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widgetImageView, pendingIntent);
        return views;
    }
}
