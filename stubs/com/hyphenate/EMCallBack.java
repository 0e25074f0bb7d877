package com.hyphenate;

/**
 * Stand-in for the chat SDK's callback of an asynchronous call (login, logout).
 */
public interface EMCallBack {
    void onSuccess();
    void onError(int code, String message);
    void onProgress(int progress, String status);
}
