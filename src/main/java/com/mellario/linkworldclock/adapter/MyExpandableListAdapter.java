/*
 * Feeds an ExpandableListView from a list of maps, one map per group: the "GROUP_TITLE" value is
 * the group's label, and the "GROUP_DATA" value, an ArrayList of strings, holds that group's child
 * labels. The list view asks getGroupCount and getChildrenCount for sizes, then getGroupView and
 * getChildView bind one TextView per row, reusing recycled rows through the view tag.
 */
package com.mellario.linkworldclock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.shuzi.naozhong.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    //自定义适配器
    private ArrayList<HashMap<String, Object>> mGroupData;

    public MyExpandableListAdapter(ArrayList<HashMap<String, Object>> groupData) {
        mGroupData = groupData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group without a "GROUP_DATA" entry counts as having no children, so expanding it shows
        // nothing.
        ArrayList<String> childData = (ArrayList<String>) mGroupData.get(groupPosition).get("GROUP_DATA");
        return childData != null ? childData.size() : 0;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        TextView textview = null;
        // A new row is inflated only when there is no recycled one. Its TextView is stored as the
        // tag so that a reused row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_child_item, null);
            textview = (TextView) convertView.findViewById(R.id.setting_child_textView);
            convertView.setTag(textview);
        } else {
            textview = (TextView) convertView.getTag();
        }
        // There is no null check here. The list view asks only for child positions below the count
        // from getChildrenCount, and that count is zero when the list is absent.
        ArrayList<String> childData = (ArrayList<String>) mGroupData.get(groupPosition).get("GROUP_DATA");
        String string = childData.get(childPosition);
        textview.setText(string);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null group list yields zero groups instead of failing.
        return mGroupData != null ? mGroupData.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textview = null;
        if (convertView == null) {
            // Same tag-based reuse as getChildView, but with the group layout and its TextView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_group_item, null);
            textview = (TextView) convertView.findViewById(R.id.setting_group_textView);
            convertView.setTag(textview);
        } else {
            textview = (TextView) convertView.getTag();
        }
        String string = (String) mGroupData.get(groupPosition).get("GROUP_TITLE");
        textview.setText(string);
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
