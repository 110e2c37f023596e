package com.brarolia.ttcj.database;

import a.a.a_2;

/**
 * Only onCreate creates this table. No upgrade step builds it, so it has no static tableName() or
 * getColumnDefinitions().
 */
public class ConfigTable extends BaseTable {

    public static final String tableName = "hyxcconfig";

    public static final String splashImgColumn = "splashimg";
    public static final String indexImgColumn = "indeximg";


    private static final a_2<String,String> columns = new a_2<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(splashImgColumn,"TEXT DEFAULT NULL");
        columns.put(indexImgColumn,"TEXT DEFAULT NULL");
    }

    @Override
    protected a_2<String, String> getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
