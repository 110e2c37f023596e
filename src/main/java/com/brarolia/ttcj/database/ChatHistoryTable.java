/*
 * Defines the ykchathistory table: an autoincrement _id, an integer type column, and text columns
 * for user id, time, head and content that default to NULL.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class ChatHistoryTable extends BaseTable {

    public static final String tableName = "ykchathistory";

    public static final String chatUserIdColumn ="chatuserid";
    /**
     * The time is stored as TEXT, so ordering by it compares strings, not numbers.
     */
    public static final String chatTimeColumn ="chattime";
    public static final String chatTypeColumn ="chattype";

    public static final String chatHeadColumn ="chathead";
    public static final String chatContentColumn ="chatcontent";

    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(chatUserIdColumn,"TEXT DEFAULT NULL");
        columns.put(chatTimeColumn,"TEXT DEFAULT NULL");
        // chattype is the only NOT NULL column here, and rows inserted without it get 0.
        columns.put(chatTypeColumn,"INTEGER NOT NULL DEFAULT 0");
        columns.put(chatHeadColumn,"TEXT DEFAULT NULL");
        columns.put(chatContentColumn,"TEXT DEFAULT NULL");
    }

    /**
     * DatabaseCallback.onUpgrade uses this in its last step (i == 6), which brings a database to
     * version 7.
     */
    public static LinkedHashMap<String,String> getColumnDefinitions(){
        return columns;
    }

    @Override
    protected LinkedHashMap<String, String> getColumns() {
        return columns;
    }

    public static String tableName(){
        return tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
