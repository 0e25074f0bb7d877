/*
 * List item for an expandable adapter with two shapes chosen by constructor: a group row of type
 * 1000 holding Text and an icon, and a child row of type 1001 holding name, times and count
 * strings. Fields the chosen constructor does not set stay null or 0.
 */
package com.teldazo.base;

import com.teldazo.adapter.ExpandableRecyclerAdapter;

public class CommentItem extends ExpandableRecyclerAdapter.ListItem {

    public CommentItem( String group,  int groupIcon) {
        super(1000);
        Text = group;
        this.groupIcon = groupIcon;
    }

    public CommentItem( String mChildName,  String mChildTimes,  String mChildCount) {
        super(1001);
        this.setChildName(mChildName);
        this.setChildTimes(mChildTimes);
        this.setChildCount(mChildCount);
    }

    public  String Text;
    private int groupIcon;
    private String childName;
    private String childTimes;
    private String childCount;

    public int getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(int groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildTimes() {
        return childTimes;
    }

    public void setChildTimes(String childTimes) {
        this.childTimes = childTimes;
    }

    public String getChildCount() {
        return childCount;
    }

    public void setChildCount(String childCount) {
        this.childCount = childCount;
    }
}
