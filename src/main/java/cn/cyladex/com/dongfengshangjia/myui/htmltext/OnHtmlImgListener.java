/*
 * Callback interface whose single method receives an int position.
 */
package cn.cyladex.com.dongfengshangjia.myui.htmltext;

public interface OnHtmlImgListener {  
		  
    public void OnHtmlImgListener(int position);
}
