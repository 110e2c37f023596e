/*
 * Defines the ykgoodsdk table: an autoincrement _id and nullable text columns for a goods id, name
 * and image, in that order.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class GoodsDkTable extends BaseTable {

    /**
     * 表名称
     */
    public static final String tableName = "ykgoodsdk";

    /**
     * 商品Id
     */
    public static final String goodsDkIdColumn = "goodsdkid";
    /*** 商品名称*/
    public static final String goodsDkNameColumn = "goodsdkname";
    /*** 商品图片*/
    public static final String goodsDkImgColumn = "goodsdkimg";


    /**
     * This map is shared across instances, and both accessors return the same map object.
     */
    private static final LinkedHashMap<String, String> columns = new LinkedHashMap<>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(goodsDkIdColumn, "TEXT DEFAULT NULL");
        columns.put(goodsDkNameColumn, "TEXT DEFAULT NULL");
        columns.put(goodsDkImgColumn, "TEXT DEFAULT NULL");
    }

    /**
     * DatabaseCallback.onUpgrade uses this at step i == 3, so upgrades from version 3 or lower
     * gain this table.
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
