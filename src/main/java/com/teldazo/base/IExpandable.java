package com.teldazo.base;

import java.util.List;

/**
 * An item that opens to show sub-items of type T; getLevel gives its nesting depth.
 */
public interface IExpandable<T> {

    /**
     * @return 是否为展开状态
     */
    boolean isExpanded();

    /**
     * @param mExpandState true - 展开状态
     *                     false - 闭合状态
     */
    void setExpanded(boolean mExpandState);

    /**
     * @return 条目层级
     */
    int getLevel();

    /**
     *
     * @return 子条目集合
     */
    List<T> getSubItems();
}
