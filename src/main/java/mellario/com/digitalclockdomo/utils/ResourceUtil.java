/*
 * Static helpers that look up resources through the application context or a given context and
 * format Fahrenheit temperature strings. They also read a raw resource as text and map a battery
 * percentage to one of eleven battery icons.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;

public class ResourceUtil {
    /**
     * Returns the resource id of each item in a typed array resource, with 0 for any item that is
     * not a resource reference. The array must be recycled after use, which is why the ids are
     * copied out first.
     */
    public static int[] getColorArrayId(Context context, int resid) {
        TypedArray ar = context.getResources().obtainTypedArray(resid);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return resIds;
    }

    public static int[] getArrayId(Context context, int resid) {
        TypedArray ar = context.getResources().obtainTypedArray(resid);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return resIds;
    }

    /**
     * This getter and the ones below resolve through the application context, so they work without
     * an activity but do not see any activity-specific configuration.
     */
    public static float getDimension(int id) {
        Resources resources = MyApplication.getContext().getResources();
        return resources.getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(MyApplication.getContext(), id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(MyApplication.getContext(), id);
    }

    public static String getString(int id) {
        return MyApplication.getContext().getResources().getString(id);
    }

    public static String[] getStringArray(int id) {
        return MyApplication.getContext().getResources().getStringArray(id);
    }

    /**
     * Returns "" for null or empty input. Otherwise the text must be a whole number: "72" works,
     * while "72.5" throws NumberFormatException out of this method. Example: ("72", true) gives
     * "72°F", and ("72", false) passes 72 to F2C and appends "°C".
     */
    public static String getTemperatureString(String temperatureStringF, boolean isFahrenheit) {
        String temperatureString = "";
        if (TextUtils.isEmpty(temperatureStringF)) {
            temperatureString = "";
        } else {
            int temperature = Integer.parseInt(temperatureStringF);
            if (isFahrenheit) {
                temperatureString = temperature + "°F";
            } else {
                temperatureString = TemperatureUtil.F2C(temperature) + "°C";
            }
        }
        return temperatureString;
    }

    /**
     * Appends the unit without any check, so null input yields "null°F".
     */
    public static String getFTempString(String temperatureF) {
        String temperatureStringF = temperatureF + "°F";
        return temperatureStringF;
    }

    /**
     * Uses the String overload of F2C, unlike getTemperatureString, which converts the integer it
     * has already parsed.
     */
    public static String getCTempString(String temperatureF) {
        String temperatureStringC = TemperatureUtil.F2C(temperatureF) + "°C";
        return temperatureStringC;
    }

    /**
     * read string from json file
     */
    public static String readJSON(Context context, int resId, String charsetName) {
        String resultString = "";
        InputStream is = context.getResources().openRawResource(resId);
        if (TextUtils.isEmpty(charsetName))
            charsetName = "utf-8";
        if (is == null)
            return resultString;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charsetName));
            StringBuilder sb = new StringBuilder();
            String s = "";
            while ((s = reader.readLine()) != null) {
                sb.append(s + "\n");
            }
            is.close();
            resultString = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    public static Drawable getPowerIcon(int powerLevel) {
        // Levels fall into ten-point buckets, with the full icon reserved for 99 and above.
        // Example: 98 gives icon 9, 45 gives icon 4, 5 gives icon 0, and any negative level also
        // gives icon 0.
        if (powerLevel >= 99)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_10);
        else if (powerLevel >= 90)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_9);
        else if (powerLevel >= 80)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_8);
        else if (powerLevel >= 70)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_7);
        else if (powerLevel >= 60)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_6);
        else if (powerLevel >= 50)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_5);
        else if (powerLevel >= 40)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_4);
        else if (powerLevel >= 30)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_3);
        else if (powerLevel >= 20)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_2);
        else if (powerLevel >= 10)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_1);
        else if (powerLevel >= 0)
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_0);
        else
            return ResourceUtil.getDrawable(R.drawable.ic_dianchi_0);
    }
}
