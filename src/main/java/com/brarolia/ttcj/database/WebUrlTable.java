/*
 * Defines the ttcjwsurl table: an autoincrement _id, nullable text name and link columns, and an
 * integer search time that defaults to 0.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class WebUrlTable extends BaseTable {

    public static final String tableName = "ttcjwsurl";

    public static final String urlNameColumn ="urlname";
    public static final String urlLinkColumn ="urllink";
    public static final String urlSearchTimeColumn ="urlsearchtime";


    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(urlNameColumn,"TEXT DEFAULT NULL");
        columns.put(urlLinkColumn,"TEXT DEFAULT NULL");
        // A row inserted without a search time gets 0 rather than NULL.
        columns.put(urlSearchTimeColumn,"INTEGER NOT NULL DEFAULT 0");

    }

    /**
     * DatabaseCallback.onUpgrade uses this at step i == 2, so any database upgraded from version 2
     * or lower gains this table.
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
