package com.brarolia.ttcj.database;

import a.a.a_2;

/**
 * Added in the step from version 6 to 7. That is the last step before databaseVersion 7.
 */
public class ChatHistoryTable extends BaseTable {

    public static final String tableName = "ykchathistory";

    public static final String chatUserIdColumn ="chatuserid";
    public static final String chatTimeColumn ="chattime";
    public static final String chatTypeColumn ="chattype";

    public static final String chatHeadColumn ="chathead";
    public static final String chatContentColumn ="chatcontent";

    private static final a_2<String,String> columns = new a_2<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(chatUserIdColumn,"TEXT DEFAULT NULL");
        // chattime is stored as TEXT, unlike searchtime and urlsearchtime, which are INTEGER.
        columns.put(chatTimeColumn,"TEXT DEFAULT NULL");
        // Rows inserted without a chattype read back 0.
        columns.put(chatTypeColumn,"INTEGER NOT NULL DEFAULT 0");
        columns.put(chatHeadColumn,"TEXT DEFAULT NULL");
        columns.put(chatContentColumn,"TEXT DEFAULT NULL");
    }

    public static a_2<String,String> getColumnDefinitions(){
        return columns;
    }

    @Override
    protected a_2<String, String> getColumns() {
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
