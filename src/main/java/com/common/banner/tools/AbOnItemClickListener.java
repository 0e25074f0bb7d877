/*
 * Callback that receives the position of a clicked item.
 */
package com.common.banner.tools;

/**
 * 监听Item点击的接口
 */
public interface AbOnItemClickListener {

    public abstract void onClick(int position);

}
