/*
 * Row callbacks by position: unfollow a named entry, or tap its head.
 */
package com.belvinex.cn.mylistener;

/*
**使用接口来实现取消关注
*/
public interface OnListenerCancleAttention{
	public void onListenerCancleAttention(int position,String showName);
	public void onListenerHead(int position);
}
