/*
 * Callbacks that DataFromServer's handler makes: processData with the parsed result, then
 * onComplete with the outcome.
 */
package com.teldazo.net;

public interface DataCallBack<T> {

    void onPre();

    void onComplete(boolean result);

    void processData(T t);
}
