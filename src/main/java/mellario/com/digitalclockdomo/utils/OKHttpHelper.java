/*
 * Fetches weather data and the list of downloadable digital-clock themes over HTTP and hands both
 * to caller callbacks. For weather, getInformation runs on the shared five-thread pool: it builds
 * the query URL, performs a blocking request, and passes the XML body to a pull parser, which
 * reports once at the end of the root element. For themes, a cached JSON copy is read first on the
 * calling thread, then the remote list is fetched asynchronously. The version codes of the two
 * copies decide which one is cached and delivered through parse. parse also records in preferences
 * whether the server offers more themes than are stored locally.
 */
package mellario.com.digitalclockdomo.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.bean.DigitalThemeModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OKHttpHelper {
    private static final String TAG = "OKHttpHelper";

    //Yahoo weather
    public static void getWeatherInformation(final String city, final String country, final WeatherResult result) {
        GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String server = SharePreferenceUtil.getString(Constants.WEATHER_SERVER_URL);
                    // A stored WEATHER_SERVER_URL replaces only the base endpoint; the same query
                    // string is always appended to it. The city and country are inserted into the
                    // query as given. The query asks for XML output, which is what the pull parser
                    // below expects.
                    String queryForecastUrl = (TextUtils.isEmpty(server) ? "https://query.yahooapis.com/v1/public/yql" : server) + "?q=select%20units.temperature" +
                            "%2C%20item.condition.text%2Citem.condition.temp%2C%20astronomy.sunset%2Castronomy.sunrise" +
                            "%2C%20atmosphere.humidity%20from%20weather.forecast%20where%20woeid%20in%20" +
                            "(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22" + city + "%2C%20" + country + "%22)&" +
                            "format=xml&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(queryForecastUrl).build();
                    // A blocking call, which is acceptable only because this runs on a pool thread
                    // and not the main thread.
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    Log.d(TAG, "run: " + responseData);
                    parseWeatherXMLWithPull(responseData, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Walks the document event by event, copying attributes of the root element and four weather
     * elements into local strings. Fields whose element or attribute is missing stay "". If
     * parsing throws before the root end tag is reached, the callback is never invoked.
     */
    private static void parseWeatherXMLWithPull(String xmlData, WeatherResult result) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));
            int eventType = xmlPullParser.getEventType();
            String time = "";
            String sunRisen = "";
            String evening = "";
            String weather = "";
            String temperatureF = "";
            String humidity = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() is null for text and other non-tag events, so every comparison below
                // puts the literal first to avoid a NullPointerException.
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    //开始解析某个节点
                    case XmlPullParser.START_TAG: {
                        int count = xmlPullParser.getAttributeCount();
                        if ("query".equals(nodeName)) {
                            for (int i = 0; i < count; i++) {
                                String attrName = xmlPullParser.getAttributeName(i);
                                // Prefixed names such as this are compared as plain text, because
                                // a parser from the factory is not namespace-aware unless that is
                                // enabled.
                                if (attrName.equals("yahoo:created")) {
                                    String value = xmlPullParser.getAttributeValue(i);
                                    time = value;
                                    break;
                                }
                            }
                        } else if ("yweather:astronomy".equals(nodeName)) {
                            // No break here, because both sunrise and sunset must be collected
                            // from the same element. If the element appears twice, the later
                            // values overwrite the earlier ones.
                            for (int i = 0; i < count; i++) {
                                String attrName = xmlPullParser.getAttributeName(i);
                                String value = "";
                                if (attrName.equals("sunrise")) {
                                    value = xmlPullParser.getAttributeValue(i);
                                    sunRisen = value;
                                } else if (attrName.equals("sunset")) {
                                    value = xmlPullParser.getAttributeValue(i);
                                    evening = value;
                                }
                            }
                        } else if ("yweather:condition".equals(nodeName)) {
                            count = xmlPullParser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String attrName = xmlPullParser.getAttributeName(i);
                                String value = "";
                                if (attrName.equals("text")) {
                                    value = xmlPullParser.getAttributeValue(i);
                                    weather = value;
                                } else if (attrName.equals("temp")) {
                                    value = xmlPullParser.getAttributeValue(i);
                                    temperatureF = value;
                                }
                            }
                        } else if ("yweather:units".equals(nodeName)) {
                            count = xmlPullParser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String attrName = xmlPullParser.getAttributeName(i);
                                if (attrName.equals("temperature")) {
                                    xmlPullParser.getAttributeValue(i);
                                    break;
                                }
                            }
                        } else if ("yweather:atmosphere".equals(nodeName)) {
                            count = xmlPullParser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String attrName = xmlPullParser.getAttributeName(i);
                                String value = "";
                                if (attrName.equals("humidity")) {
                                    value = xmlPullParser.getAttributeValue(i);
                                    humidity = value;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    //完成解析某个节点
                    case XmlPullParser.END_TAG: {
                        // Reporting on the root end tag means every element inside it has already
                        // been seen. Example: a response with a condition element but no astronomy
                        // element reports the weather text and temperature with sunrise and sunset
                        // as "".
                        if ("query".equals(nodeName)) {
                            if (result != null)
                                result.onWeatherResult(weather, sunRisen, evening, time, temperatureF, humidity);
                        }
                        break;
                    }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Network digital theme
    public static void getNetworkDigitalThemeList(final ThemeDownloadUrls result) {
        final String localFileName = "themelist.json";
        // Read synchronously before the request is queued, so the callbacks can compare against it
        // without touching the file again.
        final String localString = FileUtil.readStringFromFile(FileUtil.getNetWorkFileDir() + "/" + localFileName);
        readStringFromNetwork(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(localString)) {
                    parse(localString, result);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String responseData = response.body().string();
                        try {
                            if (!TextUtils.isEmpty(localString)) { //本地文件有缓存
                                JSONObject localObject = new JSONObject(localString);
                                JSONObject jsonObject = new JSONObject(responseData);
                                // If "version" or "code" is missing from either copy, a
                                // JSONException is thrown. It is printed, and the network copy
                                // then replaces the cache and is delivered if it has a version;
                                // else the cache is delivered.
                                int versionLocal = localObject.getJSONObject("version").getInt("code");
                                int versionNetwork = jsonObject.getJSONObject("version").getInt("code");
                                // Any difference in version code counts as an update, higher or
                                // lower. Example: a local code of 3 and a network code of 4
                                // rewrites the cache and delivers the network list. Codes of 4 and
                                // 4 deliver the cached list and leave the file untouched.
                                if (versionLocal != versionNetwork) {
                                    FileUtil.writeToFile(responseData, localFileName);
                                    parse(responseData, result);
                                    Log.d(TAG, "网络主题 已更新,本地没有缓存数据");
                                } else {
                                    parse(localString, result);
                                }
                            } else {
                                FileUtil.writeToFile(responseData, localFileName);
                                parse(responseData, result);
                                Log.d(TAG, "网络主题 已更新");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                new JSONObject(responseData).getJSONObject("version").getInt("code");
                                FileUtil.writeToFile(responseData, localFileName);
                                parse(responseData, result);
                            } catch (JSONException badNetworkCopy) {
                                // If the cache is empty here, parse fails on the empty text,
                                // prints the error, and the callback is not invoked.
                                parse(localString, result);
                            }
                        }
                    }
                } else {
                    // Closed explicitly because this branch never reads the body, which would
                    // otherwise hold the connection.
                    response.close();
                    Log.d(TAG, "主题加载失败，没有网络");
                }
            }
        });
    }

    /**
     * Builds a new client on each call, with a 5-second read timeout and default connect and write
     * timeouts. enqueue returns at once, and the callback runs on OkHttp's dispatcher thread.
     */
    private static void readStringFromNetwork(Callback callback) {
        String datasUrl = getNetworkDigitalThemeUrlStart() + "themelist.json";
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS) //设置读取超时时间
                .build();
        Request request = new Request.Builder().url(datasUrl).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Each array entry must have name, data, file_size and upload_date. A single missing key
     * aborts the whole list, and then neither the preference nor the callback is touched. An empty
     * array still delivers an empty list.
     */
    public static void parse(String content, ThemeDownloadUrls result) {
        List<DigitalThemeModel> list = new ArrayList<>();
        try {
            JSONObject datasObject = new JSONObject(content);
            JSONArray datasArray = datasObject.getJSONArray("background_terse_list");
            for (int i = 0; i < datasArray.length(); i++) {
                String name = datasArray.getJSONObject(i).getString("name");
                String data = datasArray.getJSONObject(i).getString("data");
                String file_size = datasArray.getJSONObject(i).getString("file_size");
                String upload_date = datasArray.getJSONObject(i).getString("upload_date");
                DigitalThemeModel digitalThemeModel = new DigitalThemeModel(name, data, file_size, upload_date);
                list.add(digitalThemeModel);
            }

            // HAVEMORE becomes false only when the local theme directory exists, can be listed,
            // and holds at least as many entries as the server list. Example: 5 local entries and
            // 4 themes gives false, while 3 local entries and 4 themes gives true. A missing or
            // unreadable directory always gives true.
            if (GlobalConfigure.getInstance().getNotworkThemeFilePathIn() != null
                    && GlobalConfigure.getInstance().getNotworkThemeFilePathIn().list() != null
                    && GlobalConfigure.getInstance().getNotworkThemeFilePathIn().list().length >= list.size()) {
                SharePreferenceUtil.putBoolean(Constants.BRACKGROUND_NETWORK_HAVEMORE, false);
            } else {
                SharePreferenceUtil.putBoolean(Constants.BRACKGROUND_NETWORK_HAVEMORE, true);
            }
            //notify
            if (result != null) {
                result.downloadUrls(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value returned is used as a prefix, and "themelist.json" is appended directly to it, so
     * an override must end with "/" just as the default does.
     */
    public static String getNetworkDigitalThemeUrlStart() {
        // The setting THEME_SERVER_URL points the app at another theme server (e.g. stubs/server).
        String url = SharePreferenceUtil.getString(Constants.THEME_SERVER_URL);
        return !TextUtils.isEmpty(url) ? url : "https://downloads.example/DigitalClock/master/Resources/BG/Digital/";
    }

    public interface ResultHandler {

        void onSuccess(String content);

        void onFailure();
    }

    public interface WeatherResult {

        /**
         * Arguments arrive in this order: condition text, sunrise, sunset, the root element's
         * created stamp, condition temperature as sent, and humidity. Any of them may be "".
         */
        void onWeatherResult(String weather, String sunRisen, String evening, String time, String temperatureF, String humidity);

    }

    public interface ThemeDownloadUrls {
        void downloadUrls(List<DigitalThemeModel> list);
    }


}
