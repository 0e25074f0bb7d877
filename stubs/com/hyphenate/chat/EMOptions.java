package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's options. This stand-in has no chat rooms, so the one option the app
 * sets changes nothing.
 */
public class EMOptions {
    public void allowChatroomOwnerLeave(boolean allow) {
    }
}
