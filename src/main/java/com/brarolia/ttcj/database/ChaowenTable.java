/*
 * Defines the ykchaowen table: an autoincrement _id plus nullable text id and name columns.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class ChaowenTable extends BaseTable {

    /**
     * 表名称
     */
    public static final String tableName = "ykchaowen";

    public static final String chaowenIdColumn = "chaowenid";
    public static final String chaowenNameColumn = "chaowenname";


    private static final LinkedHashMap<String, String> columns = new LinkedHashMap<>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(chaowenIdColumn, "TEXT DEFAULT NULL");
        columns.put(chaowenNameColumn, "TEXT DEFAULT NULL");
    }

    /**
     * Static access lets DatabaseCallback.onUpgrade create this table in its first step (i == 1),
     * so it appears on any upgrade that starts from version 1.
     */
    public static LinkedHashMap<String, String> getColumnDefinitions() {
        return columns;
    }

    @Override
    protected LinkedHashMap<String, String> getColumns() {
        return columns;
    }

    public static String tableName() {
        return tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
