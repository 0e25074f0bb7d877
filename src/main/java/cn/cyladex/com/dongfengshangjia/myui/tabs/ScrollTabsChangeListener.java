/*
 * Callback interface with one method, setCurrentItem, taking an int position.
 */
package cn.cyladex.com.dongfengshangjia.myui.tabs;

public interface ScrollTabsChangeListener {
	public void setCurrentItem(int staffPostion);  
}
