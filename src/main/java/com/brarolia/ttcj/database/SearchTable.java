/*
 * Defines the yksearch table: an autoincrement _id, nullable text keywords, and an integer search
 * time that is NOT NULL and defaults to 0.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class SearchTable extends BaseTable {

    public static final String tableName = "yksearch";

    public static final String searchKeywordsColumn = "searchkeywords";
    public static final String searchTimeColumn = "searchtime";


    private static final LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(searchKeywordsColumn, "TEXT DEFAULT NULL");
        // A row inserted without a time gets 0, so it sorts before any positive time value.
        columns.put(searchTimeColumn, "INTEGER NOT NULL DEFAULT 0");
    }

    @Override
    protected LinkedHashMap<String, String> getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
