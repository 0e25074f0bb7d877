package io.vov.vitamio;

import android.content.Context;

/** Stand-in for the Vitamio video library: playback uses Android's own decoders, so nothing needs loading. */
public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
