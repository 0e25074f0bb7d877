package com.hyphenate.chatuidemo.db;

/**
 * Stand-in for the chat demo's database manager. The stand-in chat keeps its data in memory, so
 * there is no database to close.
 */
public class DemoDBManager {
    private static final DemoDBManager instance = new DemoDBManager();

    public static DemoDBManager getInstance() {
        return instance;
    }

    public void closeDB() {
    }
}
