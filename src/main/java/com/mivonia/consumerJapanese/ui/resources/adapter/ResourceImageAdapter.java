/*
 * Feeds an ExpandableListView with group name rows and, under each group, the titles of its media
 * items, read from a map keyed by group position. Group and child views reuse convertView when one
 * is given and otherwise inflate stock one-line layouts. Ids are just positions, so they do not
 * stay stable across data changes.
 */
package com.mivonia.consumerJapanese.ui.resources.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.consumerJapanese.ui.resources.model.MediaResponse;

import java.util.List;
import java.util.Map;

/** Group names, with the titles of the media of group i (children key i) under them. */
public class ResourceImageAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final List<String> groups;
    /**
     * Key i must hold the children of groups.get(i); a missing key makes getChildrenCount throw
     * NullPointerException.
     */
    private final Map<Integer, List<MediaResponse>> children;

    public ResourceImageAdapter(Activity activity, List<String> groups, Map<Integer, List<MediaResponse>> children, boolean bySection) {
        this.activity = activity;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The root of both stock layouts is a TextView, so the cast also holds for a recycled
        // convertView.
        TextView view = (TextView) (convertView != null ? convertView : activity.getLayoutInflater()
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(groups.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : activity.getLayoutInflater()
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        // Html.fromHtml renders any markup in the title, e.g. "<b>A</b>" shows a bold A.
        view.setText(Html.fromHtml(children.get(groupPosition).get(childPosition).getTitle()));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report child clicks to its OnChildClickListener.
        return true;
    }
}
