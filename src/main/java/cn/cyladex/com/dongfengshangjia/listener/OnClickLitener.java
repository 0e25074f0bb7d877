/*
 * Callback pair that reports an integer position, one method for clicks and one for selection.
 */
package cn.cyladex.com.dongfengshangjia.listener;

public interface OnClickLitener {
    void onClickListener(int pst);
    void onSelectListener(int pst);
}
