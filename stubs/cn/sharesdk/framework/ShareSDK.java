package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share and sign-in service's entry point. It contacts no server: each platform
 * is one in-memory object per name, signed in as a fixed local user of that platform.
 */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** Needs no set-up. */
    public static void initSDK(Context context) {
    }

    /** Nothing to stop. */
    public static void stopSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            p = new Platform(name);
            platforms.put(name, p);
        }
        return p;
    }
}
