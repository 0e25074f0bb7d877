package com.teldazo.bean;

/**
 * One row of a multi-kind list; the type picks its layout.
 */
public class MultipleItem implements MultiItemEntity {

    private final int itemType;
    private String title;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
