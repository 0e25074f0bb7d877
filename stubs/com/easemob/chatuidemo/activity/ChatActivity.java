package com.easemob.chatuidemo.activity;

/**
 * Stand-in for the older chat SDK's chat screen, of which the app reads only whether one is open.
 * This stand-in never opens one, so it always reads as destroyed.
 */
public class ChatActivity {
    public static boolean isDestroy = true;
}
