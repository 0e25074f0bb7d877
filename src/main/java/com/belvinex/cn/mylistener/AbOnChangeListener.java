/*
 * Callback interface reporting a change as one horizontal distance value.
 */
package com.belvinex.cn.mylistener;

public interface AbOnChangeListener {

    void onChange(int distanceX);
}
