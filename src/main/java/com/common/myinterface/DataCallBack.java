/*
 * Callback with three hooks: onPre, processData receiving a typed result, and onComplete.
 */
package com.common.myinterface;

public interface DataCallBack<T> {
    void onPre();
    void processData(T res);
    void onComplete();
}
