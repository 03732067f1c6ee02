/*
 * Feeds an expandable list of cities. The constructor adds every city to the AssortPinyinList's
 * hash list, which files each one under its key, and then sorts the keys once. From then on,
 * groups and children are read by index from that hash list. getCityId uses the same indexes as
 * getChild, so a click at a group and child position can be turned into the city's code.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belrimex.modle.CityInfo;
import com.belrimex.pinyin.AssortPinyinList;
import com.belrimex.pinyin.LanguageComparator_EN;
import com.belrimex.vbercluser.app.R;

import java.util.ArrayList;

/**
 * The city list grouped by the pinyin initial of each city name: a group per initial (in
 * alphabetical order, the same order as AssortPinyinList's keys), the cities of that initial as
 * its children.
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final AssortPinyinList assort = new AssortPinyinList();

    public PinyinAdapter(Context context, ArrayList<CityInfo> cities) {
        inflater = LayoutInflater.from(context);
        for (CityInfo city : cities) {
            // Each city joins the group of its key. A key seen for the first time opens a new
            // group at the end of the key list, and cities keep the order they were added in.
            assort.getHashList().add(city);
        }
        // Sorting happens once, after all cities are in. Group positions used by the views are
        // indexes into this sorted key order.
        assort.getHashList().sortKeys(new LanguageComparator_EN());
    }

    /**
     * Gives callers the grouping itself, for example to find a key's group index with indexOfKey.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Number of cities filed under the key at this group position.
        return assort.getHashList().getValues(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return assort.getHashList().getKey(groupPosition);
    }

    /** The city name of the row. */
    @Override
    public String getChild(int groupPosition, int childPosition) {
        return assort.getHashList().getValue(groupPosition, childPosition).getCityName();
    }

    /** The city code of the row. */
    public String getCityId(int groupPosition, int childPosition) {
        return assort.getHashList().getValue(groupPosition, childPosition).getCityCode();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within a group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled view to hand back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_city)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses the recycled row and only replaces its text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_child_city)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
