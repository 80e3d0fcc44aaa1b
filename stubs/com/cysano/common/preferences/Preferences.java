// Stand-in for the maker's Preferences (com.cysano.common): values kept in the app's
// SharedPreferences, and the date of the app's first launch.
package com.cysano.common.preferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cysano.common.Common;

import java.util.Date;

public class Preferences {
    private static final String KEY_FIRST_LAUNCH = "app_first_launch_date";
    private static Preferences sharedPreference;

    private final Application application;
    private final SharedPreferences preferences;

    private Preferences(Application application) {
        this.application = application;
        preferences = application.getSharedPreferences("common_preferences", Context.MODE_PRIVATE);
        if (!preferences.contains(KEY_FIRST_LAUNCH)) {
            preferences.edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
        }
    }

    /** The preferences of the application Common was set up with. */
    public static synchronized Preferences getSharedPreference() {
        if (sharedPreference == null || sharedPreference.application != Common.getSharedApplication()) {
            sharedPreference = new Preferences(Common.getSharedApplication());
        }
        return sharedPreference;
    }

    /** The stored value (Boolean, Integer, Long, Float or String), or defaultValue if none. */
    public Object getValue(String key, Object defaultValue) {
        Object value = preferences.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public Date getAppFirstLaunchDate() {
        return new Date(preferences.getLong(KEY_FIRST_LAUNCH, 0));
    }
}
