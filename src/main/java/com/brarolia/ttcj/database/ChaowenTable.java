package com.brarolia.ttcj.database;

import a.a.a_2;

/**
 * Added in the step from version 1 to 2. The static accessors feed onUpgrade, and onCreate reads
 * the same column map through getColumns().
 */
public class ChaowenTable extends BaseTable {

    /**
     * 表名称
     */
    public static final String tableName = "ykchaowen";

    public static final String chaowenIdColumn = "chaowenid";
    public static final String chaowenNameColumn = "chaowenname";


    private static final a_2<String, String> columns = new a_2<>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(chaowenIdColumn, "TEXT DEFAULT NULL");
        columns.put(chaowenNameColumn, "TEXT DEFAULT NULL");
    }

    public static a_2<String, String> getColumnDefinitions() {
        return columns;
    }

    @Override
    protected a_2<String, String> getColumns() {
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
