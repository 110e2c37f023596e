/*
 * Defines the ykfrist table: an autoincrement _id and an integer tag that is NOT NULL and defaults
 * to 0. The table is created only by onCreate, never by an upgrade step.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class FirstTable extends BaseTable {

    public static final String tableName = "ykfrist";
    public static final String tagColumn = "tag";

    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();

    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(tagColumn,"INTEGER NOT NULL DEFAULT 0");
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
