/*
 * Defines the ykbrand table: an autoincrement _id and four nullable text columns for brand id,
 * name, pinyin and initials.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class BrandTable extends BaseTable {

    /**表名称*/
    public static final String tableName = "ykbrand";

    /**品牌ID*/
    public static final String brandIdColumn ="brandid";
    /**品牌名称*/
    public static final String brandNameColumn ="brandname";
    public static final String pinyinColumn ="pinyin";
    public static final String initialsColumn ="initials";


    /**
     * Insertion order here fixes the column order in the built statement: _id, brandid, brandname,
     * pinyin, initials.
     */
    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(brandIdColumn,"TEXT DEFAULT NULL");
        columns.put(brandNameColumn,"TEXT DEFAULT NULL");
        columns.put(pinyinColumn,"TEXT DEFAULT NULL");
        columns.put(initialsColumn,"TEXT DEFAULT NULL");
    }

    /**
     * DatabaseCallback.onUpgrade uses this to create the table in the same step as BrandAuthTable
     * (i == 4), right after it, so upgrades from version 4 or lower gain both tables.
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
