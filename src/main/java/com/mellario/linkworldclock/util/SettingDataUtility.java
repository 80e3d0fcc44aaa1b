package com.mellario.linkworldclock.util;

import android.content.Context;

import com.shuzi.naozhong.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The world-clock settings list: groups as maps with the title under GROUP_TITLE and the child
 * texts, an ArrayList of String, under GROUP_DATA (what MyExpandableListAdapter reads).
 */
public class SettingDataUtility {
    public static final String GROUP_DATA = "GROUP_DATA";

    public static final String GROUP_TITLE = "GROUP_TITLE";

    /**
     * One group, "Other", whose first row (feedback mail) SettingsActivity acts on.
     */
    public static ArrayList getSettingData(Context context) {
        ArrayList<HashMap<String, Object>> groups = new ArrayList<>();
        HashMap<String, Object> group = new HashMap<>();
        group.put(GROUP_TITLE, context.getString(R.string.other));
        ArrayList<String> children = new ArrayList<>();
        children.add(context.getString(R.string.issues_suggestions));
        group.put(GROUP_DATA, children);
        groups.add(group);
        return groups;
    }
}
