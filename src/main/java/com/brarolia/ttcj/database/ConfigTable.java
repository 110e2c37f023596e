/*
 * Defines the hyxcconfig table: an autoincrement _id and two nullable text columns for a splash
 * image and an index image.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class ConfigTable extends BaseTable {

    public static final String tableName = "hyxcconfig";

    public static final String splashImgColumn = "splashimg";
    public static final String indexImgColumn = "indeximg";


    /**
     * With no static accessor, this table is created only through BaseTable.tableClasses in
     * DatabaseCallback.onCreate, not by any upgrade step.
     */
    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(splashImgColumn,"TEXT DEFAULT NULL");
        columns.put(indexImgColumn,"TEXT DEFAULT NULL");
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
