/*
 * Defines the ykbrandauth table: an autoincrement _id plus nullable text brand id and brand name
 * columns.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class BrandAuthTable extends BaseTable {

    /**表名称*/
    public static final String tableName = "ykbrandauth";

    /**品牌ID*/
    public static final String brandIdColumn ="brandid";
    /**品牌名称*/
    public static final String brandNameColumn ="brandname";


    /**
     * One map is shared by every instance and by the static accessors. getColumnDefinitions hands
     * out this same map, so a change made through it alters any SQL built afterwards.
     */
    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(brandIdColumn,"TEXT DEFAULT NULL");
        columns.put(brandNameColumn,"TEXT DEFAULT NULL");
    }

    /**
     * DatabaseCallback.onUpgrade uses this static form to create the table at step i == 4 without
     * needing an instance.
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
