/*
 * Finds the GMT, raw and DST offsets for a city and hands them to an OnResult callback as strings.
 * It tries three sources in order: a LitePal query on CityIndexItem by city-and-country name, then
 * a scan of the bundled coordinates_time_offset XML resource for matching coordinates, then a
 * network request through OKHttpHelper. parseXMLWithPull parses the network reply. Each source is
 * tried only when the earlier ones produced nothing.
 */
package com.mellario.linkworldclock.util;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.mellario.linkworldclock.WorldClockApplication;
import com.mellario.linkworldclock.bean.CityIndexItem;
import com.shuzi.naozhong.R;

import java.io.StringReader;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParserUtil {

    private static final String TAG = XmlParserUtil.class.getName();
    /**
     * Reports through onResult from the database or the bundled XML, in both cases before it
     * returns. The network result arrives later, whenever OKHttpHelper calls its handler. If the
     * request fails, the callback is never called.
     */
    public static void parserTimeOffsetXml(final String cityAndCountryName, final String latitude,
                                           final String longitude, final OnResult onResult) {
        boolean isFound = false;
        try {
            // Only the three offset columns are loaded, and only the first matching row is used.
            List<CityIndexItem> lists = DataSupport.select("rawOffset", "gmtOffset", "dstOffset")
                    .where("cityAndCountryName = ?", cityAndCountryName).find(CityIndexItem.class);

            CityIndexItem item;
            if (lists.size() > 0) {
                item = lists.get(0);

                // With a null onResult the database hit is ignored and the search goes on to the
                // XML and network steps.
                if (onResult != null) {
                    Log.d(TAG, "parserTimeOffsetXml: 从数据库中获取到了数据");
                    // A row with an empty rawOffset counts as missing, so the XML resource is
                    // scanned instead.
                    if (!TextUtils.isEmpty(item.getRawOffset())) {
                        onResult.onResult(item.getGmtOffset(), item.getRawOffset(), item.getDstOffset());
                        Log.d(TAG, "parserTimeOffsetXml: " + item.getRawOffset());
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        XmlResourceParser xmlResourceParser = null;
        try {
            // These hold the latest text read for each tag and are never cleared between city
            // elements, so their values at a city's end tag are whatever was read last.
            String timezoneId = null;

            String gmtOffset = null;
            String rawOffset = null;
            String dstOffset = null;
            String lat = null;
            String lng = null;

            xmlResourceParser = WorldClockApplication.getContext().getResources().getXml(R.xml.coordinates_time_offset);
            // Moving past the start-document event first lets the loop begin at the first real
            // tag.
            xmlResourceParser.next();
            int eventType = xmlResourceParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {

                    if (xmlResourceParser.getName().equals("timezoneId")) {
                        // nextText leaves the parser on this element's end tag, which the next()
                        // at the bottom of the loop then steps past.
                        timezoneId = xmlResourceParser.nextText();
                    } else if (xmlResourceParser.getName().equals("gmtOffset")) {
                        gmtOffset = xmlResourceParser.nextText();
                    } else if (xmlResourceParser.getName().equals("rawOffset")) {
                        rawOffset = xmlResourceParser.nextText();
                    } else if (xmlResourceParser.getName().equals("dstOffset")) {
                        dstOffset = xmlResourceParser.nextText();
                    } else if (xmlResourceParser.getName().equals("lat")) {
                        lat = xmlResourceParser.nextText();
                    } else if (xmlResourceParser.getName().equals("lng")) {
                        lng = xmlResourceParser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {

                    // The match is decided at the city end tag, after all child values of that
                    // city have been read.
                    if (xmlResourceParser.getName().equals("city")) {
                        if (lat != null && lng != null) {
                            double xmlLat = Double.parseDouble(lat);
                            double xmlLng = Double.parseDouble(lng);

                            // Equality is exact on the parsed doubles, so "35" and "35.0" match
                            // but "35.0001" does not. A null or non-numeric latitude or longitude
                            // throws here; the exception is caught, isFound stays false, and the
                            // network lookup runs.
                            if (xmlLat == Double.parseDouble(latitude) && xmlLng == Double.parseDouble(longitude)) {

                                Log.d(TAG, "parserTimeOffsetXml: 从xml文件中获取到了数据" + gmtOffset + ", " +rawOffset + ", " + timezoneId);
                                if (onResult != null) {
                                    onResult.onResult(gmtOffset, rawOffset, dstOffset);
                                }
                                isFound = true;
                                // Stopping at the first match keeps isFound true, so no network
                                // request is sent.
                                break;
                            }
                        }
                    }
                }
                xmlResourceParser.next();
                eventType = xmlResourceParser.getEventType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The resource parser is closed on every exit path, including after an exception.
            if (xmlResourceParser != null) {
                xmlResourceParser.close();
            }
        }

        if (!isFound) {
            Log.d(TAG, "parserTimeOffsetXml: 没有找到, 发送网络请求去查找");
            // The reply body is handed straight to parseXMLWithPull; onFailure does nothing.
            OKHttpHelper.sendRequestWithCoordinate(latitude, longitude, new OKHttpHelper.ResultHandler() {
                @Override
                public void onSuccess(String respondCode) {
                    Log.d(TAG, "onSuccess: 通过网络获取的数据" + respondCode);
                    parseXMLWithPull(respondCode, onResult);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }
    /**
     * Walks the response XML and reports once, at the end of the first timezone element, provided
     * a non-empty rawOffset was seen by then. gmtOffset or dstOffset report as "" if they were
     * absent. Parse errors are printed and end with no callback.
     */
    private static void parseXMLWithPull(String xmlData, OnResult onResult) {
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));

            int eventType = xmlPullParser.getEventType();
            String rawOffset = "";
            String gmtOffset = "";
            String dstOffset = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events; the constant-first equals calls below handle
                // that without throwing.
                String nodeName = xmlPullParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("rawOffset".equals(nodeName)) {
                            rawOffset = xmlPullParser.nextText();
                        } else if ("gmtOffset".equals(nodeName)) {
                            gmtOffset = xmlPullParser.nextText();
                        } else if ("dstOffset".equals(nodeName)) {
                            dstOffset = xmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A timezone element without rawOffset does not report, and parsing
                        // continues in case another one follows.
                        if ("timezone".equals(nodeName) && !TextUtils.isEmpty(rawOffset) && onResult != null) {
                            Log.d(TAG, "parseXMLWithPull: 从网络中获取到了数据");
                            onResult.onResult(gmtOffset, rawOffset, dstOffset);
                            return;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the three offsets exactly as the text read from the source, without conversion.
     */
    public interface  OnResult {
        void onResult(String gmtOffset, String rawOffset, String dstOffset);
    }
}
