package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat SDK's client, which needs the vendor's servers and native libraries. It
 * keeps everything in memory for this run: login succeeds for any non-empty user name, and each
 * user's conversations hold the messages sent in this run. Nothing arrives from elsewhere.
 */
public class EMClient {
    private static EMClient instance;
    private final ChatManager chatManager = new ChatManager();
    private final GroupManager groupManager = new GroupManager();
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Calls back on the caller's thread. */
    public void login(String user, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(user)) {
            callBack.onError(1, "empty user name");
            return;
        }
        currentUser = user;
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        currentUser = null;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /** Nicknames are not kept; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public GroupManager groupManager() {
        return groupManager;
    }

    public static class GroupManager {
        /** There are no groups in this stand-in. */
        public void loadAllGroups() {
        }
    }

    public static class Message {
        public final String from;
        public final String to;
        public final String text;
        public final long time;
        final boolean read;

        Message(String from, String to, String text, boolean read) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = System.currentTimeMillis();
            this.read = read;
        }
    }

    /** Conversations of each user, keyed by partner in the order they were started. */
    public static class ChatManager {
        private final Map<String, LinkedHashMap<String, List<Message>>> byUser =
                new HashMap<String, LinkedHashMap<String, List<Message>>>();

        /** Conversations live in memory already; there is nothing to load. */
        public void loadAllConversations() {
        }

        /** The current user's conversations (empty when nobody is logged in). */
        public synchronized Map<String, List<Message>> getAllConversations() {
            String user = getInstance().currentUser;
            if (user == null) {
                return new LinkedHashMap<String, List<Message>>();
            }
            LinkedHashMap<String, List<Message>> map = byUser.get(user);
            if (map == null) {
                map = new LinkedHashMap<String, List<Message>>();
                byUser.put(user, map);
            }
            return map;
        }

        /** The messages with this partner, oldest first. */
        public synchronized List<Message> getConversation(String partner) {
            List<Message> list = getAllConversations().get(partner);
            return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
        }

        /** Sends as the current user; returns false when nobody is logged in. */
        public synchronized boolean sendMessage(String partner, String text) {
            String user = getInstance().currentUser;
            if (user == null) {
                return false;
            }
            Map<String, List<Message>> map = getAllConversations();
            List<Message> list = map.get(partner);
            if (list == null) {
                list = new ArrayList<Message>();
                map.put(partner, list);
            }
            // What you send yourself counts as read.
            list.add(new Message(user, partner, text, true));
            return true;
        }

        public synchronized int getUnreadMessageCount() {
            int count = 0;
            for (List<Message> list : getAllConversations().values()) {
                for (Message m : list) {
                    if (!m.read) {
                        count++;
                    }
                }
            }
            return count;
        }
    }
}
