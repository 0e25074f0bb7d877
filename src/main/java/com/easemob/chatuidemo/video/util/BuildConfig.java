package com.easemob.chatuidemo.video.util;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
