package com.brarolia.ttcj.database;

import a.a.a_2;

/**
 * Added in the step from version 2 to 3. Its static tableName() and getColumnDefinitions() supply
 * that step's CREATE statement.
 */
public class WebUrlTable extends BaseTable {

    public static final String tableName = "ttcjwsurl";

    public static final String urlNameColumn ="urlname";
    public static final String urlLinkColumn ="urllink";
    public static final String urlSearchTimeColumn ="urlsearchtime";


    private static final a_2<String,String> columns = new a_2<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(urlNameColumn,"TEXT DEFAULT NULL");
        columns.put(urlLinkColumn,"TEXT DEFAULT NULL");
        // Rows inserted without a search time read back 0.
        columns.put(urlSearchTimeColumn,"INTEGER NOT NULL DEFAULT 0");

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
