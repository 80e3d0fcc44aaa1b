package com.mellario.linkworldclock.util;

import android.text.TextUtils;

import com.mellario.linkworldclock.bean.AddCityItem;
import com.shuzi.naozhong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters the add-city list by the search text.
 */
public class SearchUtil {

    /**
     * Answers at once: null for a null list, the whole list for empty text, else the items whose
     * "city, country" title or English city name contains the text, ignoring case.
     */
    public static void searchString(List<AddCityItem> list, String text, OnResult onResult) {
        if (list == null || TextUtils.isEmpty(text)) {
            onResult.onResult(list);
            return;
        }
        String query = text.trim().toLowerCase(Locale.getDefault());
        String[] englishNames = ResourceUtil.getStringArray(R.array.cities);
        List<AddCityItem> result = new ArrayList<>();
        for (AddCityItem item : list) {
            if (item.getTitle().toLowerCase(Locale.getDefault()).contains(query)
                    || englishNames[item.getIndex()].toLowerCase(Locale.getDefault()).contains(query)) {
                result.add(item);
            }
        }
        onResult.onResult(result);
    }

    public interface OnResult {
        void onResult(List<AddCityItem> list);
    }
}
