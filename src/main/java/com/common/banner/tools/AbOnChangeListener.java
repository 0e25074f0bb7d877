/*
 * Callback that receives the position of an item that changed.
 */
package com.common.banner.tools;

/**
 * 监听item改变的接口
 *
 */
public interface AbOnChangeListener {

    public abstract void onChange(int position);

}
