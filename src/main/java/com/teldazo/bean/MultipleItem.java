package com.teldazo.bean;

/**
 * One row of a multi-kind list; the type picks its layout.
 */
public class MultipleItem implements MultiItemEntity {

    private final int itemType;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
