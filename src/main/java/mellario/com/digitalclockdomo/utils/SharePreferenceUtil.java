/*
 * Static helpers that read and write typed values in one private SharedPreferences file named
 * "configure", reached through the application context from MyApplication.getContext(). Each write
 * opens an editor, puts one value (or a list's entries) and calls apply(), which makes the value
 * visible to reads at once and queues the disk write asynchronously. Getters return a fixed
 * default for an absent key: 0, 0f, 0L, false or an empty string. Lists are saved as a count under
 * the key plus one string per index, and getList reads that layout back.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.MyApplication;

public class SharePreferenceUtil {
    /**
     * Name of the preferences file used by every method; changing it leaves all previously saved
     * values unreachable.
     */
    private static String fileName = "configure";

    public static void putInt(String key, int values) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = sp.edit();
        loginEditor.putInt(key, values);
        loginEditor.apply();
    }

    public static void putFloat(String key, float values) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = sp.edit();
        loginEditor.putFloat(key, values);
        loginEditor.apply();
    }

    /**
     * Stores the int argument as a long, so the key must be read back with getLong;
     * SharedPreferences throws ClassCastException if getInt is used on a long entry.
     */
    public static void putLong(String key, int values) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = sp.edit();
        loginEditor.putLong(key, values);
        loginEditor.apply();
    }

    /**
     * Same as putLong but accepts the full long range, e.g. a System.currentTimeMillis() value
     * that does not fit in an int.
     */
    public static void putLongValue(String key, long values) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = sp.edit();
        loginEditor.putLong(key, values);
        loginEditor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = sp.edit();
        loginEditor.putBoolean(key, value);
        loginEditor.apply();
    }

    /**
     * Writes the size as an int under key, then each element under key followed by its index. For
     * example, key "tags" with ["a","b"] stores tags=2, tags0="a", tags1="b". Leftover indexed
     * entries from an earlier, longer list stay in the file, but getList stops at the stored count
     * and never reads them.
     */
    public static void putList(String key, List<String> datalist) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor listEditor = sp.edit();
        listEditor.putInt(key, datalist.size());
        for (int i = 0; i < datalist.size(); i++) {
            listEditor.putString(key + i, datalist.get(i));
        }
        listEditor.apply();
    }

    /**
     * Returns 0 both for an absent key and for a stored 0, so callers cannot tell the two apart.
     */
    public static int getInt(String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static float getFloat(String key) {
        return MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getFloat(key, 0);
    }

    public static long getLong(String key) {
        return MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static boolean getBoolean(String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static String getString(String key) {
        return MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = sp.edit();
        loginEditor.putString(key, value);
        loginEditor.apply();
    }

    /**
     * Reads the count stored by putList, then the entries key+0 through key+(count-1). A missing
     * entry is added as null, and an absent count yields an empty list.
     */
    public static List<String> getList(String key) {
        List<String> environmentList = new ArrayList<>();
        SharedPreferences preferDataList = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        int environNums = preferDataList.getInt(key, 0);

        for (int i = 0; i < environNums; i++) {
            String environItem = preferDataList.getString(key + i, null);
            environmentList.add(environItem);
        }
        return environmentList;

    }

}
