package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Stand-in for the chat demo's helper: it logs out through the stand-in EMClient. The chat user's
 * name and profile that the app reports are not kept, as nothing here shows them.
 */
public class DemoHelper {
    private static final DemoHelper instance = new DemoHelper();
    private final UserProfileManager userProfileManager = new UserProfileManager();

    public static DemoHelper getInstance() {
        return instance;
    }

    /** Nothing to set up: the stand-in EMClient lives in memory. */
    public void init(Context context) {
    }

    public void setCurrentUserName(String name) {
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        EMClient.getInstance().logout(unbindDeviceToken, callBack);
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public static class UserProfileManager {
        public void setCurrentUserNick(String nick) {
        }

        public void setCurrentUserAvatar(String avatar) {
        }
    }
}
