/*
 * A lazily created singleton that wraps the system LocationManager, obtained through the
 * application context. getLastKnownLocation reads the cached fix from the network provider and
 * falls back to GPS; startRequestLocationUpdates registers for GPS updates and
 * stopRequestLocationUpdates removes them. mCurrentLocation is shared by both paths: the
 * last-known read overwrites it, and each GPS update replaces it only when isBetterLocation
 * prefers the new fix, after which the stored caller listener receives the best fix. Each of the
 * three location calls first checks the fine location permission and only logs when it is missing.
 */
package mellario.com.digitalclockdomo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Locale;

import mellario.com.digitalclockdomo.MyApplication;

public class LocationUtil {

    private static final String TAG = "LocationDemo";
    /**
     * Two minutes in milliseconds, the window within which isBetterLocation compares accuracy
     * instead of age.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    public interface LocationChangeListener{
        void locationChange(Location location);
    }
    private LocationChangeListener mlocationChangeListener;
    private LocationManager mlocationManager;
    private MyLocationListener[] listeners ={new MyLocationListener(),new MyLocationListener()};

    private static LocationUtil instance = null;

    private Context mContext;
    private Location mCurrentLocation;


    private LocationUtil(){
        this.mContext = MyApplication.getContext();
        mlocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static LocationUtil getInstance(){
        if (instance == null){
            synchronized (LocationUtil.class){
                if (instance == null){
                    instance = new LocationUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取最后一个的location
     */
    public Location getLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "清单信息中没有配置位置相关的信息");
        }else {
            if (mlocationManager == null) return null;
            // Network is tried first and GPS only when that gives null; the result becomes the
            // baseline later GPS updates are judged against.
            mCurrentLocation = mlocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (mCurrentLocation == null){
                mCurrentLocation = mlocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return mCurrentLocation;
        }
        return  null;
    }


    /**
     * location 经纬度变化
     */
    public void startRequestLocationUpdates(LocationChangeListener listener){
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "清单信息中没有配置位置相关的信息");
        }else {
            // The listener is stored even when GPS is disabled; then nothing is registered and it
            // is not called.
            mlocationChangeListener = listener;
            if (mlocationManager  != null){
                boolean gpsProviderEnabled = mlocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gpsProviderEnabled) {
                    // A minimum time and distance of 0 ask for every update the provider produces.
                    mlocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0
                            , 0, listeners[1]);
                }
            }
        }

    }

    /**
     * 停止监听
     */

    public void stopRequestLocationUpdates(){
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "清单信息中没有配置位置相关的信息");
        }else {
            if (mlocationManager != null) {
                // Removes the same listener object that start registered, so start and stop must
                // keep using the same array slot.
                mlocationManager.removeUpdates(listeners[1]);
            }
        }
    }


    protected boolean isBetterLocation(Location location, Location currentBestLocation) {

        /**
         * 如果是第一次调用，保存当前Location
         */

        if (currentBestLocation == null){
            return true;
        }else{
            long timeDelta = location.getTime() - currentBestLocation.getTime();

            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;
            // A fix more than two minutes newer wins outright and one more than two minutes older
            // loses; within that window accuracy decides.
            if (isSignificantlyNewer){
                return true;
            }else if(isSignificantlyOlder){
                return  false;
            }
            /**
             * 取两分钟内定位精度最高的
             */
            int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
            // Accuracy is an error radius in meters, so larger is worse; the difference is
            // truncated to int, so 30.7 against 30.2 gives 0 and counts as neither better nor
            // worse.
            boolean isLessAccurate = accuracyDelta >0;
            boolean isMoreAccurate = accuracyDelta <0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            boolean isSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

            // Example: old 50 m, new 30 m gives -20 and wins whatever its age. A newer fix at 80 m
            // against 50 m (delta 30) wins only from the same provider; a newer one at 300 m
            // (delta 250) loses.
            if (isMoreAccurate){
                return true;
            }else if (isNewer && !isLessAccurate){
                return true;
            }else if(isNewer && !isSignificantlyLessAccurate && isSameProvider){
                return true;
            }
            return  false;
        }
    }

    private boolean isSameProvider(String provider, String provider1) {
        if (provider == null){
            return provider1 == null;
        }
        return  provider.equals(provider1);
    }

    private class MyLocationListener implements LocationListener {

        /**
         * 记录最近的定位情况
         */
        Location mLastLocation;
        /**
         * Cleared when the provider reports being out of service, temporarily unavailable or
         * disabled.
         */
        boolean mValid = false;

        /**
         * 将此次定位和上次定位比较，选优
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged: ");
            // The caller is notified on every update with the best fix so far, which is the
            // earlier one when the new fix lost.
            if (isBetterLocation(location, mCurrentLocation)) {
                mCurrentLocation = location;
            }
            mlocationChangeListener.locationChange(mCurrentLocation);

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            // 位置状态发生改变

            switch (status) {

                // GPS状态为服务区外时

                case LocationProvider.OUT_OF_SERVICE:

                    mValid = false;

                    break;

                // GPS状态为暂停服务时

                case LocationProvider.TEMPORARILY_UNAVAILABLE:

                    mValid = false;

                    break;

            }

        }

        /**
         *
         GPS开启时触发
         */

        @Override

        public void onProviderEnabled(String provider) {

            Log.d(TAG, " support current " + provider);

        }



        /**

         * GPS禁用时触发

         */

        @Override

        public void onProviderDisabled(String provider) {

            Log.d(TAG,  "no support current " + provider);

            mValid = false;

        }
    }

    /**
     * 判断当前是否是中文环境
     * */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // True for any language code ending in zh, read from the resources' current configuration.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
}
