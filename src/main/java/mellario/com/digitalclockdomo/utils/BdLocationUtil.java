package mellario.com.digitalclockdomo.utils;

import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.Address;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;

/**
 * Finds where the device is: its position from LocationUtil (Android's LocationManager), and the
 * place's names from Android's Geocoder. The answer comes on the main thread.
 */
public class BdLocationUtil {

    public interface MyLocationListener {
        /**
         * @param address    the country, city and district, or null when no place was found
         * @param coordinate "latitude,longitude"
         * @param addr       the city and district names joined
         */
        void myLocation(Address address, String coordinate, String addr);
    }

    private static final BdLocationUtil INSTANCE = new BdLocationUtil();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BdLocationUtil() {
    }

    public static BdLocationUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Answers from the last known position, or else from the next one the device reports.
     */
    public void requestLocation(final MyLocationListener listener) {
        Location location = LocationUtil.getInstance().getLastKnownLocation();
        if (location != null) {
            findPlace(location, listener);
            return;
        }
        LocationUtil.getInstance().startRequestLocationUpdates(new LocationUtil.LocationChangeListener() {
            @Override
            public void locationChange(Location location) {
                LocationUtil.getInstance().stopRequestLocationUpdates();
                findPlace(location, listener);
            }
        });
    }

    private void findPlace(final Location location, final MyLocationListener listener) {
        GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                String addr = null;
                try {
                    List<android.location.Address> places = new Geocoder(MyApplication.getContext(), Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (places != null && !places.isEmpty()) {
                        android.location.Address place = places.get(0);
                        address = new Address.Builder().country(place.getCountryName())
                                .city(place.getLocality()).district(place.getSubLocality()).build();
                        addr = (place.getLocality() != null ? place.getLocality() : "")
                                + (place.getSubLocality() != null ? place.getSubLocality() : "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Address found = address;
                final String foundAddr = addr;
                final String coordinate = location.getLatitude() + "," + location.getLongitude();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.myLocation(found, coordinate, foundAddr);
                    }
                });
            }
        });
    }
}
