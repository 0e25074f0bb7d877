/*
 * Callback for a child click, identified by two integer position arguments.
 */
package cn.cyladex.com.dongfengshangjia.listener;

public interface OnListenerChild {
    void onClickChild(int fstPst,int sndPst);
}
