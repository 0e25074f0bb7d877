/*
 * Top-level expandable row: its type and level are both 0, its sub-items are the Person rows added
 * with addSubItem, and the expanded flag lets BaseMultiAdapter.expand insert them only once.
 */
package com.teldazo.base;

import com.teldazo.bean.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A task group row (title and icon) that opens to show its tasks.
 */
public class Level0Item implements MultiItemEntity, IExpandable<Person> {

    public String title;
    public int icon;
    private boolean expanded;
    private final List<Person> subItems = new ArrayList<Person>();

    public Level0Item(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public void addSubItem(Person person) {
        subItems.add(person);
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public List<Person> getSubItems() {
        // The list itself is returned, not a copy; a Person added after expansion does not reach
        // the rows already inserted.
        return subItems;
    }
}
