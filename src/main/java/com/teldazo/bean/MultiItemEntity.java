/*
 * Declares getItemType, which reports an item's type as an integer.
 */
package com.teldazo.bean;

public interface  MultiItemEntity {
    public int getItemType();
}
