package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;

/**
 * Stand-in for the older chat demo's helper: it keeps the chat id and password for this run.
 */
public class DemoHXSDKHelper {
    private String hxId;
    private String password;

    /** Nothing to set up in memory; always succeeds. */
    public boolean onInit(Context context) {
        return true;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        hxId = null;
        password = null;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
