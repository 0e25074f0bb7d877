package com.easemob;

/**
 * Stand-in for the older chat SDK's callback of an asynchronous call (logout).
 */
public interface EMCallBack {
    void onSuccess();
    void onError(int code, String message);
    void onProgress(int progress, String status);
}
