/*
 * Callback interface that passes a list of integer ids to one listener method.
 */
package cn.cyladex.com.dongfengshangjia.listener;

import java.util.List;

public interface OnCheckSelectListener {
    void onCheckSelectListener(List<Integer> dids);
}
