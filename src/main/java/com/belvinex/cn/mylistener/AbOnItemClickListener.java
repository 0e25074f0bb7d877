/*
 * Callback that receives the position of a clicked item.
 */
package com.belvinex.cn.mylistener;

/**
 * 点击监听器.
 *
 */
public interface AbOnItemClickListener {

	 void onClick(int position);

}
