package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Stand-in for the chat demo's helper: it keeps the chat user's name and profile for this run and
 * logs out through the stand-in EMClient.
 */
public class DemoHelper {
    private static final DemoHelper instance = new DemoHelper();
    private final UserProfileManager userProfileManager = new UserProfileManager();
    private String currentUserName;

    public static DemoHelper getInstance() {
        return instance;
    }

    /** Nothing to set up: the stand-in EMClient lives in memory. */
    public void init(Context context) {
    }

    public void setCurrentUserName(String name) {
        currentUserName = name;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        currentUserName = null;
        EMClient.getInstance().logout(unbindDeviceToken, callBack);
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /** The current chat user's nickname and avatar url, as the app reports them. */
    public static class UserProfileManager {
        private String nick;
        private String avatar;

        public void setCurrentUserNick(String nick) {
            this.nick = nick;
        }

        public void setCurrentUserAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
