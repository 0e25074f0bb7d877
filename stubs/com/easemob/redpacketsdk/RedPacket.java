package com.easemob.redpacketsdk;

import android.content.Context;

/**
 * Stand-in for the chat red-packet SDK. No red packets are offered, so setting it up does nothing.
 */
public class RedPacket {
    private static final RedPacket instance = new RedPacket();

    public static RedPacket getInstance() {
        return instance;
    }

    public void initContext(Context context) {
    }

    public void setDebugMode(boolean debug) {
    }
}
