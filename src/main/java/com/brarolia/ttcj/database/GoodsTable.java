/*
 * Defines the ykgoods table: an autoincrement _id and nullable text columns for a goods id, name
 * and image.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class GoodsTable extends BaseTable {

    /**表名称*/
    public static final String tableName = "ykgoods";

    /**商品Id*/
    public static final String goodsIdColumn ="goodsid";
    /*** 商品名称*/
    public static final String goodsNameColumn ="goodsname";
    /*** 商品图片*/
    public static final String goodsImgColumn ="goodsimg";


    /**
     * No static accessor exposes this map, so the table is created only through
     * BaseTable.tableClasses on a fresh database.
     */
    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(goodsIdColumn,"TEXT DEFAULT NULL");
        columns.put(goodsNameColumn,"TEXT DEFAULT NULL");
        columns.put(goodsImgColumn,"TEXT DEFAULT NULL");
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
