package com.mellario.linkworldclock.util;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's OkHttp helper (inherits ResultHandler) plus the time-offset lookup by coordinates.
 */
public class OKHttpHelper extends mellario.com.digitalclockdomo.utils.OKHttpHelper {
    /** Preference holding the time-zone server's URL; TIMEZONE_URL when unset. */
    public static final String TIMEZONE_URL_KEY = "TIMEZONE_URL_KEY";
    /** GeoNames-style service: ?lat=..&lng=.. answers <timezone> with gmtOffset, rawOffset, dstOffset. */
    public static final String TIMEZONE_URL = "http://api.geonames.org/timezone";

    /**
     * Asks the server for the time zone at the coordinates. Blocks, so callers run it off the UI
     * thread: onSuccess with the reply body, or onFailure on an error or a non-2xx reply.
     */
    public static void sendRequestWithCoordinate(String latitude, String longitude, final ResultHandler handler) {
        String url = SharePreferenceUtil.getString(TIMEZONE_URL_KEY);
        HttpUrl httpUrl = HttpUrl.parse(TextUtils.isEmpty(url) ? TIMEZONE_URL : url).newBuilder()
                .addQueryParameter("lat", latitude)
                .addQueryParameter("lng", longitude)
                .build();
        Request request = new Request.Builder().url(httpUrl).build();
        String body = null;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                body = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body != null) {
            handler.onSuccess(body);
            return;
        }
        handler.onFailure();
    }
}
