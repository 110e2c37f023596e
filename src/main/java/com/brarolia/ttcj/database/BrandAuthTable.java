package com.brarolia.ttcj.database;

import a.a.a_2;

/**
 * Added in the step from version 4 to 5. The static tableName() and getColumnDefinitions() serve
 * onUpgrade, and onCreate uses the same map.
 */
public class BrandAuthTable extends BaseTable {

    /**表名称*/
    public static final String tableName = "ykbrandauth";

    /**品牌ID*/
    public static final String brandIdColumn ="brandid";
    /**品牌名称*/
    public static final String brandNameColumn ="brandname";


    private static final a_2<String,String> columns = new a_2<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(brandIdColumn,"TEXT DEFAULT NULL");
        columns.put(brandNameColumn,"TEXT DEFAULT NULL");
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
